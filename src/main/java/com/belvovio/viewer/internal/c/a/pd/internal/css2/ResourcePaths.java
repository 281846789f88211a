/*
 * Computes file paths and URIs for the resources of one HTML output file, built from its
 * directory, a resource folder named after the file plus "_files", an optional prefix and an
 * optional style id. File-system paths start at the directory, while URIs are relative and use
 * forward slashes. When the prefix or style id is null, the resource folder takes its place, and
 * the sentinel NO_STYLE_ID turns the style id off.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.css2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class ResourcePaths implements DeepCloneable {
    private String directory;
    private String prefix;
    private String styleId;
    private String resourceFolder;

    public static final String FILES_SUFFIX = "_files";
    public static final String STYLE_FILE_NAME = "style.css";
    public static final String STYLE_FILE_PATTERN = "style{0}p{1}.css";

    private static final String NO_STYLE_ID = "a6622bbc-6ab7-4eeb-9fd5-09795537c25b";

    private ResourcePaths() {
        // Used by deepClone.
    }

    public ResourcePaths(String fullHtmlFilePath) {
        // Rejects null, empty and whitespace-only paths.
        if (StringHelper.isNullOrEmpty(fullHtmlFilePath) || StringHelper.trim(fullHtmlFilePath).length() == 0) {
            throw new ArgumentException3("Path is null, empty or contains whitespace only.", "fullHtmlFilePath");
        }
        this.directory = PathUtils2.getDirectoryName(fullHtmlFilePath);
        // For example, "out/report.html" gives directory "out" and resource folder "report_files".
        this.resourceFolder = StringHelper.concat(new String[]{PathUtils2.getFileNameWithoutExtension(fullHtmlFilePath), FILES_SUFFIX});
    }

    public String getDirectory() {
        return directory;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public String getResourceFolder() {
        return resourceFolder;
    }

    public void setResourceFolder(String resourceFolder) {
        this.resourceFolder = resourceFolder;
    }

    public String combineWithPrefix(String relativePath) {
        // Gives directory/prefix/relativePath, using the resource folder when prefix is null.
        return combinePaths(getPrefix(), relativePath);
    }

    public String getStylePath(String name) {
        // The sentinel is treated like a null id, so the path falls back to the resource folder.
        String styleId = NO_STYLE_ID.equals(getStyleId()) ? null : getStyleId();
        return combinePaths(styleId, name);
    }

    public String combineWithDirectory(String relativePath) {
        // For example, out/report_files/a.png for the file above; the style id and prefix play no
        // part here.
        return PathUtils2.combine(
                PathUtils2.combine(getDirectory(), getStyleIdOrDefault()), relativePath);
    }

    public String getStyleUri(String filename) {
        if (NO_STYLE_ID.equals(getStyleId())) {
            // With the sentinel, the bare file name is returned, relative to the HTML file itself.
            return filename;
        } else {
            String stylePath = orDefaultDirectory(getStyleId());
            String combinedPath = PathUtils2.combine(stylePath, filename);
            return normalizeSeparators(combinedPath);
        }
    }

    public String getResourceUri(String filename) {
        String resourcePath = orDefaultDirectory(getPrefix());
        String combinedPath = PathUtils2.combine(resourcePath, filename);
        return normalizeSeparators(combinedPath);
    }

    public String getPrefixedUri(String filename) {
        String directory = getStyleIdOrDefault();
        String combinedPath = PathUtils2.combine(directory, filename);
        return normalizeSeparators(combinedPath);
    }

    private static String normalizeSeparators(String path) {
        // Backslashes from combining paths become forward slashes for use in URIs.
        return StringHelper.replace(path, '\\', '/');
    }

    private String combinePaths(String relativePath, String name) {
        String resourcePath = orDefaultDirectory(relativePath);
        return PathUtils2.combine(PathUtils2.combine(getDirectory(), resourcePath), name);
    }

    private String orDefaultDirectory(String value) {
        return value != null ? value : this.getStyleIdOrDefault();
    }

    private String getStyleIdOrDefault() {
        // Returns the resource folder, or an empty string when it is null; the style id is not
        // consulted.
        return getResourceFolder() == null ? StringHelper.EMPTY : getResourceFolder();
    }

    public Object deepClone() {
        // Uses the private constructor, so the clone skips path validation; all four fields are
        // strings and are shared directly.
        ResourcePaths result = new ResourcePaths();
        result.directory = this.directory;
        result.prefix = this.prefix;
        result.styleId = this.styleId;
        result.resourceFolder = this.resourceFolder;
        return result;
    }
}
