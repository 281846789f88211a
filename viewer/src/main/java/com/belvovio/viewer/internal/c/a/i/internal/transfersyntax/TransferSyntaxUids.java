/*
 * Holds DICOM UID strings as constants. All of them except SecondaryCaptureImageStorage are named
 * after transfer syntaxes, and the private constructor stops the class from being instantiated.
 */
package com.belvovio.viewer.internal.c.a.i.internal.transfersyntax;

public final class TransferSyntaxUids {

    public static final String ExplicitVrLittleEndian = "1.2.840.10008.1.2.1";
    public static final String SecondaryCaptureImageStorage = "1.2.840.10008.5.1.4.1.1.7";
    public static final String JpegBaseline = "1.2.840.10008.1.2.4.50";
    public static final String JpegLossless = "1.2.840.10008.1.2.4.70";
    public static final String JpegLsNearLossless = "1.2.840.10008.1.2.4.81";
    public static final String Jpeg2000 = "1.2.840.10008.1.2.4.91";
    public static final String RleLossless = "1.2.840.10008.1.2.5";

    private TransferSyntaxUids() {
    }
}
