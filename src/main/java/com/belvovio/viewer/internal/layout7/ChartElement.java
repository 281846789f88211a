/*
 * Holds the state of one chart shape or axis, most of it in an AttributeSet2 keyed by small
 * integers, with typed getters and setters reading and writing those keys. The scale calculator,
 * number format editor, data labels, primary shape, line spacing and text metrics are built on
 * first access and then reused. getEffectiveGroup, needsAdjustment and getTextHeight combine the
 * alignment, group and placement keys with the axis mode of the primary shape, which is found
 * through the owning layout. copy produces a new shape by cloning and then rebuilding the members
 * that point back at their owner.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.ClipPath;
import com.belvovio.viewer.internal.crypto.internal.Content2;
import com.belvovio.viewer.internal.crypto.internal.Shading3;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

import java.util.ArrayList;

/**
 * Represents a shape within the chart.
 */
public class ChartElement implements StyleContext2, StateHolder, ItemSource, Cloneable {
    /**
     * Backing store for the keyed properties; each accessor uses a fixed integer key and casts the
     * stored object to the type it expects.
     */
    private AttributeSet2 properties;
    /**
     * Item map exposed through getItems and setItems; copy gives the clone its own map through
     * PropertyHolder.copyMap.
     */
    private Shading3<ContentNode> dataItems;
    private int type;
    private MathNode2 chart;
    private PageContent owner;
    private BoundsRect settings;
    private TableContext style;
    private ScaleCalculatorBase context;
    /**
     * Cache for getPrimary; while null, the next call looks the shape up again from the owning
     * layout.
     */
    private ChartElement primary;
    private boolean linked;
    private boolean autoScale;
    private boolean reversed;
    private boolean locked;
    private ShapeText axisTitle;
    /**
     * Created on the first call to getTextFormat and cleared by copy, so the clone builds its own
     * editor bound to itself.
     */
    private NumberFormatEditor textFormat;
    /**
     * Caches for getLineMetrics and getBoxMetrics; once computed, they are not recomputed when the
     * style or chart data change.
     */
    private Content2 lineMetrics;
    private ClipPath boxMetrics;
    /**
     * Filled by setChart with the rows of the assigned chart.
     */
    private ArrayList<Series> children = new ArrayList<Series>();
    private String label;
    /**
     * NaN marks that getLineSpacing has not yet read the value from the box metrics.
     */
    private float lineSpacing = Float.NaN;

    ChartElement(int type, MathNode2 chart) {
        this.type = type;
        this.chart = chart;
        properties = new AttributeSet2(this.chart);
    }

    /**
     * Gets the type.
     * 
     * @return Shape type.
     */
    public int getType() {
        return type;
    }

    /**
     * Gets or sets graphic shape display mode.
     */
    public int getDisplayMode() {
        // Property 1 is checked first, so mode 0 wins whatever property 2 holds; with both false
        // the mode is 1.
        if (((Boolean) properties.getValue(1))) {
            return 0;
        }
        if (((Boolean) properties.getValue(2))) {
            return 2;
        }
        return 1;
    }
    public void setDisplayMode(int value) {
        // Mode 0 sets only property 1, and property 2 keeps its old value, but getDisplayMode
        // never reads property 2 while property 1 is true. Any value other than 0, 1 or 2 throws
        // IllegalArgumentException.
        switch (value) {
            case 0:
                properties.setValue(1, true);
                break;

            case 1:
                properties.setValue(1, false);
                properties.setValue(2, false);
                break;

            case 2:
                properties.setValue(1, false);
                properties.setValue(2, true);
                break;

            default:
                throw new java.lang.IllegalArgumentException(StringUtil.format("Wrong value is specified: {0}.", value));
        }
    }

    /**
     * Gets or sets shape alignment.
     */
    public int getAlignment() {
        return ((Integer) properties.getValue(5));
    }
    public void setAlignment(int value) {
        properties.setValue(5, value);
    }

    /**
     * Gets or sets text rotation angle.
     * 
     * @return Text rotation angle.
     */
    public double getAngle() {
        return ((Double) properties.getValue(6));
    }
    public void setAngle(double value) {
        properties.setValue(6, value);
    }

    public boolean hasNoFill() {
        // True when the mode of the axis data in property 22 is 0; needsAdjustment calls it on the
        // primary shape to swap which placement counts as start and which as end.
        return getAxisData().getMode() == 0;
    }

