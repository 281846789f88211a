/*
 * Holds the style and layout settings for a run of text as plain mutable properties. Text color is
 * kept as a ColorModel2 plus an optional packed RGB override. Setting the model clears the
 * override, so any override must be set after the model. getColor resolves the two into a Color2
 * or null. copy() gives a shallow field-by-field clone, so it shares its object-typed fields with
 * the source.
 */
package com.belvovio.viewer.internal.bundled.formats.pd.internal.imaging.internal.text;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.ColorModel2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.OptionalValue;
import com.belvovio.viewer.internal.bundled.formats.pd.internal.imaging.internal.collections.FloatList;
import com.belvovio.viewer.internal.bundled.formats.pd.internal.imaging.internal.drawing.Color2;

public class TextAttributes implements Cloneable {

    private String text;
    /**
     * Every field starts at the Java default until a setter runs: the scales are 0 rather than 1,
     * visible is false, and the object references are null.
     */
    private float scaleX;
    private float scaleY;
    private boolean bold;
    private boolean italic;
    private boolean underlined;
    private int spacing;
    private int fontWeight;
    private ColorModel2 colorModel;
    /**
     * An optional packed RGB value that, when present, takes priority over the model's own color
     * in getColor. It starts empty, and its getter and setter both pass through
     * OptionalValue.copy().
     */
    private OptionalValue<Integer> colorValue = new OptionalValue<Integer>();
    private String fontFamily;
    private boolean visible;
    private float letterSpacing;
    private float wordSpacing;
    /**
     * Stored and returned through copy() in the same way as colorValue, but getColor never reads
     * it.
     */
    private OptionalValue<Integer> backgroundColorValue = new OptionalValue<Integer>();
    private FontInfo fontInfo;
    private boolean kerning;
    private float baseline;
    /**
     * The list reference is stored and returned as given. Changes made through it show up in this
     * object and in any copy made from it.
     */
    private FloatList decoration;
    private float shadowOffsetX;
    private float shadowOffsetY;
    private boolean shadowed;
    private boolean outlined;
    private double rotation;
    private String language;
    private int alignment;
    private boolean wrapped;
    private float marginTop;
    private float marginBottom;

    public final String getText() {
        return text;
    }

    public final void setText(String value) {
        text = value;
    }

    public final float getScaleX() {
        return scaleX;
    }

    public final void setScaleX(float value) {
        scaleX = value;
    }

    public final float getScaleY() {
        return scaleY;
    }

    public final void setScaleY(float value) {
        scaleY = value;
    }

    public final boolean isBold() {
        return bold;
    }

    public final void setBold(boolean value) {
        bold = value;
    }

    public final boolean isItalic() {
        return italic;
    }

    public final void setItalic(boolean value) {
        italic = value;
    }

    public final boolean isUnderlined() {
        return underlined;
    }

    public final void setUnderlined(boolean value) {
        underlined = value;
    }

    public final int getSpacing() {
        return spacing;
    }

    public final void setSpacing(int value) {
        spacing = value;
    }

    public final int getFontWeight() {
        return fontWeight;
    }

    public final void setFontWeight(int value) {
        fontWeight = value;
    }

    public final ColorModel2 getColorModel() {
        return colorModel;
    }

    public final void setColorModel(ColorModel2 value) {
        colorModel = value;
        // Clears the override so that an RGB value set for the previous model cannot mask the new
        // one. Calling setColorValue before setColorModel loses that value.
        setColorValue(new OptionalValue<Integer>());
    }

    public final OptionalValue<Integer> getColorValue() {
        return colorValue.copy();
    }

    public final void setColorValue(OptionalValue<Integer> value) {
        colorValue = value.copy();
    }

    public final String getFontFamily() {
        return fontFamily;
    }

    public final void setFontFamily(String value) {
        fontFamily = value;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean value) {
        visible = value;
    }

    public final float getLetterSpacing() {
        return letterSpacing;
    }

    public final void setLetterSpacing(float value) {
        letterSpacing = value;
    }

