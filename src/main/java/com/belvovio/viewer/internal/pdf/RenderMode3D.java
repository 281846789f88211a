/*
 * Registers fourteen named rendering modes for 3D artwork with the EnumBase registry, as integer
 * values 0 through 13, in a static initializer. The private constructor keeps the class from being
 * instantiated elsewhere, so the modes exist only as these registered entries.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Rendering modes of 3D artwork.
 */
public final class RenderMode3D extends EnumBase {

    static {
        register(new EnumBase.EnumBuilder(RenderMode3D.class, Integer.class) {
            {
                addValue("Solid", (long) 0);
                addValue("SolidWireframe", (long) 1);
                addValue("Transparent", (long) 2);
                addValue("TransparentWareFrame", (long) 3);
                addValue("BoundingBox", (long) 4);
                addValue("TransparentBoundingBox", (long) 5);
                addValue("TransparentBoundingBoxOutline", (long) 6);
                addValue("Wireframe", (long) 7);
                addValue("ShadedWireframe", (long) 8);
                addValue("Vertices", (long) 9);
                addValue("ShadedVertices", (long) 10);
                addValue("Illustration", (long) 11);
                addValue("SolidOutline", (long) 12);
                addValue("ShadedIllustration", (long) 13);
            }
        });
    }

    private RenderMode3D() {
    }
}
