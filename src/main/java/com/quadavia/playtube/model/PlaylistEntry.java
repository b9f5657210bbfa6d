/*
 * Read-only record tying an album id to a song order, region, genre, artist and album type; there
 * are no setters, so values are fixed at construction.
 */
package com.quadavia.playtube.model;

public class PlaylistEntry {
	private String albumId = "";
	private int orderSongAlbum;
	private String regionId = "";
	private String genreId = "";
	private String artistId = "";
	private int typeAlbum;

	/**
	 * The short form fills genreId and artistId with empty strings and typeAlbum with 1.
	 */
	public PlaylistEntry(String albumId, int orderSongAlbum, String regionId) {
		this(albumId, orderSongAlbum, regionId, "", "", 1);
	}

	public PlaylistEntry(String albumId, int orderSongAlbum, String regionId, String genreId, String artistId, int typeAlbum) {
		this.albumId = albumId;
		this.orderSongAlbum = orderSongAlbum;
		this.regionId = regionId;
		this.genreId = genreId;
		this.artistId = artistId;
		this.typeAlbum = typeAlbum;
	}

	public String getAlbumId() { return albumId; }
	public int getOrderSongAlbum() { return orderSongAlbum; }
	public String getRegionId() { return regionId; }
	public String getGenreId() { return genreId; }
	public String getArtistId() { return artistId; }
	public int getTypeAlbum() { return typeAlbum; }
}