    /**
     * Gets or sets axis minimum.
     */
    public int getMinimum() {
        return ((Integer) properties.getValue(16));
    }
    public void setMinimum(int value) {
        properties.setValue(16, value);
    }

    /**
     * Gets or sets axis maximum.
     */
    public int getMaximum() {
        return ((Integer) properties.getValue(17));
    }
    public void setMaximum(int value) {
        properties.setValue(17, value);
    }

    /**
     * Gets or sets the edge where the specified axis crosses the other one.
     */
    public int getPlacement() {
        return ((Integer) properties.getValue(24));
    }
    public void setPlacement(int value) {
        properties.setValue(24, value);
    }

    /**
     * Gets the line width.
     */
    public double getLineWidth() {
        // Width and visibility come from the ValueWithFlags in property 12: its value is the width
        // and its set flag the visibility.
        return getLineFormat().getValue();
    }
    public boolean isLineVisible() {
        return getLineFormat().isSet();
    }
    public void setLineVisible(boolean value) {
        getLineFormat().setLocked(value);
    }

    /**
     * Gets or sets major unit.
     */
    public int getMajorUnit() {
        return ((Integer) properties.getValue(13));
    }
    public void setMajorUnit(int value) {
        properties.setValue(13, value);
    }

    /**
     * Gets or sets label font size.
     */
    public double getFontSize() {
        return getFillFormat().getValue();
    }
    public void setFontSize(double value) {
        // Validates the value with ArchiveUtil.checkDoubleArgument before storing it in the
        // ValueWithFlags held at property 14.
        ArchiveUtil.checkDoubleArgument(value, "value");
        getFillFormat().setValue(value);
    }

    /**
     * Gets a value indicating whether font is bold.
     * 
     * @return true if font is bold; otherwise, false.
     */
    public boolean isFontBold() {
        return getFillFormat().isSet();
    }

    /**
     * Gets or sets minor unit.
     */
    public int getMinorUnit() {
        return ((Integer) properties.getValue(15));
    }
    public void setMinorUnit(int value) {
        properties.setValue(15, value);
    }

    /**
     * Gets or sets the type of major tick mark.
     */
    public int getTickMarks() {
        return ((Integer) properties.getValue(4));
    }
    public void setTickMarks(int value) {
        properties.setValue(4, value);
    }

    /**
     * Gets the number format editor, creating it on first access.
     * 
     * @return NumberFormatEditor value.
     */
    public NumberFormatEditor getTextFormat() {
        // Built once with this shape and its chart, then reused on later calls.
        if (textFormat == null) {
            textFormat = new NumberFormatEditor(this, chart);
        }

        return textFormat;
    }

    /**
     * Gets the scale percentage.
     * 
     * @return Scale percentage.
     */
    public int getScalePercent() {
        return ((Integer) properties.getValue(11));
    }

    /**
     * Gets series data labels, creating them on first access.
     */
    public AntiDiagonalPaintContext getDataLabels() {
        // When property 9 is empty, a new label set is created, given this shape as parent and
        // stored, so later calls return the same instance.
        AntiDiagonalPaintContext labels = ((AntiDiagonalPaintContext) properties.getValue(9));
        if (labels == null) {
            labels = new AntiDiagonalPaintContext();
            labels.setParent(this);
            properties.setValue(9, labels);
        }
        return labels;
    }

    /**
     * Gets a value indicating whether the shape belongs to axis group 0.
     */
    public boolean isCustom() {
        // True only for axis group 0; isPrimaryRoot asks this of the primary shape.
        return getAxisGroup() == 0;
    }

    public BasicAllocator getAxisData() {
        return ((BasicAllocator) properties.getValue(22));
    }

    /**
     * Gets or sets series label position.
     */
    public int getLabelPosition() {
        return ((Integer) properties.getValue(25));
    }
    public void setLabelPosition(int value) {
        ArchiveUtil.checkIntArgument(value, "value");

        properties.setValue(25, value);

        // Reset wrapping after label position is changed
        setWrapped(false);
    }

    /**
     * Gets or sets a value indicating whether the text of series label is wrapped.
     * 
     * @return true if the text is wrapped; otherwise, false.
     */
    public boolean isWrapped() {
        return (Boolean) properties.getValue(26);
    }
    public void setWrapped(boolean value) {
        properties.setValue(26, value);
    }

