/*
 * Mutable bean for one song from the iTunes side; ResponseParser.song fills it from a normalised
 * search, lookup or chart result, and several fields carry values noted at each field. Strings
 * left unset stay "" and numbers stay 0.
 */
package com.quadavia.playtube.model;

public class SongDetail {
	private long id;
	/**
	 * ResponseParser.song copies trackId into both this field and songId.
	 */
	private String externalId = "";
	private String songId = "";
	private String title = "";
	private String album = "";
	private String genre = "";
	private String artwork = "";
	private String artist = "";
	/**
	 * ResponseParser.song stores the caller's id here, "" when the one-argument parseFeed is used.
	 */
	private String playlistId = "";
	private String uri = "";
	/**
	 * ResponseParser.song puts the trackViewUrl page link here.
	 */
	private String credits = "";
	/**
	 * ResponseParser.song stores trackTimeMillis divided by 1000 in whole seconds; 215432 ms
	 * becomes 215.
	 */
	private int position;
	/**
	 * dateAdded and dateModified are not filled by ResponseParser.song and stay 0 unless a setter
	 * is called.
	 */
	private long dateAdded;
	private long dateModified;
	/**
	 * ResponseParser.song stores releaseDate text here.
	 */
	private String playbackUrl = "";
	private String albumArt = "";
	private String lastPlayed = "";
	private String subtitle = "";
	/**
	 * Comes from the result's trackNumber, 0 when absent; rebuilt RSS chart entries never carry
	 * one.
	 */
	private int trackNumber;
	private int year;
	/**
	 * ResponseParser.song stores previewUrl here; for RSS entries it is filled only when a link
	 * has rel enclosure.
	 */
	private String coverUrl = "";
	private int playCount;
	/**
	 * ResponseParser.song stores the caller's type argument here, not a list position.
	 */
	private int index;
	private int rank;
	private boolean favorite;
	/**
	 * ResponseParser.song stores collectionId here; for RSS track entries it is the digits idOf
	 * pulls from the collection link.
	 */
	private String sortKey = "";
	/**
	 * ResponseParser.song stores artistId here, not a time; for RSS entries it is the digits taken
	 * from the artist link, or "".
	 */
	private String duration = "";
	private String rating = "";
	private String note = "";
	private String comment = "";

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public String getExternalId() { return externalId; }
	public void setExternalId(String externalId) { this.externalId = externalId; }
	public String getSongId() { return songId; }
	public void setSongId(String songId) { this.songId = songId; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getAlbum() { return album; }
	public void setAlbum(String album) { this.album = album; }
	public String getGenre() { return genre; }
	public void setGenre(String genre) { this.genre = genre; }
	public String getArtwork() { return artwork; }
	public void setArtwork(String artwork) { this.artwork = artwork; }
	public String getArtist() { return artist; }
	public void setArtist(String artist) { this.artist = artist; }
	public String getPlaylistId() { return playlistId; }
	public void setPlaylistId(String playlistId) { this.playlistId = playlistId; }
	public String getUri() { return uri; }
	public void setUri(String uri) { this.uri = uri; }
	public String getCredits() { return credits; }
	public void setCredits(String credits) { this.credits = credits; }
	public int getPosition() { return position; }
	public void setPosition(int position) { this.position = position; }
	public long getDateAdded() { return dateAdded; }
	public void setDateAdded(long dateAdded) { this.dateAdded = dateAdded; }
	public long getDateModified() { return dateModified; }
	public void setDateModified(long dateModified) { this.dateModified = dateModified; }
	public String getPlaybackUrl() { return playbackUrl; }
	public void setPlaybackUrl(String playbackUrl) { this.playbackUrl = playbackUrl; }
	public String getAlbumArt() { return albumArt; }
	public void setAlbumArt(String albumArt) { this.albumArt = albumArt; }
	public String getLastPlayed() { return lastPlayed; }
	public void setLastPlayed(String lastPlayed) { this.lastPlayed = lastPlayed; }
	public String getSubtitle() { return subtitle; }
	public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
	public int getTrackNumber() { return trackNumber; }
	public void setTrackNumber(int trackNumber) { this.trackNumber = trackNumber; }
	public int getYear() { return year; }
	public void setYear(int year) { this.year = year; }
	public String getCoverUrl() { return coverUrl; }
	public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl; }
	public int getPlayCount() { return playCount; }
	public void setPlayCount(int playCount) { this.playCount = playCount; }
	public int getIndex() { return index; }
	public void setIndex(int index) { this.index = index; }
	public int getRank() { return rank; }
	public void setRank(int rank) { this.rank = rank; }
	public boolean isFavorite() { return favorite; }
	public void setFavorite(boolean favorite) { this.favorite = favorite; }
	public String getSortKey() { return sortKey; }
	public void setSortKey(String sortKey) { this.sortKey = sortKey; }
	public String getDuration() { return duration; }
	public void setDuration(String duration) { this.duration = duration; }
	public String getRating() { return rating; }
	public void setRating(String rating) { this.rating = rating; }
	public String getNote() { return note; }
	public void setNote(String note) { this.note = note; }
	public String getComment() { return comment; }
	public void setComment(String comment) { this.comment = comment; }
}
