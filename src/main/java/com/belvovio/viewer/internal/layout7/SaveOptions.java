/*
 * Base class for save settings. Each subclass reports its numeric format through getSaveFormat,
 * and the static factories turn a format code or a file name into the matching subclass. The
 * protected constructor sets the defaults that every subclass starts from. Most fields have only
 * getters here, so they keep those defaults unless package code changes them.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.document.words.internal.ExtensionUtil;
import com.belvovio.viewer.internal.core.document.words.internal.PathUtil;

public abstract class SaveOptions
{
    /**
     * Listener supplied through setResourceLoader; it is null until set.
     */
    private NotificationListener resourceLoader;
    private boolean hasResources;
    /**
     * Package-visible, so code in the package can set these directly; this class has no accessors
     * for them.
     */
    boolean legacyMode;
    boolean textOptimized;
    private boolean allowOverwrite;
    private boolean overwrite;
    private boolean breakOnPage;
    private boolean visible;
    private boolean prettyFormat;
    private String fileName;
    private boolean embedFonts;
    private boolean useDefaultFonts;
    private int resolution;
    private int pageCount;
    private int pageIndex;
    private String password;
    private boolean cacheEnabled;
    private boolean markup;
    private boolean autoFit;
    private boolean renderHeaders;
    private int dpi;
    private boolean textOnly;
    private boolean skipEmpty;

    /**
     * Fields not assigned here keep Java defaults: breakOnPage, prettyFormat, embedFonts, autoFit
     * and renderHeaders start false, and fileName and resourceLoader start null. Resolution and
     * page count start at 1, while page index and dpi start at 0.
     */
    protected SaveOptions()
    {
        this.legacyMode = false;
        this.textOptimized = true;
        this.allowOverwrite = true;
        this.overwrite = false;
        this.visible = true;
        this.useDefaultFonts = false;
        this.resolution = 1;
        this.pageCount = 1;
        this.pageIndex = 0;
        this.password = "";
        this.cacheEnabled = true;
        this.markup = true;
        this.dpi = 0;
        this.textOnly = true;
        this.skipEmpty = false;
    }

    final boolean isBreakOnPage()
    {
        return this.breakOnPage;
    }

    public abstract int getSaveFormat();

    boolean isEmbedded()
    {
        return false;
    }

    boolean isCompatible()
    {
        return true;
    }

    public boolean isVisible()
    {
        return this.visible;
    }

    public java.lang.String getFileName()
    {
        return this.fileName;
    }

    public boolean getPrettyFormat()
    {
        return this.prettyFormat;
    }

    public void setPrettyFormat(boolean value)
    {
        this.prettyFormat = value;
    }

    public boolean isEmbedFonts()
    {
        return this.embedFonts;
    }

    public void setEmbedFonts(boolean value)
    {
        this.embedFonts = value;
    }

    public boolean isUseDefaultFonts()
    {
        return this.useDefaultFonts;
    }

    public void setUseDefaultFonts(boolean value)
    {
        this.useDefaultFonts = value;
    }

    public int getResolution()
    {
        return this.resolution;
    }

    public int getPageIndex()
    {
        return this.pageIndex;
    }

    public int getPageCount()
    {
        return this.pageCount;
    }

    public String getPassword2()
    {
        return this.password;
    }

    public boolean isCacheEnabled()
    {
        return this.cacheEnabled;
    }

    public boolean isAutoFit()
    {
        return this.autoFit;
    }

    public boolean isRenderHeaders()
    {
        return this.renderHeaders;
    }

    public void setRenderHeaders(boolean value)
    {
        this.renderHeaders = value;
    }

    public boolean isSkipEmpty()
    {
        return this.skipEmpty;
    }

    public boolean isOverwrite()
    {
        return this.overwrite;
    }

    final boolean isMarkup()
    {
        return this.markup;
    }

    final boolean isTextOnly()
    {
        return this.textOnly;
    }

    /**
     * Maps a numeric save format code to a new options object. Several codes share one class and
     * are passed on to its constructor: for example, 52 yields new HtmlOptions(52). Codes 41 and
     * 46 both build a BinaryBase with their own code. Any code not listed, such as 0, throws
     * IllegalArgumentException.
     */
    public static SaveOptions createForFormat(int saveFormat)
    {
        switch (saveFormat)
        {
            // This is the code HtmlSaveOptions3.getSaveFormat returns, so
            // createForFormat(30).getSaveFormat() gives 30 back.
            case 30:
                return new HtmlSaveOptions3();
            case 40:
                return new PdfSaveOptions();
            case 42:
                return new ImageSaveOptions4();
            case 45:
                return new HtmlSaveOptions();
            case 48:
                return new CssSaveOptions();
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
                return new HtmlOptions(saveFormat);
            case 60:
            case 61:
                return new DocumentSaveOptions(saveFormat);
            case 70:
                return new DocumentSaveOptions2();
            case 71:
                return new MarkupSaveOptions();
            case 44:
                return new HtmlSaveOptions2();
            case 72:
                return new MarkupSaveOptions(saveFormat);
            case 10:
            case 11:
                return new ProtectedSaveOptions(saveFormat);
            case 73:
                return new ImageSaveOptions3();
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
                return new ImageSaveOptions(saveFormat);
            case 31:
                return new ProfileSaveOptions();
            case 80:
                return new ArchiveSaveOptions();
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                return new ExportOptions2(saveFormat);
            case 47:
                return new ExtendedSaveOptions();
            case 46:
                return new BinaryBase(46);
            case 41:
                return new BinaryBase(41);
            default:
                throw new IllegalArgumentException("Invalid save format requested.");
        }
    }

    /**
     * Takes the file name's extension, normalizes it, and converts it to a code through
     * DocumentLoader4.getIndexOfCode. That code goes to createForFormat, so a code it does not
     * list makes this method throw IllegalArgumentException.
     */
    public static SaveOptions createFromName(String fileName)
            throws Exception
    {
        return createForFormat(DocumentLoader4.getIndexOfCode(ExtensionUtil.normalize(PathUtil.getExtension(fileName))));
    }

    public int getDpi()
    {
        return this.dpi;
    }

    public NotificationListener getResourceLoader()
    {
        return this.resourceLoader;
    }

    public void setResourceLoader(NotificationListener value)
    {
        this.resourceLoader = value;
    }

    public boolean isUseCache()
    {
        return this.hasResources;
    }

    final boolean isAllowOverwrite()
    {
        return this.allowOverwrite;
    }

    final void disableAllowOverwrite(boolean value)
    {
        this.allowOverwrite = false;
    }
}