    /**
     * Gets or sets rotation angle of the label.
     */
    public int getRotationAngle() {
        return ((Integer) properties.getValue(28));
    }
    public void setRotationAngle(int value) {
        ArchiveUtil.checkIntArgument(value, "value");
        properties.setValue(28, value);
    }

    /**
     * Gets or sets a value indicating whether chart shape is enabled.
     * 
     * @return true if shape is enabled; otherwise, false.
     */
    public boolean isEnabled() {
        return (Boolean) properties.getValue(32);
    }
    public void setEnabled(boolean value) {
        properties.setValue(32, value);
    }

    final boolean isInheritedVisible() {
        // True only for a root type shape (type 0) whose property 2 is true, the same flag
        // getDisplayMode reads for mode 2.
        return isRootType() && ((Boolean) properties.getValue(2));
    }
    final boolean isDeepInherited() throws Exception {
        // Walks down through the first shape of each scale calculator and is true only if every
        // shape on that path is inherited-visible and has shapes. The short-circuit checks
        // hasShapes before indexing element 0.
        return isInheritedVisible() && getContext().hasShapes()
                && getContext().getShapes()[0].isDeepInherited();
    }

    // PropertyBag collection of the chart shape
    final AttributeSet2 getPropertyBag() {
        return properties;
    }

    final int getOrder() {
        return ((Integer) properties.getValue(10));
    }
    final void setOrder(int value) {
        properties.setValue(10, value);
    }

    final int getIndex() {
        return ((Integer) properties.getValue(0));
    }
    final void setIndex(int value) {
        properties.setValue(0, value);
    }

    // Chart shape group
    final int getGroup() {
        return ((Integer) properties.getValue(3));
    }
    final void setGroup(int value) {
        properties.setValue(3, value);
    }

    // Index of data series the shape belongs to
    final int getSeries() {
        return ((Integer) properties.getValue(7));
    }
    final void setSeries(int value) {
        properties.setValue(7, value);
    }

    final int getAxisGroup() {
        return ((Integer) properties.getValue(8));
    }
    final void setAxisGroup(int value) {
        properties.setValue(8, value);
    }

    // Axis major gridline settings
    final BorderedStyle getMajorGrid() {
        Object value;
        return (value = properties.getValue(18)) != null ? (BorderedStyle) value : null;
    }
    final void setMajorGrid(BorderedStyle value) {
        properties.setValue(18, value);
    }

    // Axis minor gridline settings
    final BorderedStyle getMinorGrid() {
        Object value;
        return (value = properties.getValue(19)) != null ? (BorderedStyle) value : null;
    }
    final void setMinorGrid(BorderedStyle value) {
        properties.setValue(19, value);
    }

    // Axis Inverted
    final boolean isInverted() {
        return (Boolean) properties.getValue(20);
    }
    final void setInverted(boolean value) {
        properties.setValue(20, value);
    }

    final ShapeAttributes getGridLines() {
        return (ShapeAttributes) properties.getValue(23);
    }

    final ValueWithFlags getLineFormat()
    {
        return (ValueWithFlags) properties.getValue(12);
    }

    final ValueWithFlags getFillFormat()
    {
        return (ValueWithFlags) properties.getValue(14);
    }

    // Whether the rotation angle property is unset.
    final boolean hasNoRotation() {
        // Reads the raw value, so an unset rotation is told apart from one set explicitly;
        // getRotationAngle reads through getValue instead.
        return properties.getRawValue(28) == null;
    }

    // Data/axis title
    final TitleText getTitle() {
        Object value;
        return (value = properties.getValue(21)) != null ? (TitleText) value : null;
    }
    final void setTitle(TitleText value) {
        properties.setValue(21, value);
    }

    // Label text, taken from the title on first access
    final String getLabel() {
        if (label == null) {
            // The title is read only while label is null, and with no title the label becomes the
            // empty string. A later title change is not seen until setLabel(null) clears the
            // cached text.
            label = getTitle() != null ? getTitle().getText() : "";
        }

        return label;
    }
    final void setLabel(String value) {
        label = value;
    }

    /**
     * Gets datum associated with the chart element.
     */
    final Story getChartData() {
        return ((Story) properties.getValue(31));
    }

