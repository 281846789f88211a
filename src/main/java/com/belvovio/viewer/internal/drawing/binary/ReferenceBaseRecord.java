package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;

/**
 * ReferenceBaseRecord
 */
public abstract class ReferenceBaseRecord extends Element2 {
    /**
     * Null until setEffect is called. Subclasses inherit the field and its accessors unchanged.
     */
    private ColorValue effect;

    /**
     * Initializes new instance
     *
     * @param parent Parent
     */
    protected ReferenceBaseRecord(Element2 parent) {
        super(parent);
    }

    /**
     * Initializes new instance
     *
     * @param type Type
     */
    protected ReferenceBaseRecord(int type) {
        // Parentless subclasses pass their fixed type here, as ReferenceRecord does with 35.
        super(type);
    }

    /**
     * Gets Effect
     *
     * @return Effect
     */
    public ColorValue getEffect() {
        return effect;
    }

    /**
     * Sets Effect
     *
     * @param value Effect
     */
    public void setEffect(ColorValue value) {
        effect = value;
    }
}
