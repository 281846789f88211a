/*
 * Holds the settings used to load a document, set through the constructors or taken from another
 * instance by copyFrom. Most fields can only be read from outside; the cache file is built lazily
 * from the storage units when first asked for.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.units.DefaultUnits;

public class LoadOptions2
{
    protected int loadFormat;
    private String password;
    private boolean validateFormat = true;
    private boolean keepExisting;
    int sheetIndex = -1;
    private int cacheMode = 0;
    DefaultUnits storage;
    AnnotationItem cacheFile = null;
    private Interruptible encryption;
    private boolean recovery = false;
    private boolean strict;
    private boolean autoRefresh = true;
    boolean includeHidden = true;
    private RowLimit limits = new RowLimit();
    private ConditionChecker settings;
    /**
     * Starts from the workbook-wide memory preference constant.
     */
    private int defaultFormat = WorkbookConstants.memoryPreference;
    private EventNotifier renderer = new ResponseValidator();
    private PrintSettings callback = null;
    private boolean rejectUnsafe;
    private FontSubstitutionTable parseOptions = null;
    boolean ignoreErrors = false;

    public int getLoadFormat()
    {
        return loadFormat;
    }

    public LoadOptions2()
    {
        this.loadFormat = 0;
    }

    public LoadOptions2(int format)
    {
        this.loadFormat = format;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String value)
    {
        password = value;
    }

    public boolean isValidateFormat()
    {
        return validateFormat;
    }

    public boolean isKeepExisting()
    {
        return keepExisting;
    }

    public int getCacheMode()
    {
        return cacheMode;
    }

    /**
     * Creates the AnnotationItem from the current storage on first use and returns the same
     * instance afterwards.
     */
    public AnnotationItem getCacheFile()
    {
        if (cacheFile == null)
        {
            cacheFile = new AnnotationItem(storage);
        }
        return cacheFile;
    }

    public Interruptible getEncryption()
    {
        return encryption;
    }

    public boolean isRecovery()
    {
        return recovery;
    }

    public boolean isStrict()
    {
        return strict;
    }

    public boolean isAutoRefresh()
    {
        return autoRefresh;
    }

    public void setAutoRefresh(boolean v)
    {
        autoRefresh = v;
    }

    public RowLimit getLimits()
    {
        return limits;
    }

    public ConditionChecker getSettings()
    {
        return settings;
    }

    public int getDefaultFormat()
    {
        return defaultFormat;
    }

    /**
     * A null source is ignored. Most fields are shared by reference, among them limits,
     * encryption, renderer and settings. strict, rejectUnsafe and ignoreErrors are not copied and
     * keep their current values.
     */
    void copyFrom(LoadOptions2 v)
    {
        if (v == null)
        {
            return;
        }

        this.loadFormat = v.loadFormat;
        cacheMode = v.cacheMode;
        // Storage is taken over before the cache file is copied, so a cache file created here by
        // getCacheFile is built from the source's storage.
        storage = v.storage;
        defaultFormat = v.defaultFormat;
        password = v.password;
        // The source's cache file is copied into this instance's own, not shared; when the source
        // has none, this one is left as it is.
        if (v.cacheFile != null)
        {
            getCacheFile().copyFrom(v.cacheFile, true);
        }

        parseOptions = v.parseOptions;
        autoRefresh = v.autoRefresh;
        recovery = v.recovery;

        validateFormat = v.validateFormat;
        keepExisting = v.keepExisting;

        callback = v.callback;
        renderer = v.renderer;
        sheetIndex = v.sheetIndex;

        encryption = v.encryption;
        limits = v.limits;
        includeHidden = v.includeHidden;
        settings = v.settings;
    }

    public EventNotifier getRenderer()
    {
        return renderer;
    }

    public PrintSettings getCallback()
    {
        return callback;
    }

    public boolean isRejectUnsafe()
    {
        return rejectUnsafe;
    }

    public FontSubstitutionTable getParseOptions()
    {
        return parseOptions;
    }
}
