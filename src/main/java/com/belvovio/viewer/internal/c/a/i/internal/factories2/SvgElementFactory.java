/*
 * Maps an SVG element name to a new instance of the matching element class, and falls back to a
 * generic UnknownElement for any name the lookup does not place at positions 0 to 13. The caller
 * passes a one-slot array that receives the name to record for the element: the given name for
 * known elements, or "default-element" for any other. Every concrete type is held in an
 * UnknownElement variable, so each one is a subtype of it, and the result is returned as
 * ElementBase.
 */
package com.belvovio.viewer.internal.c.a.i.internal.factories2;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.elements.AltGlyphElement;
import com.belvovio.viewer.internal.c.a.i.internal.elements.CircleElement2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ElementBase;
import com.belvovio.viewer.internal.c.a.i.internal.elements.EllipseElement;
import com.belvovio.viewer.internal.c.a.i.internal.elements.LineElement;
import com.belvovio.viewer.internal.c.a.i.internal.elements.PathElement;
import com.belvovio.viewer.internal.c.a.i.internal.elements.PolylineElement;
import com.belvovio.viewer.internal.c.a.i.internal.elements.PolygonElement2;
import com.belvovio.viewer.internal.c.a.i.internal.elements.RawTextElement;
import com.belvovio.viewer.internal.c.a.i.internal.elements.RectElement;
import com.belvovio.viewer.internal.c.a.i.internal.elements.TextElement2;
import com.belvovio.viewer.internal.c.a.i.internal.elements.TextPathElement;
import com.belvovio.viewer.internal.c.a.i.internal.elements.TrefElement;
import com.belvovio.viewer.internal.c.a.i.internal.elements.TspanElement;
import com.belvovio.viewer.internal.c.a.i.internal.elements.UnknownElement;
import com.belvovio.viewer.internal.c.a.i.internal.elements.UseElement;

public final class SvgElementFactory {

    private SvgElementFactory() {

    }

    /**
     * A name's position in this list is its switch case number in create, so reordering or
     * inserting a name changes which class each name produces; new names belong at the end with a
     * matching case.
     */
    private static final StringIndex KNOWN_ELEMENTS = new StringIndex(
            "circle",
            "ellipse",
            "rect",
            "line",
            "polyline",
            "polygon",
            "path",
            "text",
            "tspan",
            "tref",
            "textPath",
            "altGlyph",
            "rawText",
            "use");

    /**
     * realName must be non-null with at least one slot. It is written before the lookup, and the
     * fallback path overwrites it. A null name throws before realName is touched.
     */
    public static ElementBase create(String svgElementName, String[] realName) {
        if (svgElementName == null) {
            throw new ArgumentNullException("svgElementName");
        }

        UnknownElement svgElement;
        realName[0] = svgElementName;

        // Example: "polygon" sits at position 5 and yields a PolygonElement2, while "g" matches no
        // case, so realName[0] becomes "default-element".
        switch (KNOWN_ELEMENTS.indexOf(svgElementName)) {
            case 0:
                svgElement = new CircleElement2();
                break;
            case 1:
                svgElement = new EllipseElement();
                break;
            case 2:
                svgElement = new RectElement();
                break;
            case 3:
                svgElement = new LineElement();
                break;
            case 4:
                svgElement = new PolylineElement();
                break;
            case 5:
                svgElement = new PolygonElement2();
                break;
            case 6:
                svgElement = new PathElement();
                break;
            case 7:
                svgElement = new TextElement2();
                break;
            case 8:
                svgElement = new TspanElement();
                break;
            case 9:
                svgElement = new TrefElement();
                break;
            case 10:
                svgElement = new TextPathElement();
                break;
            case 11:
                svgElement = new AltGlyphElement();
                break;
            case 12:
                svgElement = new RawTextElement();
                break;
            case 13:
                svgElement = new UseElement();
                break;
            default:
                // Reports every unrecognized tag under this one shared name.
                realName[0] = "default-element";
                svgElement = new UnknownElement();
                break;
        }
        return svgElement;
    }
}
