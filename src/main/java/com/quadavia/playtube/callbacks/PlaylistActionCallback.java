/*
 * Fourteen no-argument click callbacks for playlist actions; every implementer must define all of
 * them, and since none passes an argument, the implementer must keep track of which playlist is
 * meant.
 */
package com.quadavia.playtube.callbacks;

public interface PlaylistActionCallback {
	public void onEditClicked();
	public void onSettingsClicked();
	public void onUndoClicked();
	public void onQueueClicked();
	public void onCloneClicked();
	public void onLocalClicked();
	public void onRefreshClicked();
	public void onCacheClicked();
	public void onAddClicked();
	public void onSaveClicked();
	public void onViewClicked();
	public void onBundleClicked();
	public void onOptionsClicked();
	public void onRemoveClicked();
}
