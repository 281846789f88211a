/*
 * Registers the named measure unit constants with EnumBase under this class, with Integer as their
 * value type; the private constructor keeps the class from being instantiated.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units;

import com.belvovio.viewer.internal.c.a.ps.system.EnumBase;

/**
 * Defines measure units.
 */
public final class MeasureUnit extends EnumBase {

    static {
        EnumBase.register(new EnumBase.ConstantEntry(MeasureUnit.class, Integer.class) {
            {
                this.addConstant("Angle", 591490663L);
                this.addConstant("Density", 592606060L);
                this.addConstant("Distance", 592604276L);
                // None and Points match the unit codes MeasureRecord uses as its defaults.
                this.addConstant("None", 592342629L);
                this.addConstant("Percent", 592474723L);
                this.addConstant("Pixels", 592476268L);
                this.addConstant("Points", 592473716L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link MeasureUnit} class.
     */
    private MeasureUnit() {
    }
}
