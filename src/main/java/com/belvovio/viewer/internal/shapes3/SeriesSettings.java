/*
 * Stores one set of chart series and axis options as plain fields with defaults, owned by an
 * AxisSet parent, with many accessors overriding interface members. The constructor builds five
 * child objects that each receive this instance. The owning Chart is found lazily by an ancestor
 * lookup and cached, and the data and format sources are read through it. The parent holds a
 * primary and a secondary category entry, which getPairedSettings links so that isAutoLayout can
 * read the partner's colour cache. refreshNumericState derives state from the chart's point
 * values, and setScale and setInterval reject values whose low 32 bits are zero.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import java.util.Iterator;

public class SeriesSettings extends ChildObject<AxisSet> implements HistogramOptions {
    private float lineWeight;
    private int markerSize;
    private SlideShape dataRange;
    private boolean showMarkers = true;
    private double opacity;
    private boolean shadow = true;
    private double borderWidth;
    private boolean smooth = true;
    private double rotation;
    private boolean reversed = true;
    private double gapWidth;
    private boolean dashed = false;
    private double transparency = 10D;
    private boolean filled = false;
    private boolean visible = true;
    private int columnCount = 3;
    private int rowCount = 2;
    private int level = 2;
    private int sortOrder;
    private int groupIndex;
    private int depth;
    private boolean enabled = true;
    /**
     * Final and built in the constructor; isPrimaryAxisEnabled and isSecondaryAxisEnabled read
     * their line format status.
     */
    private final ChartDataContext primaryAxis;
    private final ChartDataContext secondaryAxis;
    private final ExtensionHolder legendView;
    private final ChartElement3 plotArea;
    private int seriesIndex;
    private int position;
    /**
     * The defaults of 1 for scale and interval satisfy the positive check that their setters
     * apply.
     */
    private long scale = 1L;
    private boolean clipped = true;
    private long interval = 1L;
    private boolean autoScale = true;
    private String text = "";
    private boolean locked = true;
    private boolean hidden = false;
    private int fontSize = 100;
    /**
     * refreshNumericState writes 1 or 0 here, but setState stores any int without a check.
     */
    private int state = 0;
    /**
     * Stays null until the first getTitleArea call creates it.
     */
    private SeriesSharedFormat titleArea;
    /**
     * Created with the object and never replaced; the paired settings read its mode in
     * isAutoLayout.
     */
    private final SrgbColor cache = new SrgbColor();
    /**
     * Cache for getChart, null until an ancestor lookup yields a Chart.
     */
    private Chart chart;
    private int zOrder = 1;
    private double scaleFactor = 4D;
    private long duration = 6L;
    private boolean inverted = false;
    private boolean rounded = true;
    private double angle = 0D;
    private boolean exploded = false;
    private boolean selected = true;
    private double weight = 0D;
    private double boundsLeft;
    private double boundsTop;
    private double boundsRight;
    private double boundsBottom;
    private int rowIndex;
    private int columnIndex;

    SeriesSettings(AxisSet parent) {
        super(parent);
        // Each child receives this while construction is still running, so fields assigned later
        // in this body are still null when earlier children are built.
        legendView = new ExtensionHolder(this);
        plotArea = new ChartElement3(this);
        dataRange = new SlideShape(this);
        primaryAxis = new ChartDataContext(this);
        secondaryAxis = new ChartDataContext(this);
    }

    final SrgbColor getCache() {
        return cache;
    }

    @Override
    public final ShapeNode4 getChart() {
        if (chart == null) {
            // The one-element array acts as an out parameter for the lookup, seeded with the
            // current null value. If it comes back null, the field stays null and the lookup runs
            // again on the next call.
            final Chart[] chartElement = {chart};
            AncestorLookup.findAncestorOfType(Chart.class, parentValue, chartElement);
            chart = chartElement[0];
        }
        return chart;
    }

    public final boolean isAutoLayout() {
        // Only the primary or secondary category entry of the parent has a partner. Any other
        // instance, or one whose partner is null, reports true; otherwise partner mode 1 gives
        // false and mode 0 or 2 gives true.
        final SeriesSettings paired = getPairedSettings();
        if (paired != null) {
            return paired.getCache().getMode() != 1;
        }
        return true;
    }

    @Override
    public final int getState() {
        return state;
    }

    @Override
    public final void setState(int value) {
        state = value;
    }

    /**
     * Sets the state to 1 when every non-null point value is a double, else to 0.
     */
    @Override
    public final void refreshNumericState() {
        // The source's owner type, read inside the loop, picks which value of each point is
        // tested.
        final SheetRange fromDataSource = TypeUtil.cast(getChart().getSeriesSource(), SheetRange.class);
        PropertyList pointList = null;

        // The legend's category axes test category points, and every other instance tests value
        // points; getChart must return non-null here.
        if (this == getChart().getLegend().getSecondaryCategoryAxis() || this == getChart().getLegend().getPrimaryCategoryAxis()) {
            pointList = getChart().getSeriesSource().getCategoryPoints();
        } else {
            pointList = getChart().getSeriesSource().getValuePoints();
        }

        // A missing point list leaves the previous state unchanged instead of resetting it.
        if (pointList == null) {
            return;
        }

        boolean numeric = true;
        Object label;
        Iterator iterator = pointList.getPointIterator();
        try {
            while (iterator.hasNext()) {
                // Each point must be a ChartCategory.
                ChartCategory point = (ChartCategory) iterator.next();
                // Source type 2 tests the live value, and every other type tests the cached value.
                if (fromDataSource.getOwner().getSourceType() != 2) {
                    label = point.getCachedValue();
                } else {
                    label = point.getValue();
                }
                // Null values are skipped, so an empty list or one holding only nulls gives state
                // 1; the first non-Double value, such as a String, ends the scan with 0.
                if (label != null && !TypeUtil.isInstance(label, Double.class)) {
                    numeric = false;
                    break;
                }
            }
        } finally {
            // Disposable iterators are released even when a cast or lookup throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        setState(numeric ? 1 : 0);
    }

    @Override
    public final float getLineWeight() {
        return lineWeight;
    }

    @Override
    public final void setLineWeight(float value) {
        lineWeight = value;
    }

    @Override
    public final int getMarkerSize() {
        return markerSize;
    }

    @Override
    public final void setMarkerSize(int value) {
        markerSize = value;
    }

    final SlideShape getDataRange() {
        return dataRange;
    }

    final void setBoundsLeft(double value) {
        boundsLeft = value;
    }

    final void setBoundsTop(double value) {
        boundsTop = value;
    }

    final void setBoundsRight(double value) {
        boundsRight = value;
    }

    final void setBoundsBottom(double value) {
        boundsBottom = value;
    }

    final void setRowIndex(int value) {
        rowIndex = value;
    }

    final void setColumnIndex(int value) {
        columnIndex = value;
    }

    @Override
    public final boolean isShowMarkers() {
        return showMarkers;
    }

    @Override
    public final void setShowMarkers(boolean value) {
        showMarkers = value;
    }

    @Override
    public final double getOpacity() {
        return opacity;
    }

    @Override
    public final void setOpacity(double value) {
        opacity = value;
    }

    @Override
    public final double getRotation() {
        return rotation;
    }

    @Override
    public final void setRotation(double value) {
        rotation = value;
    }

    @Override
    public final boolean isSmooth() {
        return smooth;
    }

    @Override
    public final void setSmooth(boolean value) {
        smooth = value;
    }

    @Override
    public final double getBorderWidth() {
        return borderWidth;
    }

    @Override
    public final void setBorderWidth(double value) {
        borderWidth = value;
    }

    @Override
    public final boolean isShadow() {
        return shadow;
    }

    @Override
    public final void setShadow(boolean value) {
        shadow = value;
    }

    @Override
    public final boolean isReversed() {
        return reversed;
    }

    @Override
    public final void setReversed(boolean value) {
        reversed = value;
    }

    @Override
    public final double getGapWidth() {
        return gapWidth;
    }

    @Override
    public final void setGapWidth(double value) {
        gapWidth = value;
    }

    @Override
    public final boolean isDashed() {
        return dashed;
    }

    @Override
    public final void setDashed(boolean value) {
        dashed = value;
    }

    @Override
    public final double getTransparency() {
        return transparency;
    }

    @Override
    public final void setTransparency(double value) {
        transparency = value;
    }

    @Override
    public final boolean isFilled() {
        return filled;
    }

    @Override
    public final void setFilled(boolean value) {
        filled = value;
    }

    @Override
    public final boolean isVisible() {
        return visible;
    }

    @Override
    public final void setVisible(boolean value) {
        visible = value;
    }

    @Override
    public final int getColumnCount() {
        return columnCount;
    }

    @Override
    public final void setColumnCount(int value) {
        columnCount = value;
    }

    @Override
    public final int getRowCount() {
        return rowCount;
    }

    @Override
    public final void setRowCount(int value) {
        rowCount = value;
    }

    @Override
    public final int getLevel() {
        return level;
    }

    @Override
    public final void setLevel(int value) {
        level = value;
    }

    @Override
    public final int getSortOrder() {
        return sortOrder;
    }

    @Override
    public final void setSortOrder(int value) {
        sortOrder = value;
    }

    @Override
    public final int getGroupIndex() {
        return groupIndex;
    }

    @Override
    public final void setGroupIndex(int value) {
        groupIndex = value;
    }

    @Override
    public final int getDepth() {
        return depth;
    }

    @Override
    public final void setDepth(int value) {
        depth = value;
    }

    final boolean isEnabled() {
        return enabled;
    }

    final void setEnabled(boolean value) {
        enabled = value;
    }

    @Override
    public final AxisContext getPrimaryAxis() {
        return primaryAxis;
    }

    @Override
    public final AxisContext getSecondaryAxis() {
        return secondaryAxis;
    }

    @Override
    public final boolean isPrimaryAxisEnabled() {
        // A status of 0 means disabled; any other value, negative ones included, counts as
        // enabled.
        return primaryAxis.getFormat().getLineFormat().getStatus() != 0;
    }

    @Override
    public final boolean isSecondaryAxisEnabled() {
        // Same rule as the primary axis, applied to the secondary axis context.
        return secondaryAxis.getFormat().getLineFormat().getStatus() != 0;
    }

    @Override
    public final ShapeTarget getLegendView() {
        return legendView;
    }

    @Override
    public final PathSource getTitleArea() {
        if (titleArea == null) {
            // Created once on demand with this as owner; later calls return the same instance.
            titleArea = new SeriesSharedFormat(this);
        }
        return titleArea;
    }

    @Override
    public final FillNode getPlotArea() {
        return plotArea;
    }

    @Override
    public final int getSeriesIndex() {
        return seriesIndex;
    }

    @Override
    public final void setSeriesIndex(int value) {
        seriesIndex = value;
    }

    @Override
    public final int getPosition() {
        return position;
    }

    @Override
    public final void setPosition(int value) {
        position = value;
    }

    @Override
    public final boolean isHidden() {
        return hidden;
    }

    @Override
    public final void setHidden(boolean value) {
        hidden = value;
    }

    @Override
    public final String getText() {
        return text;
    }

    @Override
    public final void setText(String value) {
        text = value;
    }

    @Override
    public final boolean isLocked() {
        return locked;
    }

    @Override
    public final void setLocked(boolean value) {
        locked = value;
    }

    @Override
    public final long getScale() {
        return scale;
    }

    @Override
    public final void setScale(long value) {
        // only the low 32 bits count, read as an unsigned value
        if ((value & 0xffffffffL) <= 0L) {
            // 0x100000000L has low bits 0 and is rejected, while -1L has low bits 0xFFFFFFFF and
            // is accepted and stored unchanged as -1.
            throw new TextException("Invalid value: must be greater than 0");
        }
        scale = value;
    }

    @Override
    public final boolean isClipped() {
        return clipped;
    }

    @Override
    public final void setClipped(boolean value) {
        clipped = value;
    }

    @Override
    public final long getInterval() {
        return interval;
    }

    @Override
    public final void setInterval(long value) {
        // only the low 32 bits count, read as an unsigned value
        if ((value & 0xffffffffL) <= 0L) {
            // Same rule as setScale: 5L passes, while 0L and 0x200000000L throw TextException.
            throw new TextException("Invalid value: must be greater than 0");
        }
        interval = value;
    }

    @Override
    public final boolean isAutoScale() {
        return autoScale;
    }

    @Override
    public final void setAutoScale(boolean value) {
        autoScale = value;
    }

    @Override
    public final int getFontSize() {
        return fontSize;
    }

    @Override
    public final void setFontSize(int value) {
        fontSize = value;
    }

    /**
     * Returns the settings paired with this one in the parent, or null.
     */
    private SeriesSettings getPairedSettings() {
        // Compared by identity, with the primary side checked first; the partner is cast to
        // SeriesSettings, so it must be one or null.
        if (parentValue.getPrimaryCategoryAxis() == this) {
            return (SeriesSettings) parentValue.getSecondaryCategoryAxis();
        } else if (parentValue.getSecondaryCategoryAxis() == this) {
            return (SeriesSettings) parentValue.getPrimaryCategoryAxis();
        }
        return null;
    }

    @Override
    public final int getZOrder() {
        return zOrder;
    }

    @Override
    public final void setZOrder(int value) {
        zOrder = value;
    }

    @Override
    public final double getScaleFactor() {
        return scaleFactor;
    }

    @Override
    public final void setScaleFactor(double value) {
        scaleFactor = value;
    }

    @Override
    public final long getDuration() {
        return duration;
    }

    @Override
    public final void setDuration(long value) {
        duration = value;
    }

    @Override
    public final boolean isInverted() {
        return inverted;
    }

    @Override
    public final void setInverted(boolean value) {
        inverted = value;
    }

    @Override
    public final boolean isRounded() {
        return rounded;
    }

    @Override
    public final void setRounded(boolean value) {
        rounded = value;
    }

    @Override
    public final double getAngle() {
        return angle;
    }

    @Override
    public final void setAngle(double value) {
        angle = value;
    }

    @Override
    public final boolean isExploded() {
        return exploded;
    }

    @Override
    public final void setExploded(boolean value) {
        exploded = value;
    }

    @Override
    public final boolean isSelected() {
        return selected;
    }

    @Override
    public final void setSelected(boolean value) {
        selected = value;
    }

    @Override
    public final double getWeight() {
        return weight;
    }

    @Override
    public final void setWeight(double value) {
        weight = value;
    }

    final boolean isReferencedByChart() {
        // True only when this very instance is the legend's primary or secondary value axis;
        // getChart must be non-null.
        return this == getChart().getLegend().getPrimaryValueAxis() || this == getChart().getLegend().getSecondaryValueAxis();
    }

    @Override
    public final PenDocumentRef getDataSource() {
        // Yields null instead of failing when no Chart ancestor exists; after one successful
        // lookup, the second getChart call returns the cached value.
        return getChart() != null ? getChart().getDataSource() : null;
    }

    @Override
    public final Presentation getFormatSource() {
        // Same null fallback as getDataSource.
        return getChart() != null ? getChart().getFormatSource() : null;
    }
}
