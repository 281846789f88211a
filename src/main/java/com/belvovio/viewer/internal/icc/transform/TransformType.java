/*
 * Registers named integer codes for transform kinds with EnumBase; ColorTransformFactory passes
 * this class to EnumFormatter when it reports an unsupported code. The factory builds only codes
 * 0, 1, 2 and 6.
 */
package com.belvovio.viewer.internal.icc.transform;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

final class TransformType extends EnumBase {
    static {
        EnumBase.register(new EnumBase.PlainEnumInfo(TransformType.class, Integer.class) {
            {
                defineValue("MatrixTrc", 0L);
                defineValue("N3DLut", 1L);
                defineValue("N4DLut", 2L);
                defineValue("NdLut", 3L);
                defineValue("NamedColor", 4L);
                defineValue("Mpe", 5L);
                defineValue("Monochrome", 6L);

                defineValue("Unknown", 0x07ffffffL);
            }
        });
    }

    private TransformType() {
    }
}
