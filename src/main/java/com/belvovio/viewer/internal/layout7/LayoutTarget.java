/*
 * Exposes page layout settings as typed getters and setters over a PropertySet keyed by integer
 * ids. Page size and margin values are stored as integers in twentieths of a point: getters divide
 * by 20, and setters convert back with ArchiveUtil.toTwips. The edge and inset methods build a
 * fresh SlideState on every call from these properties, the document options and the parent's
 * value for id 2210. Columns and field settings are created on first request and cached. The
 * deprecated IndexedValues methods give untyped access to the same PropertySet.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.layout7.internal.IntegerMap;

import java.util.HashMap;

public class LayoutTarget implements IndexedValues {
    private DocumentOptions options;
    private ResourceEntry resources;
    private PropertySet properties;
    private PropertySet parentProperties;

    private ColumnCollection3 columns;
    private FieldSettings fieldSettings;

    /**
     * Static, so one map is shared by every instance; getRange hands it out directly.
     */
    private static IntegerMap<Integer, Integer> modeCodes = new IntegerMap<Integer, Integer>();
    /**
     * Filled once in the static block, with keys 1 to 4 each mapped to a PageSize built from four
     * values.
     */
    private static HashMap<Integer, PageMargins.PageSize> pageSizes = new HashMap<Integer, PageMargins.PageSize>();

    static {
        modeCodes.put(3, 2130);
        modeCodes.put(1, 2140);
        modeCodes.put(0, 2150);
        modeCodes.put(2, 2160);

        ArchiveUtil.putEntry(pageSizes, 1, new PageMargins.PageSize(720, 720, 720, 720));
        ArchiveUtil.putEntry(pageSizes, 2, new PageMargins.PageSize(1080, 1080, 1440, 1440));
        ArchiveUtil.putEntry(pageSizes, 3, new PageMargins.PageSize(2880, 2880, 1440, 1440));
        ArchiveUtil.putEntry(pageSizes, 4, new PageMargins.PageSize(1800, 1440, 1440, 1440));
    }

    /**
     * Keeps the given references as they are. createSlideState later casts parentProperties' id
     * 2210 value to Integer, so the parent must hold an integer there.
     */
    LayoutTarget(PropertySet properties, DocumentOptions options, ResourceEntry resources, PropertySet parentProperties) {
        this.properties = properties;
        this.options = options;
        this.resources = resources;
        this.parentProperties = parentProperties;
    }

    public boolean isAutoHyphen() {
        return this.options.autoHyphen;
    }

    public boolean isProperty2040() {
        // The unboxing cast needs id 2040 to hold a Boolean, and a null value would throw
        // NullPointerException; the other typed getters follow the same rule.
        return (Boolean) getProperty(2040);
    }

    public void setProperty2040(boolean value) {
        properties.set(2040, value);
    }

    public int getMode() {
        return this.options.mode;
    }

    public int getColumnCount() {
        return this.options.columnCount;
    }

    public int getProperty2030() {
        return (Integer) getProperty(2030);
    }

    public void setProperty2030(int value) {
        properties.set(2030, value);
    }

    public boolean isProperty2100() {
        return (Boolean) getProperty(2100);
    }

    // Stored values are in twentieths of a point.
    public double getPageWidth() {
        // For example, a stored 12240 reads back as 612.0.
        return (int)getProperty(2260) / 20d;
    }

    public void setPageWidth(double value) {
        setProperty(2260, ArchiveUtil.toTwips(value));
    }

    public double getPageHeight() {
        return (int)getProperty(2270) / 20d;
    }

    public void setPageHeight(double value) {
        properties.set(2270, ArchiveUtil.toTwips(value));
    }

    final long packSize() {
        // Narrows both dimensions to float and packs the pair into one long through FloatBits.
        return FloatBits.packFloats((float) this.getPageWidth(), (float) this.getPageHeight());
    }

    final float getBorderLeft() {
        // Offsets are read from the SlideState by index: 0 is left, 1 is top, 2 is right and 3 is
        // bottom, each divided by 20 like the stored sizes.
        return (float) ((int)createSlideState().getInt8(0, true) / 20.0);
    }

    final float getLeftEdge() {
        // Example: width 612 with left 1440 and right 1440 gives an inset of 612 - 144 = 468, so
        // the left edge is 72 + 468 = 540.
        return getBorderLeft() + getHorizontalInset();
    }

    final float getBorderTop() {
        return (float) ((int)createSlideState().getInt8(1, true) / 20.0);
    }

    final float getTopEdge() {
        return getBorderTop() + getVerticalInset();
    }

    // Page width less the left and right offsets.
    final float getHorizontalInset() {
        // Each call builds a new SlideState, so the offsets always reflect the current properties
        // and the parent's current id 2210 value.
        SlideState state = createSlideState();
        int left = state.getInt8(0, true);
        int right = state.getInt8(2, true);
        return (float) (getPageWidth() - (left + right) / 20.0);
    }

    // Page height less the top and bottom offsets.
    final float getVerticalInset() {
        SlideState state = createSlideState();
        int top = state.getInt8(1, true);
        int bottom = state.getInt8(3, true);
        return (float) (getPageHeight() - (top + bottom) / 20.0);
    }

    public void setPageSize(int value) {
        // A value of 17 is ignored and leaves the stored size unchanged.
        if (value == 17)
            return;

        // The mapped code carries one dimension in its high 32 bits and the other in its low 32
        // bits. In portrait, width (2260) takes the low half and height (2270) the high half; in
        // landscape, orientation 2, the halves swap.
        long code = CodeMapper.mapCode(value);
        if (isLandscape()) {
            properties.set(2260, (int) (code >>> 32));
            properties.set(2270, (int) code);
        } else {
            properties.set(2260, (int) code);
            properties.set(2270, (int) (code >>> 32));
        }
    }

    private boolean isLandscape() {
        return getOrientation() == 2;
    }

    public int getOrientation() {
        return (Integer) getProperty(2210);
    }

    public void setOrientation(int value) {
        // Acts only when the orientation actually changes, so setting the same value twice does
        // not swap the dimensions back.
        if (getOrientation() != value) {
            properties.set(2210, value);

            // The width is saved before it is overwritten, so the old value can become the new
            // height. Both values round-trip through toTwips.
            double width = getPageWidth();
            setPageWidth(getPageHeight());
            setPageHeight(width);
        }
    }

    public double getLeftMargin() {
        return (int)getProperty(2280) / 20d;
    }

    public void setLeftMargin(double value) {
        setProperty(2280, ArchiveUtil.toTwips(value));
    }

    public double getRightMargin() {
        return (int)getProperty(2290) / 20d;
    }

    public void setRightMargin(double value) {
        setProperty(2290, ArchiveUtil.toTwips(value));
    }

    public double getTopMargin() {
        return (int)getProperty(2300) / 20d;
    }

    public void setTopMargin(double value) {
        properties.set(2300, ArchiveUtil.toTwips(value));
    }

    public double getBottomMargin() {
        return (int)getProperty(2310) / 20d;
    }

    public void setBottomMargin(double value) {
        properties.set(2310, ArchiveUtil.toTwips(value));
    }

    public double getHeaderMargin() {
        return (int)getProperty(2320) / 20d;
    }

    public void setHeaderMargin(double value) {
        properties.set(2320, ArchiveUtil.toTwips(value));
    }

    public double getFooterMargin() {
        return (int)getProperty(2330) / 20d;
    }

    public void setFooterMargin(double value) {
        properties.set(2330, ArchiveUtil.toTwips(value));
    }

    public int getProperty2080() {
        return (Integer) getProperty(2080);
    }

    public int getProperty2190() {
        return (Integer) getProperty(2190);
    }

    public void setProperty2190(int value) {
        properties.set(2190, value);
    }

    public int getProperty2020() {
        return (Integer) getProperty(2020);
    }

    public void setProperty2020(int value) {
        properties.set(2020, value);
    }

    public int getProperty2010() {
        return (Integer) getProperty(2010);
    }

    public void setProperty2010(int value) {
        properties.set(2010, value);
    }

    public boolean isProperty2050() {
        return (Boolean) getProperty(2050);
    }

    public void setProperty2050(boolean value) {
        properties.set(2050, value);
    }

    public int getProperty2200() {
        return (Integer) getProperty(2200);
    }

    public void setProperty2200(int value) {
        properties.set(2200, value);
    }

    public ColumnCollection3 getColumns() {
        // Created lazily with a reference back to this target and reused on later calls.
        if (columns == null)
            columns = new ColumnCollection3(this);
        return columns;
    }

    public FieldSettings getFieldSettings() {
        if (fieldSettings == null)
            fieldSettings = new FieldSettings(properties);
        return fieldSettings;
    }

    final int getProperty2440() {
        return (Integer) getProperty(2440);
    }

    final void setProperty2440(int value) {
        properties.set(2440, value);
    }

    final int getProperty2090() {
        return (Integer) getProperty(2090);
    }

    final PropertySet getProperties() {
        return properties;
    }

    private Object getProperty(int id) {
        return properties.get(id);
    }

    private SlideState createSlideState() {
        // Uses the parent's value for id 2210, not this target's own orientation.
        return new SlideState(properties, options, (Integer) parentProperties.get(2210));
    }

    @Deprecated
    @Override
    public Object getValueAt(int id) {
        return properties.getValueAt(id);
    }

    @Deprecated
    @Override
    public Object getRawValueAt(int id) {
        return properties.getRawValueAt(id);
    }

    @Deprecated
    @Override
    public void setValueAt(int id, Object value) {
        // Writes any id with no type check or unit conversion, unlike the typed setters, which
        // convert points with toTwips.
        properties.set(id, value);
    }

    @Deprecated
    @Override
    public IntegerMap<Integer, Integer> getRange() {
        // Returns the shared static map itself, not a copy, so any change made through it affects
        // every instance.
        return modeCodes;
    }

    private void setProperty(int id, Object value) {
        properties.set(id, value);
    }
}
