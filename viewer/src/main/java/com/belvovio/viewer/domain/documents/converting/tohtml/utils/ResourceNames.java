package com.belvovio.viewer.domain.documents.converting.tohtml.utils;

/**
 * Builds the file names of HTML page resources. A bare extension such as ".css" becomes
 * "resource.css"; characters not allowed in file names are replaced with '_'.
 */
public final class ResourceNames {
    private static final String DEFAULT_NAME = "resource";

    private ResourceNames() {
    }

    /**
     * Builds a resource file name.
     */
    public static String buildName(String name) {
        if (name == null || name.isEmpty()) {
            return DEFAULT_NAME;
        }
        String cleaned = name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
        return cleaned.startsWith(".") ? DEFAULT_NAME + cleaned : cleaned;
    }

    /**
     * Builds a numbered resource file name, e.g. "resource_2.png" from ".png" and 2.
     */
    public static String buildPageName(String resource, int pageNumber) {
        String name = buildName(resource);
        int dot = name.lastIndexOf('.');
        if (dot <= 0) {
            return name + "_" + pageNumber;
        }
        return name.substring(0, dot) + "_" + pageNumber + name.substring(dot);
    }
}
