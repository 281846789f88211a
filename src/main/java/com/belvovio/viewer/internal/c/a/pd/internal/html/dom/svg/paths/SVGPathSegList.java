package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.collections.SVGListBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;

/**
 * The SVGPathSegList interface provides the abstraction of an ordered collection of SVGPathSeg objects.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPathSegList")
public class SVGPathSegList extends SVGListBase<SVGPathSeg> {
    /**
     * Initializes a new instance of the SVGPathSegList class.
     */
    public SVGPathSegList() {
        super();
    }

    /**
     * Initializes a new instance of the SVGPathSegList class.
     *
     * @param items Items to initialize with.
     */
    public SVGPathSegList(Enumerable<SVGPathSeg> items) {
        super(items);
    }

    @Override
    public Object deepClone() {
        // Every segment is cloned, so the copy shares no segment objects with this list.
        SVGPathSegList res = new SVGPathSegList();

        // Segments are appended in iteration order, so their order is kept. An empty list yields
        // an empty copy.
        for (SVGPathSeg src : this) {
            // The cast is needed because deepClone returns Object.
            res.appendItem((SVGPathSeg)src.deepClone());
        }

        return res;
    }
}