    final boolean isCrossingAtCategory() {
        // Placement 3, the value that makes isCrossingAtMax true, is the only one giving false
        // here. The setter writes 2 for true and 3 for false, so any placement other than 3 reads
        // back as true.
        return (getPlacement() != 3);
    }
    final void setCrossingAtCategory(boolean value) {
        setPlacement((value ? 2 : 3));
    }

    final Shading3<ContentNode> getSeriesPoints() {
        return ((Shading3<ContentNode>) properties.getValue(27));
    }

    final void setSeriesPoints(Shading3<ContentNode> value) {
        properties.setValue(27, value);
    }

    final Shading3<ContentNode> getErrorBars() {
        return ((Shading3<ContentNode>) properties.getValue(29));
    }

    final Shading3<ContentNode> getTrendLines() {
        return ((Shading3<ContentNode>) properties.getValue(30));
    }

    /**
     * Gets the axis title paragraph, or a default "Axis Title" text when the title has no text body.
     */
    @Override
    @Deprecated
    public ParagraphInfo getTitleParagraph(TableContext cursor) {
        ParagraphInfo title = null;
        if (axisTitle != null) {
            // Returns null when no axis title is set; a title with no text body yields a paragraph
            // parsed from the default text.
            title = axisTitle.getTextBody() == null ? LayoutUtils.parseDelimited("Axis Title") : axisTitle.getTextBody();
        }
        return title;
    }

    @Override
    @Deprecated
    public ShapeText getAxisTitle() {
        return axisTitle;
    }
    @Override
    @Deprecated
    public void setAxisTitle(ShapeText value) {
        axisTitle = value;
    }

    /**
     * Gets z offset value derived from the effective group.
     */
    @Override
    @Deprecated
    public int getDepth() {
        // Maps effective groups 0, 1 and 2 to 1, 2 and 3, and group 3 to 0; any other group also
        // gives 0.
        switch (getEffectiveGroup()) {
            case 0:
                return 1;

            case 1:
                return 2;

            case 2:
                return 3;
            case 3:
                return 0;
            default:
                return 0;
        }
    }

    @Override
    public ChartStyle getChartStyle() {
        return chart.getDocument().getStyleSource().getChartStyle();
    }

    @Override
    @Deprecated
    public boolean isHidden() {
        return false;
    }
    @Override
    @Deprecated
    public boolean isVisible() {
        // Visible exactly when an axis title object is attached, whether or not it has text.
        return getAxisTitle() != null;
    }

    @Override
    @Deprecated
    public TitleText getSymbol() {
        return getTitle();
    }
    @Override
    @Deprecated
    public void setSymbol(TitleText value) {
        setTitle(value);
    }

    @Override
    @Deprecated
    public boolean isMarked() {
        return false;
    }

    // Copy of the shape
    final ChartElement copy() {
        // Shallow clone first; the steps below reset or replace the members built around this
        // shape. Other references, such as children and the cached metrics, stay shared with the
        // original.
        ChartElement clone = (ChartElement) memberwiseClone();

        // Clearing context makes clone.getContext create a fresh calculator for the clone, and
        // this shape's calculator then copies its state into it; without the reset both shapes
        // would use one calculator.
        clone.context = null;

        getContext().copyTo(clone.getContext());

        if (properties != null) {
            clone.properties = properties.copy();

            // Restore the back reference of the copied data labels
            AntiDiagonalPaintContext dataLabels;
            // Reads the raw slot, so nothing is re-parented when no labels were stored.
            if ((dataLabels = (AntiDiagonalPaintContext) clone.properties.getRawValue(9)) != null) {
                dataLabels.setParent(clone);
            }
        }

        if (axisTitle != null) {
            // The title is deep-copied and attached to the clone rather than shared.
            clone.axisTitle = axisTitle.deepCopy();
            clone.axisTitle.attach(clone);
        }

        // Cleared so the clone resolves its own primary shape and builds a number format editor
        // bound to itself.
        clone.primary = null;
        clone.textFormat = null;

        if (dataItems != null) {
            clone.dataItems = PropertyHolder.copyMap(dataItems);
        }

        return clone;
    }

    final void setType(int value) {
        type = value;
    }

    // DataLabels collection
    final void setDataLabels(AntiDiagonalPaintContext value) {
        if (value != null)
            value.setParent(this);
        properties.setValue(9, value);
    }

