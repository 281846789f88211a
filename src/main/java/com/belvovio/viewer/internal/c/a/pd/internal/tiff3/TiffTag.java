/*
 * Numeric TIFF tag identifiers, the 16-bit codes a directory entry uses to say what its value
 * means, registered with EnumBase under the names in TagDescriptor. Each constant is written in
 * hex and repeated in decimal in the descriptor, and each pair matches, e.g. 0x0100 is 256 and
 * 0x8769 is 34665; a new tag needs both. Codes from 0x8000 up lie in the range TIFF reserves for
 * privately registered tags. The codes are not contiguous, so none can be derived from another by
 * adding an offset.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class TiffTag extends EnumBase
{
           
    
    /**
     * The new subfile type is a bit field of image kinds whose bits FileType2 lists; 0x00ff is the
     * older single-value form of the same information.
     */
    public static final int SUB_FILE_TYPE /* SubFileType */ = 0x00fe;
           
    
    public static final int OSUBFILE_TYPE /* OsubfileType */ = 0x00ff;
           
    
    /**
     * Image width is the number of columns and image length the number of rows, i.e. pixels per
     * row and row count.
     */
    public static final int IMAGE_WIDTH /* ImageWidth */ = 0x0100;
           
    
    public static final int IMAGE_LENGTH /* ImageLength */ = 0x0101;
           
    
    /**
     * Holds one count per sample, so an 8-bit RGB image stores three values: 8, 8, 8.
     */
    public static final int BITS_PER_SAMPLE /* BitsPerSample */ = 0x0102;
           
    
    /**
     * Holds the file's TIFF compression code, a number space different from the Compression enum
     * in this package.
     */
    public static final int COMPRESSION /* Compression */ = 0x0103;
           
    
    /**
     * Photometric interpretation tells how sample values map to color, such as white-is-zero,
     * black-is-zero, RGB or palette.
     */
    public static final int PHOTOMETRIC /* Photometric */ = 0x0106;
           
    
    public static final int THRESHOLDING /* Thresholding */ = 0x0107;
           
    
    public static final int CELL_WIDTH /* CellWidth */ = 0x0108;
           
    
    public static final int CELL_LENGTH /* CellLength */ = 0x0109;
           
    
    /**
     * The values for this tag are the FillOrder constants.
     */
    public static final int FILL_ORDER /* FillOrder */ = 0x010a;
           
    
    public static final int DOCUMENT_NAME /* DocumentName */ = 0x010d;
           
    
    public static final int IMAGE_DESCRIPTION /* ImageDescription */ = 0x010e;
           
    
    public static final int MAKE /* Make */ = 0x010f;
           
    
    public static final int MODEL /* Model */ = 0x0110;
           
    
    /**
     * Strip offsets and strip byte counts (0x0117) have one entry per strip and are read as pairs:
     * strip i starts at offset[i] and spans count[i] bytes.
     */
    public static final int STRIP_OFFSETS /* StripOffsets */ = 0x0111;
           
    
    /**
     * Orientation says which corner the first row and column map to; 1 puts row 0 at the top and
     * column 0 at the left.
     */
    public static final int ORIENTATION /* Orientation */ = 0x0112;
           
    
    /**
     * Counts all channels, extra ones included, e.g. 4 for RGB with alpha.
     */
    public static final int SAMPLES_PER_PIXEL /* SamplesPerPixel */ = 0x0115;
           
    
    /**
     * Rows per strip sets the strip count as ceil(image length / rows per strip): 1000 rows at 64
     * per strip gives 16 strips, and the last one holds 40 rows.
     */
    public static final int ROWS_PER_STRIP /* RowsPerStrip */ = 0x0116;
           
    
    public static final int STRIP_BYTE_COUNTS /* StripByteCounts */ = 0x0117;
           
    
    public static final int MIN_SAMPLE_VALUE /* MinSampleValue */ = 0x0118;
           
    
    public static final int MAX_SAMPLE_VALUE /* MaxSampleValue */ = 0x0119;
           
    
    /**
     * X and Y resolution are Rational values in the unit given by the ResolutionUnit tag (0x0128),
     * whose codes are the ResolutionUnit constants.
     */
    public static final int XRESOLUTION /* Xresolution */ = 0x011a;
           
    
    public static final int YRESOLUTION /* Yresolution */ = 0x011b;
           
    
    /**
     * Takes the PlanarConfig constants; under 2 the strip or tile tags hold one set of entries per
     * plane.
     */
    public static final int PLANAR_CONFIG /* PlanarConfig */ = 0x011c;
           
    
    public static final int PAGE_NAME /* PageName */ = 0x011d;
           
    
    public static final int XPOSITION /* Xposition */ = 0x011e;
           
    
    public static final int YPOSITION /* Yposition */ = 0x011f;
           
    
    public static final int FREE_OFFSETS /* FreeOffsets */ = 0x0120;
           
    
    public static final int FREE_BYTE_COUNTS /* FreeByteCounts */ = 0x0121;
           
    
    public static final int GRAY_RESPONSE_UNIT /* GrayResponseUnit */ = 0x0122;
           
    
    public static final int GRAY_RESPONSE_CURVE /* GrayResponseCurve */ = 0x0123;
           
    
    /**
     * T4 options take the FaxOptions bits; T6 options is the matching field for CCITT group 4
     * coding.
     */
    public static final int T4_OPTIONS /* T4Options */ = 0x0124;
           
    
    public static final int T6_OPTIONS /* T6Options */ = 0x0125;
           
    
    public static final int RESOLUTION_UNIT /* ResolutionUnit */ = 0x0128;
           
    
    /**
     * Page number holds two Short values: the page index starting at 0 and the total page count,
     * e.g. 2 and 5 for the third of five pages.
     */
    public static final int PAGE_NUMBER /* PageNumber */ = 0x0129;
           
    
    public static final int COLOR_RESPONSE_UNIT /* ColorResponseUnit */ = 0x012C;
           
    
    public static final int TRANSFER_FUNCTION /* TransferFunction */ = 0x012D;
           
    
    public static final int SOFTWARE /* Software */ = 0x0131;
           
    
    /**
     * Date and time is ASCII in the form YYYY:MM:DD HH:MM:SS, 20 bytes including the terminating
     * NUL.
     */
    public static final int DATE_TIME /* DateTime */ = 0x0132;
           
    
    public static final int ARTIST /* Artist */ = 0x013b;
           
    
    public static final int HOST_COMPUTER /* HostComputer */ = 0x013c;
           
    
    /**
     * Predictor 2 means horizontal differencing before LZW or deflate coding: each sample is
     * stored as its difference from the sample to its left, so 10, 12, 15 becomes 10, 2, 3.
     */
    public static final int PREDICTOR /* Predictor */ = 0x013d;
           
    
    public static final int WHITE_POINT /* WhitePoint */ = 0x013e;
           
    
    public static final int PRIMARY_CHROMATICITIES /* PrimaryChromaticities */ = 0x013f;
           
    
    /**
     * Holds 3 * 2^BitsPerSample Short values: all red entries, then all green, then all blue. For
     * 8-bit palette data that is 768 values.
     */
    public static final int COLOR_MAP /* ColorMap */ = 0x0140;
           
    
    public static final int HALFTONE_HINTS /* HalftoneHints */ = 0x0141;
           
    
    /**
     * Tile width and length must be multiples of 16 in TIFF. Tile offsets and byte counts pair up
     * per tile the way the strip tags do per strip, and an image uses either strips or tiles.
     */
    public static final int TILE_WIDTH /* TileWidth */ = 0x0142;
           
    
    public static final int TILE_LENGTH /* TileLength */ = 0x0143;
           
    
    public static final int TILE_OFFSETS /* TileOffsets */ = 0x0144;
           
    
    public static final int TILE_BYTE_COUNTS /* TileByteCounts */ = 0x0145;
           
    
    public static final int BAD_FAX_LINES /* BadFaxLines */ = 0x0146;
           
    
    public static final int CLEAN_FAX_DATA /* CleanFaxData */ = 0x0147;
           
    
    public static final int CONSECUTIVE_BAD_FAX_LINES /* ConsecutiveBadFaxLines */ = 0x0148;
           
    
    /**
     * Holds the offsets of child image directories, with field type Long or Ifd from FieldType.
     */
    public static final int SUB_IFD /* SubIfd */ = 0x014A;
           
    
    public static final int INK_SET /* InkSet */ = 0x014C;
           
    
    public static final int INK_NAMES /* InkNames */ = 0x014D;
           
    
    public static final int NUMBER_OF_INKS /* NumberOfInks */ = 0x014E;
           
    
    public static final int DOT_RANGE /* DotRange */ = 0x0150;
           
    
    public static final int TARGET_PRINTER /* TargetPrinter */ = 0x0151;
           
    
    /**
     * Lists one AlphaMode code per sample beyond the color channels, so RGBA with separate alpha
     * has one entry, 2.
     */
    public static final int EXTRA_SAMPLES /* ExtraSamples */ = 0x0152;
           
    
    /**
     * Takes SampleFormat codes, one per sample.
     */
    public static final int SAMPLE_FORMAT /* SampleFormat */ = 0x0153;
           
    
    public static final int SMIN_SAMPLE_VALUE /* SminSampleValue */ = 0x0154;
           
    
    public static final int SMAX_SAMPLE_VALUE /* SmaxSampleValue */ = 0x0155;
           
    
    public static final int TRANSFER_RANGE /* TransferRange */ = 0x0156;
           
    
    public static final int CLIP_PATH /* ClipPath */ = 0x0157;
           
    
    public static final int XCLIP_PATH_UNITS /* Xclippathunits */ = 0x0158;
           
    
    public static final int YCLIP_PATH_UNITS /* Yclippathunits */ = 0x0159;
           
    
    public static final int INDEXED /* Indexed */ = 0x015a;
           
    
    /**
     * Carries the quantization and Huffman tables shared by all strips or tiles in the newer
     * JPEG-in-TIFF scheme; the 0x0200 to 0x0209 group below belongs to the older scheme.
     */
    public static final int JPEG_TABLES /* JpegTables */ = 0x015b;
           
    
    public static final int OPI_PROXY /* OpiProxy */ = 0x015f;
           
    
    public static final int JPEG_PROC /* JpegProc */ = 0x0200;
           
    
    public static final int JPEG_INTERCHANGE_FORMAT /* JpegInerchangeFormat */ = 0x0201;
           
    
    public static final int JPEG_INTERCHANGE_FORMAT_LENGTH /* JpegInterchangeFormatLength */ = 0x0202;
           
    
    public static final int JPEG_RESTART_INTERVAL /* JpegRestartInterval */ = 0x0203;
           
    
    public static final int JPEG_LOSSLESS_PREDICTORS /* JpegLosslessPredictors */ = 0x0205;
           
    
    public static final int JPEG_POINT_TRANSFORM /* JpegPointTransform */ = 0x0206;
           
    
    public static final int JPEG_Q_TABLES /* JpegQTables */ = 0x0207;
           
    
    public static final int JPEG_DC_TABLES /* JpegDCtables */ = 0x0208;
           
    
    public static final int JPEG_AC_TABLES /* JpegACtables */ = 0x0209;
           
    
    /**
     * These YCbCr tags describe color conversion and chroma subsampling; a subsampling of 2, 2
     * stores one Cb and one Cr sample per 2x2 block of luma samples.
     */
    public static final int YCBCR_COEFFICIENTS /* YcbcrCoefficients */ = 0x0211;
           
    
    public static final int YCBCR_SUB_SAMPLING /* YcbcrSubSampling */ = 0x0212;
           
    
    public static final int YCBCR_POSITIONING /* YcbcrPositioning */ = 0x0213;
           
    
    public static final int REFERENCE_BLACK_WHITE /* ReferenceBlackWhite */ = 0x0214;
           
    
    /**
     * Holds XMP metadata as bytes.
     */
    public static final int XML_PACKET /* XmlPacket */ = 0x02bc;
           
    
    public static final int OPI_IMAGE_ID /* OpiImageid */ = 0x800d;
           
    
    public static final int REFPTS /* Refpts */ = 0x80b9;
           
    
    public static final int COPYRIGHT /* Copyright */ = 0x8298;
           
    
    /**
     * Photoshop resources, ICC profile and the EXIF pointer lie in the private range; the
     * descriptor registers 34675 before 34665, so registration order is not numeric order here.
     */
    public static final int PHOTOSHOP_RESOURCES /* PhotoshopResources */ = 0x8649;
           
    
    public static final int ICC_PROFILE /* IccProfile */ = 0x8773;
           
    
    public static final int EXIF_IFD_POINTER /* ExifIfdPointer */ = 0x8769;
           
    
    /**
     * The five XP tags are consecutive: XPTitle 40091 plus 4 gives XPSubject 40095.
     */
    public static final int XP_TITLE /* XPTitle */ = 0x9c9b;
           
    
    public static final int XP_COMMENT /* XPComment */ = 0x9c9c;
           
    
    public static final int XP_AUTHOR /* XPAuthor */ = 0x9c9d;
           
    
    public static final int XP_KEYWORDS /* XPKeywords */ = 0x9c9e;
           
    
    public static final int XP_SUBJECT /* XPSubject */ = 0x9c9f;

    private TiffTag()  { }
    
    static { EnumBase.register(new TagDescriptor()); }
         
    private static final class TagDescriptor extends EnumBase.ConstantEnumBuilder
    {
        TagDescriptor() 
        {
            super(TiffTag.class, Integer.class);
            
            addConstant("SubFileType",  254L);
            addConstant("OsubfileType",  255L);
            addConstant("ImageWidth",  256L);
            addConstant("ImageLength",  257L);
            addConstant("BitsPerSample",  258L);
            addConstant("Compression",  259L);
            addConstant("Photometric",  262L);
            addConstant("Thresholding",  263L);
            addConstant("CellWidth",  264L);
            addConstant("CellLength",  265L);
            addConstant("FillOrder",  266L);
            addConstant("DocumentName",  269L);
            addConstant("ImageDescription",  270L);
            addConstant("Make",  271L);
            addConstant("Model",  272L);
            addConstant("StripOffsets",  273L);
            addConstant("Orientation",  274L);
            addConstant("SamplesPerPixel",  277L);
            addConstant("RowsPerStrip",  278L);
            addConstant("StripByteCounts",  279L);
            addConstant("MinSampleValue",  280L);
            addConstant("MaxSampleValue",  281L);
            addConstant("Xresolution",  282L);
            addConstant("Yresolution",  283L);
            addConstant("PlanarConfig",  284L);
            addConstant("PageName",  285L);
            addConstant("Xposition",  286L);
            addConstant("Yposition",  287L);
            addConstant("FreeOffsets",  288L);
            addConstant("FreeByteCounts",  289L);
            addConstant("GrayResponseUnit",  290L);
            addConstant("GrayResponseCurve",  291L);
            addConstant("T4Options",  292L);
            addConstant("T6Options",  293L);
            addConstant("ResolutionUnit",  296L);
            addConstant("PageNumber",  297L);
            addConstant("ColorResponseUnit",  300L);
            addConstant("TransferFunction",  301L);
            addConstant("Software",  305L);
            addConstant("DateTime",  306L);
            addConstant("Artist",  315L);
            addConstant("HostComputer",  316L);
            addConstant("Predictor",  317L);
            addConstant("WhitePoint",  318L);
            addConstant("PrimaryChromaticities",  319L);
            addConstant("ColorMap",  320L);
            addConstant("HalftoneHints",  321L);
            addConstant("TileWidth",  322L);
            addConstant("TileLength",  323L);
            addConstant("TileOffsets",  324L);
            addConstant("TileByteCounts",  325L);
            addConstant("BadFaxLines",  326L);
            addConstant("CleanFaxData",  327L);
            addConstant("ConsecutiveBadFaxLines",  328L);
            addConstant("SubIfd",  330L);
            addConstant("InkSet",  332L);
            addConstant("InkNames",  333L);
            addConstant("NumberOfInks",  334L);
            addConstant("DotRange",  336L);
            addConstant("TargetPrinter",  337L);
            addConstant("ExtraSamples",  338L);
            addConstant("SampleFormat",  339L);
            addConstant("SminSampleValue",  340L);
            addConstant("SmaxSampleValue",  341L);
            addConstant("TransferRange",  342L);
            addConstant("ClipPath",  343L);
            addConstant("Xclippathunits",  344L);
            addConstant("Yclippathunits",  345L);
            addConstant("Indexed",  346L);
            addConstant("JpegTables",  347L);
            addConstant("OpiProxy",  351L);
            addConstant("JpegProc",  512L);
            addConstant("JpegInerchangeFormat",  513L);
            addConstant("JpegInterchangeFormatLength",  514L);
            addConstant("JpegRestartInterval",  515L);
            addConstant("JpegLosslessPredictors",  517L);
            addConstant("JpegPointTransform",  518L);
            addConstant("JpegQTables",  519L);
            addConstant("JpegDCtables",  520L);
            addConstant("JpegACtables",  521L);
            addConstant("YcbcrCoefficients",  529L);
            addConstant("YcbcrSubSampling",  530L);
            addConstant("YcbcrPositioning",  531L);
            addConstant("ReferenceBlackWhite",  532L);
            addConstant("XmlPacket",  700L);
            addConstant("OpiImageid",  32781L);
            addConstant("Refpts",  32953L);
            addConstant("Copyright",  33432L);
            addConstant("PhotoshopResources",  34377L);
            addConstant("IccProfile",  34675L);
            addConstant("ExifIfdPointer",  34665L);
            addConstant("XPTitle",  40091L);
            addConstant("XPComment",  40092L);
            addConstant("XPAuthor",  40093L);
            addConstant("XPKeywords",  40094L);
            addConstant("XPSubject",  40095L);
        }
    }
}
