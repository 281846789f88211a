/*
 * Holds view and layout options and keeps a PdfSaveOptions object in step with some of them.
 * Setting the column count writes that value as the compliance level, the row count is mapped to a
 * text compression level, and a non-null font resource passes its handle on as encryption. The
 * no-argument constructor creates that PdfSaveOptions and then applies defaults through the
 * setters. The copy constructor and getParent reuse the same PdfSaveOptions, so a change made
 * through a copy's setters also changes the options the original holds. createRenderOptions passes
 * this object to a new PageRenderer6.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.pdf.content2.PdfSaveOptions;
import com.belvovio.viewer.internal.collections7.VersionedList;

import java.util.List;

public class ViewSettings extends BaseLayoutOptions implements BaseLayoutOptions.FontDefaults, BaseLayoutOptions.Stateful, ParentRef {
    public ViewSettings() {
        // The cache must exist before the setters below run, because setColumnCount2 and
        // setRowCount write into it; with these defaults it ends at compliance 0 and text
        // compression 3, since mapLevel(1) is 3.
        cache = new PdfSaveOptions();
        cache.setComplianceLevel(0);
        cache.setTextCompression(3);
        setIndent(6);
        setColumnCount2(0);
        setRowCount(1);
        setVisible12(true);
    }

    ViewSettings(ViewSettings settings) {
        super(settings);
        // Takes the source's PdfSaveOptions instead of creating one, so the setter calls that
        // follow write compliance level, text compression and encryption into the options object
        // the source also holds.
        cache = settings.cache;
        setColumnCount2(settings.getColumnCount2());
        setFontRef(settings.getFontRef());
        setRowCount(settings.getRowCount());
        setHidden(settings.isHidden());
        setColors(settings.getColors());
        // Wraps the source list in a new VersionedList object, so a later setSortOrder on either
        // object replaces only its own list; going through getFontList turns a null source list
        // into a new one.
        setSortOrder(new VersionedList<Integer>(settings.getFontList()));
        setDefaultFontName(settings.getDefaultFontName());
        // Getters and setters pair by field, not by name: isStrict feeds setVisible12,
        // getDefaultStyle feeds setLayout, and isReady feeds setAutoFit2.
        setVisible12(settings.isStrict());
        setLayout(settings.getDefaultStyle());
        setAutoFit2(settings.isReady());
    }

    @Override
    public void setParent(BaseLayoutOptions p) {
        // Takes only the start row from p; a null p throws NullPointerException.
        setStartRow(p.getStartRow());
    }

    @Override
    public BaseLayoutOptions getParent() {
        // Returns a new copy on every call rather than a stored parent; that copy shares this
        // object's PdfSaveOptions.
        return new ViewSettings(this);
    }

    private int columnCount2;

    public final int getColumnCount2() {
        return columnCount2;
    }

    /**
     * Also passes the value on to the cached options.
     */
    public final void setColumnCount2(int value) {
        columnCount2 = value;
        cache.setComplianceLevel(value);
    }

    private String defaultFontName;

    @Override
    public final String getDefaultFontName() {
        return defaultFontName;
    }

    public final void setDefaultFontName(String value) {
        defaultFontName = value;
    }

    private ResourceRef fontRef;

    public final ResourceRef getFontRef() {
        return fontRef;
    }

    /**
     * Also passes a non-null resource's handle on to the cached options.
     */
    public final void setFontRef(ResourceRef value) {
        fontRef = value;
        // A null resource is stored, but it leaves the encryption already set in the cache
        // unchanged.
        if (fontRef != null) {
            cache.setEncryption(fontRef.getHandle());
        }
    }

    private PropertyVisitor layout;

    @Override
    public final PropertyVisitor getDefaultStyle() {
        return layout;
    }

    public final void setLayout(PropertyVisitor value) {
        layout = value;
    }

    /**
     * Shared with copies made by the copy constructor.
     */
    private final PdfSaveOptions cache;

    final PdfSaveOptions getCache() {return cache;}

    private PageSavingListener colors;

    public final PageSavingListener getColors() {
        return colors;
    }

    public final void setColors(PageSavingListener value) {
        colors = value;
    }

    
    public final void setFontIdList(List<Integer> value) {
        setSortOrder(VersionedList.wrap(value));
    }
    
    private VersionedList<Integer> fontList = new VersionedList<Integer>();

    /**
     * Creates an empty list on first access if none is set.
     */
    VersionedList<Integer> getFontList() {
        // Guards against null, because setSortOrder accepts a null list.
        return fontList != null ? fontList : (fontList = new VersionedList<Integer>());
    }

    void setSortOrder(VersionedList<Integer> value) {
        fontList = value;
    }

    private boolean autoFit2;

    @Override
    public final boolean isReady() {
        return autoFit2;
    }

    public final void setAutoFit2(boolean value) {
        autoFit2 = value;
    }

    private boolean hidden;

    public final boolean isHidden() {
        return hidden;
    }

    public final void setHidden(boolean value) {
        hidden = value;
    }

    private int rowCount;

    public final int getRowCount() {
        return rowCount;
    }

    /**
     * Also passes the mapped value on to the cached options.
     */
    public final void setRowCount(int value) {
        rowCount = value;
        // For example, setRowCount(2) stores 2 here but writes 3 to the cache; only 0 reaches the
        // cache as 0.
        cache.setTextCompression(mapLevel(value));
    }

    private boolean visible10;

    @Override
    public final boolean isStrict() {
        return visible10;
    }

    public final void setVisible12(boolean value) {
        visible10 = value;
    }

    @Override
    PageWriter createRenderOptions() {
        return new PageRenderer6(this);
    }

    /**
     * Maps 0 to 0 and every other value to 3.
     */
    private int mapLevel(int level) {
        switch (level) {
            case 0:
                return 0;
            case 1:
            default:
                return 3;
        }
    }
}
