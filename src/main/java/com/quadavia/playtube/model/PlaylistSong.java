/*
 * Read-only link between a playlist and a song, with a playlist type and the added date kept as a
 * string exactly as passed in; there are no setters.
 */
package com.quadavia.playtube.model;

public class PlaylistSong {
	private String playlistId = "";
	private String songId = "";
	private int playlistType;
	private String dateAdded = "";

	public PlaylistSong(String playlistId, String songId, int playlistType, String dateAdded) {
		this.playlistId = playlistId;
		this.songId = songId;
		this.playlistType = playlistType;
		this.dateAdded = dateAdded;
	}

	public String getPlaylistId() { return playlistId; }
	public String getSongId() { return songId; }
	public int getPlaylistType() { return playlistType; }
	public String getDateAdded() { return dateAdded; }
}
