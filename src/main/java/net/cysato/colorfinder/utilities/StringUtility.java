package net.cysato.colorfinder.utilities;

public class StringUtility {

    /**
     * True for null and for an empty or blank string.
     */
    public static boolean isNull(String value) {
        return value == null || value.trim().isEmpty();
    }
}
