package net.cysato.colorfinder.database.entity;

/**
 * A saved photo path (SavedItems row): the id is the insert time, the uri the file path.
 */
public class PhotoEntity {

    private String id;
    private String uri;

    public PhotoEntity() {

    }

    public PhotoEntity(String id, String uri) {
        this.id = id;
        this.uri = uri;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Field by field, so the adapter's refreshData compares rows read at different times.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PhotoEntity)) return false;
        PhotoEntity other = (PhotoEntity) o;
        return (id == null ? other.id == null : id.equals(other.id))
                && (uri == null ? other.uri == null : uri.equals(other.uri));
    }

    @Override
    public int hashCode() {
        return 31 * (id == null ? 0 : id.hashCode()) + (uri == null ? 0 : uri.hashCode());
    }
}
