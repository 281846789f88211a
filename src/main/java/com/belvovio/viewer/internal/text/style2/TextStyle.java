package com.belvovio.viewer.internal.text.style2;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.text.style.fill.FillFormat;
import com.belvovio.viewer.internal.text.style.fill.SolidFill;
import com.belvovio.viewer.internal.text.style.font.FontFormat;
import com.belvovio.viewer.internal.core.common.graphics.rendering.page.style.shapes.ShapeElement;
import com.belvovio.viewer.internal.drawing.stroke.StrokeSettings;

/**
 * Style of a run of text: font, fill, outline, color, opacity, transform, spacing, margins,
 * padding and line effects. The font and the outline are fixed for the object's life. Only their
 * contents change, and copy() writes into the new instance's own font and outline.
 */
public class TextStyle {
    private final FontFormat font;
    /**
     * Starts at 100. The outline's opacity in the constructor is set to 1, so the two values may
     * not share a scale.
     */
    private int opacity = 100;

    private final StrokeSettings outline;
    // opaque black (ARGB)
    private int textColor = -16777216;
    /**
     * Each style starts with its own transform. copy() swaps in a copied transform, so the two
     * styles never share one.
     */
    private TextTransform transform = new TextTransform();
    /**
     * Gets the fill.
     *
     * @return The fill.
     */

    private FillFormat fill;

    /**
     * Null until set, and copy() leaves the copy's fill null too in that case.
     */
    public final FillFormat getFill() {
        return fill;
    }

    public final void setFill(FillFormat value) {
        fill = value;
    }

    public StrokeSettings getOutline() {
        return outline;
    }

    public FontFormat getFont() {
        return font;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int value) {
        textColor = value;
    }

    /**
     * Gets or sets the text align.
     *
     * @return The text align.
     */
    private int textAlign;

    public final int getTextAlign() {
        return textAlign;
    }

    public final void setTextAlign(int value) {
        textAlign = value;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int value) {
        opacity = value;
    }

    public TextTransform getTransform() {
        return transform;
    }

    private ShapeElement startEffect;

    public ShapeElement getStartEffect() {
        return startEffect;
    }

    public void setStartEffect(ShapeElement value) {
        startEffect = value;
    }

    private ShapeElement endEffect;

    public ShapeElement getEndEffect() {
        return endEffect;
    }

    public void setEndEffect(ShapeElement value) {
        endEffect = value;
    }

    /**
     * Gets or sets the left margin.
     *
     * @return The left margin.
     */
    private float marginLeft;

    public float getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(float value) {
        marginLeft = value;
    }

    /**
     * Gets or sets the top margin.
     *
     * @return The top margin.
     */
    private float marginTop;

    public float getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(float value) {
        marginTop = value;
    }

    /**
     * Gets or sets the indent level.
     *
     * @return The indent level.
     */
    private int indentLevel;

    public int getIndentLevel() {
        return indentLevel;
    }

    public void setIndentLevel(int value) {
        indentLevel = value;
    }

    /**
     * Gets or sets the margin right.
     *
     * @return The margin right.
     */
    private float marginRight;

    public float getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(float value) {
        marginRight = value;
    }

    /**
     * Gets or sets the margin bottom.
     *
     * @return The margin bottom.
     */
    private float marginBottom;

    public float getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(float value) {
        marginBottom = value;
    }

    /**
     * Gets or sets the padding left.
     *
     * @return The padding left.
     */
    private float paddingLeft;

    public float getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(float value) {
        paddingLeft = value;
    }

    /**
     * Gets or sets the padding top.
     *
     * @return The padding top.
     */
    private float paddingTop;

    public float getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(float value) {
        paddingTop = value;
    }

    /**
     * Gets or sets the padding right.
     *
     * @return The padding right.
     */
    private float paddingRight;

    public float getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(float value) {
        paddingRight = value;
    }

    /**
     * Gets or sets the padding bottom.
     *
     * @return The padding bottom.
     */
    private float paddingBottom;

    public float getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(float value) {
        paddingBottom = value;
    }

