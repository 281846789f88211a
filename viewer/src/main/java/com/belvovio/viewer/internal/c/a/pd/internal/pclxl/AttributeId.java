package com.belvovio.viewer.internal.c.a.pd.internal.pclxl;

/**
 * List of valid Attribute Id codes 
 */ 
public enum AttributeId
{
    /** Palette Depth */
    PaletteDepth(2),
    /** Color Space */
    ColorSpace(3),
    /** Null Brush */
    NullBrush(4),
    /** Null Pen */
    NullPen(5), 
    /** Palette Data */
    PaletteData(6), 
    /** Pattern Select ID */
    PatternSelectID(8), 
    /** Gray Level */
    GrayLevel(9),
    /** RGB Color */
    RGBColor(11), 
    /** Pattern Origin */
    PatternOrigin(12), 
    /** New Destination Size */
    NewDestinationSize(13), 
    /** Primary Array */
    PrimaryArray(14), 
    /** Primary Depth */
    PrimaryDepth(15), 
    /** All Object Types */
    AllObjectTypes(29), 
    /** Text Objects */
    TextObjects(30), 
    /** Vector Objects */
    VectorObjects(31), 
    /** Raster Objects */
    RasterObjects(32), 
    /** Device Matrix */
    DeviceMatrix(33), 
    /** Dither Matrix Data Type */
    DitherMatrixDataType(34), 
    /** Dither Origin */
    DitherOrigin(35), 
    /** Media Destination */
    MediaDestination(36), 
    /** Media Size */
    MediaSize(37), 
    /** Media Source */
    MediaSource(38), 
    /** Media Type */
    MediaType(39), 
    /** Orientation */
    Orientation(40), 
    /** Page Angle */
    PageAngle(41), 
    /** Page Origin */
    PageOrigin(42), 
    /** Page Scale */
    PageScale(43), 
    /** ROP3 */
    ROP3(44), 
    /** Transmission Mode */
    TxMode(45), 
    /** Custom Media Size */
    CustomMediaSize(47), 
    /** Custom Media Size Units */
    CustomMediaSizeUnits(48), 
    /** Page Copies */
    PageCopies(49), 
    /** Dither Matrix Size */
    DitherMatrixSize(50), 
    /** Dither Matrix Depth */
    DitherMatrixDepth(51), 
    /** Simplex Page Mode */
    SimplexPageMode(52), 
    /** Duplex Page Mode */
    DuplexPageMode(53), 
    /** Duplex Page Side */
    DuplexPageSide(54), 
    /** Arc Direction */
    ArcDirection(65), 
    /** Bounding Box */
    BoundingBox(66), 
    /** Dash Offset */
    DashOffset(67), 
    /** Ellipse Dimension */
    EllipseDimension(68), 
    /** End Point */
    EndPoint(69), 
    /** Fill Mode */
    FillMode(70), 
    /** Line Cap Style */
    LineCapStyle(71), 
    /** Line Join Style */
    LineJoinStyle(72), 
    /** Miter Length */
    MiterLength(73), 
    /** Line Dash Style */
    LineDashStyle(74), 
    /** Pen Width */
    PenWidth(75), 
    /** Point */
    Point(76), 
    /** Number of Points */
    NumberOfPoints(77), 
    /** Solid Line */
    SolidLine(78), 
    /** Start Point */
    StartPoint(79), 
    /** Point Type */
    PointType(80), 
    /** Control Point 1 */
    ControlPoint1(81), 
    /** Control Point 2 */
    ControlPoint2(82), 
    /** Clip Region */
    ClipRegion(83), 
    /** Clip Mode */
    ClipMode(84), 
    /** Color Depth */
    ColorDepth(98), 
    /** Block Height */
    BlockHeight(99), 
    /** Color Mapping */
    ColorMapping(100), 
    /** Compression Mode */
    CompressMode(101), 
    /** Destination Box */
    DestinationBox(102), 
    /** Destination Size */
    DestinationSize(103), 
    /** Pattern Persistence */
    PatternPersistence(104), 
    /** Pattern Define ID */
    PatternDefineID(105), 
    /** Source Height */
    SourceHeight(107), 
    /** Source Width */
    SourceWidth(108), 
    /** Start Line */
    StartLine(109), 
    /** Pad Bytes Multiple */
    PadBytesMultiple(110), 
    /** Block Byte Length */
    BlockByteLength(111), 
    /** Number of Scan Lines */
    NumberOfScanLines(115), 
    /** Color Treatment */
    ColorTreatment(120), 
    /** Comment Data */
    CommentData(129), 
    /** Data Organization */
    DataOrg(130), 
    /** Measure */
    Measure(134), 
    /** Source Type */
    SourceType(136), 
    /** Units Per Measure */
    UnitsPerMeasure(137), 
    /** Stream Name */
    StreamName(139), 
    /** Stream Data Length */
    StreamDataLength(140), 
    /** Error Report */
    ErrorReport(143), 
    /** Character Angle */
    CharAngle(161), 
    /** Character Code */
    CharCode(162), 
    /** Character Data Size */
    CharDataSize(163), 
    /** Character Scale */
    CharScale(164), 
    /** Character Shear */
    CharShear(165), 
    /** Character Size */
    CharSize(166), 
    /** Font Header Length */
    FontHeaderLength(167), 
    /** Font Name */
    FontName(168), 
    /** Font Format */
    FontFormat(169), 
    /** Symbol Set */
    SymbolSet(170), 
    /** Text Data */
    TextData(171), 
    /** Character Subset Mode Array */
    CharSubModeArray(172), 
    /** Writing Mode */
    WritingMode(173), 
    /** X Spacing Data */
    XSpacingData(175), 
    /** Y Spacing Data */
    YSpacingData(176), 
    /** Character Bold Value */
    CharBoldValue(177);

    /**
     * This is the numeric attribute identifier, and it is not the same as ordinal(). The codes
     * have gaps (there is no 7, no 10 and nothing from 16 to 28), so the position of a constant in
     * this list never gives its code.
     */
    int code;
    
    /**
     * Copies values
     * @return copy of enum values
     */
    public static AttributeId[] copyValues(){
     // Returns a separate array, so a caller can reorder or overwrite it without changing the
     // order values() reports.
     return values().clone();
    }

    /**
     * Returns an enum with a specified name.
     * @param name name of enum.
     * @return enum value.
     */
    public static AttributeId fromName(String name){
      // Matches the constant name exactly, for example "PenWidth", and not the numeric code. An
      // unknown name throws IllegalArgumentException and a null name throws NullPointerException,
      // as Enum.valueOf always does.
      return Enum.valueOf(AttributeId.class, name);
    }

    /**
     * Each constant carries its fixed attribute identifier. Nothing here checks that the codes are
     * unique, so a new constant must not reuse a code already in the list.
     */
    AttributeId(int code) {
        this.code = code;
    }
    
    /**
     * There is no reverse lookup from a code to a constant here. Turning a code back into an
     * AttributeId means comparing it against getCode() on each value.
     */
    public int getCode(){
        return code;
    }
}
