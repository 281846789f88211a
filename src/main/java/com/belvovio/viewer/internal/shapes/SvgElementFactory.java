/*
 * Maps an SVG element name to a newly created parse object and reports the name the caller should
 * record for it. The name is looked up by position in a fixed keyword list, and each position gets
 * its own class. Any name not in the list falls back to a plain ParseContext under the name
 * "default-element".
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.core.shapes.platform.common.text.KeywordIndex;

class SvgElementFactory {
    /**
     * The switch in createElement depends on this order: case 0 is "circle" and case 13 is "use",
     * so inserting or reordering names changes which class each name gets.
     */
    private static final KeywordIndex elementNames = new KeywordIndex(
            "circle", "ellipse", "rect",
            // primitives
            "line", "polyline", "polygon",
            "path",
            // text content elements
            "text", "tspan", "tref", "textPath", "altGlyph",
            "rawText",
            // linking
            "use"
    );

    /**
     * Throws IllegalArgumentException for a null name; rawName must be a non-null array with at
     * least one slot, since slot 0 receives the recorded name.
     */
    public static Portion createElement(String svgElementName, String[] rawName) {
        if (svgElementName == null) {
            throw new IllegalArgumentException("svgElementName");
        }

        // Set before the lookup so the matched cases keep the given name; only the default branch
        // overwrites it.
        rawName[0] = svgElementName;

        ParseContext element = null;
        switch (elementNames.indexOf(svgElementName)) {
            /**
             * Basic shapes
             */
            case 0: //"circle":
                element = new PlaceholderShape();
                break;
            case 1: //"ellipse":
                element = new PlaceholderRecord();
                break;
            case 2: //"rect":
                element = new DefaultRecord();
                break;
            /**
             * Specialized shapes
             */
            case 3: //"line":
                element = new SvgLine();
                break;
            case 4: //"polyline":
                element = new SimpleGridCursor();
                break;
            case 5:  //"polygon":
                element = new DefaultSheetHandler();
                break;
            case 6: //"path":
                element = new MarkerPropertyNames();
                break;
            /**
             * Other elements
             */
            case 7: //"text":
                element = new WritingModeProperty();
                break;
            case 8: //"tspan":
                element = new SvgPresentationAttributes();
                break;
            case 9: //"tref":
                element = new SvgTref();
                break;
            case 10: //"textPath":
                element = new FormatRecord3();
                break;
            case 11: //"altGlyph":
                element = new ShapeStub();
                break;
            case 12: //"rawText":
                element = new EmptyAhtSubclass();
                break;
            case 13: //"use":
                element = new SvgUse();
                break;
            // Any index outside 0 to 13 lands here, so an unlisted name such as "g" yields a
            // ParseContext recorded as "default-element".
            default:
                rawName[0] = "default-element";
                element = new ParseContext();
                break;
        }

        return element;
    }
}
