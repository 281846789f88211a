/*
 * Mutable holder of cache and rendering options such as page limit, directories, file name,
 * password, resolution, quality, locale, depth and timeout. Scalar fields are written only through
 * package-private setters and have no getter here; only the extension, entry and version lists can
 * be read back. Numbers start at zero and strings at null until they are set.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.VersionedList;

public class CacheSettings {
    private int maxPages;
    private String cacheDirectory;
    private String fileName;
    private String mimeType;
    private String password;
    private int dpi;
    private String tempPath;
    private String outputPath;
    private VersionedList<RecordEntry> extensions;
    private CacheEntryList entries;
    private int quality;
    private String locale;
    private CacheVersionList versions;
    private int maxDepth;
    private int timeout;

    /**
     * Creates the three lists up front so their getters return non-null lists right after
     * construction. Entries and versions have only private setters and cannot be replaced from
     * outside, while setExtensions can swap the extensions list.
     */
    CacheSettings() {
        setVersions(new CacheVersionList());
        setEntries(new CacheEntryList());
        setExtensions(new VersionedList<RecordEntry>());
    }

    final void setMaxPages(int value) {
        maxPages = value;
    }

    final void setCacheDirectory(String value) {
        cacheDirectory = value;
    }

    final void setFileName(String value) {
        fileName = value;
    }

    final void setMimeType(String value) {
        mimeType = value;
    }

    final void setPassword(String value) {
        password = value;
    }

    final void setDpi(int value) {
        dpi = value;
    }

    private void setTempPath(String value) {
        tempPath = value;
    }

    /**
     * Package-visible way to reach the private temp-path setter.
     */
    final void applyTempPath(String value) {
        setTempPath(value);
    }

    final void setOutputPath(String value) {
        outputPath = value;
    }

    final VersionedList<RecordEntry> getExtensions() {
        return extensions;
    }

    final void setExtensions(VersionedList<RecordEntry> value) {
        extensions = value;
    }

    public final CacheEntryList getEntries() {
        return entries;
    }

    private void setEntries(CacheEntryList value) {
        entries = value;
    }

    final void setQuality(int value) {
        quality = value;
    }

    final void setLocale(String value) {
        locale = value;
    }

    public final CacheVersionList getVersions() {
        return versions;
    }

    private void setVersions(CacheVersionList value) {
        versions = value;
    }

    final void setMaxDepth(int value) {
        maxDepth = value;
    }

    final void setTimeout(int value) {
        timeout = value;
    }
}