    final void setChart(MathNode2 value) {
        chart = value;

        // Appends the new chart's rows to children without clearing it first, so rows from an
        // earlier call remain.
        for (Series series : value.getRows()) {
            children.add(series);
        }
    }

    final PageContent getLayout() {
        return owner;
    }
    final void setLayout(PageContent value) {
        owner = value;
    }

    final BoundsRect getSettings() {
        return settings;
    }
    final void setSettings(BoundsRect value) {
        settings = value;
    }

    final TableContext getStyle() {
        return style;
    }
    final void setStyle(TableContext value) {
        style = value;
    }

    final float computeWidth() throws Exception {
        // Measures the leading of a new, empty Story under the current style.
        return LayoutUtils.measureLeading(new Story(), style);
    }

    final ScaleCalculatorBase getContext() {
        // Created lazily from this shape on first access; copy relies on this by nulling the field
        // in the clone.
        if (context == null)
            context = ScaleCalculatorBase.create(this);

        return context;
    }
    final void setContext(ScaleCalculatorBase value) {
        context = value;
    }

    final boolean isSecondaryGroup() {
        // Groups 1 and 2 count as secondary; this uses the raw group, not getEffectiveGroup.
        return (getGroup() == 1 || getGroup() == 2);
    }

    final boolean isRootType() {
        return getType() == 0;
    }

    // Shape of the series this shape belongs to, resolved from the layout on first access
    final ChartElement getPrimary() {
        if (primary == null) {
            // Needs setLayout to have been called first, because owner is dereferenced here. The
            // result is cached, so a later setSeries does not change it unless setPrimary(null)
            // clears the cache.
            primary = owner.getShape(getSeries());
        }

        return primary;
    }

    final void setPrimary(ChartElement value) {
        primary = value;
    }

    final boolean isPrimaryRoot() {
        // True for a root type shape whose primary shape is in axis group 0.
        return getPrimary().isCustom() && isRootType();
    }

    final boolean isCrossingAtMax() {
        return getPlacement() == 3;
    }

    final boolean needsAdjustment() {
        // Effective groups 0 and 1 count here, and when the primary's axis mode is 0, placements 1
        // and 0 swap roles as start and end. The result is (secondary and not at start) or at end.
        // For example, effective group 0, mode 1 and placement 0 give start true and end false, so
        // false; placement 1 gives end true, so true whatever the group.
        boolean secondary = (getEffectiveGroup() == 1) || (getEffectiveGroup() == 0);
        boolean axesStart = getPrimary().hasNoFill() ? (getPlacement() == 1) :
                (getPlacement() == 0);
        boolean axesEnd = getPrimary().hasNoFill() ? (getPlacement() == 0) :
                (getPlacement() == 1);
        return secondary && !axesStart || axesEnd;
    }

    final boolean isEdgeAligned() throws Exception {
        // True only in effective group 0 when the primary's calculator is on its last section with
        // axis mode 1, or on its first section with axis mode 0.
        boolean sectionMax = ((getPrimary().getContext().getCurrentSection() == getPrimary().getContext().getLastSection())
                && (getPrimary().getAxisData().getMode() == 1));
        boolean sectionMin = ((getPrimary().getContext().getCurrentSection() == getPrimary().getContext().getFirstSection())
                && (getPrimary().getAxisData().getMode() == 0));
        return getEffectiveGroup() == 0 && (sectionMax || sectionMin);
    }

    // Group adjusted for the alignment and the primary shape's axis mode
    final int getEffectiveGroup() {
        // Alignment 1 with mode 1, or alignment 2 with mode 0, moves group 1 to 2 and group 0 to
        // 3; for example, alignment 1, mode 1 and group 1 give 2.
        if ((getAlignment() == 1) && (getPrimary().getAxisData().getMode() == 1)
                || (getAlignment() == 2) && (getPrimary().getAxisData().getMode() == 0)) {
            if (getGroup() == 1) {
                return 2;
            }
            if (getGroup() == 0) {
                return 3;
            }
        }

        // The mirrored combinations, alignment 2 with mode 1 or alignment 1 with mode 0, move
        // group 2 to 1 and group 3 to 0.
        if ((getAlignment() == 2) && (getPrimary().getAxisData().getMode() == 1) ||
                (getAlignment() == 1) && (getPrimary().getAxisData().getMode() == 0)) {
            if (getGroup() == 2) {
                return 1;
            }
            if (getGroup() == 3) {
                return 0;
            }
        }

        // With alignment 0 and mode 1, group 2 still maps to 1; every other combination returns
        // the raw group.
        if ((getAlignment() == 0) && (getGroup() == 2) && (getPrimary().getAxisData().getMode() == 1)) {
            return 1;
        }

        return getGroup();
    }

