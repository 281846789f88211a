/*
 * Holds export options on top of ExportContext: a save format chosen at construction, text and
 * layout flags, handler and resolver hooks, and a RenderSettings3 cache. Both constructors set the
 * format and then call initDefaults, which puts the cache into mode 6. assignFrom copies the base
 * state first. Only when the source is also an ExportSettings does it copy most of this class's
 * fields, and reference fields such as the cache and handler are shared, not cloned. Some options
 * are stored inverted or encoded: splitting is held as noSplit, and comment export as commentMode.
 */
package com.belvovio.viewer.internal.shapes;

public class ExportSettings extends ExportContext{

    private boolean embedded;
    private String title = null;
    private String header = null;
    private String footer = null;
    private String defaultFontName = null;
    private boolean collapsed = false;
    /**
     * 1 means comments are not exported. setExportComments writes 2 for true, and isExportComments
     * treats any value other than 1 as exporting.
     */
    private int commentMode = 1;
    private boolean pageBreakEnabled = false;
    private boolean wrapText = true;
    private boolean autoSize = true;
    private boolean hidden = false;
    private boolean showBorder = false;
    private boolean showHeaders = false;
    /**
     * Stored inverted, so the default true means isSplit returns false.
     */
    private boolean noSplit = true;
    private boolean locked = false;
    /**
     * Starts as CellArea.UNIT; appliesTo needs it to be non-empty.
     */
    private CellArea alignment = CellArea.UNIT;
    private boolean visible = true;
    private int level = 0;
    private int startRow = 0;
    private int startColumn = 0;
    private Encoding2 style;

    private ValueProvider valueProvider;
    private UrlResolver2 urlResolver;
    private ElementHandler handler;

    /**
     * Each instance starts with its own cache. assignFrom replaces it with the source's object, so
     * afterwards both settings write to one cache, including through setDefaultFontName.
     */
    private RenderSettings3 cache = new RenderSettings3();

     /**
      * These flags are package-private, so other classes in the package read and write them
      * directly; of the four, only trimmed has a setter here.
      */
     boolean trimmed = false;
     boolean underlined = false;
     boolean bordered;
     boolean wrapped;
    private boolean keepEmpty = true;
    private boolean strict = false;
    private String prefix = "";
    private String suffix = "";
    private boolean merged = false;
    private boolean sorted = false;
    private boolean repeatHeader = false;
    private boolean grouped = false;
    private boolean compact = false;
    private boolean fitToPage = false;
    private boolean fitToWidth = false;
    private boolean selectable = true;
    private boolean editable = false;
    private boolean printable = false;
    private boolean resizable = true;
    private boolean movable = true;
    private boolean rotatable = true;
    private boolean clipped = true;
    private boolean scrollable = true;
    private boolean snapped = true;
    private int opacity = 255;
    private int zOrder = 1;

    public ExportSettings() {
        // Format 12 is the default. initDefaults runs afterwards so that the cache always gets its
        // mode.
        this.saveFormat = 12;
        this.initDefaults();
    }

    public ExportSettings(int format) {
        // Only 17 and 771 are kept as given; any other value, for example 5, falls back to 12.
        switch (format) {
            case 17:
            case 771:
                this.saveFormat = format;
                break;
            default:
                this.saveFormat = 12;
                break;
        }

        this.initDefaults();
    }

    /**
     * Copies the base state through super first, then copies this class's fields only when c is an
     * ExportSettings; for a plain ExportContext only the base part changes. Some fields are not
     * copied: embedded, collapsed, autoSize, valueProvider, selectable, trimmed, underlined,
     * bordered and wrapped keep their current values.
     */
    @Override
    void assignFrom(ExportContext c) {
        super.assignFrom(c);

        if (c instanceof ExportSettings) {
            ExportSettings sc = (ExportSettings) c;

            this.saveFormat = sc.saveFormat;
            this.header = sc.header;
            this.footer = sc.footer;
            this.prefix = sc.prefix;
            this.level = sc.level;
            this.defaultFontName = sc.defaultFontName;
            this.pageBreakEnabled = sc.pageBreakEnabled;
            this.style = sc.style;
            this.alignment = sc.alignment;
            this.opacity = sc.opacity;
            this.showBorder = sc.showBorder;
            this.urlResolver = sc.urlResolver;
            this.startRow = sc.startRow;
            this.startColumn = sc.startColumn;
            this.cache = sc.cache;
            this.wrapText = sc.wrapText;
            this.commentMode = sc.commentMode;
            this.showHeaders = sc.showHeaders;
            this.merged = sc.merged;
            this.zOrder = sc.zOrder;
            this.title = sc.title;
            this.handler = sc.handler;
            this.suffix = sc.suffix;
            this.hidden = sc.hidden;
            this.keepEmpty = sc.keepEmpty;
            this.strict = sc.strict;
            this.editable = sc.editable;
            this.movable = sc.movable;
            this.resizable = sc.resizable;
            this.rotatable = sc.rotatable;
            this.snapped = sc.snapped;
            this.printable = sc.printable;
            this.repeatHeader = sc.repeatHeader;
            this.scrollable = sc.scrollable;
            this.sorted = sc.sorted;
            this.clipped = sc.clipped;
            this.noSplit = sc.noSplit;
            this.visible = sc.visible;
            this.fitToWidth = sc.fitToWidth;
            this.fitToPage = sc.fitToPage;
            this.grouped = sc.grouped;
            this.compact = sc.compact;
            this.locked = sc.locked;
        }
    }

