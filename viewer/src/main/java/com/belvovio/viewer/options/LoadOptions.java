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
     */
    public LoadOptions(FileType fileType) {
        this.fileType = fileType == null ? FileType.UNKNOWN : fileType;
    }

    /**
     * Creates options for an encrypted document of a known type.
     */
    public LoadOptions(FileType fileType, String password) {
        this(fileType);
        this.password = password;
    }

    /**
     * Gets the file type; UNKNOWN detects it from the extension or the content.
     */
    public FileType getFileType() {
        return this.fileType;
    }

    /**
     * Sets the file type; UNKNOWN detects it from the extension or the content.
     */
    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    /**
     * Gets the password of an encrypted document.
     */
    public String getPassword() {
        return this.password;
    }

    /**
     * Sets the password of an encrypted document.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Gets the charset of text documents.
     */
    public Charset getCharset() {
        return this.charset;
    }

    /**
     * Sets the charset of text documents.
     */
    public void setCharset(Charset charset) {
        this.charset = charset;
    }

    /**
     * Gets whether the charset of text documents is detected from their content.
     */
    public boolean isDetectCharset() {
        return this.detectCharset;
    }

    /**
     * Sets whether the charset of text documents is detected from their content.
     */
    public void setDetectCharset(boolean detectCharset) {
        this.detectCharset = detectCharset;
    }

    /**
     * Gets the timeout in milliseconds for loading external resources of a document.
     */
    public int getResourceLoadingTimeout() {
        return this.resourceLoadingTimeout;
    }

    /**
     * Sets the timeout in milliseconds for loading external resources of a document.
     */
    public void setResourceLoadingTimeout(int resourceLoadingTimeout) {
        this.resourceLoadingTimeout = resourceLoadingTimeout;
    }

    /**
     * Gets the timeout in milliseconds for connecting to a URL the document is loaded from.
     */
    public int getUrlConnectTimeout() {
        return this.urlConnectTimeout;
    }

    /**
     * Sets the timeout in milliseconds for connecting to a URL the document is loaded from.
     */
    public void setUrlConnectTimeout(int urlConnectTimeout) {
        this.urlConnectTimeout = urlConnectTimeout;
    }

    /**
     * Gets the timeout in milliseconds for reading from a URL the document is loaded from.
     */
    public int getUrlReadTimeout() {
        return this.urlReadTimeout;
    }

    /**
     * Sets the timeout in milliseconds for reading from a URL the document is loaded from.
     */
    public void setUrlReadTimeout(int urlReadTimeout) {
        this.urlReadTimeout = urlReadTimeout;
    }

    /**
     * Gets the limits that guard against archive bombs.
     */
    public ArchiveSecurityOptions getArchiveSecurityOptions() {
        return this.archiveSecurityOptions;
    }

    /**
     * Sets the limits that guard against archive bombs.
     */
    public void setArchiveSecurityOptions(ArchiveSecurityOptions archiveSecurityOptions) {
        this.archiveSecurityOptions = archiveSecurityOptions;
    }
}
