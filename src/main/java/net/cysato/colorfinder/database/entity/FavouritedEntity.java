/*
 * Holds one favourite colour as its hex string; equality and hash code depend on that string
 * alone.
 */
package net.cysato.colorfinder.database.entity;

/**
 * A favourite colour (FavouritedItems row), stored as the hex string it was shown with.
 */
public class FavouritedEntity {

    private String color;

    public FavouritedEntity() {

    }

    public FavouritedEntity(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FavouritedEntity)) return false;
        String other = ((FavouritedEntity) o).color;
        // Strings are compared exactly, so "#cc0000" and "#CC0000" count as different favourites;
        // two null colours are equal.
        return color == null ? other == null : color.equals(other);
    }

    @Override
    public int hashCode() {
        return color == null ? 0 : color.hashCode();
    }
}
