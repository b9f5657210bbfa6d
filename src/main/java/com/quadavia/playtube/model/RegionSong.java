/*
 * Read-only record placing a song at an order within a region and genre; the dao import is needed
 * only for the default genre id.
 */
package com.quadavia.playtube.model;

import com.quadavia.playtube.dao.RegionSongDao;

public class RegionSong {
	private String songId = "";
	private int orderSongAlbum;
	private String regionId = "";
	private String genreId = "";

	/**
	 * The three-argument form takes RegionSongDao.defaultId as genreId, so every caller without a
	 * genre shares that one value.
	 */
	public RegionSong(String songId, int orderSongAlbum, String regionId) {
		this(songId, orderSongAlbum, regionId, RegionSongDao.defaultId);
	}

	public RegionSong(String songId, int orderSongAlbum, String regionId, String genreId) {
		this.songId = songId;
		this.orderSongAlbum = orderSongAlbum;
		this.regionId = regionId;
		this.genreId = genreId;
	}

	public String getSongId() { return songId; }
	public int getOrderSongAlbum() { return orderSongAlbum; }
	public String getRegionId() { return regionId; }
	public String getGenreId() { return genreId; }
}
