/*
 * Holds a length as an amount plus a unit kind and converts it to pixels; unit kind 0 means auto.
 */
package com.belvovio.viewer.internal.layout7;

final class LengthValue2 implements Cloneable {

    private int unitKind;
    public final int getUnitKind() {
        return unitKind;
    }

    private double amount;

    public final boolean isAuto() {
        return unitKind == 0;
    }

    public final double getAmount() {
        return amount;
    }

    public LengthValue2(double amount, int unitKind) {
        this.amount = amount;
        this.unitKind = unitKind;
    }

    final LengthValue2 copy() {
        // All fields are primitives, so the shallow clone shares no state with this instance.
        return (LengthValue2) this.memberwiseClone();
    }


    /**
     * Unit 1 truncates the amount to int and doubles its point value, and unit 2 multiplies the
     * resolved amount by the context resolution. Any other unit, auto included, returns the
     * resolution itself.
     */
    public final int toPixels(ImageOptions renderContext) {
        switch (unitKind) {
            case 1:
                PointsValue pointsValue = new PointsValue((int) amount);
                return (int) (pointsValue.toPoints() * 2.0);
            case 2:
                return (int) (FontUtil.resolve(amount) * renderContext.getResolution());
        }
        return renderContext.getResolution();
    }

    private Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
