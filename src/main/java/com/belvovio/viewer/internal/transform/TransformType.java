/*
 * Registers names for the integer transformation types with EnumBase: values 0 to 6 plus Unknown.
 * TransformFactory formats these names through ContextPolicies.formatName when it builds its error
 * message.
 */
package com.belvovio.viewer.internal.transform;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;

final class TransformType extends EnumBase {
    private TransformType() {
    }

    static {
        EnumBase.register(new EnumBase.EnumInfo(TransformType.class, Integer.class) {
            {
                addValue("MatrixTrc", 0L);
                addValue("N3DLut", 1L);
                addValue("N4DLut", 2L);
                addValue("NdLut", 3L);
                addValue("NamedColor", 4L);
                addValue("Mpe", 5L);
                addValue("Monochrome", 6L);
                addValue("Unknown", 134217727L);
            }
        });
    }
}
