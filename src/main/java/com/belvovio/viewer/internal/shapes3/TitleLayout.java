/*
 * Lays out a series title row, with an optional marker block followed by the series name text.
 * beforeUpdate sizes both children and this node, and onUpdate then places them left to right
 * after one padding. The block exists only when the slide's rendering settings are enabled, and
 * every use of it checks for null.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

class TitleLayout extends LayoutNode2 {
    private FontReference textLayout;
    private CellContext chartModel;
    private BaseShapeRenderer titleBlock;

    TitleLayout(ChartSeries markerAdapter) {
        this.chartModel = markerAdapter.getChart().getPageContext();
        this.textLayout = new FontReference(markerAdapter.getName(), this.chartModel);
        this.addChild(this.textLayout);
        if (this.chartModel.getSlide().getSettings().getRendering().isEnabled()) {
            this.titleBlock = new ItemRenderer(markerAdapter);
            this.addChild(this.titleBlock);
        }

    }

    @Override
    protected void beforeUpdate(FloatSize canvasSize) {
        float titleWidth = 0.0000f;
        if (this.titleBlock != null) {
            // The parent must be a ListLayoutNode; its max kind picks the block's width.
            int prevY = TypeUtil.cast(this.getParent(), ListLayoutNode.class).getMaxKind();
            // The block height is a third of the font size rounded to a whole number: font 24
            // gives 8. A max kind of 0 makes the block square.
            float next = (float)MathUtils.roundToDigits(this.textLayout.getFontRef().getFontSize() / 3.0000f, 0);
            if (prevY == 0) {
                this.titleBlock.update(new FloatSize(next, next));
            } else {
                this.titleBlock.update(new FloatSize(ChartLayout.getTitleOffset(prevY), next));
            }

            titleWidth = this.titleBlock.getWidth();
        }

        // Text is measured in the width left after the block, and one padding is added to its
        // height.
        PointF2 textSize = this.textLayout.measureText(this.textLayout.getText(), canvasSize.getWidth() - titleWidth, canvasSize.getHeight()).copy();
        textSize.Y += this.getPadding();
        this.textLayout.update(new FloatSize(textSize.X, textSize.Y));
        // Total width is block plus text plus one padding on each side.
        this.setWidth(titleWidth + this.textLayout.getWidth() + this.getPadding() * 2.0000f);
        this.setHeight(this.textLayout.getHeight());
    }

    @Override
    protected void onUpdate(FloatSize newSize) {
        float nextY = this.getPadding();
        if (this.titleBlock != null) {
            this.titleBlock.setOffsetX(nextY);
            // Centres the block vertically on the first text box line.
            this.titleBlock.setOffsetY(this.textLayout.getTextBoxSizes()[0].getHeight() / 2.0000f - this.titleBlock.getHeight() / 2.0000f);
            nextY += this.titleBlock.getWidth();
            this.titleBlock.markPending();
        }

        this.textLayout.setOffsetX(nextY);
        this.textLayout.markPending();
    }

    @Override
    protected void applyTransform(FloatSize cellSize) {
    }

    /**
     * Padding is 15% of the chart bounds size: size 40 gives 6.
     */
    final float getPadding() {
        return this.chartModel.getBounds().getSize() * 0.1500f;
    }

    final BaseShapeRenderer getTitleBlock() {
        return this.titleBlock;
    }
}
