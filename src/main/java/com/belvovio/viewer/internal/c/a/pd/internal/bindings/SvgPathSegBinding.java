/*
 * Exposes path segment objects to scripts under the type name SVGPathSeg. defineProperties fills
 * the supplied FunctionRegistry with twenty numeric constants and two read-only properties. Each
 * property is backed by an anonymous AsyncFunc1 that forwards the segment to a private getter. The
 * getter reads the segment and hands the result to the inherited toPropertyValue.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSeg;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class SvgPathSegBinding extends ObjectBinding<SVGPathSeg> {
    public SvgPathSegBinding(BrowsingContext browsingContext) {
        super(browsingContext);
    }

    /**
     * No getBaseTypeName override appears here, while the other two bindings in this package
     * override it. SVGPathSeg is the name that SvgPathSegLinetoRelBinding returns as its base.
     */
    @Override
    public String getTypeName() {
        return "SVGPathSeg";
    }

    @Override
    protected void defineProperties(FunctionRegistry functions) {
        // Each constant's code is written out as a literal, 0 through 19. Every code goes through
        // TypeHelper.convert with the same second argument, 8, and is then wrapped by toConstant.
        // For example, PATHSEG_ARC_ABS is registered as 10. Reordering these lines changes no
        // value, but a new constant needs its own unused code.
        functions.registerValue("PATHSEG_UNKNOWN", toConstant(TypeHelper.convert(0, 8)));
        functions.registerValue("PATHSEG_CLOSEPATH", toConstant(TypeHelper.convert(1, 8)));
        functions.registerValue("PATHSEG_MOVETO_ABS", toConstant(TypeHelper.convert(2, 8)));
        functions.registerValue("PATHSEG_MOVETO_REL", toConstant(TypeHelper.convert(3, 8)));
        functions.registerValue("PATHSEG_LINETO_ABS", toConstant(TypeHelper.convert(4, 8)));
        functions.registerValue("PATHSEG_LINETO_REL", toConstant(TypeHelper.convert(5, 8)));
        functions.registerValue("PATHSEG_CURVETO_CUBIC_ABS", toConstant(TypeHelper.convert(6, 8)));
        functions.registerValue("PATHSEG_CURVETO_CUBIC_REL", toConstant(TypeHelper.convert(7, 8)));
        functions.registerValue("PATHSEG_CURVETO_QUADRATIC_ABS", toConstant(TypeHelper.convert(8, 8)));
        functions.registerValue("PATHSEG_CURVETO_QUADRATIC_REL", toConstant(TypeHelper.convert(9, 8)));
        functions.registerValue("PATHSEG_ARC_ABS", toConstant(TypeHelper.convert(10, 8)));
        functions.registerValue("PATHSEG_ARC_REL", toConstant(TypeHelper.convert(11, 8)));
        functions.registerValue("PATHSEG_LINETO_HORIZONTAL_ABS", toConstant(TypeHelper.convert(12, 8)));
        functions.registerValue("PATHSEG_LINETO_HORIZONTAL_REL", toConstant(TypeHelper.convert(13, 8)));
        functions.registerValue("PATHSEG_LINETO_VERTICAL_ABS", toConstant(TypeHelper.convert(14, 8)));
        functions.registerValue("PATHSEG_LINETO_VERTICAL_REL", toConstant(TypeHelper.convert(15, 8)));
        functions.registerValue("PATHSEG_CURVETO_CUBIC_SMOOTH_ABS", toConstant(TypeHelper.convert(16, 8)));
        functions.registerValue("PATHSEG_CURVETO_CUBIC_SMOOTH_REL", toConstant(TypeHelper.convert(17, 8)));
        functions.registerValue("PATHSEG_CURVETO_QUADRATIC_SMOOTH_ABS", toConstant(TypeHelper.convert(18, 8)));
        functions.registerValue("PATHSEG_CURVETO_QUADRATIC_SMOOTH_REL", toConstant(TypeHelper.convert(19, 8)));
        // The last argument is null, so no setter delegate is registered for pathSegType. Compare
        // SvgPathSegLinetoRelBinding, where a setter is passed in that slot.
        functions.registerProperty("pathSegType", 1, new AsyncFunc1<SVGPathSeg, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSeg t) {
                return getPathSegType(t);
            }
        }, null);
        // Also registered without a setter. Both pathSegType and pathSegTypeAsLetter describe the
        // same segment, as a code and as a letter.
        functions.registerProperty("pathSegTypeAsLetter", 1, new AsyncFunc1<SVGPathSeg, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSeg t) {
                return getPathSegTypeAsLetter(t);
            }
        }, null);
    }

    /**
     * The segment's type code is boxed so that toPropertyValue receives an object. For example, a
     * segment reporting 5 is read by scripts as 5, the same value registered as
     * PATHSEG_LINETO_REL.
     */
    private PropertyValue getPathSegType(SVGPathSeg svgPathSeg) {
        return toPropertyValue(TypeHelper.box(svgPathSeg.getPathSegType()));
    }

    private PropertyValue getPathSegTypeAsLetter(SVGPathSeg svgPathSeg) {
        // The cast to Object pins this call to the Object overload of toPropertyValue, whatever
        // type getPathSegTypeAsLetter returns.
        return toPropertyValue((Object) svgPathSeg.getPathSegTypeAsLetter());
    }
}
