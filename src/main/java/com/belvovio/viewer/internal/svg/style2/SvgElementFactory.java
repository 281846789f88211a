/*
 * Turns an SVG tag name into a new element object. The name's position in a fixed list of 28 names
 * selects which subclass to construct, and any name outside the list gets a plain SvgGraphicStyle.
 * The given name is then written into tagName, so the result reports the exact string it was asked
 * for. SvgElement.deepCopy relies on this to rebuild a node from its tag name.
 */
package com.belvovio.viewer.internal.svg.style2;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.clipping.ClipPathElement;
import com.belvovio.viewer.internal.core.common.sdk.graphics.elements.DefsElement;
import com.belvovio.viewer.internal.core.common.sdk.graphics.elements.GroupElement;
import com.belvovio.viewer.internal.core.common.sdk.graphics.elements.ImageElement;
import com.belvovio.viewer.internal.svg.elements.SvgRootElement;
import com.belvovio.viewer.internal.core.common.sdk.graphics.elements.SymbolElement;
import com.belvovio.viewer.internal.core.common.sdk.graphics.elements.UseElement;
import com.belvovio.viewer.internal.c.a.s.c.font2.Font2;
import com.belvovio.viewer.internal.c.a.s.c.font2.FontFace;
import com.belvovio.viewer.internal.svg.fonts.Glyph;
import com.belvovio.viewer.internal.c.a.s.c.font2.HorizontalKerning;
import com.belvovio.viewer.internal.c.a.s.c.font2.MissingGlyph;
import com.belvovio.viewer.internal.c.a.s.c.font2.VerticalKerning;
import com.belvovio.viewer.internal.svg.paint.LinearGradientElement;
import com.belvovio.viewer.internal.svg.paint.MarkerElement;
import com.belvovio.viewer.internal.svg.paint.PatternElement;
import com.belvovio.viewer.internal.svg.paint.RadialGradientElement;
import com.belvovio.viewer.internal.svg.paint.StopElement;
import com.belvovio.viewer.internal.svg.path.PathElement;
import com.belvovio.viewer.internal.c.a.s.c.shapes2.Circle2;
import com.belvovio.viewer.internal.c.a.s.c.shapes2.Ellipse2;
import com.belvovio.viewer.internal.c.a.s.c.shapes2.Line2;
import com.belvovio.viewer.internal.c.a.s.c.shapes2.Polygon2;
import com.belvovio.viewer.internal.c.a.s.c.shapes2.Polyline2;
import com.belvovio.viewer.internal.c.a.s.c.shapes2.Rectangle2;
import com.belvovio.viewer.internal.c.a.s.c.textstyle.RawText;
import com.belvovio.viewer.internal.c.a.s.c.textstyle.TSpan;
import com.belvovio.viewer.internal.c.a.s.c.textstyle.Text2;

public class SvgElementFactory {
    /**
     * Positions in this list are the case labels below, so reordering or inserting a name shifts
     * every later element type; for example, "rect" sits at position 12, and case 12 turns it into
     * a Rectangle2.
     */
    private static final StringIndexMap elementNames = new StringIndexMap("svg", "font", "font-face", "glyph", "missing-glyph", "hkern", "vkern", "text", "tspan", "line", "circle", "ellipse", "rect", "polyline", "polygon", "path", "image", "linearGradient", "radialGradient", "stop", "pattern", "g", "use", "symbol", "clipPath", "defs", "marker", "rawText");

    public static SvgElement create(String elementName) {
        SvgElement element;
        // indexOf gives the name's position in the list; any result outside 0 to 27 falls to the
        // default branch.
        switch (elementNames.indexOf(elementName)) {
            case 0:
                element = new SvgRootElement();
                break;
            case 1:
                element = new Font2();
                break;
            case 2:
                element = new FontFace();
                break;
            case 3:
                element = new Glyph();
                break;
            case 4:
                element = new MissingGlyph();
                break;
            case 5:
                element = new HorizontalKerning();
                break;
            case 6:
                element = new VerticalKerning();
                break;
            case 7:
                element = new Text2();
                break;
            case 8:
                element = new TSpan();
                break;
            case 9:
                element = new Line2();
                break;
            case 10:
                element = new Circle2();
                break;
            case 11:
                element = new Ellipse2();
                break;
            case 12:
                element = new Rectangle2();
                break;
            case 13:
                element = new Polyline2();
                break;
            case 14:
                element = new Polygon2();
                break;
            case 15:
                element = new PathElement();
                break;
            case 16:
                element = new ImageElement();
                break;
            case 17:
                element = new LinearGradientElement();
                break;
            case 18:
                element = new RadialGradientElement();
                break;
            case 19:
                element = new StopElement();
                break;
            case 20:
                element = new PatternElement();
                break;
            case 21:
                element = new GroupElement();
                break;
            case 22:
                element = new UseElement();
                break;
            case 23:
                element = new SymbolElement();
                break;
            case 24:
                element = new ClipPathElement();
                break;
            case 25:
                element = new DefsElement();
                break;
            case 26:
                element = new MarkerElement();
                break;
            case 27:
                element = new RawText();
                break;
            // Unlisted names, such as "foo", still yield a usable element rather than null, so
            // every path through create returns an object.
            default:
                element = new SvgGraphicStyle();
                break;
        }
        // Set after construction, so it overrides any tag name a constructor assigned and also
        // covers the default branch, where the name would otherwise be lost.
        element.tagName = elementName;
        return element;
    }
}
