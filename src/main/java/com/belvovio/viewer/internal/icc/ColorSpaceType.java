/*
 * Lists color space signatures as int constants, each the int form of the four-character code in
 * its comment. A static initializer registers every constant with EnumBase under a name. The class
 * has no instances and serves only these constants and their registration.
 */
package com.belvovio.viewer.internal.icc;

import com.belvovio.viewer.internal.sync.EnumBase;

final class ColorSpaceType extends EnumBase {

    /**
     * Every long literal here is below 0x80000000, so the int casts keep the values unchanged.
     */
    public static final int XyzData = (int) 0x58595A20L;      // 'XYZ '
    public static final int LabData = (int) 0x4C616220L;      // 'Lab '
    public static final int LuvData = (int) 0x4C757620L;      // 'Luv '
    public static final int YCbCrData = (int) 0x59436272L;    // 'YCbr'
    public static final int YxyData = (int) 0x59787920L;      // 'Yxy '
    public static final int RgbData = (int) 0x52474220L;      // 'RGB '
    public static final int GrayData = (int) 0x47524159L;     // 'GRAY'
    public static final int HsvData = (int) 0x48535620L;      // 'HSV '
    public static final int HlsData = (int) 0x484C5320L;      // 'HLS '
    public static final int CmykData = (int) 0x434D594BL;     // 'CMYK'
    public static final int CmyData = (int) 0x434D5920L;      // 'CMY '
    /**
     * Multichannel signatures: the first character gives the channel count, running 2 to 9 and
     * then A to F for 10 to 15, matching the constant names.
     */
    public static final int Color2Data = (int) 0x32434C52L;   // '2CLR'
    public static final int Color3Data = (int) 0x33434C52L;   // '3CLR'
    public static final int Color4Data = (int) 0x34434C52L;   // '4CLR'
    public static final int Color5Data = (int) 0x35434C52L;   // '5CLR'
    public static final int Color6Data = (int) 0x36434C52L;   // '6CLR'
    public static final int Color7Data = (int) 0x37434C52L;   // '7CLR'
    public static final int Color8Data = (int) 0x38434C52L;   // '8CLR'
    public static final int Color9Data = (int) 0x39434C52L;   // '9CLR'
    public static final int Color10Data = (int) 0x41434C52L;  // 'ACLR'
    public static final int Color11Data = (int) 0x42434C52L;  // 'BCLR'
    public static final int Color12Data = (int) 0x43434C52L;  // 'CCLR'
    public static final int Color13Data = (int) 0x44434C52L;  // 'DCLR'
    public static final int Color14Data = (int) 0x45434C52L;  // 'ECLR'
    public static final int Color15Data = (int) 0x46434C52L;  // 'FCLR'
    public static final int NamedData = (int) 0x6e6d636cL;    // 'nmcl'
    public static final int UnknownData = (int) 0x3f3f3f3fL;  // '????'

    static {
        // Runs once when the class is initialized; the anonymous subclass's instance initializer
        // adds every constant before the registration object is passed to EnumBase.register.
        EnumBase.register(new EnumBase.EnumRegistration(ColorSpaceType.class, Integer.class) {
            {
                addConstant("XyzData", XyzData);
                addConstant("LabData", LabData);
                addConstant("LuvData", LuvData);
                addConstant("YCbCrData", YCbCrData);
                addConstant("YxyData", YxyData);
                addConstant("RgbData", RgbData);
                addConstant("GrayData", GrayData);
                addConstant("HsvData", HsvData);
                addConstant("HlsData", HlsData);
                addConstant("CmykData", CmykData);
                addConstant("CmyData", CmyData);
                // Multichannel constants are registered as n2colorData through n15colorData rather
                // than under their field names, so a lookup by name must use these strings.
                addConstant("n2colorData", Color2Data);
                addConstant("n3colorData", Color3Data);
                addConstant("n4colorData", Color4Data);
                addConstant("n5colorData", Color5Data);
                addConstant("n6colorData", Color6Data);
                addConstant("n7colorData", Color7Data);
                addConstant("n8colorData", Color8Data);
                addConstant("n9colorData", Color9Data);
                addConstant("n10colorData", Color10Data);
                addConstant("n11colorData", Color11Data);
                addConstant("n12colorData", Color12Data);
                addConstant("n13colorData", Color13Data);
                addConstant("n14colorData", Color14Data);
                addConstant("n15colorData", Color15Data);
                addConstant("NamedData", NamedData);
                addConstant("UnknownData", UnknownData);
            }
        });
    }

    /**
     * Private so that no instances are made; the class is used only through its static constants.
     */
    private ColorSpaceType() {
    }
}
