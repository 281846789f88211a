/*
 * Attribute names used as keys in the SvgNode attribute maps, spelled exactly as they appear in
 * SVG source.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svg6;

public class SvgAttributeNames {
    public static final String ID = "id";
    public static final String PRESERVE_ASPECT_RATIO = "preserveAspectRatio";
    /**
     * SvgNode reads inline style declarations from this attribute.
     */
    public static final String STYLE_ATTR = "style";
    public static final String CLIP_PATH_ATTR = "clip-path";
    /**
     * The same key that SvgNode saves in its constructor and restores in applyTransform.
     */
    public static final String TRANSFORM = "transform";
    public static final String WRITING_MODE = "writing-mode";
    public static final String X = "x";
    public static final String Y = "y";
    public static final String FONT_SIZE = "font-size";
    public static final String ROTATE = "rotate";
    public static final String ASCENT = "ascent";
    public static final String FONT_FAMILY = "font-family";
    public static final String CLIP_PATH_UNITS = "clipPathUnits";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String ASCENT_HEIGHT = "ascent-height";
    /**
     * IN, IN2 and RESULT name the inputs and the output of a filter primitive.
     */
    public static final String IN = "in";
    public static final String IN2 = "in2";
    public static final String MODE = "mode";
    public static final String RESULT = "result";
    public static final String D = "d";
    public static final String UNICODE = "unicode";
    public static final String ALPHABETIC = "alphabetic";
    public static final String BBOX = "bbox";
    public static final String STEM_H = "stemh";
    public static final String STEM_V = "stemv";
    /**
     * Includes the xlink prefix, so it matches only keys that were stored with their prefix.
     */
    public static final String XLINK_HREF = "xlink:href";
    public static final String UNITS_PER_EM = "units-per-em";
}
