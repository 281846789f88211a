/*
 * Holds a text style for a ShapeGroup4 parent: alignment, bullet type, indent level, fill and line
 * colors, fonts and a hyperlink color map. For the alignments and the color types, -1 means unset;
 * for bullet type and indent level, 0 means unset. copyFrom overwrites every field from another
 * style. mergeFrom copies only the fields that are set in the source. Setters, copyFrom and
 * mergeFrom each increment changeCounter.
 */
package com.belvovio.viewer.internal.shapes3;

class TextStyle2 extends ChildObject<ShapeGroup4> {
    TextStyle2(ShapeGroup4 parentValue) {
        super(parentValue);

        // The parent's frame must be a Presentation2; the font scheme starts from that
        // presentation's default scheme.
        fontProperties = new FontScheme(((Presentation2) parent.getFrame()).getResources().getDefaultFontScheme());
        fillColor = new ColorFormat(this);
        lineColor = new ColorFormat(this);
    }

    /**
     * Incremented once by each setter and once by each non-null copyFrom or mergeFrom call.
     */
    private long changeCounter;

    public final byte getHorizontalAlign() {
        return horizontalAlign;
    }

    private byte horizontalAlign = -1;

    public final void setHorizontalAlign(byte value) {
        horizontalAlign = value;
        markChanged();
    }

    public final byte getVerticalAlign() {
        return verticalAlign;
    }

    private byte verticalAlign = -1;

    public final void setVerticalAlign(byte value) {
        verticalAlign = value;
        markChanged();
    }

    public final byte getBulletType() {
        return bulletType;
    }

    private byte bulletType = 0;

    public final void setBulletType(byte value) {
        bulletType = value;
        markChanged();
    }

    public final FontProperties getFontProperties() {
        return fontProperties;
    }

    private final FontScheme fontProperties;

    public final Color4 getFillColor() {
        return fillColor;
    }

    private final ColorFormat fillColor;

    public final byte getIndentLevel() {
        return indentLevel;
    }

    private byte indentLevel = 0;

    public final void setIndentLevel(byte value) {
        indentLevel = value;
        markChanged();
    }

    public final Color4 getLineColor() {
        return lineColor;
    }

    private final ColorFormat lineColor;

    /**
     * True when bullet type, line color type, either alignment or the hyperlink color map is set.
     * Fill color, indent level and fonts are not checked.
     */
    public final boolean hasAnyStyle() {
        boolean result = bulletType != 0 || lineColor.getColorType() != -1 ||
                horizontalAlign != -1 || verticalAlign != -1 || getHyperlink().getColorMap() != null;

        return result;
    }

    final ColorMapHolder getHyperlink() {
        return hyperlink;
    }

    private final ColorMapHolder hyperlink = new ColorMapHolder();

    /**
     * A null source changes nothing and does not count as a change. The hyperlink map is replaced
     * only when the source has one; otherwise the current map is kept.
     */
    final void copyFrom(TextStyle2 textStyle) {
        if (textStyle != null) {
            horizontalAlign = textStyle.getHorizontalAlign();
            verticalAlign = textStyle.getVerticalAlign();

            fillColor.setColorValue(textStyle.getFillColor());
            lineColor.setColorValue(textStyle.getLineColor());
            bulletType = textStyle.getBulletType();
            indentLevel = textStyle.getIndentLevel();
            fontProperties.copyFrom((FontScheme) textStyle.getFontProperties());

            if (textStyle.getHyperlink().getColorMap() != null) {
                hyperlink.setColorMap(textStyle.getHyperlink().getColorMap().copy());
            }

            markChanged();
        }
    }

    /**
     * Only set source values overwrite this style. For example, with horizontal align 2 here and
     * -1 in the source, 2 remains. Fonts are copied as a whole when any of the latin, east-Asian
     * or complex-script fonts is present. markChanged runs even if nothing was copied.
     */
    final void mergeFrom(TextStyle2 textStyle) {
        if (textStyle != null) {
            if (textStyle.getHorizontalAlign() != -1) {
                horizontalAlign = textStyle.getHorizontalAlign();
            }

            if (textStyle.getVerticalAlign() != -1) {
                verticalAlign = textStyle.getVerticalAlign();
            }

            if (((ColorFormat) textStyle.getFillColor()).getColorType() != -1) {
                fillColor.setColorValue(textStyle.getFillColor());
            }

            if (((ColorFormat) textStyle.getLineColor()).getColorType() != -1) {
                lineColor.setColorValue(textStyle.getLineColor());
            }

            if (textStyle.getBulletType() != 0) {
                bulletType = textStyle.getBulletType();
            }

            if (textStyle.getIndentLevel() != 0) {
                indentLevel = textStyle.getIndentLevel();
            }

            if (textStyle.getFontProperties().getLatinFont() != null ||
                    textStyle.getFontProperties().getEastAsiaFont() != null ||
                    textStyle.getFontProperties().getComplexScriptFont() != null) {
                fontProperties.copyFrom((FontScheme) textStyle.getFontProperties());
            }

            if (textStyle.getHyperlink().getColorMap() != null) {
                hyperlink.setColorMap(textStyle.getHyperlink().getColorMap().copy());
            }

            markChanged();
        }
    }

    private void markChanged() {
        changeCounter++;
    }
}
