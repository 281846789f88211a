/*
 * Holds fixed values for ODG handling: A4 paper size in centimetres, a default line width, angle
 * and length conversion factors, the ODF graphics MIME types and office namespace, opening
 * fragments of XML and office documents, and qualified ODF attribute names. The private
 * constructor keeps the class from being instantiated.
 */
package com.belvovio.viewer.internal.c.a.i.internal.odgconstants;

public final class OdgConstants {
    public static final float paperWidthA4Cm = 21.0F;
    public static final float paperHeightA4Cm = 29.7F;
    public static final float defaultLineWidth = 0.3F;
    /**
     * Degrees times this gives radians, pi/180 rounded; 90 degrees becomes about 1.5708.
     */
    public static final float degToRad = 0.017453292F;
    public static final float pixelToPointRatio = 1.333F;
    /**
     * Kept to one decimal place; 2 m gives 78.8 inches.
     */
    public static final float inchesPerMeter = 39.4F;
    /**
     * The inverse factor, 180/pi, so 1.5708 radians gives about 90 degrees.
     */
    public static final float radToDeg = 57.29578F;
    public static final String mimeTypeGraphics = "application/vnd.oasis.opendocument.graphics";
    public static final String mimeTypeGraphicsTemplate = "application/vnd.oasis.opendocument.graphics-template";
    public static final String officeNamespace = "urn:oasis:names:tc:opendocument:xmlns:office:1.0";
    /**
     * These two are beginnings rather than whole tokens: the declaration stops before its version
     * value and the tag has no closing bracket.
     */
    public static final String xmlDeclarationStart = "<?xml version=";
    public static final String officeDocumentTag = "<office:document";
    /**
     * Attribute names include their namespace prefix, one of draw, svg, fo, style or text.
     */
    public static final String fillColorAttr = "draw:fill-color";
    public static final String fillAttr = "draw:fill";
    public static final String strokeAttr = "draw:stroke";
    public static final String strokeColorAttr = "svg:stroke-color";
    public static final String strokeWidthAttr = "svg:stroke-width";
    public static final String fontSizeAttr = "fo:font-size";
    public static final String fontWeightAttr = "fo:font-weight";
    public static final String fontNameAttr = "style:font-name";
    public static final String fontFamilyAttr = "fo:font-family";
    public static final String fontStyleAttr = "fo:font-style";
    public static final String colorAttr = "fo:color";
    public static final String lineThroughAttr = "style:text-line-through-type";
    public static final String textAlignAttr = "fo:text-align";
    public static final String lineHeightAttr = "fo:line-height";
    public static final String textareaVerticalAlignAttr = "draw:textarea-vertical-align";
    public static final String textareaHorizontalAlignAttr = "draw:textarea-horizontal-align";
    public static final String spaceBeforeAttr = "text:space-before";
    public static final String markerStartWidthAttr = "draw:marker-start-width";
    public static final String markerEndWidthAttr = "draw:marker-end-width";
    public static final String paddingTopAttr = "fo:padding-top";
    public static final String paddingRightAttr = "fo:padding-right";
    public static final String paddingBottomAttr = "fo:padding-bottom";
    public static final String paddingLeftAttr = "fo:padding-left";
    public static final String marginBottomAttr = "fo:margin-bottom";
    public static final String marginTopAttr = "fo:margin-top";
    public static final String startGuideAttr = "draw:start-guide";
    public static final String endGuideAttr = "draw:end-guide";
    public static final String lineDistanceAttr = "draw:line-distance";
    public static final String positionAttr = "style:position";
    /**
     * The unit suffix for centimetre lengths, the same unit as the paper size values above.
     */
    public static final String unitCm = "cm";
    public static final String opacityAttr = "draw:opacity";
    public static final String fillImageNameAttr = "draw:fill-image-name";
    public static final String nameAttr = "draw:name";
    public static final String fillGradientNameAttr = "draw:fill-gradient-name";
    public static final String styleAttr = "draw:style";
    public static final String startColorAttr = "draw:start-color";
    public static final String endColorAttr = "draw:end-color";
    public static final String angleAttr = "draw:angle";
    /**
     * Holds a single preset name.
     */
    public static final String[] fontworkPresets = {"fontwork-arch-up-curve"};

    private OdgConstants() {
    }
}
