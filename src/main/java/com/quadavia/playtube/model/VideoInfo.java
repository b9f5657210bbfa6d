/*
 * Holds metadata for one video. It covers view, like, dislike and comment counts, rating and
 * scale, text fields such as title, thumbnail, ids, duration and tags, start and end seconds,
 * paging values, and a group of integer and string attributes. The full constructor takes all
 * thirty-eight values in field order. The no-argument constructor passes zeros and empty strings
 * to it. The int constructor sets only some fields to fixed values and leaves the rest at Java
 * defaults. Every other method reads or writes a single field.
 */
package com.quadavia.playtube.model;

public class VideoInfo {
	private int id;
	private int views;
	private int likes;
	private int dislikes;
	private int comments;
	/**
	 * rating and scale are stored independently; nothing here derives one from the other.
	 */
	private float rating;
	private int scale;
	private String title;
	private String description;
	private String thumbnail;
	private String uploader;
	private String publishedAt;
	/**
	 * duration is text here, unlike Track's int duration, so this class does no numeric
	 * conversion.
	 */
	private String duration;
	private String etag;
	private String kind;
	private String videoId;
	private String channelId;
	private String liveStatus;
	private String catalogId;
	private String tags;
	/**
	 * startSeconds and endSeconds are stored as given; nothing checks that the end comes after the
	 * start.
	 */
	private int startSeconds;
	private int endSeconds;
	private int captions;
	
	/**
	 * pageIndex and totalPages are copied as passed, with no bounds check between them.
	 */
	private int pageIndex;
	private int totalPages;
	
	private int sortOrder;
	private int flags;
	private int status;
	private int category;
	private int ageRestriction;
	private int priority;
	private int version;
	
	private String hashtag;
	private String subtitle;
	private String language;
	private String country;
	private String license;
	private String badge;
	
	
	public VideoInfo() {
		// Passes 0 for every number, which widens to 0.0f for rating, and an empty string for
		// every text field, so a default instance has no null fields.
		this(0, 0, 0,0,0, 0,0, "", "", "", "", "", "", "", "", "", "", "", "", "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "", "", "", "", "", "");
	}

	/**
	 * Parameters follow the field declaration order, so a caller who swaps two adjacent strings,
	 * such as kind and videoId, stores them in the wrong fields with no error.
	 */
	public VideoInfo(int id, int views, int likes,int dislikes, int comments,float rating, int scale, String title, String description,
			String thumbnail, String uploader, String publishedAt,
			String duration, String etag,String kind, String videoId, String channelId, String liveStatus, String catalogId,
			String tags, int startSeconds, int endSeconds, int captions, int pageIndex, int totalPages,
			int sortOrder, int flags, int status, int category, int ageRestriction, int priority, int version,
			String hashtag, String subtitle, String language, String country, String license, String badge) {
		this.id = id;
		this.views = views;
		this.likes = likes;
		this.dislikes = dislikes;
		this.comments = comments;
		this.rating = rating;
		this.scale = scale;
		this.title = title;
		this.description = description;
		this.thumbnail = thumbnail;
		this.uploader = uploader;
		this.publishedAt = publishedAt;
		this.duration = duration;
		this.etag = etag;

		this.kind = kind;
		this.videoId = videoId;
		this.channelId = channelId;
		this.liveStatus = liveStatus;
		this.catalogId = catalogId;
		this.tags = tags;
		this.startSeconds = startSeconds;
		this.endSeconds = endSeconds;
		this.captions = captions;

		this.pageIndex = pageIndex;
		this.totalPages = totalPages;

		this.sortOrder = sortOrder;
		this.flags = flags;
		this.status = status;
		this.category = category;
		this.ageRestriction = ageRestriction;
		this.priority = priority;
		this.version = version;

		this.hashtag = hashtag;
		this.subtitle = subtitle;
		this.language = language;
		this.country = country;
		this.license = license;
		this.badge = badge;
	}

	/**
	 * Sets id, fixed values for views, likes, rating, dislikes, comments, scale, title,
	 * description and thumbnail, and empty strings for uploader, publishedAt, duration and etag.
	 * Every other field keeps its Java default. kind, videoId, channelId, tags, hashtag and the
	 * other remaining strings are null, and the remaining ints are 0.
	 */
	public VideoInfo(int id) {
		this.id = id;
		this.views = 1000;
		this.likes = 100;
		this.rating = 4.5f;
		this.dislikes = 0;
		this.comments = 0;
		this.scale = 100;
		this.title = "Test Name app";
		this.description = "Test Des app";
		this.thumbnail = "http://i.ytimg.com/vi/fQ5qpgk7k3w/1.jpg";
		this.uploader = "";
		this.publishedAt = "";
		this.duration = "";
		this.etag = "";
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getUploader() {
		return uploader;
	}

	public void setUploader(String uploader) {
		this.uploader = uploader;
	}

	public int getViews() {
		return views;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public String getPublishedAt() {
		return publishedAt;
	}

	public void setPublishedAt(String publishedAt) {
		this.publishedAt = publishedAt;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setEtag(String etag) {
		this.etag = etag;

	}

	public void setDislikes(int dislikes) {
		this.dislikes = dislikes;

	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;

	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getLiveStatus() {
		return liveStatus;
	}

	public void setLiveStatus(String liveStatus) {
		this.liveStatus = liveStatus;
	}

	/**
	 * Held as a string, while tb_song_youtube keeps youtube_catalog_id in an INTEGER column.
	 */
	public String getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public int getStartSeconds() {
		return startSeconds;
	}

	public void setStartSeconds(int startSeconds) {
		this.startSeconds = startSeconds;
	}

	public int getEndSeconds() {
		return endSeconds;
	}

	public void setEndSeconds(int endSeconds) {
		this.endSeconds = endSeconds;
	}

	public int getCaptions() {
		return captions;
	}

	public void setCaptions(int captions) {
		this.captions = captions;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getAgeRestriction() {
		return ageRestriction;
	}

	public void setAgeRestriction(int ageRestriction) {
		this.ageRestriction = ageRestriction;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * This per-video version is unrelated to the database schema version in DbConfig.
	 */
	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getHashtag() {
		return hashtag;
	}

	public void setHashtag(String hashtag) {
		this.hashtag = hashtag;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public String getBadge() {
		return badge;
	}

	/**
	 * Like the other setters, this stores the value as given, including null.
	 */
	public void setBadge(String badge) {
		this.badge = badge;
	}


}
