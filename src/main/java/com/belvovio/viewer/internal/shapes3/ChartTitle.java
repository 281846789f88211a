/*
 * Renders a chart's title as a text box whose font, colour and spacing come from the legend
 * renderer of the shared ChartLayout3 context. drawText applies run properties, border, margins,
 * wrapping, anchor and a negative paragraph indent, then copies fill and line formats from the
 * chart element. applyTransform sizes the box from a measured title string and falls back to the
 * laid-out text when that string does not fit. prepareRender draws the chart element's frame on
 * the canvas before handing over to the base renderer.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;

import java.util.Iterator;

class ChartTitle extends TextBoxRenderer {
    /**
     * Shared layout context; every style, visibility and title lookup in this class goes through
     * it.
     */
    private final ChartLayout3 chartContext;

    @Override
    public int getDepthPriority() {
        return 10;
    }

    @Override
    public boolean isVisible5() {
        return this.chartContext.getChartElement().isHidden();
    }

    public final boolean isSelected() {
        return this.getChartItem().isVisible();
    }

    public ChartTitle(ChartLayout3 context) {
        this.chartContext = context;

    }

    @Override
    protected FontValue getTextStyle() {
        // The legend's font is also what drawText uses to derive the paragraph indent, so changing
        // it shifts the indent too.
        return this.chartContext.getLegendRenderer().getFont();
    }

    @Override
    protected ArgbColor getTextFormat() {
        return this.chartContext.getLegendRenderer().getColor();
    }

    @Override
    protected float getTextSpacing() {
        return this.chartContext.getLegendRenderer().getSpacing();
    }

    @Override
    protected void drawText(AutoShape shape) {
        // Run properties are applied from the element format before the frame is touched, so later
        // frame settings are not overwritten by them.
        this.applyRunProperties(this.getChartItem().getElementFormat());
        FillNode chartElement = this.getChartItem();
        StyleBorder border = chartElement.getTextFrame();
        // The element's border is copied only when it exists and carries text; otherwise the shape
        // keeps its current border.
        if (border != null && border.getText() != null) shape.getTextFrame().setBorder(border);

        // Default margin is 0.72, giving left and right margins of 0.72 * 2 * 2 = 2.88 and top and
        // bottom of 0.72; trailing chart types get zero on every side.
        float textMargin = 0.72F;
        if (ChartTypes.isTrailingType(chartElement.getSeriesData().getType())) textMargin = 0.0F;


        TextFrameFormat2 tf = (TextFrameFormat2) shape.getTextFrame().getFormat();
        tf.setWrapMode((byte) 1);
        tf.setEffectiveData(new EffectiveMarginsData(textMargin * 2 * 2.0F, textMargin, textMargin * 2 * 2.0F, textMargin));

        int lineSpacing = this.getTextStyle().getFamily().getLineSpacing(this.getTextStyle().getStyleFlags());
        int em = this.getTextStyle().getFamily().getEmHeight(this.getTextStyle().getStyleFlags());
        // Scales the font size by em height over line spacing, e.g. size 10 with em 2048 and line
        // spacing 2400 gives about 8.53.
        float spaceSize = this.getTextStyle().getSize() * em / lineSpacing;

        tf.setAnchor((byte) 1);

        Iterator iterator = this.textBox.getTextBody().getParagraphs().iterator();
        try {

            while (iterator.hasNext()) {
                ParagraphItem paragraph = (ParagraphItem) iterator.next();
                // Each paragraph gets a negative indent of spaceSize rounded to zero decimal
                // places, pulling its first line back by roughly one em.
                paragraph.getParagraphFormat().setIndent(-(float) MathUtils.roundToDigits(spaceSize, 0));
            }
        } finally {
            // Runs in finally so the iterator is disposed even if setting an indent throws, and
            // only when it implements Disposable.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        ((FillFormat3) shape.getFillFormat()).copyFrom((FillFormat3) chartElement.getEventHandler().getFillFormat());
        ((LineFormat4) shape.getLineFormat()).assignFormat((LineFormat4) chartElement.getEventHandler().getLineFormat());
    }

    @Override
    protected void applyTransform(FloatSize availableSize) {
        // The title string is measured first; only if it is wider or taller than the available
        // size is the text frame's computed layout measured instead, into the same titleSize.
        PointF2 titleSize = this.measureText(this.getTitleText(), availableSize.getWidth(), availableSize.getHeight()).copy();
        if (titleSize.X > availableSize.getWidth() || titleSize.Y > availableSize.getHeight()) {
            this.measureText(this.textBox.getTextFrame().layoutEngine.computeLayout(availableSize.getWidth(), availableSize.getHeight(), TypeUtil.isInstance(this, CellValueRenderer.class)), availableSize.getWidth(), availableSize.getHeight()).copyTo(titleSize);

        }

        // The size is passed as a copy, so later changes to titleSize do not reach the box.
        this.copySizeTo(titleSize.copy());
    }

    @Override
    protected void prepareRender() {
        // Both colours are separate copies of ArgbColor.empty, passed as the fill and line
        // colours.
        ArgbColor transparent = ArgbColor.empty.duplicate();
        ArgbColor fillColor = transparent.duplicate();
        ShapeRenderer5.renderOnCanvas(fillColor, transparent, this.chartContext, this.getBounds().copy(), (LineFormat4) this.chartContext.getChartElement().getElement().getEventHandler().getLineFormat(), (FillFormat3) this.chartContext.getChartElement().getElement().getEventHandler().getFillFormat(), this.chartContext.getChartElement().getElement().getEventHandler().getShadowFormat());
        // The frame is drawn before the base class prepares its own rendering.
        super.prepareRender();
    }

    private String getTitleText() {
        String title = "Chart Title";
        // Defaults to "Chart Title"; with exactly one entry in getAllPoints, that series' name is
        // used unless its model type is a trailing type.
        if (0 == 0 && this.chartContext.getAllPoints().size() == 1) {
            if (ChartTypes.isTrailingType(((ChartSeries) this.chartContext.getAllPoints().get_Item(0)).getModel().getType())) title = "Chart Title";
            else title = ((ChartSeries) this.chartContext.getAllPoints().get_Item(0)).getName();
        }

        return title;
    }

    /**
     * Throws ClassCastException if the context's element is not a ChartElement3.
     */
    private ChartElement3 getChartItem() {
        return (ChartElement3) this.chartContext.getChartElement().getElement();
    }


}
