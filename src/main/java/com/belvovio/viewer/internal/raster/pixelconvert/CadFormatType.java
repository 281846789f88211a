/*
 * Flags-style enumeration of CAD and 3D file format kinds, backed by Integer values and registered
 * with EnumBase when the class loads. Each constant is a distinct power of two, so formats can be
 * combined with bitwise OR; for example, Dxf | Dwg = 3.
 */
package com.belvovio.viewer.internal.raster.pixelconvert;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.RuntimeTypeAnnotation;
import com.belvovio.viewer.internal.delegates.EnumBase;

@RuntimeTypeAnnotation
public final class CadFormatType extends EnumBase {
    /**
     * The constructor is private, so there are no instances and the constants exist only in the
     * registry.
     */
    private CadFormatType() {
    }

    /**
     * No constant uses the values 256 or 16384.
     */
    private static final class ValueRegistry extends FlagsEnumInfo {
        ValueRegistry() {
            super(CadFormatType.class, Integer.class);
            addConstant("Dxf", 1l);
            addConstant("Dwg", 2l);
            addConstant("Dgn", 4l);
            addConstant("Dwf", 8l);
            addConstant("Ifc", 16l);
            addConstant("Stl", 32l);
            addConstant("IGES", 64l);
            addConstant("CF2", 128l);
            addConstant("SVG", 512l);
            addConstant("FBX", 1024l);
            addConstant("PLT", 2048l);
            addConstant("DXB", 4096l);
            addConstant("Stp", 8192l);
            addConstant("Cgm", 32768l);
            addConstant("Glb", 65536l);
            addConstant("Gltf", 131072l);
        }
    }

    static {
        // Registration happens in the static initializer, so the constants are in place once the
        // class is loaded.
        register(new ValueRegistry());
    }
}
