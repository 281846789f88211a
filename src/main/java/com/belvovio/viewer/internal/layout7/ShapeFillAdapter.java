/*
 * Presents a shape's fill as typed properties, each stored under a numeric id on the bound target.
 * Every access casts that target to ShapeBase2 again, so bindTarget must be called first.
 * Fractions are stored as ints scaled by 65536 and divided back on read. createFill picks a fill
 * builder based on the stored fill type.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

final class ShapeFillAdapter implements ShapeFill2 {

    private static double[] ZERO_VALUES = new double[]{0.0, 0.0, 0.0, 0.0};
    private static double[] X_ONE_VALUES = new double[]{1.0, 0.0, 1.0, 0.0};
    private static double[] Y_ONE_VALUES = new double[]{0.0, 1.0, 0.0, 1.0};
    private static double[] ONE_VALUES = new double[]{1.0, 1.0, 1.0, 1.0};
    private static double[] HALF_VALUES = new double[]{0.5, 0.5, 0.5, 0.5};

    private ColorSettings target;

    /**
     * Rejects values outside 0 to 1 before storing. For example, 0.5 becomes round(32768.0), so
     * 32768 is stored, and 1.0 becomes 65536.
     */
    private void setFraction(double fractionalValue, int propertyId) {
        if (fractionalValue < 0 || fractionalValue > 1) {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: value");
        }
        
        setProperty(propertyId, (int) Math.round(fractionalValue * 65536.0));
    }

    private Object getProperty(int targetId) {
        return resolveTarget().getItemAt(targetId);
    }

    private void setProperty(int propertyId, Object value) {
        resolveTarget().set(propertyId, value);
    }

    private void commitFill(int fillTypeId) {
        resolveTarget().removeAt(4122);
    }

    @Override
    public final void setBytes(byte[] backgroundPicture) {
        setFillType(3);
        setProperty(4110, backgroundPicture);
        setProperty(443, Boolean.TRUE);
        commitFill(4122);
    }

    @Override
    public final LayoutStyle createFill(ShapeRenderContext context) throws Exception {
        LayoutStyle fillData;
        int fileType;

        // Types 0, 2 and 3 build a solid fill, type 1 a fill from the stored bytes, types 4 to 8
        // and 10 a gradient, and type 9 a background fill. Any other value raises
        // IllegalStateException.
        switch (getFillType()) {
            case 0:
                fillData = NodeHelper.solidFill(getFillColor());
                break;
            case 1:
                // When parseType returns -1, the bytes are not recognised and createFill returns
                // null.
                if ((fileType = OleTypeParser.parseType(getBytes())) != -1) {
                    fillData = NodeHelper.fillFromType(fileType, getFillColor(), getForeColor());
                } else {
                    fillData = null;
                }

                break;
            case 2:
            case 3:
                fillData = NodeHelper.solidFill(getFillColor());
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
                fillData = NodeHelper.gradientFill(getGradientStops(), getFillColor(), getForeColor());
                break;
            case 9:
                // The background shape itself falls back to a solid fill, so it never asks itself
                // for its own fill.
                if (resolveTarget() == resolveTarget().getDocument().getBackgroundShape()) {
                    fillData = NodeHelper.solidFill(getFillColor());
                } else {
                    fillData = resolveTarget().getDocument().getBackgroundShape().getFillObject().createFill(context);
                }
                break;
            default:
                throw new IllegalStateException(StringUtil.format("Unexpected shape fill type '{0}.'", getFillType()));
        }

        return fillData;
    }

    @Override
    public final DrColor2 getFillColor() {
        return (DrColor2) getProperty(385);
    }

    @Override
    public final void setForeColor(DrColor2 foreColor) {
        setProperty(385, foreColor);
    }

    @Override
    public final DrColor2 getForeColor() {
        return (DrColor2) getProperty(387);
    }

    @Override
    public final StyleKey3[] getGradientStops() {
        return (StyleKey3[]) getProperty(407);
    }

    @Override
    public final double getOpacity() {
        int opacityBoxed;
        // The stored int is read as a 16.16 fraction, so 32768 reads back as 0.5.
        return (opacityBoxed = ((int) getProperty(386))) / 65536.0;
    }

    @Override
    public final void setOpacity(double value) {
        setFraction(value, 386);
    }

    @Override
    public final double getGradientOpacity() {
        int opacityBoxed;
        return (opacityBoxed = ((int) getProperty(388))) / 65536.0;
    }

    @Override
    public final boolean isVisible() {
        return (boolean) getProperty(443);
    }

    @Override
    public final void setVisible(boolean visible) {
        setProperty(443, visible);
    }

    @Override
    public final byte[] getBytes() {
        return (byte[]) getProperty(4110);
    }

    @Override
    public final double getTileScaleX() {
        return (double)(((int)(getProperty(395))) / 65536.0);
    }

    @Override
    public final boolean isTransparent() {
        // Any nonzero stored value counts as transparent.
        return (int) getProperty(405) != 0;
    }

    @Override
    public final double getOffsetX() {
        return (double)(((int)(getProperty(397))) / 65536.0);
    }

    @Override
    public final double getOffsetY() {
        return (double)(((int)(getProperty(398))) / 65536.0);
    }

    @Override
    public final int getTileAlignment() {
        return (int) getProperty(396);
    }

    @Override
    public final int getFillType() {
        return (int) getProperty(384);
    }

    @Override
    public final void setFillType(int fillTypeId) {
        setProperty(384, fillTypeId);
    }

    @Override
    public final void bindTarget(ColorSettings target) {
        this.target = target;
    }

    private ShapeBase2 resolveTarget() {
        return ArchiveUtil.cast(target, ShapeBase2.class);
    }
}
