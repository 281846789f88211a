/*
 * Binds a path-data attribute to an SVGAnimatedPathSegList on top of ListAttribute. refresh
 * supplies a fresh SVGPathSegList from createPathSegList, and createAnimatedValue wraps a list in
 * SVGAnimatedPathSegList with the given converter. The constructors all reach the four-argument
 * form, defaulting to an empty string and updated 0.
 */
package com.belvovio.viewer.internal.properties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.collections.SVGListBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedPathSegList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.bindings.ListAttribute;

public class PathSegListAttribute extends ListAttribute {

    public PathSegListAttribute(SVGElement owner, String name) {
        this(owner, name, StringHelper.EMPTY, 0);
    }

    public PathSegListAttribute(SVGElement owner, String name, int updated) {
        this(owner, name, StringHelper.EMPTY, updated);
    }

    public PathSegListAttribute(SVGElement owner, String name, String value) {
        this(owner, name, value, 0);
    }

    public PathSegListAttribute(SVGElement owner, String name, String value, int updated) {
        super(owner, name, value, updated);
    }

    /**
     * refresh delegates here, so overriding this method changes the list that refresh returns.
     */
    protected SVGPathSegList createPathSegList() {
        return new SVGPathSegList();
    }

    protected SVGAnimatedPathSegList createAnimatedPathSegList(SVGPathSegList baseVal, AsyncFunc1<SVGPathSegList, SVGPathSegList> converter) {
        return new SVGAnimatedPathSegList(baseVal, converter);
    }

    @Override
    protected SVGAnimatedValue createAnimatedValue(SVGListBase baseVal, AsyncFunc1 converter) {
        // The cast requires the list passed in to be an SVGPathSegList, such as one from refresh.
        return createAnimatedPathSegList((SVGPathSegList) baseVal, converter);
    }

    @Override
    protected SVGListBase refresh() {
        return createPathSegList();
    }
}
