package com.belvovio.viewer.options;

import com.belvovio.viewer.FileType;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * How a document is loaded: its type, password, charset and limits.
 */
public class LoadOptions {
    private FileType fileType = FileType.UNKNOWN;
    private String password;
    private Charset charset = StandardCharsets.UTF_8;
    private boolean detectCharset;
    private int resourceLoadingTimeout = 30000;
    private int urlConnectTimeout = 30000;
    private int urlReadTimeout = 30000;
    private ArchiveSecurityOptions archiveSecurityOptions = new ArchiveSecurityOptions();

    /**
     * Creates the options with their defaults.
     */
    public LoadOptions() {
    }

    /**
     * Creates options for a document of a known type.
     *
     * @param fileType the file type.
     */
    public LoadOptions(final FileType fileType) {
        this.fileType = fileType == null ? FileType.UNKNOWN : fileType;
    }

    /**
     * Creates options for an encrypted document of a known type.
     *
     * @param fileType the file type.
     * @param password the password.
     */
    public LoadOptions(final FileType fileType, final String password) {
        this(fileType);
        this.password = password;
    }

    /**
     * Gets the file type; UNKNOWN detects it from the extension or the content.
     *
     * @return the value.
     */
    public FileType getFileType() {
        return this.fileType;
    }

    /**
     * Sets the file type; UNKNOWN detects it from the extension or the content.
     *
     * @param fileType the value.
     */
    public void setFileType(final FileType fileType) {
        this.fileType = fileType;
    }

    /**
     * Gets the password of an encrypted document.
     *
     * @return the value.
     */
    public String getPassword() {
        return this.password;
    }

    /**
     * Sets the password of an encrypted document.
     *
     * @param password the value.
     */
    public void setPassword(final String password) {
        this.password = password;
    }

    /**
     * Gets the charset of text documents.
     *
     * @return the value.
     */
    public Charset getCharset() {
        return this.charset;
    }

    /**
     * Sets the charset of text documents.
     *
     * @param charset the value.
     */
    public void setCharset(final Charset charset) {
        this.charset = charset;
    }

    /**
     * Gets whether the charset of text documents is detected from their content.
     *
     * @return the value.
     */
    public boolean isDetectCharset() {
        return this.detectCharset;
    }

    /**
     * Sets whether the charset of text documents is detected from their content.
     *
     * @param detectCharset the value.
     */
    public void setDetectCharset(final boolean detectCharset) {
        this.detectCharset = detectCharset;
    }

    /**
     * Gets the timeout in milliseconds for loading external resources of a document.
     *
     * @return the value.
     */
    public int getResourceLoadingTimeout() {
        return this.resourceLoadingTimeout;
    }

    /**
     * Sets the timeout in milliseconds for loading external resources of a document.
     *
     * @param resourceLoadingTimeout the value.
     */
    public void setResourceLoadingTimeout(final int resourceLoadingTimeout) {
        this.resourceLoadingTimeout = resourceLoadingTimeout;
    }

    /**
     * Gets the timeout in milliseconds for connecting to a URL the document is loaded from.
     *
     * @return the value.
     */
    public int getUrlConnectTimeout() {
        return this.urlConnectTimeout;
    }

    /**
     * Sets the timeout in milliseconds for connecting to a URL the document is loaded from.
     *
     * @param urlConnectTimeout the value.
     */
    public void setUrlConnectTimeout(final int urlConnectTimeout) {
        this.urlConnectTimeout = urlConnectTimeout;
    }

    /**
     * Gets the timeout in milliseconds for reading from a URL the document is loaded from.
     *
     * @return the value.
     */
    public int getUrlReadTimeout() {
        return this.urlReadTimeout;
    }

    /**
     * Sets the timeout in milliseconds for reading from a URL the document is loaded from.
     *
     * @param urlReadTimeout the value.
     */
    public void setUrlReadTimeout(final int urlReadTimeout) {
        this.urlReadTimeout = urlReadTimeout;
    }

    /**
     * Gets the limits that guard against archive bombs.
     *
     * @return the value.
     */
    public ArchiveSecurityOptions getArchiveSecurityOptions() {
        return this.archiveSecurityOptions;
    }

    /**
     * Sets the limits that guard against archive bombs.
     *
     * @param archiveSecurityOptions the value.
     */
    public void setArchiveSecurityOptions(final ArchiveSecurityOptions archiveSecurityOptions) {
        this.archiveSecurityOptions = archiveSecurityOptions;
    }
}
