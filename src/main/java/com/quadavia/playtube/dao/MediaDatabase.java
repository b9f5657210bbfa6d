/*
 * Lazily creates one shared object that owns a DAO per table, all built from the constructor's
 * context. Most methods forward to a single DAO and return its result, some wrapping the list in a
 * new ArrayList. A few combine work: withEntryCounts merges two queries per playlist,
 * addSongsToItem inserts only songs whose ids are not yet stored but links every one, and
 * addRecordsToPlaylist sets each record's index before storing and linking it. updateGenre updates
 * first and inserts only when no row changed, and the category methods read the region from
 * AppPreferences on each call.
 */
package com.quadavia.playtube.dao;

import android.content.Context;

import com.quadavia.playtube.model.DownloadTask;
import com.quadavia.playtube.model.Item;
import com.quadavia.playtube.model.MediaItem;
import com.quadavia.playtube.model.Playlist;
import com.quadavia.playtube.model.PlaylistEntry;
import com.quadavia.playtube.model.RegionSong;
import com.quadavia.playtube.model.PlaylistSong;
import com.quadavia.playtube.model.SongDetail;
import com.quadavia.playtube.model.SongRecord;
import com.quadavia.playtube.model.Track;
import com.quadavia.playtube.util.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

// The app's one door to its database: one method per operation, each done by the DAO that owns the table.
// YouTube song marks (song_mark_watch): 1 favourites (list type 7), 3 history (12), 0 recent (14), 2 playlist videos.
public class MediaDatabase {
    /**
     * Set by the first getInstance call and returned by every later call, whatever context that
     * later call passes.
     */
    private static MediaDatabase instance;
    private Context context;
    private AlbumOnlineDao albumDao;
    private ArtistYoutubeDao artistDao;
    private GenreOnlineDao genreDao;
    private PlaylistDao playlistDao;
    private PlaylistSongDao playlistSongDao;
    private RegionAlbumDao regionAlbumDao;
    private RegionSongDao regionSongDao;
    private SearchDao searchDao;
    private SongDao songDao;
    private SongOnlineDao songOnlineDao;
    private YoutubeSongDao youtubeSongDao;

    public static MediaDatabase getInstance(Context context) {
        if (instance == null)
            instance = new MediaDatabase(context);
        return instance;
    }

    public MediaDatabase(Context context) {
        this.context = context;
        albumDao = new AlbumOnlineDao(context);
        artistDao = new ArtistYoutubeDao(context);
        genreDao = new GenreOnlineDao(context);
        playlistDao = new PlaylistDao(context);
        playlistSongDao = new PlaylistSongDao(context);
        regionAlbumDao = new RegionAlbumDao(context);
        regionSongDao = new RegionSongDao(context);
        searchDao = new SearchDao(context);
        songDao = new SongDao(context);
        songOnlineDao = new SongOnlineDao(context);
        youtubeSongDao = new YoutubeSongDao(context);
    }

    /**
     * Read from preferences on each call rather than cached, so getCategoryPlaylists and
     * clearCategoryEntries follow a region change at once; getCountryYoutubeSupport must return a
     * non-null value.
     */
    private String region() {
        return AppPreferences.getInstance(context).getCountryYoutubeSupport().getLabel();
    }

    public long insertSong(SongRecord song) {
        return youtubeSongDao.insertRow(song);
    }

    public ArrayList<SongRecord> getFavoriteSongs() {
        // A shallow copy: the returned list is new and can be changed freely, but the SongRecord
        // objects in it are the ones the DAO returned.
        return new ArrayList<SongRecord>(youtubeSongDao.getLatestSongsByType(1));
    }

    public ArrayList<SongRecord> getHistorySongs() {
        return new ArrayList<SongRecord>(youtubeSongDao.getLatestSongsByType(3));
    }

    public ArrayList<SongRecord> getCachedSongs() {
        return new ArrayList<SongRecord>(youtubeSongDao.getLatestSongsByType(0));
    }

