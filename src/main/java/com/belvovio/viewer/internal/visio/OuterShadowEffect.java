/*
 * Holds an outer shadow's color, alpha, angle, blur, distance, visibility, alignment, offsets and
 * scales. Angle, blur, distance and offsets are stored as scaled integers and converted through
 * UnitConverter on the way out or in. The constructor creates a ShadowNode with tag "outerShdw"
 * first, then a SchemeColor attached to that node.
 */
package com.belvovio.viewer.internal.visio;

class OuterShadowEffect {
    private NamedNode shadowNode;

    private SchemeColor colorModel;

    private Color color;

    private int alpha;
    /**
     * Kept as scaled integers; the getters convert them with UnitConverter rather than returning
     * the raw values.
     */
    int angle;
    int blurRadius;
    int distance;
    boolean visible = true;
    int alignment = 0;

    private int offsetX;
    private int offsetY;
    private double scaleX;
    private double scaleY;

    public OuterShadowEffect(NamedNode parent) {
        shadowNode = new ShadowNode(this, parent);
        colorModel = new SchemeColor(getShadowNode());
    }

    public SchemeColor getColorModel() {
        return colorModel;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setAlpha(int value) {
        alpha = value;
    }

    public double getBlurRadius() {
        return UnitConverter.toScaledValue(blurRadius);
    }

    public double getDistance() {
        return UnitConverter.toScaledValue(distance);
    }

    public double getAngle() {
        return UnitConverter.toScaledDouble(angle);
    }

    boolean isVisible() {
        return visible;
    }

    void setVisible(boolean visible) {
        this.visible = visible;
    }

    int getAlignment() {
        return alignment;
    }

    void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    /**
     * Offsets are converted to scaled integers when set, unlike the scales, which are stored as
     * given.
     */
    void setOffsetX(double offsetX) {
        this.offsetX = UnitConverter.toScaledInt(offsetX);
    }

    void setOffsetY(double offsetY) {
        this.offsetY = UnitConverter.toScaledInt(offsetY);
    }

    void setScaleX(double scaleX) {
        this.scaleX = scaleX;
    }

    void setScaleY(double scaleY) {
        this.scaleY = scaleY;
    }

    boolean isRotatedWithShape() {
        return false;
    }

    NamedNode getShadowNode() {
        return shadowNode;
    }

    String getTagName() {
        return "outerShdw";
    }

    class ShadowNode extends NamedNode {
        private OuterShadowEffect owner;

        ShadowNode(OuterShadowEffect owner, NamedNode parent) {
            super(owner.getTagName(), parent);
            this.owner = owner;
        }

        /**
         * Emptiness follows isRotatedWithShape, which returns false, so this node never reports
         * itself empty.
         */
        @Override
        boolean isEmpty() {
            return owner.isRotatedWithShape();
        }
    }
}
