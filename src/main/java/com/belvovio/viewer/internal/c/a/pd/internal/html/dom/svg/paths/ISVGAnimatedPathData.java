/*
 * Declares the DOM contract for path data that has both a base segment list and an animated
 * segment list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGAnimatedPathData")
public interface ISVGAnimatedPathData {
    @DOMNameAttribute(name = "pathSegList")
    SVGPathSegList getPathSegList();

    @DOMNameAttribute(name = "animatedPathSegList")
    SVGPathSegList getAnimatedPathSegList();
}
