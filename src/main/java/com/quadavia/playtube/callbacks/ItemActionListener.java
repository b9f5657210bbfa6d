/*
 * Seven no-argument click callbacks for item actions; an implementer must define each one.
 */
package com.quadavia.playtube.callbacks;

public interface ItemActionListener {
	public void onEditClicked();
	public void onSettingsClicked();
	public void onArchiveClicked();
	public void onCacheClicked();
	public void onResetClicked();
	public void onDeleteClicked();
	public void onRefreshClicked();
}
