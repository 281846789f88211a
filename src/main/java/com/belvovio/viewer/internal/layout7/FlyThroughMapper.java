/*
 * Exposes a shape's line properties through the LineFormat interface by forwarding every getter
 * and setter to the shape's keyed property store, one integer key per property. Getters cast the
 * stored Object back to int, DrColor2 or byte[], and weight and opacity are kept as scaled
 * integers that are converted on read. Visibility spans two keys that are written together and
 * must both be true, and setPattern is not supported.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;

final class FlyThroughMapper implements LineFormat {

    private ShapeNode5 shape;

    FlyThroughMapper(ShapeNode5 shape) {
        this.shape = shape;
    }

    @Override
    public final boolean isVisible() {
        // Both keys must be true; if either is false the line reports as hidden.
        if ((boolean)getValue(508) && (boolean)getValue(380))
            return true;
        return false;
    }

    @Override
    public final void setVisible(boolean value) {
        // Both keys get the same value, so isVisible afterwards returns exactly value.
        setValue(508, value);
        setValue(380, value);
    }

    @Override
    public final double getWeight() {
        // The stored integer is divided by 12700, so a stored 25400 reads back as 2.0.
        return (int)getValue(459) / 12700.0;
    }

    @Override
    public final void setWeight(double value) {
        // Negative widths are rejected before anything is written, so the stored value stays
        // unchanged when this throws.
        if (value < 0.0)
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: value");
        setValue(459, ArchiveUtil.toFixedInt(value));
    }

    @Override
    public final DrColor2 getFill() {
        return (DrColor2)getValue(448);
    }

    @Override
    public final void setFill(DrColor2 value) {
        setValue(448, value);
    }

    @Override
    public final DrColor2 getStrokeFill() {
        return (DrColor2)getValue(450);
    }

    @Override
    public final int getDashStyle() {
        return (int)getValue(462);
    }

    @Override
    public final void setDashStyle(int value) {
        setValue(462, value);
    }

    @Override
    public final int getJoinStyle() {
        return (int)getValue(470);
    }

    @Override
    public final void setJoinStyle(int joinStyle) {
        setValue(470, joinStyle);
    }

    @Override
    public final int getEndCap() {
        return (int)getValue(471);
    }

    @Override
    public final int getBeginCap() {
        return (int)getValue(461);
    }

    @Override
    public final void setBeginCap(int value) {
        setValue(461, value);
    }

    @Override
    public final int getCompoundType() {
        return (int)getValue(464);
    }

    @Override
    public final int getAlignment() {
        return (int)getValue(465);
    }

    @Override
    public final int getPenAlignment() {
        return (int)getValue(466);
    }

    @Override
    public final int getHeadType() {
        return (int)getValue(467);
    }

    @Override
    public final int getHeadWidth() {
        return (int)getValue(468);
    }

    @Override
    public final int getHeadLength() {
        return (int)getValue(469);
    }

    @Override
    public final double getOpacity() {
        // The stored integer is fixed-point with 65536 as one, so 32768 reads as 0.5.
        return (int)getValue(449) / 65536.0;
    }

    @Override
    public final byte[] getImageBytes() {
        return (byte[])getValue(4111);
    }

    @Override
    public final int getTailType() {
        return (int)getValue(452);
    }

    @Override
    public final void setPattern(Tab pattern) {
        // Always throws, so callers cannot assign a pattern through this adapter.
        throw new IllegalStateException("Object doesn't support this action.");
    }

    private Object getValue(int key) {
        return shape.getItemAt(key);
    }

    private void setValue(int key, Object value) {
        shape.set(key, value);
    }
}
