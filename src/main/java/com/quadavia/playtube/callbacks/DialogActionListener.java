/*
 * Eleven no-argument click callbacks, one per dialog action; any implementer must define each one,
 * even those it has no use for.
 */
package com.quadavia.playtube.callbacks;

public interface DialogActionListener {
	public void onEditClicked();
	public void onAddClicked();
	public void onSaveClicked();
	public void onQueueClicked();
	public void onCloneClicked();
	public void onShareClicked();
	public void onResetClicked();
	public void onFixClicked();
	public void onDownloadClicked();
	public void onClearClicked();
	public void onSettingsClicked();
}
