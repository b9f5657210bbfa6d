/*
 * Mutable bean for one YouTube video as ResponseParser.parseVideos reads it; many fields carry
 * values noted at each field, and fields the parser never sets keep "" or 0.
 */
package com.quadavia.playtube.model;

public class SongRecord {
	/**
	 * A long separate from songId; parseVideos leaves it 0.
	 */
	private long id;
	/**
	 * Video id: id.videoId for search results, or the plain id string for video-list results.
	 */
	private String songId = "";
	private String title = "";
	private String album = "";
	private String genre = "";
	/**
	 * Holds the chosen thumbnail URL, trying high, medium, then default sizes.
	 */
	private String lyrics = "";
	/**
	 * artist and sortKey both receive snippet.channelTitle.
	 */
	private String artist = "";
	private String playlistId = "";
	private String uri = "";
	/**
	 * Video length in seconds from contentDetails.duration, e.g. PT4M5S gives 245; 0 for search
	 * results, which carry no contentDetails.
	 */
	private int rank;
	private String sortKey = "";
	private String duration = "";
	/**
	 * tag and rating hold viewCount and likeCount as strings, and stay "" when the item has no
	 * statistics.
	 */
	private String tag = "";
	private String rating = "";
	private String note = "";
	private String subtitle = "";
	private String comment = "";
	private String lyricsUrl = "";
	private String plays = "";
	/**
	 * A String here, unlike the int year in SongDetail; parseVideos does not set it.
	 */
	private String year = "";
	private String copyright = "";
	/**
	 * filePath holds snippet.channelId and folder holds snippet.description.
	 */
	private String filePath = "";
	private int priority;
	private String folder = "";
	/**
	 * Holds the item etag.
	 */
	private String sourceUrl = "";
	/**
	 * Holds the kind string, taken from the id object when present, else from the item itself.
	 */
	private String credits = "";
	/**
	 * Holds snippet.liveBroadcastContent, not an image.
	 */
	private String thumbnail = "";
	/**
	 * position, index, playCount, dateAdded, trackNumber and priority are not set by parseVideos
	 * and stay 0 unless a setter runs.
	 */
	private int position;
	private int index;
	private int playCount;
	private long dateAdded;
	/**
	 * Holds snippet.publishedAt as text.
	 */
	private String playbackUrl = "";
	private int trackNumber;

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public String getSongId() { return songId; }
	public void setSongId(String songId) { this.songId = songId; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getAlbum() { return album; }
	public void setAlbum(String album) { this.album = album; }
	public String getGenre() { return genre; }
	public void setGenre(String genre) { this.genre = genre; }
	public String getLyrics() { return lyrics; }
	public void setLyrics(String lyrics) { this.lyrics = lyrics; }
	public String getArtist() { return artist; }
	public void setArtist(String artist) { this.artist = artist; }
	public String getPlaylistId() { return playlistId; }
	public void setPlaylistId(String playlistId) { this.playlistId = playlistId; }
	public String getUri() { return uri; }
	public void setUri(String uri) { this.uri = uri; }
	public int getRank() { return rank; }
	public void setRank(int rank) { this.rank = rank; }
	public String getSortKey() { return sortKey; }
	public void setSortKey(String sortKey) { this.sortKey = sortKey; }
	public String getDuration() { return duration; }
	public void setDuration(String duration) { this.duration = duration; }
	public String getTag() { return tag; }
	public void setTag(String tag) { this.tag = tag; }
	public String getRating() { return rating; }
	public void setRating(String rating) { this.rating = rating; }
	public String getNote() { return note; }
	public void setNote(String note) { this.note = note; }
	public String getSubtitle() { return subtitle; }
	public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
	public String getComment() { return comment; }
	public void setComment(String comment) { this.comment = comment; }
	public String getLyricsUrl() { return lyricsUrl; }
	public void setLyricsUrl(String lyricsUrl) { this.lyricsUrl = lyricsUrl; }
	public String getPlays() { return plays; }
	public void setPlays(String plays) { this.plays = plays; }
	public String getYear() { return year; }
	public void setYear(String year) { this.year = year; }
	public String getCopyright() { return copyright; }
	public void setCopyright(String copyright) { this.copyright = copyright; }
	public String getFilePath() { return filePath; }
	public void setFilePath(String filePath) { this.filePath = filePath; }
	public int getPriority() { return priority; }
	public void setPriority(int priority) { this.priority = priority; }
	public String getFolder() { return folder; }
	public void setFolder(String folder) { this.folder = folder; }
	public String getSourceUrl() { return sourceUrl; }
	public void setSourceUrl(String sourceUrl) { this.sourceUrl = sourceUrl; }
	public String getCredits() { return credits; }
	public void setCredits(String credits) { this.credits = credits; }
	public String getThumbnail() { return thumbnail; }
	public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
	public int getPosition() { return position; }
	public void setPosition(int position) { this.position = position; }
	public int getIndex() { return index; }
	public void setIndex(int index) { this.index = index; }
	public int getPlayCount() { return playCount; }
	public void setPlayCount(int playCount) { this.playCount = playCount; }
	public long getDateAdded() { return dateAdded; }
	public void setDateAdded(long dateAdded) { this.dateAdded = dateAdded; }
	public String getPlaybackUrl() { return playbackUrl; }
	public void setPlaybackUrl(String playbackUrl) { this.playbackUrl = playbackUrl; }
	public int getTrackNumber() { return trackNumber; }
	public void setTrackNumber(int trackNumber) { this.trackNumber = trackNumber; }
}
