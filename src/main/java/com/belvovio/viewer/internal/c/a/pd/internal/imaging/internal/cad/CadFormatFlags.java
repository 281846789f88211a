/*
 * Defines one integer constant per CAD format, each a distinct power of two so that several can be
 * OR-ed into one mask without overlap, and registers a name for each value with the enum base when
 * the class loads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

@ConstantsAttribute
public final class CadFormatFlags extends EnumBase
{
    public static final int DXF = 1;
    public static final int DWG = 2;
    public static final int DGN = 4;
    public static final int DWF = 8;
    public static final int IFC = 16;
    public static final int STL = 32;
    public static final int IGES = 64;
    public static final int CFF2 = 128;
    
    private CadFormatFlags() {
    }
    
    static {
        EnumBase.register(new ConstantsRegistrar());
    }
    
    private static final class ConstantsRegistrar extends EnumMember
    {
        public ConstantsRegistrar() {
            super(CadFormatFlags.class, Integer.class);
            // Each name is paired with the same number as the matching field above, so adding or
            // changing a format means editing both lists with equal values.
            this.addConstant("Dxf", 1L);
            this.addConstant("Dwg", 2L);
            this.addConstant("Dgn", 4L);
            this.addConstant("Dwf", 8L);
            this.addConstant("Ifc", 16L);
            this.addConstant("Stl", 32L);
            this.addConstant("IGES", 64L);
            this.addConstant("CFF2", 128L);
        }
    }
}
