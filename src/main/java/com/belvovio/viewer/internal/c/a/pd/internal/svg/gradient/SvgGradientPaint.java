/*
 * Base for SVG gradient paint servers that turns the stop children of the gradient element into an
 * ordered array of color stops. getStops asks findChildren for stop children, and computeStops
 * reads each stop's computed stop-color and stop-opacity. It then clamps offsets so they do not
 * decrease and pads the ends to 0 and 1 through normalizeStops, and the result is kept in
 * stopsCache. scaleStops derives alpha-scaled copies of that array, and mapSpreadMethod translates
 * spread values for callers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svg.gradient;

import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.RgbColorValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.GradientStop2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color;
import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IViewCSS;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.ISVGURIReference;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGStopElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

import java.util.Iterator;

public abstract class SvgGradientPaint<T extends Element & ISVGURIReference> extends SvgPaintServer<T> {
    /**
     * Tag filter passed to findChildren; because it holds only the stop tag, only stop children
     * are requested.
     */
    private static final GenericList<TagName> stopElementTypes = new GenericList<TagName>();

    static {
        stopElementTypes.addItem(MimeTypes.SvgElements.SVG_STOP);
    }

    /**
     * Filled on the first getStops call. Only getStops assigns it, so later changes to the stop
     * children are not picked up by this object.
     */
    private GradientStop2[] stopsCache;

    protected SvgGradientPaint(T element) {
        super(element);
    }

    @Override
    protected int getAcceptedTypes() {
        return 7;
    }

    protected GradientStop2[] getStops() {
        GradientStop2[] stops = this.stopsCache;
        if (stops == null) {
            stops = this.stopsCache = computeStops(findChildren(this.stopElementTypes));
        }
        return stops;
    }

    // Maps an SVG spread method to a wrap mode.
    protected int mapSpreadMethod(int spreadMethod) {
        switch (spreadMethod) {
            case 1:
                return 0;

            case 2:
                return 1;

            case 3:
                return 0;

            default:
                throw new ArgumentException3("unexpected value", "spreadMethod");
        }
    }

    /**
     * Builds a new array the same length as the cached stops, multiplying each color's alpha by
     * scale and keeping each offset. For example, alpha 200 with scale 0.5 becomes 100. The cached
     * array itself is not modified.
     */
    protected GradientStop2[] scaleStops(float scale) {
        GradientStop2[] scaled = new GradientStop2[getStops().length];
        for (int i = 0; i < getStops().length; i++) {
            scaled[i] = new GradientStop2(new Color2(TypeHelper.toInt(Float.valueOf(scale * getStops()[i].getColor().getAlpha()), 13), getStops()[i].getColor()), getStops()[i].getOffset());
        }
        return scaled;
    }

    /**
     * Requires a non-empty list and edits it in place, adding a stop at offset 0 with the first
     * color and a stop at offset 1 with the last color when those ends are missing. For example,
     * offsets 0.2 and 0.8 become 0, 0.2, 0.8, 1.
     */
    protected void normalizeStops(GenericList<GradientStop2> stops) {
        if (stops.get_Item(0).getOffset() != 0) {
            stops.insertItem(0, new GradientStop2(stops.get_Item(0).getColor(), 0));
        }
        if (stops.get_Item(stops.size() - 1).getOffset() != 1) {
            stops.addItem(new GradientStop2(stops.get_Item(stops.size() - 1).getColor(), 1));
        }
    }

    protected GradientStop2[] computeStops(GenericList<Element> nodes) {
        IViewCSS viewProvider = (IViewCSS) getElement().nodeDocument.getContext().getWindow();
        GenericList<GradientStop2> stops = new GenericList<GradientStop2>();
        // A null child list yields an empty array.
        if (nodes == null) {
            return (GradientStop2[]) stops.toArray(new GradientStop2[0]);
        }
        Iterator iterator = nodes.iterator();
        try {
            while (iterator.hasNext()) {
                Element node = (Element) iterator.next();
                SVGStopElement el = TypeHelper.cast(node, SVGStopElement.class);
                // Children that are not SVGStopElement come back null from the cast and are
                // skipped.
                if (el != null) {
                    ICSSStyleDeclaration style = viewProvider.getComputedStyle(el);
                    RgbColorValue color = (RgbColorValue) style.getPropertyCSSValue("stop-color");
                    CSSPrimitiveValue opacity = (CSSPrimitiveValue) style.getPropertyCSSValue("stop-opacity");
                    Color c = color.getRGBColorValue().toNative().toDrawingColor();
                    // Alpha is the native color's alpha times stop-opacity, so alpha 255 with
                    // opacity 0.4 gives 102; red, green and blue are masked to 0 to 255.
                    Color2 result = Color2.fromArgb(TypeHelper.toInt(Float.valueOf((c.getAlpha() & 255) * opacity.getFloatValue(CSSPrimitiveValue.CSS_NUMBER)), 13), c.getRed() & 255, c.getGreen() & 0xff, c.getBlue() & 0xff);
                    stops.addItem(new GradientStop2(result, el.getOffset().getAnimVal()));
                }
            }
        } finally {
            // The iterator is disposed even when a style lookup throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // An empty result skips normalizeStops, which reads index 0.
        if (stops.size() == 0) {
            return (GradientStop2[]) stops.toArray(new GradientStop2[0]);
        } else {
            GradientStop2 last = stops.get_Item(0);
            // Each offset is raised to the previous one, which is already clamped, so 0.5, 0.3,
            // 0.7 becomes 0.5, 0.5, 0.7.
            for (int i = 1; i < stops.size(); i++) {
                if (stops.get_Item(i).getOffset() < last.getOffset()) {
                    stops.get_Item(i).setOffset(last.getOffset());
                }
                last = stops.get_Item(i);
            }
            normalizeStops(stops);
            return (GradientStop2[]) stops.toArray(new GradientStop2[0]);
        }
    }
}
