package org.garvario.rdp.foundationkit.utils;

public class RDStringUtils {

    /**
     * True for null, empty, or whitespace only.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
