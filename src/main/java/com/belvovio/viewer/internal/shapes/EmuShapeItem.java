/*
 * A shape item of kind 1 whose length is held in EMUs and reported in points through
 * UnitConverter.
 */
package com.belvovio.viewer.internal.shapes;

class EmuShapeItem extends ShapeItem {
    EmuShapeItem(TypedValue val) {
        super(val);
    }

    int emuValue;

    @Override
    int getKind() {
        return 1;
    }

    @Override
    public double getPoints() {
        return UnitConverter.emuToPoints(this.emuValue);
    }

    @Override
    void copyFrom(ShapeItem o, CopyContext ctx) {
        super.copyFrom(o, ctx);
        // The cast assumes the other item is also an EmuShapeItem; isEqualTo makes the same
        // assumption.
        this.emuValue = ((EmuShapeItem) o).emuValue;
    }

    @Override
    boolean isEqualTo(ShapeItem o) {
        if (this.emuValue != ((EmuShapeItem) o).emuValue) return false;
        if (!super.isEqualTo(o)) return false;

        return true;
    }
}
