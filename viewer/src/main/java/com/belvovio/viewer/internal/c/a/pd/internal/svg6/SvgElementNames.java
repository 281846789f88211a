/*
 * Holds SVG element names as string constants, spelled exactly and case-sensitively as in SVG
 * markup, for matching a node's name. Mixed-case names such as clipPath or linearGradient must
 * keep their capitals, and hyphenated names such as font-face must keep their hyphens.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svg6;

public class SvgElementNames {
    /**
     * The only value here that is not an element name in the SVG 1.1 element set.
     */
    public static final String RAW_TEXT = "rawText";
    public static final String ALT_GLYPH = "altGlyph";
    public static final String ALT_GLYPH_DEF = "altGlyphDef";
    public static final String ALT_GLYPH_ITEM = "altGlyphItem";
    /**
     * The animation elements are animate, animateColor, animateMotion, animateTransform and set;
     * animateMotion can take an mpath child that points to its path.
     */
    public static final String ANIMATE = "animate";
    public static final String ANIMATE_COLOR = "animateColor";
    public static final String ANIMATE_MOTION = "animateMotion";
    public static final String ANIMATE_TRANSFORM = "animateTransform";
    public static final String CIRCLE = "circle";
    public static final String CLIP_PATH = "clipPath";
    public static final String COLOR_PROFILE = "color-profile";
    public static final String CURSOR = "cursor";
    public static final String DEFS = "defs";
    public static final String DESC = "desc";
    public static final String ELLIPSE = "ellipse";
    /**
     * FILTER contains the fe* filter primitives below, whose in, in2 and result attributes (see
     * SvgAttributeNames) connect one primitive's output to another's input.
     */
    public static final String FILTER = "filter";
    public static final String FE_BLEND = "feBlend";
    public static final String FE_COLOR_MATRIX = "feColorMatrix";
    public static final String FE_COMPONENT_TRANSFER = "feComponentTransfer";
    public static final String FE_COMPOSITE = "feComposite";
    public static final String FE_CONVOLVE_MATRIX = "feConvolveMatrix";
    public static final String FE_DIFFUSE_LIGHTING = "feDiffuseLighting";
    public static final String FE_DISPLACEMENT_MAP = "feDisplacementMap";
    /**
     * FE_DISTANT_LIGHT, FE_POINT_LIGHT and FE_SPOT_LIGHT are light sources placed inside
     * feDiffuseLighting or feSpecularLighting.
     */
    public static final String FE_DISTANT_LIGHT = "feDistantLight";
    public static final String FE_FLOOD = "feFlood";
    /**
     * The four transfer functions, one for each color channel, are children of
     * feComponentTransfer.
     */
    public static final String FE_FUNC_A = "feFuncA";
    public static final String FE_FUNC_B = "feFuncB";
    public static final String FE_FUNC_G = "feFuncG";
    public static final String FE_FUNC_R = "feFuncR";
    public static final String FE_GAUSSIAN_BLUR = "feGaussianBlur";
    public static final String FE_IMAGE = "feImage";
    public static final String FE_MERGE = "feMerge";
    /**
     * feMergeNode appears only inside feMerge, one node for each merged input.
     */
    public static final String FE_MERGE_NODE = "feMergeNode";
    public static final String FE_MORPHOLOGY = "feMorphology";
    public static final String FE_OFFSET = "feOffset";
    public static final String FE_POINT_LIGHT = "fePointLight";
    public static final String FE_SPECULAR_LIGHTING = "feSpecularLighting";
    public static final String FE_SPOT_LIGHT = "feSpotLight";
    public static final String FE_TILE = "feTile";
    public static final String FE_TURBULENCE = "feTurbulence";
    /**
     * The SVG font elements are font, glyph, missing-glyph, hkern, vkern and the font-face group,
     * and they use attributes such as unicode, d and units-per-em listed in SvgAttributeNames.
     */
    public static final String FONT = "font";
    public static final String FONT_FACE = "font-face";
    public static final String FONT_FACE_FORMAT = "font-face-format";
    public static final String FONT_FACE_NAME = "font-face-name";
    public static final String FONT_FACE_SRC = "font-face-src";
    public static final String FONT_FACE_URI = "font-face-uri";
    public static final String FOREIGN_OBJECT = "foreignObject";
    public static final String G = "g";
    public static final String GLYPH = "glyph";
    public static final String GLYPH_REF = "glyphRef";
    public static final String HKERN = "hkern";
    public static final String IMAGE = "image";
    public static final String LINE = "line";
    public static final String LINEAR_GRADIENT = "linearGradient";
    public static final String MARKER = "marker";
    public static final String MASK = "mask";
    public static final String METADATA = "metadata";
    public static final String MISSING_GLYPH = "missing-glyph";
    public static final String MPATH = "mpath";
    public static final String PATH = "path";
    public static final String PATTERN = "pattern";
    public static final String POLYGON = "polygon";
    public static final String POLYLINE = "polyline";
    public static final String RADIAL_GRADIENT = "radialGradient";
    public static final String RECT = "rect";
    public static final String SCRIPT = "script";
    public static final String SET = "set";
    public static final String STOP = "stop";
    /**
     * Same spelling as SvgAttributeNames.STYLE_ATTR: compare against a node's name for the element
     * and against attribute keys for the attribute.
     */
    public static final String STYLE = "style";
    public static final String SVG = "svg";
    public static final String SWITCH = "switch";
    public static final String SYMBOL = "symbol";
    public static final String TEXT = "text";
    public static final String TEXT_PATH = "textPath";
    public static final String TITLE = "title";
    public static final String TREF = "tref";
    public static final String TSPAN = "tspan";
    public static final String USE = "use";
    public static final String VIEW = "view";
    public static final String VKERN = "vkern";
    /**
     * The constant name differs from its value, since the SVG link element is named a.
     */
    public static final String ANCHOR = "a";
}
