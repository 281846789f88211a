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
     *
     * @param name The file name or extension.
     * @return The file name.
     */
    public static String buildName(final String name) {
        if (name == null || name.isEmpty()) {
            return DEFAULT_NAME;
        }
        final String cleaned = name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
        return cleaned.startsWith(".") ? DEFAULT_NAME + cleaned : cleaned;
    }

    /**
     * Builds a numbered resource file name, e.g. "resource_2.png" from ".png" and 2.
     *
     * @param resource   The file name or extension.
     * @param pageNumber The number put into the name.
     * @return The file name.
     */
    public static String buildPageName(final String resource, final int pageNumber) {
        final String name = buildName(resource);
        final int dot = name.lastIndexOf('.');
        if (dot <= 0) {
            return name + "_" + pageNumber;
        }
        return name.substring(0, dot) + "_" + pageNumber + name.substring(dot);
    }
}
