/*
 * Collects shared constants for ODF drawing styles. These cover A4 page dimensions, angle
 * conversion factors, a few byte values and an opaque black ARGB value. They also include the ODF
 * graphics MIME types, the office namespace and qualified style attribute names. The class holds
 * only constants and cannot be instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odgstyle;

public final class OdgStyleConstants {
    /**
     * A4 paper size in centimetres, 21 by 29.7.
     */
    public static final float A4Width = 21.0f;
    public static final float A4Height = 29.7f;
    public static final float SmallOffset = 0.3f;
    /**
     * Equals pi/180 to single precision, so 90 times it gives about 1.5708 radians;
     * RadiansToDegrees is the inverse, 180/pi.
     */
    public static final float DegreesToRadians = 0.017453292f;
    /**
     * An approximation of 4/3 rounded to three decimals, so 3 times it gives 3.999, not 4.
     */
    public static final float FourThirds = 1.333f;
    public static final float InchesToCm100 = 39.4f;
    public static final float RadiansToDegrees = 57.29578f;
    public static final byte SixBits = (byte)6;
    public static final byte ZeroByte = (byte)0;
    public static final byte TwoBits = (byte)2;
    public static final byte EightBits = (byte)8;
    public static final byte TwentyFourBits = (byte)24;
    public static final byte ZeroFlags = (byte)0;
    /**
     * As a signed int this is 0xFF000000: alpha 255, with red, green and blue all zero.
     */
    public static final int OpaqueBlackArgb = -16777216;
    /**
     * ODF MIME types for a drawing and for a drawing template, followed by the office namespace
     * URI.
     */
    public static final String MimeTypeGraphics = "application/vnd.oasis.opendocument.graphics";
    public static final String MimeTypeGraphicsTemplate = "application/vnd.oasis.opendocument.graphics-template";
    public static final String OfficeNamespaceUri = "urn:oasis:names:tc:opendocument:xmlns:office:1.0";
    /**
     * Both strings stop short: the first ends at the equals sign before the version value, and the
     * second lacks the closing bracket of the element tag.
     */
    public static final String XmlDeclarationPrefix = "<?xml version=";
    public static final String OfficeDocumentTag = "<office:document";
    /**
     * The attribute names below include their ODF namespace prefixes (draw, svg, fo, style, text)
     * as literal text, for example fo:font-size, rather than a separate namespace and local name.
     */
    public static final String FillColorAttribute = "draw:fill-color";
    public static final String FillAttribute = "draw:fill";
    public static final String StrokeAttribute = "draw:stroke";
    public static final String StrokeColorAttribute = "svg:stroke-color";
    public static final String FontSizeAttribute = "fo:font-size";
    public static final String FontWeightAttribute = "fo:font-weight";
    public static final String FontNameAttribute = "style:font-name";
    public static final String FontFamilyAttribute = "fo:font-family";
    public static final String FontStyleAttribute = "fo:font-style";
    public static final String TextColorAttribute = "fo:color";
    public static final String TextLineThroughTypeAttribute = "style:text-line-through-type";
    public static final String TextAlignAttribute = "fo:text-align";
    public static final String LineHeightAttribute = "fo:line-height";
    public static final String TextAreaVerticalAlignAttribute = "draw:textarea-vertical-align";
    public static final String TextAreaHorizontalAlignAttribute = "draw:textarea-horizontal-align";
    public static final String SpaceBeforeAttribute = "text:space-before";
    public static final String MarkerStartWidthAttribute = "draw:marker-start-width";
    public static final String MarkerEndWidthAttribute = "draw:marker-end-width";
    public static final String PaddingTopAttribute = "fo:padding-top";
    public static final String PaddingRightAttribute = "fo:padding-right";
    public static final String PaddingBottomAttribute = "fo:padding-bottom";
    public static final String PaddingLeftAttribute = "fo:padding-left";
    public static final String MarginBottomAttribute = "fo:margin-bottom";
    public static final String MarginTopAttribute = "fo:margin-top";
    public static final String StartGuideAttribute = "draw:start-guide";
    public static final String EndGuideAttribute = "draw:end-guide";
    public static final String LineDistanceAttribute = "draw:line-distance";
    public static final String PositionAttribute = "style:position";
    /**
     * Unit suffix for lengths in centimetres.
     */
    public static final String CentimeterUnit = "cm";
    public static final String OpacityAttribute = "draw:opacity";
    public static final String FillImageNameAttribute = "draw:fill-image-name";
    public static final String NameAttribute = "draw:name";
    public static final String FillGradientNameAttribute = "draw:fill-gradient-name";
    public static final String StyleNameAttribute = "draw:style";
    public static final String StartColorAttribute = "draw:start-color";
    public static final String EndColorAttribute = "draw:end-color";
    public static final String AngleAttribute = "draw:angle";
    /**
     * A one-entry array holding a single fontwork shape name.
     */
    public static final String[] FontworkArchUpCurveNames = { "fontwork-arch-up-curve" };

    private OdgStyleConstants() {
    }
}