    /**
     * embedded has no setter and assignFrom skips it, so it keeps its initial false.
     */
    public boolean isEmbedded() {
        return this.embedded;
    }

    public String getTitle() {
        return this.title;
    }

    public String getHeader() {
        return this.header;
    }

    public String getFooter() {
        return this.footer;
    }

    public String getDefaultFontName() {
        return this.defaultFontName;
    }

    /**
     * Also pushes the name into the cache, which assignFrom may have shared with other settings
     * objects.
     */
    public void setDefaultFontName(String value) {
        this.defaultFontName = value;
        this.cache.setDefaultFont(this.defaultFontName);
    }

    public boolean isCollapsed() {
        return this.collapsed;
    }

    /**
     * True for any mode but 1, so a copied-in mode that is neither 1 nor 2 still counts as
     * exporting.
     */
    public boolean isExportComments() {
        return this.commentMode != 1;
    }

    public void setExportComments(boolean value) {
        // Writes 2 for true and 1 for false, the only two modes this class writes itself.
        this.commentMode = value ? 2 : 1;
    }

    public int getCommentMode() {
        return this.commentMode;
    }

    public boolean isPageBreakEnabled() {
        return this.pageBreakEnabled;
    }

    public boolean isWrapText() {
        return this.wrapText;
    }

    public boolean isAutoSize() {
        return this.autoSize;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public boolean isShowBorder() {
        return this.showBorder;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public boolean isShowHeaders() {
        return this.showHeaders;
    }

    public void setShowHeaders(boolean showHeaders) {
        this.showHeaders = showHeaders;
    }

    public boolean isSplit() {
        return !this.noSplit;
    }

    /**
     * Writes the inverted flag, so setSplit(true) stores noSplit = false.
     */
    public void setSplit(boolean split) {
        this.noSplit = !split;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public CellArea getAlignment() {
        return this.alignment;
    }

    /**
     * True only when alignment is non-empty and the host sheet's index equals its workbook's
     * active index, that is, when the host is the active sheet.
     */
    boolean appliesTo(Worksheet2 host) {
        return !this.alignment.isEmpty() && host.getIndex() == host.workbook.getActiveIndex();
    }

    public boolean isVisible() {
        return this.visible;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int value) {
        this.level = value;
    }

    public int getStartRow() {
        return this.startRow;
    }

    public int getStartColumn() {
        return this.startColumn;
    }

    public Encoding2 getStyle() {
        return this.style;
    }

    public ValueProvider getValueProvider() {
        return this.valueProvider;
    }

    public UrlResolver2 getUrlResolver() {
        return this.urlResolver;
    }

    public ElementHandler getHandler() {
        return this.handler;
    }

    public void setHandler(ElementHandler value) {
        this.handler = value;
    }

    /**
     * Both constructors call this after the save format is set.
     */
    private void initDefaults() {
        this.cache.setMode(6);
    }

    public RenderSettings3 getCache() {
        return this.cache;
    }

    public void setTrimmed(boolean value) {
        this.trimmed = value;
    }

    public boolean isUnderlined() {
        return this.underlined;
    }

    public boolean isBordered() {
        return this.bordered;
    }

    public boolean isWrapped() {
        return this.wrapped;
    }

    public boolean isKeepEmpty() {
        return this.keepEmpty;
    }

    public boolean isStrict() {
        return this.strict;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public void setPrefix(String value) {
        this.prefix = value;
    }

    public String getSuffix() {
        return this.suffix;
    }

    public boolean isMerged() {
        return this.merged;
    }

    public boolean isSorted() {
        return this.sorted;
    }

    public void setSorted(boolean value) {
        this.sorted = value;
    }

    public boolean isRepeatHeader() {
        return this.repeatHeader;
    }

    public boolean isGrouped() {
        return this.grouped;
    }

    public void setGrouped(boolean value) {
        this.grouped = value;
    }

    public boolean isCompact() {
        return this.compact;
    }

    public void setFitToPage(boolean value) {
        this.fitToPage = value;
    }

    public void setFitToWidth(boolean value) {
        this.fitToWidth = value;
    }

    public boolean isFitToWidth() {
        return this.fitToWidth;
    }

    public boolean isSelectable() {
        return this.selectable;
    }

    public boolean isEditable() {
        return this.editable;
    }

    public boolean isPrintable() {
        return this.printable;
    }

    public void setPrintable(boolean value) {
        this.printable = value;
    }

    public boolean isResizable() {
        return this.resizable;
    }

    public boolean isMovable() {
        return this.movable;
    }

    public boolean isRotatable() {
        return this.rotatable;
    }

    public boolean isClipped() {
        return this.clipped;
    }

    public boolean isScrollable() {
        return this.scrollable;
    }

    public boolean isSnapped() {
        return this.snapped;
    }

    /**
     * Defaults to 255; setOpacity stores any int without clamping it.
     */
    public int getOpacity() {
        return this.opacity;
    }

    public void setOpacity(int value) {
        this.opacity = value;
    }

    public int getZOrder() {
        return this.zOrder;
    }
}