    public final float getWordSpacing() {
        return wordSpacing;
    }

    public final void setWordSpacing(float value) {
        wordSpacing = value;
    }

    public final OptionalValue<Integer> getBackgroundColorValue() {
        return backgroundColorValue.copy();
    }

    public final void setBackgroundColorValue(OptionalValue<Integer> value) {
        backgroundColorValue = value.copy();
    }

    public final FontInfo getFontInfo() {
        return fontInfo;
    }

    public final void setFontInfo(FontInfo value) {
        fontInfo = value;
    }

    public final boolean isKerning() {
        return kerning;
    }

    public final void setKerning(boolean value) {
        kerning = value;
    }

    public final float getBaseline() {
        return baseline;
    }

    public final void setBaseline(float value) {
        baseline = value;
    }

    public final FloatList getDecoration() {
        return decoration;
    }

    public final void setDecoration(FloatList value) {
        decoration = value;
    }

    public final float getShadowOffsetX() {
        return shadowOffsetX;
    }

    public final void setShadowOffsetX(float value) {
        shadowOffsetX = value;
    }

    public final float getShadowOffsetY() {
        return shadowOffsetY;
    }

    public final void setShadowOffsetY(float value) {
        shadowOffsetY = value;
    }

    public final boolean isShadowed() {
        return shadowed;
    }

    public final void setShadowed(boolean value) {
        shadowed = value;
    }

    public final boolean isOutlined() {
        return outlined;
    }

    public final void setOutlined(boolean value) {
        outlined = value;
    }

    public final double getRotation() {
        return rotation;
    }

    public final void setRotation(double value) {
        rotation = value;
    }

    public final String getLanguage() {
        return language;
    }

    public final void setLanguage(String value) {
        language = value;
    }

    public final int getAlignment() {
        return alignment;
    }

    public final void setAlignment(int value) {
        alignment = value;
    }

    public final boolean isWrapped() {
        return wrapped;
    }

    public final void setWrapped(boolean value) {
        wrapped = value;
    }

    public final float getMarginTop() {
        return marginTop;
    }

    public final void setMarginTop(float value) {
        marginTop = value;
    }

    public final float getMarginBottom() {
        return marginBottom;
    }

    public final void setMarginBottom(float value) {
        marginBottom = value;
    }

    /**
     * Relies on Object.clone, so strings, FontInfo, FloatList, ColorModel2 and the two
     * OptionalValue instances are shared with the source rather than duplicated.
     */
    public final TextAttributes copy() {
        return (TextAttributes) cloneInternal();
    }

    /**
     * Returns null when there is no model or when the model's color type is 256. Otherwise it
     * returns the packed override if one is set, and the model's own color value if not. The
     * override only applies while a model is present.
     */
    public final Color2 getColor() {
        if (colorModel == null || colorModel.getColorType() == 256) {
            return null;
        } else if (getColorValue().hasValue()) {
            // Each getColorValue() call goes through copy(). The Integer is unboxed here, which
            // relies on the hasValue check above.
            int colorValInt = getColorValue().getValue();

            // The packed value holds red in the lowest byte, then green, then blue.
            int red = colorValInt & 0xff;
            // Example: 0x00123456 gives red 0x56, green 0x34 and blue 0x12. The masks discard the
            // top byte and any sign bits from the arithmetic shift, so negative packed values
            // still give channels in the range 0 to 255.
            int green = (colorValInt >> 8) & 0xff;
            int blue = (colorValInt >> 16) & 0xff;

            return Color2.fromRgb(red, green, blue);
        } else {
            // Without an override, the model's own color value is passed to Color2.fromColorValue
            // to be decoded.
            return Color2.fromColorValue(colorModel.getColorValue());
        }
    }

    /**
     * Turns the checked exception into an unchecked one so that copy() needs no throws clause.
     * Because the class implements Cloneable, Object.clone does not throw here. The catch is
     * reached only if a subclass's clone throws.
     */
    protected Object cloneInternal() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Keeps the plain field-by-field copy from Object.clone. None of the reference fields are
     * deep-copied here.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
