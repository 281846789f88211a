/*
 * Holds the integer codes that identify each kind of box, as written by Box.writeTo through
 * getType, and registers the same values with EnumBase under short names. Each code is four ASCII
 * characters packed big-endian into an int, and UNKNOWN_TYPE is 0.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.boxes;

import com.belvovio.viewer.internal.c.a.ps.system.EnumBase;

public final class BoxType extends EnumBase {

    // 0x6A502020 'jP  '
    public static final int JP_SIGNATURE = 0x6A502020;

    // 0x66747970 'ftyp'
    public static final int FILE_TYPE = 0x66747970;

    // 0x6a703268 'jp2h'
    public static final int JP2_HEADER = 0x6a703268;

    // 0x6a703263 'jp2c'
    public static final int JP2_CODESTREAM = 0x6a703263;

    // 0x6a703269 'jp2i'
    public static final int JP2_INTELLECTUAL = 0x6a703269;

    // 0x786d6c20 'xml '
    public static final int XML_BOX = 0x786d6c20;

    // 0x75756964 'uuid'
    public static final int UUID_BOX = 0x75756964;

    // 0x75696e66 'uinf'
    public static final int UUID_INFO = 0x75696e66;

    // 0x69686472 'ihdr'
    public static final int IMAGE_HEADER = 0x69686472;

    // 0x62706363 'bpcc'
    public static final int BITS_PER_COMPONENT = 0x62706363;

    // 0x636F6C72 'colr'
    public static final int COLOUR_SPEC = 0x636F6C72;

    // 0x70636c72 'pclr'
    public static final int PALETTE = 0x70636c72;

    // 0x636D6170 'cmap'
    public static final int COMPONENT_MAPPING = 0x636D6170;

    // 0x63646566 'cdef'
    public static final int CHANNEL_DEFINITION = 0x63646566;

    // 0x72657320 'res '
    public static final int RESOLUTION = 0x72657320;

    // Unknown Box
    public static final int UNKNOWN_TYPE = 0x0000;

    /**
     * Runs when the class is first loaded, handing the name-to-value table below to
     * EnumBase.register.
     */
    static
    {
        BoxType.register(new BoxTypeEntries());
    }

    /**
     * Private so the class is used only through its constants and their registration.
     */
    private BoxType() { }

    private static final class BoxTypeEntries extends ConstantEntry
    {
        BoxTypeEntries()
        {
            // Declares the table's owner class and that its values are Integer.
            super(BoxType.class, Integer.class);
            // Each decimal value here equals the hex constant named in its trailing comment, e.g.
            // 0x6A502020 is 1783636000, so changing a constant needs the matching line changed
            // too.
            addConstant("Jp",           1783636000L); /*  JP_SIGNATURE*/
            addConstant("FTyp",         1718909296L); /*  FILE_TYPE*/
            addConstant("Jp2H",         1785737832L); /*  JP2_HEADER*/
            addConstant("Jp2C",         1785737827L); /*  JP2_CODESTREAM*/
            addConstant("Jp2I",         1785737833L); /*  JP2_INTELLECTUAL*/
            addConstant("Xml",          2020437024L); /*  XML_BOX*/
            addConstant("Uuid",         1970628964L); /*  UUID_BOX*/
            addConstant("Uinf",         1969843814L); /*  UUID_INFO*/
            addConstant("Ihdr",         1768449138L); /*  IMAGE_HEADER*/
            addConstant("Bpcc",         1651532643L); /*  BITS_PER_COMPONENT*/
            addConstant("Colr",         1668246642L); /*  COLOUR_SPEC*/
            addConstant("Pclr",         1885564018L); /*  PALETTE*/
            addConstant("Cmap",         1668112752L); /*  COMPONENT_MAPPING*/
            addConstant("Cdef",         1667523942L); /*  CHANNEL_DEFINITION*/
            addConstant("Res",          1919251232L); /*  RESOLUTION*/
            addConstant("Unknown",                  0L); /*  UNKNOWN_TYPE*/
        }
    }
}