    /**
     * Gets or sets the letter spacing.
     *
     * @return The letter spacing.
     */
    private float letterSpacing;

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(float value) {
        letterSpacing = value;
    }

    /**
     * Gets or sets the word spacing.
     *
     * @return The word spacing.
     */
    private float wordSpacing;

    public float getWordSpacing() {
        return wordSpacing;
    }

    public void setWordSpacing(float value) {
        wordSpacing = value;
    }

    /**
     * Gets or sets the scale x.
     *
     * @return The scale x.
     */
    private float scaleX;

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float value) {
        scaleX = value;
    }

    /**
     * Gets or sets the scale y.
     *
     * @return The scale y.
     */
    private float scaleY;

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float value) {
        scaleY = value;
    }

    /**
     * Gets or sets the baseline.
     *
     * @return The baseline.
     */
    private float baseline;

    public float getBaseline() {
        return baseline;
    }

    public void setBaseline(float value) {
        baseline = value;
    }

    /**
     * Copies this instance.
     *
     * @return The copy.
     */
    public TextStyle copy() {
        // The new instance already carries the constructor defaults: Arial, size 19, and a black
        // solid outline of weight 1. The steps below overwrite them with this style's values.
        TextStyle copy = new TextStyle();

        // The fill is deep-cloned, so changing the copy's fill never touches this style's fill.
        if (fill != null) {
            copy.fill = (FillFormat) fill.deepClone();
        }
        // The outline is always set by the constructor, so this check always passes. The pattern
        // is cloned into the copy's own outline rather than shared.
        if (outline != null) {
            copy.outline.setPattern((FillFormat) outline.getPattern().deepClone());
            copy.outline.setWeight(outline.getWeight());
            copy.outline.setOpacity(outline.getOpacity());
        }
        // The font field is final, so its values go into the copy's own FontFormat one by one.
        copy.font.setName(font.getName());
        copy.font.setSize(font.getSize());
        copy.font.setStrikeout(font.getStrikeout());
        copy.font.setBold(font.getBold());
        copy.font.setItalic(font.getItalic());

        copy.textColor = textColor;
        copy.opacity = opacity;
        copy.transform = transform.copy();
        copy.textAlign = textAlign;
        copy.startEffect = startEffect;
        copy.endEffect = endEffect;

        copy.indentLevel = indentLevel;
        copy.marginRight = marginRight;
        copy.marginLeft = marginLeft;
        copy.marginTop = marginTop;
        copy.paddingLeft = paddingLeft;
        copy.paddingTop = paddingTop;
        copy.paddingRight = paddingRight;
        copy.paddingBottom = paddingBottom;
        copy.marginBottom = marginBottom;
        copy.letterSpacing = letterSpacing;
        copy.wordSpacing = wordSpacing;
        copy.scaleX = scaleX;
        copy.scaleY = scaleY;
        copy.baseline = baseline;

        return copy;
    }

    /**
     * Copies the specified alignment.
     *
     * @param align if set to <c>true</c> [align].
     * @return The new instance of TextStyle with/without align.
     */
    public final TextStyle copyWithAlign(boolean align) {
        TextStyle copy = this.copy();
        // When align is false the copy gets alignment 0, the int default, instead of this style's
        // value.
        copy.textAlign = align ? this.textAlign : 0;
        return copy;
    }

    /**
     * Initializes a new instance of the {@link TextStyle} class.
     */
    public TextStyle() {
        // The default size is RoundToEven(18.661998748779297), which gives 19 because the value is
        // not a tie.
        font = new FontFormat();
        font.setName("Arial");
        font.setSize(TypeHelper.toInt(MathHelper.RoundToEven(18.661998748779297)));

        // This is the local fill for the outline pattern, not the field. The fill field stays
        // null.
        SolidFill fill = new SolidFill();
        // Same value as the default textColor, which the comment above marks as opaque black in
        // ARGB.
        fill.setSolidColor(-16777216);

        outline = new StrokeSettings();
        outline.setPattern(fill);
        // Weight and opacity are both 1 here, while the style's own opacity defaults to 100.
        outline.setWeight(1);
        outline.setOpacity(1);
    }
}
