/*
 * Maps lowercased SVG element and attribute names to their mixed-case forms, such as clippath to
 * clipPath. Each of the two tables is built on its first lookup, under one shared lock with a
 * double check, and then reused by every later call. A name that is not a key is returned
 * unchanged, so callers can pass any name through either getter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.domparser;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

public class SvgNames {
    /**
     * Built lazily by getSvgTagName and null until its first call; the attribute table below
     * follows the same rule through getSvgAttributeName.
     */
    private static Dictionary3<String, String> svgTagNames;
    private static Dictionary3<String, String> svgAttributeNames;
    /**
     * Guards construction of both tables, so the two builds never run at the same time.
     */
    private static Object lock = new Object();

    /**
     * Returns the mixed-case tag name for a lowercase key: feturbulence gives feTurbulence, while
     * a name that is not a key, such as rect, comes back as rect.
     */
    public static String getSvgTagName(String name) {
        // The outer check skips locking once the table exists. The inner check inside the lock
        // stops a thread that waited on the lock from building the table a second time.
        if (svgTagNames == null) {
            synchronized (lock) {
                if (svgTagNames == null) {
                    svgTagNames = buildSvgTagNames();
                }
            }
        }
        // Once set, the field is never cleared, so the lookup can read it directly. get_Item is
        // reached only after containsKey has confirmed that the key exists.
        if (svgTagNames.containsKey(name)) {
            return svgTagNames.get_Item(name);
        }
        return name;
    }

    /**
     * Works like getSvgTagName over the attribute table: viewbox gives viewBox,
     * preserveaspectratio gives preserveAspectRatio, and unknown names pass through as given.
     */
    public static String getSvgAttributeName(String name) {
        if (svgAttributeNames == null) {
            synchronized (lock) {
                if (svgAttributeNames == null) {
                    svgAttributeNames = buildSvgAttributeNames();
                }
            }
        }
        if (svgAttributeNames.containsKey(name)) {
            return svgAttributeNames.get_Item(name);
        }
        return name;
    }

    /**
     * Creates a fresh table on each call. Every key is written in lowercase and every value keeps
     * the case shown here, so a hit needs the lowercase spelling of the name.
     */
    private static Dictionary3<String, String> buildSvgTagNames() {
        Dictionary3<String, String> tags = new Dictionary3();
        tags.addItem("altglyph", "altGlyph");
        tags.addItem("altglyphdef", "altGlyphDef");
        tags.addItem("altglyphitem", "altGlyphItem");
        tags.addItem("animatecolor", "animateColor");
        tags.addItem("animatemotion", "animateMotion");
        tags.addItem("animatetransform", "animateTransform");
        tags.addItem("clippath", "clipPath");
        tags.addItem("feblend", "feBlend");
        tags.addItem("fecolormatrix", "feColorMatrix");
        tags.addItem("fecomponenttransfer", "feComponentTransfer");
        tags.addItem("fecomposite", "feComposite");
        tags.addItem("feconvolvematrix", "feConvolveMatrix");
        tags.addItem("fediffuselighting", "feDiffuseLighting");
        tags.addItem("fedisplacementmap", "feDisplacementMap");
        tags.addItem("fedistantlight", "feDistantLight");
        tags.addItem("fedropshadow", "feDropShadow");
        tags.addItem("feflood", "feFlood");
        tags.addItem("fefunca", "feFuncA");
        tags.addItem("fefuncb", "feFuncB");
        tags.addItem("fefuncg", "feFuncG");
        tags.addItem("fefuncr", "feFuncR");
        tags.addItem("fegaussianblur", "feGaussianBlur");
        tags.addItem("feimage", "feImage");
        tags.addItem("femerge", "feMerge");
        tags.addItem("femergenode", "feMergeNode");
        tags.addItem("femorphology", "feMorphology");
        tags.addItem("feoffset", "feOffset");
        tags.addItem("fepointlight", "fePointLight");
        tags.addItem("fespecularlighting", "feSpecularLighting");
        tags.addItem("fespotlight", "feSpotLight");
        tags.addItem("fetile", "feTile");
        tags.addItem("feturbulence", "feTurbulence");
        tags.addItem("foreignobject", "foreignObject");
        tags.addItem("glyphref", "glyphRef");
        tags.addItem("lineargradient", "linearGradient");
        tags.addItem("radialgradient", "radialGradient");
        tags.addItem("textpath", "textPath");
        return tags;
    }

    /**
     * Same shape as the tag table but for attributes. glyphref is a key in both tables with the
     * same value, so it maps identically whether it is looked up as a tag or as an attribute.
     */
    private static Dictionary3<String, String> buildSvgAttributeNames() {
        Dictionary3<String, String> tags = new Dictionary3();
        tags.addItem("attributename", "attributeName");
        tags.addItem("attributetype", "attributeType");
        tags.addItem("basefrequency", "baseFrequency");
        tags.addItem("baseprofile", "baseProfile");
        tags.addItem("calcmode", "calcMode");
        tags.addItem("clippathunits", "clipPathUnits");
        tags.addItem("contentscripttype", "contentScriptType");
        tags.addItem("contentstyletype", "contentStyleType");
        tags.addItem("diffuseconstant", "diffuseConstant");
        tags.addItem("edgemode", "edgeMode");
        tags.addItem("externalresourcesrequired", "externalResourcesRequired");
        tags.addItem("filterres", "filterRes");
        tags.addItem("filterunits", "filterUnits");
        tags.addItem("glyphref", "glyphRef");
        tags.addItem("gradienttransform", "gradientTransform");
        tags.addItem("gradientunits", "gradientUnits");
        tags.addItem("kernelmatrix", "kernelMatrix");
        tags.addItem("kernelunitlength", "kernelUnitLength");
        tags.addItem("keypoints", "keyPoints");
        tags.addItem("keysplines", "keySplines");
        tags.addItem("keytimes", "keyTimes");
        tags.addItem("lengthadjust", "lengthAdjust");
        tags.addItem("limitingconeangle", "limitingConeAngle");
        tags.addItem("markerheight", "markerHeight");
        tags.addItem("markerunits", "markerUnits");
        tags.addItem("markerwidth", "markerWidth");
        tags.addItem("maskcontentunits", "maskContentUnits");
        tags.addItem("maskunits", "maskUnits");
        tags.addItem("numoctaves", "numOctaves");
        tags.addItem("pathlength", "pathLength");
        tags.addItem("patterncontentunits", "patternContentUnits");
        tags.addItem("patterntransform", "patternTransform");
        tags.addItem("patternunits", "patternUnits");
        tags.addItem("pointsatx", "pointsAtX");
        tags.addItem("pointsaty", "pointsAtY");
        tags.addItem("pointsatz", "pointsAtZ");
        tags.addItem("preservealpha", "preserveAlpha");
        tags.addItem("preserveaspectratio", "preserveAspectRatio");
        tags.addItem("primitiveunits", "primitiveUnits");
        tags.addItem("refx", "refX");
        tags.addItem("refy", "refY");
        tags.addItem("repeatcount", "repeatCount");
        tags.addItem("repeatdur", "repeatDur");
        tags.addItem("requiredextensions", "requiredExtensions");
        tags.addItem("requiredfeatures", "requiredFeatures");
        tags.addItem("specularconstant", "specularConstant");
        tags.addItem("specularexponent", "specularExponent");
        tags.addItem("spreadmethod", "spreadMethod");
        tags.addItem("startoffset", "startOffset");
        tags.addItem("stddeviation", "stdDeviation");
        tags.addItem("stitchtiles", "stitchTiles");
        tags.addItem("surfacescale", "surfaceScale");
        tags.addItem("com.belvovio.viewer.internal.c.a.pd.internal.html.internal.systemlanguage", "com.belvovio.viewer.internal.c.a.pd.internal.html.internal.systemLanguage");
        tags.addItem("tablevalues", "tableValues");
        tags.addItem("targetx", "targetX");
        tags.addItem("targety", "targetY");
        tags.addItem("textlength", "textLength");
        tags.addItem("viewbox", "viewBox");
        tags.addItem("viewtarget", "viewTarget");
        tags.addItem("xchannelselector", "xChannelSelector");
        tags.addItem("ychannelselector", "yChannelSelector");
        tags.addItem("zoomandpan", "zoomAndPan");
        return tags;
    }
}
