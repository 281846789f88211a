/*
 * Holds layout and rendering options for concrete option classes and turns them into an
 * ItemCatalog. A format kind of -1 means unresolved: resolveFontCode looks up the format source's
 * font name in a static table to get a kind from 0 to 4, and buildFormat switches on that kind to
 * pick a loader, unless a selection is present, which supplies both kind and source. getFormat
 * caches the built catalog, so the format kind and source must be set before its first call to
 * have any effect. The copy constructor stores copy() results for sizes and dates but shares
 * lists, comparators, filters, source, selection and cached catalog by reference.
 */
package com.belvovio.viewer.internal.layout6;

import java.util.Comparator;
import java.util.Date;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.paint4.OperandFlags;

public abstract class BaseLayoutOptions
{
    /**
     * Maps resource-key names to format kinds that match the cases in buildFormat; two names map
     * to 0. Built once when the class is initialized.
     */
    private static final Dictionary2<String, Integer> fontCodes = buildFontCodes();
    
    private VersionedList<PageState2> pageEntries;
    /**
     * FloatSize.Empty means no explicit size, and resolveLayoutSettings then falls back to a
     * standard size chosen by columnCount.
     */
    private FloatSize layoutSettings;
    private boolean visible;
    private DateValue startDate;
    private boolean enabled;
    private VersionedList<StyleEntry> itemList;
    private boolean autoFit;
    private boolean wrapText;
    private int startRow;
    private int columnCount;
    /**
     * -1 means not yet resolved; 0 to 4 select a loader in buildFormat; any other value makes
     * buildFormat return null.
     */
    private int formatKind;
    private boolean shaded;
    private boolean locked;
    private int indent;
    private DateValue endDate;
    private Comparator<LayoutNode> sorter;
    private Filter<LayoutNode> sortOrder;
    private VersionedList<HyperlinkData> rowList;
    private int padding;
    private OperandFlags colorPalette;
    private Context formatSource;
    private boolean printable;
    /**
     * Cached result of buildFormat; null means not built yet.
     */
    private ItemCatalog format;
    private CachedPage selection;
    
    protected BaseLayoutOptions()
    {
        // Fields get instances before any getter runs because their getters call copy() on them;
        // in a default-constructed object startDate and endDate keep these instances.
        this.layoutSettings = new FloatSize();
        this.startDate = new DateValue();
        this.endDate = new DateValue();
        this.setAutoFit(true);
        this.colorPalette = new OperandFlags(239, 242, 247);
        this.printable = true;
        this.setVisible(true);
        this.setColumnCount(6);
        // -1 leaves the kind unresolved, so the format source's name decides it later, either in
        // setFormatSource or in buildFormat.
        this.setFormatKind(-1);
        this.setPadding(0);
        this.setLayoutSettings(FloatSize.Empty.copy());
        this.setRowList(new VersionedList<HyperlinkData>());
    }
    
    protected BaseLayoutOptions(final BaseLayoutOptions options)
    {
        this.layoutSettings = new FloatSize();
        this.startDate = new DateValue();
        this.endDate = new DateValue();
        // pageEntries, itemList and rowList are shared references, so the new object and options
        // hold the same list instances.
        this.setPageEntries(options.getPageEntries());
        this.setLayoutSettings(options.getLayoutSettings().copy());
        this.setVisible(options.isVisible());
        this.setEnabled(options.isEnabled());
        this.setItemList(options.getItemList());
        this.setAutoFit(options.isAutoFit());
        this.setWrapText(options.isWrapText());
        this.colorPalette = options.colorPalette;
        this.initStartRow(options.getStartRow());
        this.setColumnCount(options.getColumnCount());
        this.setFormatKind(options.getFormatKind());
        // Direct assignment skips setFormatSource, which would resolve a copied kind of -1 from
        // the source's name; here a -1 stays -1.
        this.formatSource = options.formatSource;
        this.setShaded(options.isShaded());
        this.setLocked(options.isLocked());
        this.setIndent(options.getIndent());
        this.setEndDate(options.getEndDate().copy());
        this.setStartDate(options.getStartDate().copy());
        this.setSorter(options.getSorter());
        this.setSortOrder(options.getSortOrder());
        this.setRowList(options.getRowList());
        this.setPadding(options.getPadding());
        this.printable = options.isPrintable();
        this.selection = options.selection;
        // The cached catalog is shared too, so getFormat on the copy returns it without
        // rebuilding, even after the copy's settings change.
        this.format = options.format;
    }
    
