/*
 * Eleven no-argument click callbacks, one per click target; any implementer must define each one,
 * since none has a default body.
 */
package com.quadavia.playtube.callbacks;

public interface GenreListener {
	public void onHomeClicked();
	public void onNewClicked();
	public void onCreateClicked();
	public void onWebClicked();
	public void onSettingClicked();
	public void onShareClicked();
	public void onExitClicked();
	public void onRateClicked();
	public void onSocialClicked();
	public void onDownloadClicked();
	public void onStandBarClicked();
}