    public long clearSongsByStatus(int mark) {
        return youtubeSongDao.deleteByType(mark);
    }

    public long removeSongByStatus(String songId, int mark) {
        return youtubeSongDao.deleteBySongIdAndType(songId, mark);
    }

    public long removeSong(long id, int mark) {
        return youtubeSongDao.deleteByIdAndType(id, mark);
    }

    public long insertMediaItem(MediaItem item) {
        return playlistDao.insert(item);
    }

    public long updateMediaItem(MediaItem item) {
        return playlistDao.update(item);
    }

    // kind: the playlist's number of entries (its songs and videos, each song id once), shown in the grid and the picker
    private ArrayList<MediaItem> withEntryCounts(List<MediaItem> items) {
        // Only the list is copied; setKind below changes the MediaItem objects the DAO returned,
        // and those are what callers receive.
        ArrayList<MediaItem> playlists = new ArrayList<MediaItem>(items);
        for (MediaItem playlist : playlists) {
            // A fresh set per playlist, so an id found by both queries counts once: songs {a, b}
            // and videos {b, c} give a kind of 3.
            HashSet<String> songIds = new HashSet<String>();
            // Two queries run per playlist, so listing N playlists costs 2N extra queries on the
            // calling thread.
            for (SongDetail song : getPlaylistSongs(playlist.getId()))
                songIds.add(song.getSongId());
            for (SongRecord song : getSongRecordsByPlaylist(playlist.getId()))
                songIds.add(song.getSongId());
            // Replaces whatever kind the DAO loaded; a playlist with no entries gets 0.
            playlist.setKind(songIds.size());
        }
        return playlists;
    }

    public ArrayList<MediaItem> getAllPlaylists() {
        return withEntryCounts(playlistDao.getAllPlaylists());
    }

    public ArrayList<MediaItem> getMediaItemsByType(int type) {
        return withEntryCounts(playlistDao.getPlaylistsByType(type));
    }

    public ArrayList<MediaItem> getMediaItems(int filter) {
        return withEntryCounts(playlistDao.getPlaylistsByTypeFilter(filter));
    }

    /**
     * Works only through playlistDao; the playlist's entries are removed by deletePlaylistEntries,
     * which this method does not call.
     */
    public long deletePlaylist(String playlistId) {
        return playlistDao.deleteById(playlistId);
    }

    public long deletePlaylistEntries(String playlistId) {
        return playlistSongDao.deleteByPlaylist(playlistId);
    }

    public long addSongsToItem(ArrayList<SongDetail> songs, MediaItem item) {
        // The known song ids are read once, before the loop, so songs added during this call are
        // not in the map.
        HashMap<String, String> stored = songOnlineDao.getSongIds();
        ArrayList<SongDetail> newSongs = new ArrayList<SongDetail>();
        ArrayList<PlaylistSong> entries = new ArrayList<PlaylistSong>();
        for (SongDetail song : songs) {
            // Only unknown songs are queued for insert, but every song, known or not, gets a
            // playlist entry below.
            if (!stored.containsKey(song.getSongId()))
                newSongs.add(song);
            // Each entry carries the playlist's id and type and the current time in milliseconds
            // as a string; entries made in the same millisecond share that value.
            entries.add(new PlaylistSong(item.getId(), song.getSongId(), item.getType(), String.valueOf(System.currentTimeMillis())));
        }
        // Skips the DAO call when every song is already stored.
        if (newSongs.size() > 0)
            songOnlineDao.insertAll(newSongs);
        // Returns the result of the entry insert only; the result of the song insert is dropped.
        return playlistSongDao.insertPlaylistSongs(entries);
    }

