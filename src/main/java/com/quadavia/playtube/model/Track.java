/*
 * Plain data holder for one song. Text fields hold its names, links, user and channel, and two
 * option strings. Numeric fields hold duration, play count, date added, type, points and cache
 * state, and a boolean marks a preview. Both constructors set every field except id, which stays 0
 * until setId. The no-argument constructor passes empty strings, zeros and false to the full one.
 */
package com.quadavia.playtube.model;

public class Track  {

    /**
     * Neither constructor sets this, so every new track has id 0 until setId is called.
     */
    protected long id = 0;
    protected String name;
    protected String artist;
    protected String album;
    protected String genre;
    protected String artwork;
    protected String uri;
    protected String shareLink;
    protected String username;
    protected String channel;
    protected String option1;
    protected String option2;
    protected int duration;
    /**
     * playedCount, dateAdded and pointValue are longs, but the constructor takes them as int.
     * Values built through it therefore fit in int range, and only the setters can store larger
     * ones.
     */
    protected long playedCount;
    protected long dateAdded;
    protected int type;
    protected long pointValue;
    /**
     * setCacheState stores any int, not only 0 or 1.
     */
    protected int cacheState;
    /**
     * Only the constructor sets this flag.
     */
    protected boolean isPreview;

    public Track(){
        this("", "", "", "", "", "", "", "", "", "", "", 0, 0, 0, 0, 0, 0, false);
    }


    /**
     * Each argument is stored in the field of the same name. The int playedCount, dateAdded and
     * pointValue widen to long when assigned.
     */
    public Track(String name, String artist, String album, String genre,
                 String artwork, String uri, String shareLink, String username,
                 String channel, String option1, String option2, int duration,
                 int playedCount, int dateAdded, int type, int pointValue,
                 int cacheState, boolean isPreview) {
        this.name = name;
        this.artist = artist;
        this.album = album;
        this.genre = genre;
        this.artwork = artwork;
        this.uri = uri;
        this.shareLink = shareLink;
        this.username = username;
        this.channel = channel;
        this.option1 = option1;
        this.option2 = option2;
        this.duration = duration;
        this.playedCount = playedCount;
        this.dateAdded = dateAdded;
        this.type = type;
        this.pointValue = pointValue;
        this.cacheState = cacheState;
        this.isPreview = isPreview;
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getArtwork() {
        return artwork;
    }

    public void setArtwork(String artwork) {
        this.artwork = artwork;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getPlayedCount() {
        return playedCount;
    }

    public void setPlayedCount(long playedCount) {
        this.playedCount = playedCount;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getPointValue() {
        return pointValue;
    }

    public void setPointValue(long pointValue) {
        this.pointValue = pointValue;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption2() {
        return option2;
    }

    public void setCacheState(int isCached) {
        this.cacheState = isCached;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public int getCacheState() {
        return cacheState;
    }

}
