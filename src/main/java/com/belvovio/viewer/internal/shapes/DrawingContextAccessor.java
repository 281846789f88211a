/*
 * Exposes view and layout settings stored as numbered entries in a TextShape, fetched again on
 * every call through the container's parent, so no value is cached here. Each getter passes a key
 * and a fallback value. Margins and indents are held as integer EMU and converted to points with
 * UnitConverter. Visible and enabled share entry 575 as two bit indexes.
 */
package com.belvovio.viewer.internal.shapes;

class DrawingContextAccessor {
    private PointText container;

    public DrawingContextAccessor(PointText container) {
        this.container = container;
    }

    /**
     * The container must have a parent when any accessor runs, and a change of parent is seen by
     * the next call.
     */
    TextShape getSettings() {
        return container.getParent().getTextShape();
    }

    public int getMode() {
        return getSettings().getInt(512, 0);
    }

    ArgbColor getBackgroundColor() {
        // The fallback color is built on each call and handed to getValue along with key 513.
        ArgbColor color = ArgbColor.fromArgb(0x808080);
        return getSettings().getValue(513, color);
    }

    void setBackgroundColor(ArgbColor value) {
        getSettings().setValue(513, 1, value);
    }

    ArgbColor getTextColor() {
        ArgbColor color = ArgbColor.fromArgb(0xcbcbcb);
        return getSettings().getValue(514, color);
    }

    double getZoom() {
        // The stored value is a float widened to double; setZoom narrows its argument back to
        // float, so digits beyond float precision are lost on a round trip.
        return getSettings().getValue(516, 1.0f);
    }

    void setZoom(double value) {
        getSettings().setFloat(516, (float) value);
    }

    double getLeftMargin() {
        // The fallback of 25400 EMU is divided by emuPerPoint; if that constant is 12700 EMU per
        // point, the default left margin is 2 points. The right, top and bottom margins below use
        // the same rule.
        return getSettings().getInt(517, 25400) / UnitConverter.emuPerPoint;
    }

    void setLeftMargin(double value) {
        // setLeftMargin uses pointsToEmu, the inverse of the getter's division, so a stored margin
        // is read back in points; only the left margin has a setter.
        int emu = UnitConverter.pointsToEmu(value);
        getSettings().setValue(517, 0, emu);
    }

    double getRightMargin() {
        return getSettings().getInt(518, 25400) / UnitConverter.emuPerPoint;
    }

    double getTopMargin() {
        return getSettings().getInt(519, 25400) / UnitConverter.emuPerPoint;
    }

    double getBottomMargin() {
        return getSettings().getInt(520, 25400) / UnitConverter.emuPerPoint;
    }

    double getScaleX() {
        return getSettings().getValue(521, 1.0f);
    }

    double getOffsetX() {
        return getSettings().getValue(522, 0.0f);
    }

    double getOffsetY() {
        return getSettings().getValue(523, 0.0f);
    }

    double getScaleY() {
        return getSettings().getValue(524, 1.0f);
    }

    double getSkewX() {
        return getSettings().getValue(525, 0.0f);
    }

    double getSkewY() {
        return getSettings().getValue(526, 0.0f);
    }

    double getPitch() {
        // The int fallback 0x100, which is 256, is widened to double.
        return getSettings().getInt(527, 0x100);
    }

    double getLeftIndent() {
        // The literal 000 is an octal zero, so both indents fall back to 0 points.
        return getSettings().getInt(528, 000) / UnitConverter.emuPerPoint;
    }

    double getRightIndent() {
        return getSettings().getInt(529, 000) / UnitConverter.emuPerPoint;
    }

    boolean isVisible() {
        // Visible is bit index 1 and enabled is bit index 0 of entry 575, and each getter falls
        // back to false.
        return getSettings().getFlag(575, 1, false);
    }

    void setVisible(boolean value) {
        getSettings().setFlag(575, 1, value);
    }

    boolean isEnabled() {
        return getSettings().getFlag(575, 0, false);
    }

    void setEnabled(boolean value) {
        getSettings().setFlag(575, 0, value);
    }
}
