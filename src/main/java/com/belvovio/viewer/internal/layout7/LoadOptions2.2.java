/*
 * Holds options for loading a document: format, password, charset, handlers, font sources and a
 * number of switches. The copy constructor and copy() give a shallow duplicate that shares handler
 * and font-source references. equals compares against another LoadOptions2 of exactly this class,
 * or against a Document2 using a few of its references. Defaults come from the constructors:
 * format 0, active on, level 7, strict on, resource loading off and a new NameEntry for HTTP
 * options.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.core.api.document.internal.StringUtil;

import java.nio.charset.Charset;

public class LoadOptions2 {
    private boolean cached;
    private boolean flagged;
    private ElementHandler4 encryptionInfo;
    private int loadFormat;
    private String password;
    private String templatePath;
    private CharsetInfo charsetInfo;
    private Measurer pageSettings;
    private ShapeVisitor documentProperties;
    private boolean fallback;
    private boolean active;
    private FontSourceManager fontSources;
    private int pendingCount;
    private Placeholder placeholder;
    private boolean prefetch;
    private String fileName;
    private boolean ignoreErrors;
    private int level;
    private NameEntry httpOptions;
    private boolean resourceLoadingEnabled;
    private boolean strict;

    /**
     * fontSources, charsetInfo and the handler fields start as null.
     */
    public LoadOptions2() {
        loadFormat = 0;
        active = true;
        pendingCount = 0;
        level = 7;
        httpOptions = new NameEntry();
        resourceLoadingEnabled = false;
        strict = true;
    }

    @Override
    public boolean equals(Object other) {
        // Null and identical references are settled before any field is read.
        if (ArchiveUtil.referenceEquals(null, other)) {
            return false;
        }
        if (ArchiveUtil.referenceEquals(this, other)) {
            return true;
        }
        // An exact class match, so a subclass instance never equals a plain LoadOptions2.
        if (other.getClass() == LoadOptions2.class) {
            LoadOptions2 opts = (LoadOptions2)other;
            // Strings are compared with StringUtil.areEqual, fontSources with equals and the other
            // objects by reference; fileName, cached, strict and httpOptions are not compared.
            return loadFormat == opts.loadFormat && StringUtil.areEqual(password, opts.password) && StringUtil.areEqual(templatePath, opts.templatePath) && charsetInfo == opts.charsetInfo && pageSettings == opts.pageSettings && documentProperties == opts.documentProperties && fallback == opts.fallback && active == opts.active && fontSources.equals(opts.fontSources) && pendingCount == opts.pendingCount && placeholder == opts.placeholder && prefetch == opts.prefetch && ignoreErrors == opts.ignoreErrors && level == opts.level && resourceLoadingEnabled == opts.resourceLoadingEnabled && getEncryptionInfo() == opts.getEncryptionInfo() && flagged == opts.flagged;
        }
        if (other.getClass() == Document2.class) {
            Document2 doc = (Document2)other;
            // Takes over the document's placeholder before comparing.
            if ((placeholder = doc.getLoadOptions()) != null) {
                placeholder = doc.getLoadOptions();
            }
            return pageSettings == doc.getPageSettings() && placeholder == doc.getLoadOptions() && documentProperties == doc.getDocumentProperties();
        }
        return false;
    }

    /**
     * Resets every default first, then copies fields from the source only when it is non-null.
     * fileName and cached are not copied, strict stays true and httpOptions is always a new
     * NameEntry.
     */
    LoadOptions2(final LoadOptions2 source) {
        loadFormat = 0;
        active = true;
        pendingCount = 0;
        level = 7;
        httpOptions = new NameEntry();
        resourceLoadingEnabled = false;
        strict = true;
        if (source != null) {
            loadFormat = source.loadFormat;
            password = source.password;
            templatePath = source.templatePath;
            charsetInfo = source.charsetInfo;
            pageSettings = source.pageSettings;
            documentProperties = source.documentProperties;
            fallback = source.fallback;
            active = source.active;
            fontSources = source.fontSources;
            pendingCount = source.pendingCount;
            placeholder = source.placeholder;
            prefetch = source.prefetch;
            ignoreErrors = source.ignoreErrors;
            level = source.level;
            resourceLoadingEnabled = source.resourceLoadingEnabled;
            // Goes through the setter, while the other fields are assigned directly.
            this.setEncryptionInfo(source.getEncryptionInfo());
            flagged = source.flagged;
        }
    }

    /**
     * Same as passing this instance to the copy constructor.
     */
    LoadOptions2 copy() {
        return new LoadOptions2(this);
    }

    public int getLoadFormat() {
        return loadFormat;
    }

    public void setLoadFormat(int value) {
        loadFormat = value;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        password = value;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    final CharsetInfo getCharsetInfo() {
        return charsetInfo;
    }

    /**
     * Stores the CharsetInfo made by CharsetInfo.fromCharset, not the Charset object itself.
     */
    public void setCharset(final Charset value) {
        charsetInfo = CharsetInfo.fromCharset(value);
    }

    public Measurer getFileType() {
        return pageSettings;
    }

    public void setFileType(final Measurer value) {
        pageSettings = value;
    }

    public ShapeVisitor getFileFormat() {
        return documentProperties;
    }

    public void setFileFormat(final ShapeVisitor value) {
        documentProperties = value;
    }

    public ElementHandler4 getEncryptionInfo() {
        return encryptionInfo;
    }

    public void setEncryptionInfo(final ElementHandler4 value) {
        encryptionInfo = value;
    }

    public boolean isFallback() {
        return fallback;
    }

    public boolean isIgnoreErrors() {
        return ignoreErrors;
    }

    public FontSourceManager getFontSources() {
        return fontSources;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isResourceLoadingEnabled() {
        return resourceLoadingEnabled;
    }

    final int getPendingCount() {
        return pendingCount;
    }

    /**
     * True only for a positive count; 0 and negative values both give false.
     */
    final boolean hasPendingCount() {
        return pendingCount > 0;
    }

    final Placeholder getPlaceholder() {
        return placeholder;
    }

    public int getLevel() {
        return level;
    }

    public boolean isPrefetch() {
        return prefetch;
    }

    public boolean isCached() {
        return cached;
    }

    public NameEntry getHttpOptions() {
        return httpOptions;
    }

    final boolean isStrict() {
        return strict;
    }

    final boolean isFlagged() {
        return flagged;
    }

    final void setFlagged(final boolean value) {
        flagged = value;
    }
}