    final boolean isPlacementStart() {
        Object value;
        // Reads the raw value, so an unset placement gives false rather than going through
        // getPlacement; only an explicit 2 gives true.
        return (value = properties.getRawValue(24)) != null && ((Integer) value).intValue() == 2;
    }

    final boolean isLinked() {
        return linked;
    }
    final void setLinked(boolean value) {
        linked = value;
    }

    /**
     * Gets a value indicating whether scale is automatic.
     * 
     * @return true if scale is automatic; otherwise, false.
     */
    final boolean isAutoScale() {
        return autoScale;
    }
    final void setAutoScale(boolean value) {
        autoScale = value;
    }

    /**
     * Gets a value indicating whether axis values are reversed.
     * 
     * @return true if axis values are reversed; otherwise, false.
     */
    final boolean isReversed() {
        return reversed;
    }
    final void setReversed(boolean value) {
        reversed = value;
    }

    final float getLineSpacing() throws Exception {
        // Read once from the box metrics and cached; NaN remains the not-yet-read marker.
        if (Float.isNaN(lineSpacing)) {
            lineSpacing = getBoxMetrics().getLineSpacingPoints();
        }

        return lineSpacing;
    }

    final float getSpacingBase() throws Exception {
        // Line spacing minus descent, divided by 3 and recomputed on each call; with 12 points of
        // spacing and 3 of descent it gives 3.
        return (getBoxMetrics().getLineSpacingPoints() - getBoxMetrics().getDescentPoints()) / 3;
    }

    final float getTextHeight() throws Exception {
        float height = 0;
        // The base is added for secondary groups, for a chart that is a group node, or when
        // needsAdjustment is false. The 200f divisor keeps the division in float: with scale 100
        // and spacing 12 the second term is 12 * 0.5 = 6, or 9 with the base from the example
        // above. An int divisor would truncate 100 / 200 to 0.
        if ((isSecondaryGroup() || (chart != null) && chart.isGroupNode()) || !needsAdjustment()) {
            height = getSpacingBase();
        }

        return height + (getLineSpacing() * (getScalePercent() / 200f));
    }

    final Content2 getLineMetrics() throws Exception {
        // Laid out once from the grid lines property with the target of the style's cursor, then
        // cached; style is dereferenced here, so it must be set before the first call.
        if (lineMetrics == null)
            lineMetrics = LayoutUtils.layoutFirstRun(getGridLines(), style.getCursor().getTarget(),
                                                     0);

        return lineMetrics;
    }

    final double getDuration() {
        Angle animation;
        // The raw angle value of the chart data's layout, divided by 60000.0.
        return ((animation = getChartData().getLayout().getAngle()).getRawValue() / 60000.0);
    }

    final boolean isInteractive() {
        // True for a root type shape whose chart data layout has an angle, unless
        // isInheritedVisible holds.
        return getChartData().getLayout().hasAngle() && isRootType() && !isInheritedVisible();
    }

    final ClipPath getBoxMetrics() throws Exception {
        // Resolved once from the chart data and style, then cached; getLineSpacing, getSpacingBase
        // and getTextHeight all depend on it.
        if (boxMetrics == null)
            boxMetrics = LayoutUtils.resolveMetrics(getChartData(), style);

        return boxMetrics;
    }

    final boolean isSecondaryType() {
        // True when the axis data type is 1; this is separate from isSecondaryGroup.
        return getAxisData().getType() == 1;
    }

    final boolean isLocked() {
        return locked;
    }
    final void setLocked(boolean value) {
        locked = value;
    }

    final MathNode2 getChart() {
        return chart;
    }

    @Override
    @Deprecated
    public Shading3<ContentNode> getItems() {
        return dataItems;
    }
    @Override
    @Deprecated
    public void setItems(Shading3<ContentNode> value) {
        dataItems = value;
    }

    final ArrayList<Series> getChildren() {
        return children;
    }

    protected Object memberwiseClone() {
        // Object.clone gives a shallow copy; because the class implements Cloneable, the checked
        // exception is wrapped in IllegalStateException instead of being declared.
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
