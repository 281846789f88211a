/*
 * Holds shared numeric constants: a float scale, three int magic values, a set of long tag values,
 * int codes and byte flag values grouped into numbered sets. It contains no logic, and its private
 * constructor prevents instances.
 */
package com.belvovio.viewer.internal.conversion.graphics.imaging.internal.constants;

public final class FormatConstants {
    /**
     * Multiplying by this scale turns 250 into 2.5.
     */
    public static final float scale = 0.01f;

    /**
     * These are typed int, so comparing them with a 32-bit value needs no widening.
     */
    public static final int magicPack = 1801675120;
    public static final int magicCdrx = 1481786435;
    public static final int magicCpng = 1735282755;

    /**
     * The tag values are long although each fits in an int; the largest is below
     * Integer.MAX_VALUE. An int compared with one of them widens with its sign, so each still
     * matches its positive int equivalent.
     */
    public static final long fourccRiff = 1179011410;
    public static final long fourccRifx = 1481001298;
    public static final long fourccList = 1414744396;
    public static final long fourccCont = 1953394531;
    public static final long fourccInfo = 1868983913;
    public static final long fourccData = 1635017060;
    public static final long fourccMask = 1802723693;
    public static final long fourccIxmr = 1919776873;
    public static final long fourccRclr = 1919705970;
    public static final long fourccRfnt = 1953392242;
    public static final long fourccRdot = 1953457266;
    public static final long fourccRota = 1635020658;
    public static final long fourccRpen = 1852141682;
    public static final long fourccRott = 1953787762;
    public static final long fourccRotl = 1819570034;
    public static final long fourccIxtl = 1819572329;
    public static final long fourccIxef = 1717925993;
    public static final long fourccIxpc = 1668315241;
    public static final long fourccIxpg = 1735424105;
    /**
     * This is the same value that DecoderRegistry uses as the key for PageRecord.
     */
    public static final long fourccPage = 1701273968;
    public static final long fourccProc = 1668248176;
    public static final long fourccImag = 1734438249;

    /**
     * Each name equals its value; codes 9 and 11 to 14 are absent.
     */
    public static final int code1 = 1;
    public static final int code2 = 2;
    public static final int code3 = 3;
    public static final int code4 = 4;
    public static final int code5 = 5;
    public static final int code6 = 6;
    public static final int code7 = 7;
    public static final int code8 = 8;
    public static final int code10 = 10;
    public static final int code15 = 15;
    public static final int code16 = 16;
    public static final int code17 = 17;
    public static final int code18 = 18;
    public static final int code19 = 19;
    public static final int code20 = 20;
    public static final int code21 = 21;
    public static final int code22 = 22;
    public static final int code23 = 23;

    /**
     * As a byte, -1 has every bit set, so it reads as 255 when masked with 0xFF.
     */
    public static final byte flagSet1ValueMinus1 = -1;
    public static final byte flagSet1Value1 = 1;
    public static final byte flagSet1Value2 = 2;
    /**
     * Most sets start at 1 and count upward. Sets 24 and 26 start at 4 and 2, and set 23 skips 3.
     */
    public static final byte flagSet2Value1 = 0x01;
    public static final byte flagSet3Value1 = 0x01;
    public static final byte flagSet4Value1 = 0x01;
    public static final byte flagSet5Value1 = 0x01;
    public static final byte flagSet5Value2 = 0x02;
    public static final byte flagSet5Value3 = 0x03;
    public static final byte flagSet6Value1 = 0x01;
    public static final byte flagSet6Value2 = 0x02;
    public static final byte flagSet6Value3 = 0x03;
    public static final byte flagSet6Value4 = 0x04;
    public static final byte flagSet7Value1 = 0x01;
    public static final byte flagSet7Value2 = 0x02;
    public static final byte flagSet7Value3 = 0x03;
    public static final byte flagSet7Value4 = 0x04;
    public static final byte flagSet7Value5 = 0x05;
    public static final byte flagSet8Value1 = 0x01;
    public static final byte flagSet9Value1 = 0x01;
    public static final byte flagSet10Value1 = 0x01;
    public static final byte flagSet10Value2 = 0x02;
    public static final byte flagSet11Value1 = 0x01;
    public static final byte flagSet12Value1 = 0x01;
    public static final byte flagSet12Value2 = 0x02;
    public static final byte flagSet13Value1 = 0x01;
    public static final byte flagSet13Value2 = 0x02;
    public static final byte flagSet14Value1 = 0x01;
    public static final byte flagSet15Value1 = 0x01;
    public static final byte flagSet16Value1 = 0x01;
    public static final byte flagSet17Value1 = 0x01;
    public static final byte flagSet18Value1 = 0x01;
    public static final byte flagSet18Value2 = 0x02;
    public static final byte flagSet19Value1 = 0x01;
    public static final byte flagSet19Value2 = 0x02;
    public static final byte flagSet20Value1 = 0x01;
    public static final byte flagSet20Value2 = 0x02;
    public static final byte flagSet20Value3 = 0x03;
    public static final byte flagSet20Value4 = 0x04;
    public static final byte flagSet21Value1 = 0x01;
    public static final byte flagSet21Value2 = 0x02;
    public static final byte flagSet22Value1 = 0x01;
    public static final byte flagSet22Value2 = 0x02;
    public static final byte flagSet23Value1 = 0x01;
    public static final byte flagSet23Value2 = 0x02;
    public static final byte flagSet23Value4 = 0x04;
    public static final byte flagSet24Value4 = 0x04;
    public static final byte flagSet24Value5 = 0x05;
    public static final byte flagSet25Value1 = 0x01;
    public static final byte flagSet25Value2 = 0x02;
    public static final byte flagSet26Value2 = 0x02;
    public static final byte flagSet27Value1 = 0x01;
    public static final byte flagSet27Value2 = 0x02;
    public static final byte flagSet28Value1 = 0x01;

    private FormatConstants() {
    }
}