    public long addRecordsToPlaylist(ArrayList<SongRecord> songs, MediaItem item) {
        ArrayList<PlaylistSong> entries = new ArrayList<PlaylistSong>();
        for (SongRecord song : songs) {
            // Changes the caller's objects in place: index becomes 2 before they are stored, and
            // the passed records keep that value afterwards.
            song.setIndex(2);
            entries.add(new PlaylistSong(item.getId(), song.getSongId(), item.getType(), String.valueOf(System.currentTimeMillis())));
        }
        // Every record is passed to the DAO; unlike addSongsToItem, no check here filters ids that
        // are already stored.
        youtubeSongDao.insertAll(songs);
        return playlistSongDao.insertPlaylistSongs(entries);
    }

    public ArrayList<SongDetail> getPlaylistSongs(String playlistId) {
        return playlistSongDao.selectOnlineSongsOfPlaylist(playlistId);
    }

    public ArrayList<SongRecord> getSongRecordsByPlaylist(String playlistId) {
        // Copies the DAO's list, while getPlaylistSongs just above returns the DAO's list object
        // without a copy.
        return new ArrayList<SongRecord>(playlistSongDao.selectYoutubeSongsOfPlaylist(playlistId));
    }

    public long deleteSongFromPlaylist(String playlistId, String songId) {
        return playlistSongDao.deleteByPlaylistAndSong(playlistId, songId);
    }

    public long insertSongs(ArrayList<SongDetail> songs) {
        return songOnlineDao.insertAll(songs);
    }

    public HashMap<String, String> getSongIdMap() {
        // The same map that addSongsToItem reads to decide which songs are new.
        return songOnlineDao.getSongIds();
    }

    public ArrayList<SongDetail> getSongsByType(int type) {
        return songOnlineDao.getSongsByType(type);
    }

    public ArrayList<SongDetail> getSongsByTypeAndAlbum(int type, String albumId) {
        return songOnlineDao.getSongsByTypeAndAlbum(type, albumId);
    }

    public ArrayList<SongDetail> selectSongsByType(int type, String artistId) {
        return songOnlineDao.getSongsByTypeAndArtist(type, artistId);
    }

    public ArrayList<SongDetail> getSongsByAlbum(String albumId) {
        return songOnlineDao.getSongsByAlbum(albumId);
    }

    public ArrayList<SongDetail> selectSongsByArtist(String artistId) {
        return songOnlineDao.getSongsByArtist(artistId);
    }

    public ArrayList<SongDetail> getAllSongs() {
        return new ArrayList<SongDetail>(songDao.selectMostPlayed(-1));
    }

    public ArrayList<SongDetail> searchSongs(String keyword) {
        return new ArrayList<SongDetail>(songDao.searchSongs(keyword));
    }

    public ArrayList<SongDetail> getAlbumSongs(String album) {
        return new ArrayList<SongDetail>(songDao.selectSongsByAlbum(album));
    }

    public ArrayList<SongDetail> getArtistSongs(String artist) {
        return new ArrayList<SongDetail>(songDao.selectSongsByArtist(artist));
    }

    public long deleteSong(SongDetail song) {
        return songDao.deleteBySongId(song.getSongId());
    }

    public long insertRegionSongs(ArrayList<RegionSong> entries) {
        return regionSongDao.insertSongs(entries);
    }

    public ArrayList<SongDetail> selectSongsByCountry(String region) {
        // Country-wide lists use RegionSongDao.defaultId as their genre, and deleteByCountry
        // passes the same region and genre pair.
        return regionSongDao.selectSongsByRegionAndGenre(region, RegionSongDao.defaultId);
    }

    public ArrayList<SongDetail> selectSongsByRegionAndGenre(String region, String genreId) {
        return regionSongDao.selectSongsByRegionAndGenre(region, genreId);
    }

    public long deleteByCountry(String region) {
        return regionSongDao.deleteByRegionAndGenre(region, RegionSongDao.defaultId);
    }

    public long deleteByRegionAndGenre(String region, String genreId) {
        return regionSongDao.deleteByRegionAndGenre(region, genreId);
    }

