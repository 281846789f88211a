/*
 * Registers with the enum base a descriptor for PredictorType holding two Integer codes, None as 1
 * and Horizontal as 2, starting at 1 rather than 0.
 */
package com.belvovio.viewer.internal.c.a.t.b.tifftags;

/**
 * Predictor types enum.
 */
public final class PredictorType extends com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase {

    private PredictorType() {
    }

    static {
        register(new PlainEnumInfo(PredictorType.class, Integer.class) {
            {
                definevalue("None", 1);
                definevalue("Horizontal", 2);
            }
        });
    }
}
