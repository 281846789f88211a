package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.system.StringBuilderUtils;
import com.belvovio.viewer.internal.util.ContentWriter;

public abstract class PathResolver {
    protected ContentWriter context;
    protected CacheStore owner;

    private final Relationships pathSeparator = new Relationships("/");

    public CacheStore getOwner() {
        return owner;
    }

    public void setOwner(CacheStore owner) {
        this.owner = owner;
    }

    public Relationships getPathSeparator() {
        return pathSeparator;
    }

    /// <summary>
    /// Returns relative path between two absolute paths.
    /// </summary>
    /// <param name="basePath">Base absolute path.</param>
    /// <param name="absolutePath">Target absolute path.</param>
    /// <returns>Returns relative path between two absolute paths.</returns>
    public static String relativize(String basePath, String absolutePath) {
        // if absolute path is relative then no transformation is needed
        if (!absolutePath.startsWith("/")) {
            return absolutePath;
        }

        // find last separator before the first non-matching character in paths
        int slashIndex = 0;
        // The last segment of basePath is dropped, as for a file. Example: base "/a/b/c" and
        // target "/a/x/y" share a prefix up to the slash at index 2, so the rest is "x/y". One
        // more slash in the base adds "../", which gives "../x/y". An empty base gives "/x" ->
        // "x".
        int maxLength = Math.min(basePath.length(), absolutePath.length());
        for (int index = 0; index < maxLength; index++) {
            if (basePath.charAt(index) == '/') {
                slashIndex = index;
            }
            if (basePath.charAt(index) != absolutePath.charAt(index)) {
                break;
            }
        }

        // get the rest of absolute path
        int nonMatchingIndex = slashIndex + 1;
        // Same as substring(nonMatchingIndex): everything after the last common slash.
        String restAbsolute = absolutePath.substring(nonMatchingIndex, nonMatchingIndex+ absolutePath.length() - nonMatchingIndex );

        StringBuilder relativePath = new StringBuilder();

        // append necessary amount of upward-directed separators
        for (int index = nonMatchingIndex; index < basePath.length(); index++) {
            // Each slash left in basePath after the common prefix is one more directory to climb.
            if (basePath.charAt(index) == '/') {
                relativePath.append("../");
            }
        }

        // append essential part of absolute path

        relativePath.append(restAbsolute, 0, restAbsolute.length() );

        return StringBuilderUtils.asString(relativePath);
    }
}
