/*
 * Registers three Short-typed flags through RgbLutConverter. Each value is a single power of two,
 * bits 14, 12 and 11, so the flags can be OR-ed together and tested separately.
 */
package com.belvovio.viewer.internal.engine.graphics.metafiles.emf.constants;

import com.belvovio.viewer.internal.array.EnumDefinitions;

public final class EmfPlusGraphicsFlags extends EnumDefinitions {
    static {
        register(new RgbLutConverter(EmfPlusGraphicsFlags.class, Short.class) {
            {
                addValue("C", 16384L);
                addValue("R", 4096L);
                addValue("P", 2048L);
            }
        });
    }

    private EmfPlusGraphicsFlags() {

    }
}
