package com.belvovio.viewer.internal.c.a.i.internal.cadformat;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Resampler;
import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Constant values for the format of a CAD file.
 */
@Resampler
public final class CadFormat extends EnumBase
{
    // Registers the constant names with the enum base.
    static
    {
        // Registration happens once, when the class is initialized.
        register(new FormatRegistrar());
    }

    private CadFormat()
    {
        super();
    }

    /**
     * dxf format
     */
    public static final int DXF = 1;
    /**
     * dwg format
     */
    public static final int DWG = 2;
    /**
     * dgn format
     */
    public static final int DGN = 4;
    /**
     * dwf format
     */
    public static final int DWF = 8;
    /**
     * ifc format
     */
    public static final int IFC = 16;
    /**
     * stl format
     */
    public static final int STL = 32;
    /**
     * iges format
     */
    public static final int IGES = 64;
    /**
     * cff2 format
     */
    public static final int CFF2 = 128;

    /**
     * Each constant is a distinct bit, so combinations stay decodable: DXF | DWG is 3. A new
     * constant needs the next free bit (256) and a matching addConstant here.
     */
    private static final class FormatRegistrar extends FlagsEnumInfo
    {
        public FormatRegistrar()
        {
            super(CadFormat.class, Integer.class);
            addConstant("Dxf", DXF);
            addConstant("Dwg", DWG);
            addConstant("Dgn", DGN);
            addConstant("Dwf", DWF);
            addConstant("Ifc", IFC);
            addConstant("Stl", STL);
            // IGES and CFF2 are registered in capitals, unlike the other names.
            addConstant("IGES", IGES);
            addConstant("CFF2", CFF2);
        }
    }
}
