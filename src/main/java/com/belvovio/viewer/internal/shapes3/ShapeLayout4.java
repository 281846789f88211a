/*
 * Collects a chart element's scaling, rotation, visibility and limit settings into one mutable
 * layout object and draws its border, guide and shape lines. The constructor reads the
 * SeriesSettings once, then builds a ScaleFormatter over this object and resolves the title font
 * through the chart held by the shared ChartLayout3 context. When the element is dashed, the limit
 * getters pass values through the transparency-based logarithm in limitTop, and toIndex and
 * adjustIndex shift indices by one depending on isTopLevel and vary-colors. Each draw method
 * derives an opaque, luminance-adjusted color from the chart's font index 0 and sends a line
 * format with a path or endpoints to the context's style or 3D painter.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RectangleF2;

class ShapeLayout4 {
    private ChartTransform elementRenderer;
    private SeriesSettings element;
    /**
     * Starts true and is turned off by the constructor when an explicit line spacing or one of
     * alignment cases 1 to 5 is found.
     */
    private boolean autoSize = true;
    private boolean isGeneral;
    private int type;
    private boolean visible = true;
    private boolean autoHeight = true;
    private double extentX;
    private double extentY;
    /**
     * Defaults to 1 and only ever changes through setCount, which rejects values of zero or below.
     */
    private int count = 1;
    private boolean enabled = true;
    private int level = 1;
    private ScaleFormatter helper;
    private FontValue fontValue;
    private final ChartLayout3 context;
    float lineWeight = 0.0F;
    float weight = 0.0F;
    float scaleFactor = 0.0F;
    float height = 0.0F;
    float positionX = 0.0F;
    float positionY = 0.0F;
    ItemList<Object> items = new ItemList<Object>();
    int cursor = 0;
    boolean ready = true;
    private boolean flagged;
    private IntSize font = new IntSize();
    private int rotation;
    private int anchorX;
    private int alignment;
    private float offset;
    private double startValue;
    private double endValue;
    private int spacing;
    private int padding;

    /**
     * Only context is set before the null check, so a layout built with a null element keeps every
     * other default, has no helper or font, and is treated as top level by isTopLevel.
     */
    ShapeLayout4(SeriesSettings element, ChartLayout3 context, int type) {
        this.context = context;
        if (element == null) {
            return;
        }

        this.type = type;
        this.element = element;

        // The renderer is created only for hidden elements; in every other case getRenderer
        // returns null.
        if (element.isHidden()) {
            elementRenderer = new ChartTransform((PlotAreaElement) element.getPlotArea(), context, false);
        }

        TextFrameFormat2 format = (TextFrameFormat2) element.getTitleArea().getFormat();
        float lineSpacing = format.getLineSpacing();
        // Any spacing that is neither NaN nor -1000 disables autoSize and sets the rotation to the
        // negated converted value, so a spacing that converts to 45 gives a rotation of -45.
        if (!FloatUtil.isNaN(lineSpacing) && lineSpacing != -1000.0f) {
            autoSize = false;
            setRotation(TypeUtil.toInt(((TextFrameFormat2) element.getTitleArea().getFormat()).getLineSpacing(), 13) * -1);
        }

        // Cases 1 and 3 to 5 disable autoSize and set the flag; case 2 does the same and also adds
        // 270 to whatever rotation was already set, so -45 becomes 225 and 0 becomes 270.
        switch (format.getInheritedAlignment()) {
            case 1:
            case 3:
            case 4:
            case 5:
                autoSize = false;
                setFlagged(true);
                break;
            case 2:
                autoSize = false;
                setFlagged(true);
                setRotation(getRotation() + 270);
                break;
            default:
                break;
        }

        // Masking keeps only the low 16 bits, so a font size read as -1 becomes 65535.
        setAlignment((element.getFontSize() & 0xFFFF));
        // An empty text, the literal "General" or a locked element all mark the layout as general.
        if ("".equals(element.getText()) || "General".equals(element.getText()) || element.isLocked()) {
            isGeneral = true;
        }

        setOffset(element.getLineWeight());
        setStartValue(element.getGapWidth());
        setEndValue(element.getOpacity());
        setSpacing(element.getSortOrder());
        setPadding(element.getGroupIndex());

        // Shadowed elements skip this block and keep visible true; otherwise a dashed element
        // whose border width is below its transparency is made visible, and every other case is
        // hidden and stores the border width as the Y extent.
        if (!element.isShadow()) {
            if (element.isDashed() && element.getBorderWidth() < element.getTransparency()) {
                setVisible(true);
            } else {
                setVisible(false);
                setExtentY(element.getBorderWidth());
            }
        }

        // setExtentX also clears autoHeight, so a non-smooth element ends up with autoHeight false
        // and its rotation stored as the X extent.
        if (!element.isSmooth()) {
            setAutoHeight(false);
            setExtentX(element.getRotation());
        }

        // The cast truncates toward zero, so a scale of 2.9 gives 2, and a scale under 1 leaves
        // count at its default of 1 because setCount ignores it.
        setCount((int) element.getScale());
        setEnabled(element.isClipped());

        // The helper is built after all other settings are read, since it receives this partly
        // configured layout.
        helper = new ScaleFormatter(this);
        fontValue = this.context.getChartElement().resolveFont(this.element.getTitleArea());
    }

    public final boolean isFlagged() {
        return flagged;
    }

    public final void setFlagged(boolean value) {
        flagged = value;
    }

    public final FontValue getStyleRef() {
        return fontValue;
    }

    public final FontValue getScaledStyle() {
        // Converts the stored size using a 0.75 factor and the renderer's DPI scale, so a 16 size
        // at scale 1 becomes 12, keeping family and style flags.
        float size = getStyleRef().getSize() * 0.75f / ShapeRenderer5.getDpiScale();
        return FontValue.create(getStyleRef().getFamily(), size, getStyleRef().getStyleFlags());
    }

    public final ArgbColor getStyleCopy() {
        Chart chart = context.getChartElement();
        // Font index 1 is used when the chart style plus one exceeds 40, that is from style 40
        // upward, and index 0 otherwise; the resolved color is then passed with the title area to
        // applyFormatting.
        ArgbColor color = chart.resolveFontForIndex((byte) (chart.getStyle() + 1 > 40 ? 1 : 0)).duplicate();
        return chart.applyFormatting(element.getTitleArea(), color.duplicate());
    }

    public final IntSize getFontCopy() {
        return font.copy();
    }

    public final void setFont(IntSize value) {
        font = value.copy();
    }

    public final int getRotation() {
        return rotation;
    }

    public final void setRotation(int value) {
        rotation = value;
    }

    final ChartTransform getRenderer() {
        return elementRenderer;
    }

    final SeriesSettings getElement() {
        return element;
    }

    final boolean isAutoSize() {
        return autoSize;
    }

    final void setAutoSize(boolean value) {
        autoSize = value;
    }

    final int getAnchorX() {
        return anchorX;
    }

    final void setAnchorX(int value) {
        anchorX = value;
    }

    public final int getAlignment() {
        return alignment;
    }

    public final void setAlignment(int value) {
        alignment = value;
    }

    public final boolean isGeneral() {
        return isGeneral;
    }

    public final int getType() {
        return type;
    }

    final double limitTop(double value) {
        // Uses the element's transparency as the logarithm base setting, so the limit getters
        // below work on a log scale only for dashed elements.
        return MathUtils.logBase(value, element.getTransparency());
    }

    final double limitBottom(double value) {
        // Raises the element's transparency to the given power with MathUtils.pow.
        return MathUtils.pow(element.getTransparency(), value);
    }

    final double getMaxLimit() {
        if (getElement().isDashed()) {
            return limitTop(getEndValue());
        }
        return getEndValue();
    }

    final double getMinLimit() {
        if (getElement().isDashed()) {
            return limitTop(getStartValue());
        }
        return getStartValue();
    }

    final double getCurrentLimit() {
        if (getElement().isDashed()) {
            return limitTop(getOffset());
        }
        return getOffset();
    }

    /**
     * The maximum is applied before the minimum, so when the minimum exceeds the maximum the
     * minimum wins; with min 5 and max 3, a value of 4 becomes 3 and then 5.
     */
    final double clampValue(double value) {
        if (value > getMaxLimit()) {
            value = getMaxLimit();
        }

        if (value < getMinLimit()) {
            value = getMinLimit();
        }
        return value;
    }

    final float getOffset() {
        return offset;
    }

    final void setOffset(float value) {
        offset = value;
    }

    final double getStartValue() {
        return startValue;
    }

    final void setStartValue(double value) {
        startValue = value;
    }

    final double getEndValue() {
        return endValue;
    }

    final void setEndValue(double value) {
        endValue = value;
    }

    final int getSpacing() {
        return spacing;
    }

    final void setSpacing(int value) {
        spacing = value;
    }

    final int getPadding() {
        return padding;
    }

    final void setPadding(int value) {
        padding = value;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean value) {
        visible = value;
    }

    public final boolean isAutoHeight() {
        return autoHeight;
    }

    public final void setAutoHeight(boolean value) {
        autoHeight = value;
    }

    public final double getExtentX() {
        return extentX;
    }

    public final void setExtentX(double value) {
        extentX = value;
        setAutoHeight(false);
    }

    public final double getExtentY() {
        return extentY;
    }

    /**
     * Only a positive extent hides the layout; zero or a negative value leaves visible unchanged.
     */
    public final void setExtentY(double value) {
        extentY = value;
        if (value > 0.0) {
            visible = false;
        }
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        if (value > 0) {
            count = value;
        }
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    public final int getLevel() {
        return level;
    }

    final ScaleFormatter getHelper() {
        return helper;
    }

    public final boolean isTopLevel() {
        // Multiple series count only for type 0 when the chart's series group exists and holds
        // more than one entry; a null element or that case returns true, otherwise the element's
        // auto-layout flag decides.
        boolean multipleSeries = getType() == 0 && context.getChartElement().getSeriesSource().getSeriesGroup() != null && context.getChartElement().getSeriesSource().getSeriesGroup().getSize() > 1;
        return getElement() == null || multipleSeries ? true : getElement().isAutoLayout();
    }

    public final ChartLayout3 getContext() {
        return context;
    }

    final int toIndex(int value) {
        int index;

        // Top-level or vary-colors layouts add one to the months-or-days count between the value
        // and the converted end and start values; other layouts keep the count but raise 0 to 1,
        // so a count of 0 gives 1 either way and a count of 3 gives 4 or 3.
        if (isTopLevel() || getContext().getChartElement().isVaryColors()) {
            index = AxisLabelLayout.monthsOrDaysBetween(value, TypeUtil.toInt(getEndValue(), 14), TypeUtil.toInt(getStartValue(), 14), false) + 1;
        } else {
            index = AxisLabelLayout.monthsOrDaysBetween(value, TypeUtil.toInt(getEndValue(), 14), TypeUtil.toInt(getStartValue(), 14), false);
            if (index == 0) {
                index = 1;
            }
        }

        return index;
    }

    final int getCurrentIndex() {
        return toIndex(getElement().getDepth());
    }

    static int adjustIndex(ShapeLayout4 layout, int value) {
        int index;
        // For layouts that are neither top level nor vary-colors the value drops by one, except
        // that a result of 0 is raised to 1, so 5 gives 4 and 1 gives 1; other layouts return the
        // value unchanged.
        if (!layout.isTopLevel() && !layout.getContext().getChartElement().isVaryColors()) {
            index = value - 1;
            if (index == 0) {
                index = 1;
            }
        } else {
            index = value;
        }

        return index;
    }

    final double getScaleFactor() {
        int decimalPlaces = 0;
        // A marker size of 0 gives 10^0 = 1; any other size n gives 10^-(n+1), so a marker size of
        // 2 gives 0.001.
        if (getElement().getMarkerSize() != 0) {
            decimalPlaces = getElement().getMarkerSize() + 1;
        }
        return MathUtils.pow(10.0, -decimalPlaces);
    }

    public final void drawFirstBorder(float x1, float y1, float x2, float y2) {
        // The color starts empty, takes the chart's font index 0 color, has its luminance adjusted
        // by 0.75, and is forced fully opaque with alpha 255.
        ArgbColor color = ArgbColor.empty.duplicate();
        context.getChartElement().resolveFontForIndex((byte) 0).copyTo(color);
        ShapeRenderer5.adjustLuminance(color.duplicate(), 0.75).copyTo(color);
        ArgbColor.withAlpha(255, color.duplicate()).copyTo(color);
        LineFormat2 measure = ShapeRenderer5.createMeasure(color.duplicate(), (LineProperties) element.getLegendView().getLine(), context, 1.0f);
        // Types 0 and 1 take the end arrow from the legend line's end arrow length and the start
        // arrow from its compound style; every other type swaps the two sources.
        if (type != 0 && type != 1) {
            measure.setEndArrowType(element.getLegendView().getLine().getCompoundStyle());
            measure.setStartArrowType(element.getLegendView().getLine().getEndArrowLength());
        } else {
            measure.setEndArrowType(element.getLegendView().getLine().getEndArrowLength());
            measure.setStartArrowType(element.getLegendView().getLine().getCompoundStyle());
        }

        GraphicsPath temp = new GraphicsPath();
        try {
            temp.addLine(new FloatPoint(x1, y1), new FloatPoint(x2, y2));
            // The line is drawn through a deep clone while temp is disposed in the finally block,
            // including when drawing throws.
            GraphicsPath copy = (GraphicsPath) temp.deepClone();
            context.getChartStyle().drawPath(copy, measure, new DrawState(ArgbColor.empty.duplicate()));
        } finally {
            if (temp != null) {
                temp.dispose();
            }
        }
    }

    public final void drawSecondBorder(float x1, float y1, float x2, float y2) {
        ArgbColor color = ArgbColor.empty.duplicate();
        context.getChartElement().resolveFontForIndex((byte) 0).copyTo(color);
        ShapeRenderer5.adjustLuminance(color.duplicate(), 0.75).copyTo(color);
        ArgbColor.withAlpha(255, color.duplicate()).copyTo(color);

        // Uses the secondary axis line with cap style 2 and, unlike drawFirstBorder, sets no arrow
        // types.
        LineFormat2 measure = ShapeRenderer5.createMeasure(color.duplicate(), (LineProperties) element.getSecondaryAxis().getLine(), context, 1.0f);
        measure.setCap((byte) 2);

        GraphicsPath temp = new GraphicsPath();
        try {
            temp.addLine(new FloatPoint(x1, y1), new FloatPoint(x2, y2));
            GraphicsPath copy = (GraphicsPath) temp.deepClone();
            context.getChartStyle().drawPath(copy, measure, new DrawState(ArgbColor.empty.duplicate()));
        } finally {
            if (temp != null) {
                temp.dispose();
            }
        }
    }

    public final void drawGuideLine(float x1, float y1, float x2, float y2) {
        ArgbColor color = ArgbColor.empty.duplicate();
        Chart chart = context.getChartElement();
        // Chart styles up to 39 darken the base color with a 0.5 luminance factor, later styles
        // use 0.9; both end fully opaque.
        if (context.getChartElement().getStyle() + 1 <= 40) {
            chart.resolveFontForIndex((byte) 0).copyTo(color);
            ShapeRenderer5.adjustLuminance(color.duplicate(), 0.5).copyTo(color);
            ArgbColor.withAlpha(255, color.duplicate()).copyTo(color);
        } else {
            chart.resolveFontForIndex((byte) 0).copyTo(color);
            ShapeRenderer5.adjustLuminance(color.duplicate(), 0.9).copyTo(color);
            ArgbColor.withAlpha(255, color.duplicate()).copyTo(color);
        }

        // The endpoints go straight to renderEffect instead of through a GraphicsPath, so nothing
        // needs disposing here.
        ShapeRenderer5.renderEffect(new FloatPoint(x1, y1), new FloatPoint(x2, y2), color.duplicate(), (LineProperties) element.getPrimaryAxis().getLine(), context);
    }

    public final void drawShape(GraphicsPath shape, float x, float y) {
        ArgbColor color = ArgbColor.empty.duplicate();
        context.getChartElement().resolveFontForIndex((byte) 0).copyTo(color);
        ShapeRenderer5.adjustLuminance(color.duplicate(), 0.75).copyTo(color);
        ArgbColor.withAlpha(255, color.duplicate()).copyTo(color);

        LineFormat2 measure = ShapeRenderer5.createMeasure(color.duplicate(), (LineProperties) element.getLegendView().getLine(), context, 1.0f);
        if (type != 0 && type != 1) {
            measure.setEndArrowType(element.getLegendView().getLine().getCompoundStyle());
            measure.setStartArrowType(element.getLegendView().getLine().getEndArrowLength());
        } else {
            measure.setEndArrowType(element.getLegendView().getLine().getEndArrowLength());
            measure.setStartArrowType(element.getLegendView().getLine().getCompoundStyle());
        }

        // Painting covers the plot bounds unless the chart's data table is active, in which case
        // the shape's own bounds replace them.
        RectangleF2 bounds = context.getPlotBounds().copy();
        // The painter receives this clone, which is disposed in the finally block; the caller's
        // shape is only read for its bounds.
        GraphicsPath copy = (GraphicsPath) shape.deepClone();

        try {
            if (context.getChartElement().getDataTable().isActive()) {
                shape.getBounds42().copyTo(bounds);
            }

            PresentationPainter renderer = context.getRenderer3D();
            renderer.paintText(bounds.copy(), null, measure, copy, x, y);
        } finally {
            if (copy != null) {
                copy.dispose();
            }
        }
    }

    public final void drawShapeAlt(GraphicsPath shape, float x, float y) {
        ArgbColor color = ArgbColor.empty.duplicate();
        context.getChartElement().resolveFontForIndex((byte) 0).copyTo(color);
        ShapeRenderer5.adjustLuminance(color.duplicate(), 0.75).copyTo(color);
        ArgbColor.withAlpha(255, color.duplicate()).copyTo(color);

        LineFormat2 measure = ShapeRenderer5.createMeasure(color.duplicate(), (LineProperties) element.getSecondaryAxis().getLine(), context, 1.0f);
        measure.setCap((byte) 2);

        PresentationPainter renderer = context.getRenderer3D();
        RectangleF2 bounds = context.getPlotBounds().copy();
        if (context.getChartElement().getDataTable().isActive()) {
            shape.getBounds42().copyTo(bounds);
        }

        // Unlike drawShape, the caller's shape itself is painted and is not disposed here.
        renderer.paintText(bounds.copy(), null, measure, shape, x, y);
    }

    public final void drawShapeOverlay(GraphicsPath shape, float x, float y) {
        ArgbColor color = ArgbColor.empty.duplicate();
        Chart chart = context.getChartElement();
        if (context.getChartElement().getStyle() + 1 <= 40) {
            chart.resolveFontForIndex((byte) 0).copyTo(color);
            ShapeRenderer5.adjustLuminance(color.duplicate(), 0.5).copyTo(color);
            ArgbColor.withAlpha(255, color.duplicate()).copyTo(color);
        } else {
            chart.resolveFontForIndex((byte) 0).copyTo(color);
            ShapeRenderer5.adjustLuminance(color.duplicate(), 0.9).copyTo(color);
            ArgbColor.withAlpha(255, color.duplicate()).copyTo(color);
        }

        // Uses the primary axis line with the same style-dependent luminance as drawGuideLine, and
        // sets neither arrows nor cap.
        LineFormat2 lineFormat = ShapeRenderer5.createMeasure(color.duplicate(), (LineProperties) element.getPrimaryAxis().getLine(), context, 1.0f);
        PresentationPainter renderer = context.getRenderer3D();
        RectangleF2 bounds = context.getPlotBounds().copy();
        if (context.getChartElement().getDataTable().isActive()) {
            shape.getBounds42().copyTo(bounds);
        }

        renderer.paintText(bounds.copy(), null, lineFormat, shape, x, y);
    }
}
