package com.belvovio.viewer.internal.c.a.a.c.tiff;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;

public final class TiffTag extends EnumBase {
    static {
        EnumBase.register(new EnumInfo(TiffTag.class, Integer.class) {
            {
                // SubFileType and OsubfileType, at 254 and 255, are the lowest numbers here; every
                // other tag is at least 256.
                addValue("SubFileType", 254L);
                addValue("OsubfileType", 255L);
                addValue("ImageWidth", 256L);
                addValue("ImageLength", 257L);
                addValue("BitsPerSample", 258L);
                addValue("Compression", 259L);
                addValue("Photometric", 262L);
                addValue("Thresholding", 263L);
                addValue("CellWidth", 264L);
                addValue("CellLength", 265L);
                addValue("FillOrder", 266L);
                addValue("DocumentName", 269L);
                addValue("ImageDescription", 270L);
                addValue("Make", 271L);
                addValue("Model", 272L);
                // StripOffsets, RowsPerStrip and StripByteCounts describe strip layout, while
                // TileWidth through TileByteCounts, at 322 to 325, describe tiled layout.
                addValue("StripOffsets", 273L);
                addValue("Orientation", 274L);
                addValue("SamplesPerPixel", 277L);
                addValue("RowsPerStrip", 278L);
                addValue("StripByteCounts", 279L);
                addValue("MinSampleValue", 280L);
                addValue("MaxSampleValue", 281L);
                addValue("Xresolution", 282L);
                addValue("Yresolution", 283L);
                addValue("PlanarConfig", 284L);
                addValue("PageName", 285L);
                addValue("Xposition", 286L);
                addValue("Yposition", 287L);
                addValue("FreeOffsets", 288L);
                addValue("FreeByteCounts", 289L);
                addValue("GrayResponseUnit", 290L);
                addValue("GrayResponseCurve", 291L);
                addValue("T4Options", 292L);
                addValue("T6Options", 293L);
                addValue("ResolutionUnit", 296L);
                addValue("PageNumber", 297L);
                addValue("ColorResponseUnit", 300L);
                addValue("TransferFunction", 301L);
                addValue("Software", 305L);
                addValue("DateTime", 306L);
                addValue("Artist", 315L);
                addValue("HostComputer", 316L);
                addValue("Predictor", 317L);
                addValue("WhitePoint", 318L);
                addValue("PrimaryChromaticities", 319L);
                addValue("ColorMap", 320L);
                addValue("HalftoneHints", 321L);
                addValue("TileWidth", 322L);
                addValue("TileLength", 323L);
                addValue("TileOffsets", 324L);
                addValue("TileByteCounts", 325L);
                addValue("BadFaxLines", 326L);
                addValue("CleanFaxData", 327L);
                addValue("ConsecutiveBadFaxLines", 328L);
                addValue("SubIfd", 330L);
                addValue("InkSet", 332L);
                addValue("InkNames", 333L);
                addValue("NumberOfInks", 334L);
                addValue("DotRange", 336L);
                addValue("TargetPrinter", 337L);
                addValue("ExtraSamples", 338L);
                addValue("SampleFormat", 339L);
                addValue("SminSampleValue", 340L);
                addValue("SmaxSampleValue", 341L);
                addValue("TransferRange", 342L);
                addValue("ClipPath", 343L);
                addValue("Xclippathunits", 344L);
                addValue("Yclippathunits", 345L);
                addValue("Indexed", 346L);
                addValue("JpegTables", 347L);
                addValue("OpiProxy", 351L);
                // The Jpeg entries from 512 to 521 form one block, except that no name is
                // registered for 516.
                addValue("JpegProc", 512L);
                addValue("JpegInerchangeFormat", 513L);
                addValue("JpegInterchangeFormatLength", 514L);
                addValue("JpegRestartInterval", 515L);
                addValue("JpegLosslessPredictors", 517L);
                addValue("JpegPointTransform", 518L);
                addValue("JpegQTables", 519L);
                addValue("JpegDCtables", 520L);
                addValue("JpegACtables", 521L);
                // YcbcrCoefficients through ReferenceBlackWhite fill 529 to 532 with no gaps.
                addValue("YcbcrCoefficients", 529L);
                addValue("YcbcrSubSampling", 530L);
                addValue("YcbcrPositioning", 531L);
                addValue("ReferenceBlackWhite", 532L);
                // XmlPacket at 700 is the only entry between the JPEG block and the values above
                // 32767.
                addValue("XmlPacket", 700L);
                addValue("OpiImageid", 32781L);
                addValue("Refpts", 32953L);
                addValue("Copyright", 33432L);
                // IccProfile at 34675 is registered before ExifIfdPointer at 34665, so this tail
                // is not in numeric order.
                addValue("IccProfile", 34675L);
                addValue("ExifIfdPointer", 34665L);
            }
        });
    }

    private TiffTag() {}
}
