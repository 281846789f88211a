/*
 * Names the numeric identifiers of TIFF fields by registering a descriptor for TiffTag with the
 * enum base in a static initializer, pairing each name with an Integer code written in
 * hexadecimal. The private constructor blocks instantiation, so the class carries only this
 * registered table. Codes span from 0xfe up to 0x8773 and fall roughly into groups: image
 * structure tags, then JPEG-related tags from 0x200, then values above 0x8000.
 */
package com.belvovio.viewer.internal.c.a.t.b.tifftags;

/**
 * The tag identifies a field of the TIFF file.
 */
public final class TiffTag extends com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase {

    /**
     * Hidden constructor.
     */
    private TiffTag() {
    }

    static {
        // The double-brace form makes an anonymous PlainEnumInfo subclass whose initializer runs
        // all definevalue calls before register receives the descriptor.
        register(new PlainEnumInfo(TiffTag.class, Integer.class) {
            {
                // SubFileType at 0xfe (254) is the lowest code registered; OsubfileType follows at
                // 0xff, just below ImageWidth at 0x100 (256).
                definevalue("SubFileType", 0xfe);
                definevalue("OsubfileType", 0xff);
                definevalue("ImageWidth", 0x100);
                definevalue("ImageLength", 0x101);
                definevalue("BitsPerSample", 0x102);
                definevalue("Compression", 0x103);
                definevalue("Photometric", 0x106);
                definevalue("Thresholding", 0x107);
                definevalue("CellWidth", 0x108);
                definevalue("CellLength", 0x109);
                definevalue("FillOrder", 0x10a);
                definevalue("DocumentName", 0x10d);
                definevalue("ImageDescription", 0x10e);
                definevalue("Make", 0x10f);
                definevalue("Model", 0x110);
                // StripOffsets (0x111) and StripByteCounts (0x117) are defined separately, with
                // RowsPerStrip between them; in TIFF the two lists give where each strip starts
                // and how many bytes it holds.
                definevalue("StripOffsets", 0x111);
                definevalue("Orientation", 0x112);
                definevalue("SamplesPerPixel", 0x115);
                definevalue("RowsPerStrip", 0x116);
                definevalue("StripByteCounts", 0x117);
                definevalue("MinSampleValue", 0x118);
                definevalue("MaxSampleValue", 0x119);
                definevalue("Xresolution", 0x11a);
                definevalue("Yresolution", 0x11b);
                definevalue("PlanarConfig", 0x11c);
                definevalue("PageName", 0x11d);
                definevalue("Xposition", 0x11e);
                definevalue("Yposition", 0x11f);
                definevalue("FreeOffsets", 0x120);
                definevalue("FreeByteCounts", 0x121);
                definevalue("GrayResponseUnit", 0x122);
                definevalue("GrayResponseCurve", 0x123);
                definevalue("T4Options", 0x124);
                definevalue("T6Options", 0x125);
                definevalue("ResolutionUnit", 0x128);
                definevalue("PageNumber", 0x129);
                definevalue("ColorResponseUnit", 0x12c);
                definevalue("TransferFunction", 0x12d);
                definevalue("Software", 0x131);
                definevalue("DateTime", 0x132);
                definevalue("Artist", 0x13b);
                definevalue("HostComputer", 0x13c);
                definevalue("Predictor", 0x13d);
                definevalue("WhitePoint", 0x13e);
                definevalue("PrimaryChromaticities", 0x13f);
                definevalue("ColorMap", 0x140);
                definevalue("HalftoneHints", 0x141);
                // The four tile tags run 0x142 to 0x145, parallel to the strip tags: width and
                // length of a tile, then tile offsets and byte counts.
                definevalue("TileWidth", 0x142);
                definevalue("TileLength", 0x143);
                definevalue("TileOffsets", 0x144);
                definevalue("TileByteCounts", 0x145);
                definevalue("BadFaxLines", 0x146);
                definevalue("CleanFaxData", 0x147);
                definevalue("ConsecutiveBadFaxLines", 0x148);
                definevalue("SubIfd", 0x14a);
                definevalue("InkSet", 0x14c);
                definevalue("InkNames", 0x14d);
                definevalue("NumberOfInks", 0x14e);
                definevalue("DotRange", 0x150);
                definevalue("TargetPrinter", 0x151);
                definevalue("ExtraSamples", 0x152);
                definevalue("SampleFormat", 0x153);
                definevalue("SminSampleValue", 0x154);
                definevalue("SmaxSampleValue", 0x155);
                definevalue("TransferRange", 0x156);
                definevalue("ClipPath", 0x157);
                definevalue("Xclippathunits", 0x158);
                definevalue("Yclippathunits", 0x159);
                definevalue("Indexed", 0x15a);
                definevalue("JpegTables", 0x15b);
                definevalue("OpiProxy", 0x15f);
                // JPEG-related tags start at 0x200 (512); 0x204 has no entry, so
                // JpegRestartInterval at 0x203 is followed by JpegLosslessPredictors at 0x205.
                definevalue("JpegProc", 0x200);
                definevalue("JpegInerchangeFormat", 0x201);
                definevalue("JpegInterchangeFormatLength", 0x202);
                definevalue("JpegRestartInterval", 0x203);
                definevalue("JpegLosslessPredictors", 0x205);
                definevalue("JpegPointTransform", 0x206);
                definevalue("JpegQTables", 0x207);
                definevalue("JpegDCtables", 0x208);
                definevalue("JpegACtables", 0x209);
                definevalue("YcbcrCoefficients", 0x211);
                definevalue("YcbcrSubSampling", 0x212);
                definevalue("YcbcrPositioning", 0x213);
                definevalue("ReferenceBlackWhite", 0x214);
                // XmlPacket is 0x2bc, that is 700 in decimal.
                definevalue("XmlPacket", 0x2bc);
                // From here codes exceed 0x7fff, so they would be negative if read as signed
                // 16-bit values; 0x800d, for example, is 32781 as an int, and the Integer value
                // type keeps it positive.
                definevalue("OpiImageid", 0x800d);
                definevalue("Refpts", 0x80b9);
                definevalue("Copyright", 0x8298);
                // IccProfile at 0x8773 (34675) is defined before ExifIfdPointer at 0x8769 (34665),
                // so even this range does not follow numeric order.
                definevalue("IccProfile", 0x8773);
                definevalue("ExifIfdPointer", 0x8769);
            }
        });
    }
}
