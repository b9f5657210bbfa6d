/*
 * Mutable record for a listed media entry: an id, a name, a thumbnail, a link, three int codes and
 * extra text.
 */
package com.quadavia.playtube.model;

public class MediaItem {
	/**
	 * Every string field starts empty rather than null, and each int starts at 0.
	 */
	private String id = "";
	private String name = "";
	private int type;
	private String thumbUrl = "";
	private String link = "";
	private int kind;
	private int rank;
	private String extra = "";

	public MediaItem() {
	}

	/**
	 * thumbUrl and link are not set here and stay empty until their setters run.
	 */
	public MediaItem(String id, String name, int type, int kind, int rank, String extra) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.kind = kind;
		this.rank = rank;
		this.extra = extra;
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getThumbUrl() { return thumbUrl; }
	public void setThumbUrl(String thumbUrl) { this.thumbUrl = thumbUrl; }
	public String getLink() { return link; }
	public void setLink(String link) { this.link = link; }
	public int getKind() { return kind; }
	public void setKind(int kind) { this.kind = kind; }
	public int getRank() { return rank; }
	public void setRank(int rank) { this.rank = rank; }
	public String getExtra() { return extra; }
	public void setExtra(String extra) { this.extra = extra; }
}
