/*
 * Lays out, styles and draws the title text of the axis that belongs to a ShapeLayout4. Text,
 * font, font color and element size come from the shape's ChartTransform renderer. beforeUpdate
 * measures the text within 80% of the element's width and height. getRotation starts from the axis
 * position, then applies the title style's text format, then the title's own text frame; each
 * later source overrides the earlier ones. applyStyle copies the base style and vertical text type
 * onto the auto shape and sets left and top margins, and prepareRender draws the title's line,
 * fill and effects before the base rendering.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;

/**
 * Компонент отвечающий за поворот текста соответствующего формы.
 */
class ShapeRotationLayout extends TextBoxRenderer {
    private ShapeLayout4 shape;
    /**
     * Taken from shape.getRenderer() once in the constructor; later calls use this reference and
     * do not fetch the renderer again.
     */
    private ChartTransform transform;

    /**
     * Инициировать новый <see cref="ShapeRotationLayout"/>.
     *
     * @param shape  Парэнт форма.
     */
    ShapeRotationLayout(ShapeLayout4 shape) {
        this.transform = shape.getRenderer();
        this.shape = shape;
    }

    /**
     * Этот метод мы используем для установки размеров компонента текста.
     *
     * Текст измеряется в пределах 0.8 от размеров элемента.
     */
    @Override
    protected void beforeUpdate(FloatSize size) {
        ChartLayout3 breakdown = this.transform.getLayout();
        PointF2 constraints = new PointF2(
                breakdown.getElementWidth(),
                breakdown.getElementHeight());

        // The constraints are scaled in place by 0.8; an element 200 by 50 gives measuring bounds
        // of 160 by 40.
        PointF2.multiply(constraints, 0.8f).copyTo(constraints);

        // The measured text size becomes this component's size; the size parameter is not used
        // here.
        this.copySizeTo(this.measureText(this.transform.getText(), constraints.X, constraints.Y).copy().copy());
    }

    /**
     * Exposes the axis position that getRotation uses for its default angle.
     */
    final int getPositionIndex() {
        return this.shape.getAxis().getPosition();
    }

    /**
     * Left empty, so this component adds nothing in the update step.
     */
    @Override
    protected void onUpdate(FloatSize size) {
    }

    @Override
    protected void applyTransform(FloatSize size) {
    }

    @Override
    protected FontValue getFrame() {
        return this.transform.getFont();
    }

    @Override
    protected ArgbColor getColor() {
        return this.transform.getFontColor();
    }

    /**
     * Получить угол поворота текста.
     *
     * @return Степень поворота текста.
     */
    @Override
    protected float getRotation() {
        float rotation;

        // Default angle from the axis position: positions 1 and 2 give 90, every other position
        // gives 0.
        rotation = this.shape.getAxis().getPosition() == 1 || this.shape.getAxis().getPosition() == 2 ?
                90f :
                0f;

        // The title style's vertical type overrides the position default; values outside 0 to 5,
        // such as -1, keep the default.
        switch (this.shape.getAxis().getTitle().getStyle().getTextFormat().getTextVerticalType()) {
            case 0: // Horizontal
                rotation = 0;
                break;
            case 1: // Vertical
            case 2: // Vertical 270
            case 3: // Stacked
            case 4: // Mongolian
            case 5: // WordArtRightToLeft
                rotation = 90;
                break;
            default:
                break;
        }

        // An explicit rotation angle in the style replaces the vertical-type result and is
        // negated; an angle of 45 gives -45.
        if (!FloatUtil.isNaN(this.shape.getAxis().getTitle().getStyle().getTextFormat().getRotationAngle())) {
            rotation = -1 * this.shape.getAxis().getTitle().getStyle().getTextFormat().getRotationAngle();
        }

        // The title's own text frame is applied last, so its vertical type and angle take
        // precedence over the style. Example: position 1, style type 0, frame angle 30 gives -30.
        if (this.shape.getAxis().getTitle().getTextFrame() != null) {
            switch (this.shape.getAxis().getTitle().getTextFrame().getTextFrameFormat().getTextVerticalType()) {
                case 0: // Horizontal
                    rotation = 0;
                    break;
                case 1: // Vertical
                case 2: // Vertical 270
                case 3: // Stacked
                case 4: // Mongolian
                case 5: // WordArtRightToLeft
                    rotation = 90;
                    break;
                default:
                    break;
            }

            if (!FloatUtil.isNaN(this.shape.getAxis().getTitle().getTextFrame().getTextFrameFormat().getRotationAngle())) {
                rotation = -1 * this.shape.getAxis().getTitle().getTextFrame().getTextFrameFormat().getRotationAngle();
            }
        }

        return rotation;
    }

    @Override
    protected void applyStyle(AutoShape autoShape) {
        // The base style is applied first. The vertical type is then overridden only when it is
        // not -1, with the text frame's value written after the style's, so the frame wins.
        this.applyBaseStyle(this.shape.getAxis().getTitle().getStyle());

        if (this.shape.getAxis().getTitle().getStyle().getTextFormat().getTextVerticalType() != -1) {
            autoShape.getTextFrame().getTextFrameFormat().setTextVerticalType(
                    this.shape.getAxis().getTitle().getStyle().getTextFormat().getTextVerticalType());
        }

        if (this.shape.getAxis().getTitle().getTextFrame() != null &&
                this.shape.getAxis().getTitle().getTextFrame().getTextFrameFormat().getTextVerticalType() != -1) {
            autoShape.getTextFrame().getTextFrameFormat().setTextVerticalType(
                    this.shape.getAxis().getTitle().getTextFrame().getTextFrameFormat().getTextVerticalType());
        }

        this.applyInsets(autoShape);
    }

    /**
     * Задать левый и верхний отступы текста из формата заголовка,
     * по умолчанию 3.
     */
    private void applyInsets(AutoShape autoShape) {
        // Default left and top margin when the title frame is absent or its margin is NaN.
        float padding = 3.0f;
        TextFrameFormat textFormat = (TextFrameFormat) autoShape.getTextFrame().getTextFrameFormat();
        IFormatEffectiveSource fill = null;

        if (this.shape.getAxis().getTitle().getTextFrame() != null) {
            fill = this.shape.getAxis().getTitle().getTextFrame().getTextFrameFormat();
        }

        // Only x and z of the copied effective data are changed, from the frame's left and top
        // margins; the other fields keep their current values.
        EffectiveMarginsData effects = textFormat.getEffectiveData().copy();

        effects.x = fill == null || DoubleHelper.isNaN(fill.getMarginLeft()) ?
                padding :
                fill.getMarginLeft();

        effects.z = fill == null || DoubleHelper.isNaN(fill.getMarginTop()) ?
                padding :
                fill.getMarginTop();

        // The edited copy is written back, since changes to the local copy alone do not reach
        // textFormat.
        textFormat.setEffectiveData(effects.copy());
    }

    /**
     * Отрисовать оформление формы перед текстом.
     */
    @Override
    protected void prepareRender() {
        // Draws the title's line, fill and effect formats on the owner node's graphics path with
        // the shape's context, before the base class renders the text over it.
        ShapeRenderer5.renderOnCanvas(
                ArgbColor.empty.duplicate(),
                ArgbColor.empty.duplicate(),
                this.shape.getContext(),
                this.getOwnerNode().getGraphicsPath(),
                (DefaultBlock) this.shape.getAxis().getTitle().getShapeProperties().getLineFormat(),
                (FillFormat3) this.shape.getAxis().getTitle().getShapeProperties().getFillFormat(),
                this.shape.getAxis().getTitle().getShapeProperties().getEffectFormat());

        super.prepareRender();
    }
}
