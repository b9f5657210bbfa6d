/*
 * Describes a playlist: a string id and name, a song count, display fields such as uri, artwork
 * and cover URL, and rank and order numbers. Playlists sort by their ids read as numbers. Every
 * string field starts empty and every number at zero, so a new playlist prints from toString with
 * no null values. compareTo and toString are the only methods with logic; the rest get and set
 * single fields.
 */
package com.quadavia.playtube.model;

public class Playlist implements Comparable<Object> {

    private String id = "";
    private String name = "";
    private String description = "";
    private int numberSongs = 0;
    private boolean selected = false;
    private String uri = "";
    private String owner = "";
    private String dateAdd = "";
    /**
     * Unlike Item's int type, this type is held as a string.
     */
    private String type = "";
    private boolean isPublic = false;
    private String artwork = "";
    private String coverUrl = "";
    private String extra = "";
    private int rank = 0;
    /**
     * Has no initializer, so it starts at Java's default of 0. It is separate from rank, and
     * neither one affects compareTo.
     */
    private int order ;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }
    public void setOrder(int order) {
        this.order = order;
    }

    public int getNumberSongs() {
        return numberSongs;
    }

    /**
     * A stored count set by callers; it is not derived from anything this class holds.
     */
    public void setNumberSongs(int numberSongs) {
        this.numberSongs = numberSongs;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return "id: " + id + "- name: " + name + "- numberSongs: "
                + numberSongs;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDateAdd() {
        return dateAdd;
    }

    public void setDateAdd(String dateAdd) {
        this.dateAdd = dateAdd;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public String getArtwork() {
        return artwork;
    }

    public void setArtwork(String artwork) {
        this.artwork = artwork;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * The parameter named artwork sets coverUrl, not the artwork field; the two are stored
     * separately.
     */
    public void setCoverUrl(String artwork) {
        this.coverUrl = artwork;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
    @Override
    public int compareTo(Object another) {
        int compareQuantity = 0;
        try {
            Playlist another_custom = (Playlist) another;


            if (Long.parseLong(this.id) > Long.parseLong(another_custom.getId())) {
                compareQuantity = 1;
            }else if (Long.parseLong(this.id) < Long.parseLong(another_custom.getId())) {
                compareQuantity = -1;
            }
        }catch (Exception e){
            return compareQuantity;
        }

        return compareQuantity;
    }
}
