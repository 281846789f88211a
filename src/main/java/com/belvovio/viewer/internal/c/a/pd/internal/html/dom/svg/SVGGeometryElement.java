/*
 * Base for SVG elements that have an outline. Subclasses override equivalentPath, and the length
 * and point queries here measure and walk whatever path it returns, building it afresh on each
 * call. The base path is empty, and the fill and stroke hit tests answer false for every point.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.viewer.internal.properties.FloatAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.PathLengthMeasurer;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.PathPointLocator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGGeometryElement")
public class SVGGeometryElement extends SVGGraphicsElement {

    /**
     * Path length given by the author, exposed to script but not used by getTotalLength, which
     * always measures the geometry.
     */
    private final FloatAttribute pathLength = new FloatAttribute(this, "pathLength");

    public SVGGeometryElement(QualifiedElementName name, Document2 doc) {
        super(name, doc);
    }

    @DOMNameAttribute(name = "pathLength")
    public SVGAnimatedNumber getPathLength() {
        return (SVGAnimatedNumber) pathLength.getAnimatedValue();
    }

    @DOMNameAttribute(name = "getTotalLength")
    public float getTotalLength() {
        return new PathLengthMeasurer().measureLength(equivalentPath());
    }

    @DOMNameAttribute(name = "getPointAtLength")
    public SVGPoint getPointAtLength(float distance) {
        // Length is measured before clamping, and equivalentPath is built twice per call: once
        // here and once for the locator. On a path 100 long, a distance of 150 becomes 100 and -5
        // becomes 0. NaN fails both tests and reaches the locator unchanged.
        float totalLength = getTotalLength();

        if (distance < 0) {
            distance = 0;
        } else if (distance > totalLength) {
            distance = totalLength;
        }

        return new PathPointLocator().pointAtLength(equivalentPath(), distance);
    }

    @DOMNameAttribute(name = "isPointInFill")
    public boolean isPointInFill(SVGPoint point) {
        return false;
    }

    @DOMNameAttribute(name = "isPointInStroke")
    public boolean isPointInStroke(SVGPoint point) {
        return false;
    }

    public SVGPathSegList equivalentPath() {
        return new SVGPathSegList(new GenericList());
    }

}