    public long insertPlaylists(ArrayList<Playlist> albums) {
        return albumDao.insertAll(albums);
    }

    public long savePlaylist(Playlist album) {
        // Changes the caller's album: its rank is set to 5 before the insert, whatever it was
        // before.
        album.setRank(5);
        return albumDao.insert(album);
    }

    public long deletePlaylist(Playlist album) {
        return albumDao.deleteById(album.getId());
    }

    public long deletePlaylists(ArrayList<Playlist> albums) {
        // Returns only the last delete's result, or 0 when the list is empty; earlier results are
        // overwritten.
        long ret = 0;
        for (Playlist album : albums)
            ret = albumDao.deleteById(album.getId());
        return ret;
    }

    public HashMap<String, String> getSavedPlaylistIds() {
        return albumDao.getAllAlbumIds();
    }

    public ArrayList<Playlist> getPlaylistsByType(int type) {
        return new ArrayList<Playlist>(albumDao.getAlbumsByType(type));
    }

    public long insertRegionAlbums(ArrayList<PlaylistEntry> entries) {
        return regionAlbumDao.insertAlbums(entries);
    }

    public ArrayList<Playlist> getPlaylistsByCountry(String region) {
        return regionAlbumDao.selectAlbumsByRegionAndType(region, 1);
    }

    public long clearCountryPlaylists(String region) {
        return regionAlbumDao.deleteByRegion(region);
    }

    public ArrayList<Playlist> getCategoryPlaylists(String genreId) {
        // The region comes from preferences here, while getPlaylistsByCountry takes it as an
        // argument.
        return regionAlbumDao.selectAlbumsByRegionAndGenre(region(), genreId);
    }

    public long clearCategoryEntries(String genreId) {
        return regionAlbumDao.deleteByRegionAndGenre(region(), genreId);
    }

    public ArrayList<Playlist> getChannelPlaylists(String region, String channelId) {
        return regionAlbumDao.selectAlbumsByArtistAndType(channelId, 3);
    }

    public long clearChannelEntries(String channelId) {
        return regionAlbumDao.deleteByArtist(channelId);
    }

    public ArrayList<Playlist> getCachedPlaylists(String artistId) {
        return regionAlbumDao.selectAlbumsByArtist(artistId);
    }

    public long insertTrack(Track track) {
        return artistDao.insert(track);
    }

    public long insertOrUpdate(Track track) {
        return artistDao.insertOrUpdate(track);
    }

    public ArrayList<Track> getFollowedChannels() {
        return new ArrayList<Track>(artistDao.getArtistsByType(0));
    }

    public long removeFollowedChannel(String artistId) {
        return artistDao.deleteByArtistId(artistId);
    }

    public long deleteAllChannels() {
        return artistDao.deleteAll();
    }

    public long resetTopTracks(String country) {
        return artistDao.deleteTopByCountry(country);
    }

    public long insertTopTracks(ArrayList<Track> tracks) {
        return artistDao.insertTop(tracks);
    }

    public ArrayList<Track> getTopTracks(String type, String country) {
        return new ArrayList<Track>(artistDao.getTopByCountry(country));
    }

    public ArrayList<Item> getGenres() {
        return new ArrayList<Item>(genreDao.getAllGenres());
    }

    public long updateGenre(Item genre) {
        // Tries an update first; a result of 0 or less means no row matched, so the genre is
        // inserted and the insert's result returned. Updating one row returns 1.
        int ret = genreDao.update(genre);
        return ret > 0 ? ret : genreDao.insert(genre);
    }

    public long insertDownloadTask(DownloadTask search) {
        // Stored through searchDao, the same DAO that getSearchSuggestions reads by keyword.
        return searchDao.insertSearch(search);
    }

    public ArrayList<DownloadTask> getSearchSuggestions(String keyword) {
        return new ArrayList<DownloadTask>(searchDao.selectByKeyword(keyword));
    }
}
