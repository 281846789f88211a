/*
 * Holds the parts of a shape definition that belong to one table cell: a geometry container, a
 * text style, and six property values for fill, line, shadow, glow, soft edge and reflection.
 * Everything is set once in the constructor and only read afterwards, through getters that return
 * the stored references.
 */
package com.belvovio.viewer.internal.shapes3;

class ShapeDefinition extends ChildObject<TableCell> {
    private final FillContainer geometry;
    private final TextStyle2 textStyle;
    private final PropertyValue fillColor;
    private final PropertyValue lineColor;
    private final PropertyValue shadowColor;
    private final PropertyValue glowColor;
    private final PropertyValue softEdge;
    private final PropertyValue reflection;

    ShapeDefinition(TableCell fillFormat, FillContainer geometry, TextStyle2 textStyle,
                    PropertyValue fillColor, PropertyValue lineColor,
                    PropertyValue shadowColor, PropertyValue glowColor,
                    PropertyValue softEdge, PropertyValue reflection) {
        // The table cell passed as fillFormat becomes the parent of this child object. None of the
        // arguments is checked for null.
        super(fillFormat);
        this.geometry = geometry;
        this.textStyle = textStyle;
        this.fillColor = fillColor;
        this.lineColor = lineColor;
        this.shadowColor = shadowColor;
        this.glowColor = glowColor;
        this.softEdge = softEdge;
        this.reflection = reflection;
    }

    final FillContainer getGeometry() {
        return geometry;
    }

    final TextStyle2 getTextStyle() {
        return textStyle;
    }

    public final PropertyValue getFillColor() {
        return fillColor;
    }

    public final PropertyValue getLineColor() {
        return lineColor;
    }

    public final PropertyValue getShadowColor() {
        return shadowColor;
    }

    public final PropertyValue getGlowColor() {
        return glowColor;
    }

    public final PropertyValue getSoftEdge() {
        return softEdge;
    }

    public final PropertyValue getReflection() {
        return reflection;
    }
}
