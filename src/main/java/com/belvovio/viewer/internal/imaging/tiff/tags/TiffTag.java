/*
 * Lists numeric TIFF tag IDs, written in hex, that identify entries in an image file directory,
 * and registers each under a display name with EnumBase when the class initializes. Several tags
 * carry values whose codes are listed in the sibling classes, such as Compression, Orientation and
 * FaxOptions. Reading a constant such as TiffTag.imageWidth is a compile-time constant read and
 * does not initialize the class, so registration runs only when something else triggers
 * initialization.
 */
package com.belvovio.viewer.internal.imaging.tiff.tags;

import com.belvovio.viewer.internal.sync.EnumBase;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class TiffTag extends EnumBase
{
	// 254 in decimal; its value is built from the SubFileType bits, while osubfileType, 255, is
	// the older single-value form.
	public static final int subFileType = 0xFE;
	public static final int osubfileType = 0xFF;
	// imageWidth is 0x100 = 256 and imageLength 0x101 = 257; the length is the image height in
	// rows.
	public static final int imageWidth = 0x100;
	public static final int imageLength = 0x101;
	public static final int bitsPerSample = 0x102;
	// The value of this tag is one of the Compression codes, and the one at 0x106 a
	// PhotometricInterpretation code; 0x104 and 0x105 have no constant.
	public static final int compression = 0x103;
	public static final int photometric = 0x106;
	public static final int thresholding = 0x107;
	public static final int cellWidth = 0x108;
	public static final int cellLength = 0x109;
	// Its value is a FillOrder code, 1 or 2.
	public static final int fillOrder = 0x10A;
	public static final int documentName = 0x10D;
	public static final int imageDescription = 0x10E;
	public static final int make = 0x10F;
	public static final int model = 0x110;
	// stripOffsets and stripByteCounts, at 0x111 and 0x117, are read as a pair: entry i of each
	// gives where strip i starts and how many bytes it has, and rowsPerStrip sets how many rows
	// each strip covers.
	public static final int stripOffsets = 0x111;
	// Its value is an Orientation code from 1 to 8.
	public static final int orientation = 0x112;
	public static final int samplesPerPixel = 0x115;
	public static final int rowsPerStrip = 0x116;
	public static final int stripByteCounts = 0x117;
	public static final int minSampleValue = 0x118;
	public static final int maxSampleValue = 0x119;
	// The two resolutions are rationals measured in the unit given by the resolutionUnit tag at
	// 0x128, whose codes are in ResolutionUnit.
	public static final int xresolution = 0x11A;
	public static final int yresolution = 0x11B;
	// Its value is a PlanarConfiguration code.
	public static final int planarConfig = 0x11C;
	public static final int pageName = 0x11D;
	public static final int xposition = 0x11E;
	public static final int yposition = 0x11F;
	public static final int freeOffsets = 0x120;
	public static final int freeByteCounts = 0x121;
	public static final int grayResponseUnit = 0x122;
	public static final int grayResponseCurve = 0x123;
	// t4Options uses the FaxOptions bits, for example 5 for 2D coding with fill bits.
	public static final int t4Options = 0x124;
	public static final int t6Options = 0x125;
	public static final int resolutionUnit = 0x128;
	public static final int pageNumber = 0x129;
	public static final int colorResponseUnit = 0x12C;
	public static final int transferFunction = 0x12D;
	public static final int software = 0x131;
	public static final int dateTime = 0x132;
	public static final int artist = 0x13B;
	public static final int hostComputer = 0x13C;
	// Its value is a Predictor code.
	public static final int predictor = 0x13D;
	public static final int whitePoint = 0x13E;
	public static final int primaryChromaticities = 0x13F;
	// The color map stores three tables, red then green then blue, each with 2^bitsPerSample
	// entries; at 8 bits that is 3 × 256 = 768 values.
	public static final int colorMap = 0x140;
	public static final int halftoneHints = 0x141;
	// Tile tags replace the strip tags for tiled images: tileOffsets and tileByteCounts pair by
	// index like their strip counterparts, with tiles of tileWidth by tileLength pixels.
	public static final int tileWidth = 0x142;
	public static final int tileLength = 0x143;
	public static final int tileOffsets = 0x144;
	public static final int tileByteCounts = 0x145;
	public static final int badFaxLines = 0x146;
	public static final int cleanFaxData = 0x147;
	public static final int consecutiveBadFaxLines = 0x148;
	// subIfd at 0x14A and exifIfdPointer at 0x8769 hold offsets to further directories rather than
	// image data.
	public static final int subIfd = 0x14A;
	public static final int inkSet = 0x14C;
	public static final int inkNames = 0x14D;
	public static final int numberOfInks = 0x14E;
	public static final int dotRange = 0x150;
	public static final int targetPrinter = 0x151;
	// Its values use the AlphaType codes, one per extra sample beyond the color samples.
	public static final int extraSamples = 0x152;
	// Its value is a SampleFormat code, and sminSampleValue and smaxSampleValue are stored in that
	// format rather than as plain unsigned integers.
	public static final int sampleFormat = 0x153;
	public static final int sminSampleValue = 0x154;
	public static final int smaxSampleValue = 0x155;
	public static final int transferRange = 0x156;
	public static final int clipPath = 0x157;
	public static final int xclippathunits = 0x158;
	public static final int yclippathunits = 0x159;
	public static final int indexed = 0x15A;
	public static final int jpegTables = 0x15B;
	public static final int opiProxy = 0x15F;
	// The tags from jpegProc to jpegAcTables belong to the older JPEG scheme, Compression.ojpeg;
	// jpegInterchangeFormat and its length give the offset and byte count of an embedded JPEG
	// stream. No constants exist for 0x204 or for 0x20A to 0x210.
	public static final int jpegProc = 0x200;
	public static final int jpegInterchangeFormat = 0x201;
	public static final int jpegInterchangeFormatLength = 0x202;
	public static final int jpegRestartInterval = 0x203;
	public static final int jpegLosslessPredictors = 0x205;
	public static final int jpegPointTransform = 0x206;
	public static final int jpegQTables = 0x207;
	public static final int jpegDcTables = 0x208;
	public static final int jpegAcTables = 0x209;
	// The YCbCr tags apply when photometric is PhotometricInterpretation.ycbcr, 6.
	public static final int ycbcrCoefficients = 0x211;
	public static final int ycbcrSubSampling = 0x212;
	public static final int ycbcrPositioning = 0x213;
	public static final int referenceBlackWhite = 0x214;
	public static final int xmlPacket = 0x2BC;
	// From here values go past 0x8000 = 32768 and are no longer in ascending order:
	// exifIfdPointer, 0x8769, is listed after iccProfile, 0x8773.
	public static final int opiImageId = 0x800D;
	public static final int refPts = 0x80B9;
	public static final int copyright = 0x8298;
	public static final int photoshopResources = 0x8649;
	public static final int iccProfile = 0x8773;
	public static final int exifIfdPointer = 0x8769;
	// The five tags from 0x9C9B to 0x9C9F are consecutive, one per document property.
	public static final int xpTitle = 0x9C9B;
	public static final int xpComment = 0x9C9C;
	public static final int xpAuthor = 0x9C9D;
	public static final int xpKeywords = 0x9C9E;
	public static final int xpSubject = 0x9C9F;

	static
	{
		EnumBase.register(new TiffTagEntries());
	}

	private static final class TiffTagEntries extends EnumBase.PlainEnumInfo
	{
		TiffTagEntries()
		{
			super(TiffTag.class, Integer.class);

			// Registered names are not always the field name capitalized, for example
			// OsubfileType, JpegDCtables, OpiImageid and XPTitle, so name lookups must match these
			// exact strings.
			addConstant("SubFileType", subFileType);
			addConstant("OsubfileType", osubfileType);
			addConstant("ImageWidth", imageWidth);
			addConstant("ImageLength", imageLength);
			addConstant("BitsPerSample", bitsPerSample);
			addConstant("Compression", compression);
			addConstant("Photometric", photometric);
			addConstant("Thresholding", thresholding);
			addConstant("CellWidth", cellWidth);
			addConstant("CellLength", cellLength);
			addConstant("FillOrder", fillOrder);
			addConstant("DocumentName", documentName);
			addConstant("ImageDescription", imageDescription);
			addConstant("Make", make);
			addConstant("Model", model);
			addConstant("StripOffsets", stripOffsets);
			addConstant("Orientation", orientation);
			addConstant("SamplesPerPixel", samplesPerPixel);
			addConstant("RowsPerStrip", rowsPerStrip);
			addConstant("StripByteCounts", stripByteCounts);
			addConstant("MinSampleValue", minSampleValue);
			addConstant("MaxSampleValue", maxSampleValue);
			addConstant("Xresolution", xresolution);
			addConstant("Yresolution", yresolution);
			addConstant("PlanarConfig", planarConfig);
			addConstant("PageName", pageName);
			addConstant("Xposition", xposition);
			addConstant("Yposition", yposition);
			addConstant("FreeOffsets", freeOffsets);
			addConstant("FreeByteCounts", freeByteCounts);
			addConstant("GrayResponseUnit", grayResponseUnit);
			addConstant("GrayResponseCurve", grayResponseCurve);
			addConstant("T4Options", t4Options);
			addConstant("T6Options", t6Options);
			addConstant("ResolutionUnit", resolutionUnit);
			addConstant("PageNumber", pageNumber);
			addConstant("ColorResponseUnit", colorResponseUnit);
			addConstant("TransferFunction", transferFunction);
			addConstant("Software", software);
			addConstant("DateTime", dateTime);
			addConstant("Artist", artist);
			addConstant("HostComputer", hostComputer);
			addConstant("Predictor", predictor);
			addConstant("WhitePoint", whitePoint);
			addConstant("PrimaryChromaticities", primaryChromaticities);
			addConstant("ColorMap", colorMap);
			addConstant("HalftoneHints", halftoneHints);
			addConstant("TileWidth", tileWidth);
			addConstant("TileLength", tileLength);
			addConstant("TileOffsets", tileOffsets);
			addConstant("TileByteCounts", tileByteCounts);
			addConstant("BadFaxLines", badFaxLines);
			addConstant("CleanFaxData", cleanFaxData);
			addConstant("ConsecutiveBadFaxLines", consecutiveBadFaxLines);
			addConstant("SubIfd", subIfd);
			addConstant("InkSet", inkSet);
			addConstant("InkNames", inkNames);
			addConstant("NumberOfInks", numberOfInks);
			addConstant("DotRange", dotRange);
			addConstant("TargetPrinter", targetPrinter);
			addConstant("ExtraSamples", extraSamples);
			addConstant("SampleFormat", sampleFormat);
			addConstant("SminSampleValue", sminSampleValue);
			addConstant("SmaxSampleValue", smaxSampleValue);
			addConstant("TransferRange", transferRange);
			addConstant("ClipPath", clipPath);
			addConstant("Xclippathunits", xclippathunits);
			addConstant("Yclippathunits", yclippathunits);
			addConstant("Indexed", indexed);
			addConstant("JpegTables", jpegTables);
			addConstant("OpiProxy", opiProxy);
			addConstant("JpegProc", jpegProc);
			addConstant("JpegInerchangeFormat", jpegInterchangeFormat);
			addConstant("JpegInterchangeFormatLength", jpegInterchangeFormatLength);
			addConstant("JpegRestartInterval", jpegRestartInterval);
			addConstant("JpegLosslessPredictors", jpegLosslessPredictors);
			addConstant("JpegPointTransform", jpegPointTransform);
			addConstant("JpegQTables", jpegQTables);
			addConstant("JpegDCtables", jpegDcTables);
			addConstant("JpegACtables", jpegAcTables);
			addConstant("YcbcrCoefficients", ycbcrCoefficients);
			addConstant("YcbcrSubSampling", ycbcrSubSampling);
			addConstant("YcbcrPositioning", ycbcrPositioning);
			addConstant("ReferenceBlackWhite", referenceBlackWhite);
			addConstant("XmlPacket", xmlPacket);
			addConstant("OpiImageid", opiImageId);
			addConstant("Refpts", refPts);
			addConstant("Copyright", copyright);
			addConstant("PhotoshopResources", photoshopResources);
			addConstant("IccProfile", iccProfile);
			addConstant("ExifIfdPointer", exifIfdPointer);
			addConstant("XPTitle", xpTitle);
			addConstant("XPComment", xpComment);
			addConstant("XPAuthor", xpAuthor);
			addConstant("XPKeywords", xpKeywords);
			addConstant("XPSubject", xpSubject);
		}
	}

	private TiffTag()
	{
	}
}
