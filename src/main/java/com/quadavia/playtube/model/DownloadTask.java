/*
 * Mutable record of a download's position, title, path and state.
 */
package com.quadavia.playtube.model;

public class DownloadTask {
	private long position;
	/**
	 * The strings start empty rather than null, so the no-arg constructor yields usable blanks.
	 */
	private String title = "";
	private String path = "";
	private int state;

	public DownloadTask() {
	}

	/**
	 * position is left at 0 here.
	 */
	public DownloadTask(String title, String path, int state) {
		this.title = title;
		this.path = path;
		this.state = state;
	}

	public long getPosition() { return position; }
	public void setPosition(long position) { this.position = position; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public int getState() { return state; }
	public void setState(int state) { this.state = state; }
}