    VersionedList<PageState2> getPageEntries() {
        return this.pageEntries;
    }

    void setPageEntries(final VersionedList<PageState2> pageEntries) {
        this.pageEntries = pageEntries;
    }

    FloatSize getLayoutSettings() {
        // Returns a copy, so callers who edit the result leave the stored size unchanged.
        return this.layoutSettings.copy();
    }

    void setLayoutSettings(final FloatSize layoutSettings) {
        this.layoutSettings = layoutSettings.copy();
    }

    /**
     * With a selection, the kind comes from CodeMapper applied to the selection's index and the
     * source from its document, and both fields are overwritten as a side effect. Otherwise an
     * unresolved kind is resolved first; if the source is null it stays -1 and the default branch
     * returns null.
     */
    ItemCatalog buildFormat() {
        if (this.getSelection() != null) {
            this.setFormatKind(CodeMapper.toFormat(this.getSelection().getIndex()));
            this.setFormatSource(this.getSelection().getDocument());
            return ItemCatalog.createFor(this.getFormatSource(), this.getSelection());
        }
        // For example, a source whose font name equals ResourceKeys.BlocksName resolves to 3 and
        // reaches loadBlocks below.
        if (this.getFormatKind() == -1) {
            this.resolveFontCode();
        }
        switch (this.getFormatKind()) {
            case 0: {
                return ItemCatalog.createForDocument(this.formatSource);
            }
            case 1: {
                return ItemCatalog.loadFooterItems(this.formatSource);
            }
            case 2: {
                return ItemCatalog.loadCompactBlocks(this.formatSource);
            }
            case 3: {
                return ItemCatalog.loadBlocks(this.formatSource);
            }
            case 4: {
                return ItemCatalog.loadItems(this.formatSource);
            }
            // Kinds outside 0 to 4, including an unresolved -1, give null; getFormat then caches
            // nothing and tries again on its next call.
            default: {
                return null;
            }
        }
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(final boolean visible) {
        this.visible = visible;
    }

    /**
     * Converts through DateValue.fromDate, then the DateValue overload stores a copy.
     */
    public final void setStartDate(final Date startDate) {
        this.setStartDate(DateValue.fromDate(startDate));
    }

    DateValue getStartDate() {
        return this.startDate.copy();
    }

    void setStartDate(final DateValue startDate) {
        this.startDate = startDate.copy();
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    VersionedList<StyleEntry> getItemList() {
        return this.itemList;
    }

    void setItemList(final VersionedList<StyleEntry> itemList) {
        this.itemList = itemList;
    }

    public final boolean isAutoFit() {
        return this.autoFit;
    }

    public final void setAutoFit(final boolean autoFit) {
        this.autoFit = autoFit;
    }

    public final boolean isWrapText() {
        return this.wrapText;
    }

    public final void setWrapText(final boolean wrapText) {
        this.wrapText = wrapText;
    }

    /**
     * Returns the colour held by colorPalette, which only the constructors assign.
     */
    ArgbColor getFontMetrics() {
        return this.colorPalette.getColor();
    }

    final OperandFlags getColorPalette() {
        return this.colorPalette;
    }

    public final int getStartRow() {
        return this.startRow;
    }

    public final int getColumnCount() {
        return this.columnCount;
    }

    public final void setColumnCount(final int columnCount) {
        this.columnCount = columnCount;
    }

    /**
     * An explicit size, meaning anything that differs from FloatSize.Empty, wins. Otherwise a
     * standard size is looked up by column count (6 for default-constructed options) and copied
     * before it is returned.
     */
    FloatSize resolveLayoutSettings() {
        if (FloatSize.differs(this.getLayoutSettings(), FloatSize.Empty)) {
            return this.getLayoutSettings();
        }
         FloatSize standardSize =  PaperSizes.getStandardSize(this.getColumnCount());
         return standardSize.copy();
    }

    public final int getFormatKind() {
        return this.formatKind;
    }

    public final void setFormatKind(final int formatKind) {
        this.formatKind = formatKind;
    }

    Context getFormatSource() {
        return this.formatSource;
    }

    /**
     * Once formatKind is anything but -1, the source's name is ignored, so a kind resolved from
     * one source does not change when a different source is set later.
     */
    void setFormatSource(final Context formatSource) {
        this.formatSource = formatSource;
        if (this.getFormatKind() == -1) {
            this.resolveFontCode();
        }
    }

    public final boolean isShaded() {
        return this.shaded;
    }

    public final void setShaded(final boolean shaded) {
        this.shaded = shaded;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final void setLocked(final boolean locked) {
        this.locked = locked;
    }

    public final int getIndent() {
        return this.indent;
    }

    protected final void setIndent(final int indent) {
        this.indent = indent;
    }

    public final void setEndDate(final Date endDate) {
        this.setEndDate(DateValue.fromDate(endDate));
    }

    DateValue getEndDate() {
        return this.endDate.copy();
    }

    void setEndDate(final DateValue endDate) {
        this.endDate = endDate.copy();
    }

    public final Comparator<LayoutNode> getSorter() {
        return this.sorter;
    }

    public final void setSorter(final Comparator<LayoutNode> sorter) {
        this.sorter = sorter;
    }

    public final Filter<LayoutNode> getSortOrder() {
        return this.sortOrder;
    }

    public final void setSortOrder(final Filter<LayoutNode> sortOrder) {
        this.sortOrder = sortOrder;
    }

    VersionedList<HyperlinkData> getRowList() {
        return this.rowList;
    }

    void setRowList(final VersionedList<HyperlinkData> rowList) {
        this.rowList = rowList;
    }

    public final int getPadding() {
        return this.padding;
    }

    public final void setPadding(final int padding) {
        this.padding = padding;
    }

    /**
     * Not final, so subclasses may override it; within this class the flag is set only by the
     * constructors and defaults to true.
     */
    public boolean isPrintable() {
        return this.printable;
    }

    // Built on first access and cached.
    public final ItemCatalog getFormat() {
        // A null result from buildFormat leaves the field null, so the build is tried again on the
        // next call; setFormat(null) likewise forces a rebuild.
        ItemCatalog format = this.format;
        if (format == null) {
            format = (this.format = this.buildFormat());
        }
        return format;
    }

    public final void setFormat(final ItemCatalog format) {
        this.format = format;
    }

    public final CachedPage getSelection() {
        return this.selection;
    }

    /**
     * Each concrete subclass supplies its own PageWriter.
     */
    abstract PageWriter createRenderOptions();
    
    private static Dictionary2<String, Integer> buildFontCodes() {
        final Dictionary2<String, Integer> dic = new Dictionary2<String, Integer>();
        dic.addItem(ResourceKeys.DocumentName, 0);
        dic.addItem(ResourceKeys.AltDocumentName, 0);
        dic.addItem(ResourceKeys.CompactBlocksName, 2);
        dic.addItem(ResourceKeys.BlocksName, 3);
        dic.addItem(ResourceKeys.FooterItemsName, 1);
        dic.addItem(ResourceKeys.ItemsName, 4);
        return dic;
    }
    
    // Picks the format kind from the source's name; unknown names fall back to 0.
    private void resolveFontCode() {
        // Without a source the kind is left as it was, typically -1.
        if (this.formatSource == null) {
            return;
        }
        // A null font name is treated the same as a name missing from the table.
        if (this.formatSource.getFontName() != null && BaseLayoutOptions.fontCodes.containsKey(this.formatSource.getFontName())) {
            this.setFormatKind(BaseLayoutOptions.fontCodes.get_Item(this.formatSource.getFontName()));
        }
        else {
            this.setFormatKind(0);
        }
    }
    
    protected final void setStartRow(final int startRow) {
        this.startRow = startRow;
    }

    /**
     * Package-level route to the protected setter, used by the copy constructor.
     */
    final void initStartRow(final int startRow) {
        this.setStartRow(startRow);
    }
    
    interface FontDefaults
    {
        boolean isStrict();

        String getDefaultFontName();

        PropertyVisitor getDefaultStyle();
    }
    
    interface Stateful
    {
        boolean isReady();
    }
}
