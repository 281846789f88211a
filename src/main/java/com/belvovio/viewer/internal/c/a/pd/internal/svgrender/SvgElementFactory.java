/*
 * Builds the renderer for each kind of SVG leaf node: every method constructs a new renderer of
 * the matching type from the element and the render context it is given, and returns it as an
 * ElementRenderer for that node type. The factory keeps no fields and caches nothing, so one
 * instance can be shared, as SvgRenderer does with its static field, and two calls for the same
 * element yield two separate renderers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgrender;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGCircleElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGEllipseElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGForeignObjectElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGImageElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGLineElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGPathElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGPolygonElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGPolylineElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGRectElement;
import com.belvovio.viewer.internal.c.a.pd.internal.renderers.ElementRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.svgembedded.SvgForeignObjectRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.svgembedded.SvgImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.svgmarkers.SvgCircleRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.svgmarkers.SvgEllipseRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.svgmarkers.SvgLineRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.svgmarkers.SvgPathRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.svgmarkers.SvgPolygonRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.svgmarkers.SvgPolylineRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.svgmarkers.SvgRectRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpresentation.SvgRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.render.text.TextNodeRenderer;

public class SvgElementFactory {
    /**
     * The context passed in is handed straight to the renderer's constructor, so the renderer gets
     * whatever context the caller holds at the moment of creation.
     */
    public ElementRenderer<SVGCircleElement> createCircle(SVGCircleElement element, SvgRenderContext state) {
        SvgCircleRenderer renderer = new SvgCircleRenderer(element, state);
        return renderer;
    }

    public ElementRenderer<SVGEllipseElement> createEllipse(SVGEllipseElement element, SvgRenderContext state) {
        SvgEllipseRenderer renderer = new SvgEllipseRenderer(element, state);
        return renderer;
    }

    public ElementRenderer<SVGLineElement> createLine(SVGLineElement element, SvgRenderContext state) {
        SvgLineRenderer renderer = new SvgLineRenderer(element, state);
        return renderer;
    }

    public ElementRenderer<SVGPathElement> createPath(SVGPathElement element, SvgRenderContext state) {
        SvgPathRenderer renderer = new SvgPathRenderer(element, state);
        return renderer;
    }

    public ElementRenderer<SVGPolygonElement> createPolygon(SVGPolygonElement element, SvgRenderContext state) {
        SvgPolygonRenderer renderer = new SvgPolygonRenderer(element, state);
        return renderer;
    }

    public ElementRenderer<SVGPolylineElement> createPolyline(SVGPolylineElement element, SvgRenderContext state) {
        SvgPolylineRenderer renderer = new SvgPolylineRenderer(element, state);
        return renderer;
    }

    public ElementRenderer<SVGRectElement> createRect(SVGRectElement element, SvgRenderContext state) {
        SvgRectRenderer renderer = new SvgRectRenderer(element, state);
        return renderer;
    }

    /**
     * Images and foreign objects use renderers from the embedded-content package rather than the
     * shape renderers used above.
     */
    public ElementRenderer<SVGImageElement> createImage(SVGImageElement element, SvgRenderContext state) {
        SvgImageRenderer renderer = new SvgImageRenderer(element, state);
        return renderer;
    }

    /**
     * The only method taking a DOM Text node rather than an SVG element; it uses the general
     * text-node renderer together with the SVG render context.
     */
    public ElementRenderer<Text> createText(Text element, SvgRenderContext state) {
        TextNodeRenderer renderer = new TextNodeRenderer(element, state);
        return renderer;
    }

    public ElementRenderer<SVGForeignObjectElement> createForeignObject(SVGForeignObjectElement element, SvgRenderContext state) {
        SvgForeignObjectRenderer renderer = new SvgForeignObjectRenderer(element, state);
        return renderer;
    }
}
