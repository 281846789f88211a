/*
 * Serializes a segment held as the general path segment type. It reads the segment's numeric type
 * code, converts the segment with the matching toXxx accessor, and hands the result to whatever
 * serializer the registry holds for that concrete segment class. Each case returns directly, so
 * nothing falls through. A type code matching no case produces the empty string. Per-type writers
 * in this package, such as the moveto, vertical line, arc and smooth curve writers, are the kind
 * of serializer reached this way, and they decide the actual text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgformat;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSeg;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegArcAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegArcRel;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegClosePath;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicRel;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicSmoothAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicSmoothRel;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticRel;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticSmoothAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticSmoothRel;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoHorizontalAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoHorizontalRel;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoRel;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoVerticalAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoVerticalRel;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegMovetoAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegMovetoRel;
import com.belvovio.viewer.internal.c.a.pd.internal.api.TypeKey;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.AbstractSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.SerializerOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.SerializerRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class SVGPathSegWriter extends AbstractSerializer<SVGPathSeg> {
    @Override
    public String serialize(SVGPathSeg value, SerializerOptions callback) {
        // Only the type code chooses the branch; the object's runtime class is never checked. The
        // conversion call is what supplies an object of the class named in the registry key, which
        // keeps the key and the value passed to it in agreement.
        switch (value.getPathSegType()) {
            // Each case pairs one type constant with the class of the same name and the conversion
            // of the same name. Adding a segment type needs all three to match, or the serializer
            // found for the key receives a different class than it expects.
            case SVGPathSeg.PATHSEG_CLOSEPATH:
                return SerializerRegistry.find(TypeKey.of(SVGPathSegClosePath.class)).serialize(value.toClosePath());
            case SVGPathSeg.PATHSEG_MOVETO_ABS:
                return SerializerRegistry.find(TypeKey.of(SVGPathSegMovetoAbs.class)).serialize(value.toMovetoAbs());
            // For a relative moveto of 5,-2, the code PATHSEG_MOVETO_REL selects this branch and
            // toMovetoRel supplies the typed segment. If the registry holds the relative moveto
            // writer, the result is m5,-2, given those float renderings.
            case SVGPathSeg.PATHSEG_MOVETO_REL:
                return SerializerRegistry.find(TypeKey.of(SVGPathSegMovetoRel.class)).serialize(value.toMovetoRel());
            case SVGPathSeg.PATHSEG_LINETO_ABS:
                return SerializerRegistry.find(TypeKey.of(SVGPathSegLinetoAbs.class)).serialize(value.toLinetoAbs());
            case SVGPathSeg.PATHSEG_LINETO_REL:
                return SerializerRegistry.find(TypeKey.of(SVGPathSegLinetoRel.class)).serialize(value.toLinetoRel());
            case SVGPathSeg.PATHSEG_CURVETO_CUBIC_ABS:
                return SerializerRegistry.find(TypeKey.of(SVGPathSegCurvetoCubicAbs.class)).serialize(value.toCurvetoCubicAbs());
            case SVGPathSeg.PATHSEG_CURVETO_CUBIC_REL:
                return SerializerRegistry.find(TypeKey.of(SVGPathSegCurvetoCubicRel.class)).serialize(value.toCurvetoCubicRel());
            case SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_ABS:
                return SerializerRegistry.find(TypeKey.of(SVGPathSegCurvetoQuadraticAbs.class)).serialize(value.toCurvetoQuadraticAbs());
            case SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_REL:
                return SerializerRegistry.find(TypeKey.of(SVGPathSegCurvetoQuadraticRel.class)).serialize(value.toCurvetoQuadraticRel());
            // Arc segments pass through the registry like the rest. If the absolute arc writer is
            // registered, it produces the letter followed by seven values in its own layout.
            case SVGPathSeg.PATHSEG_ARC_ABS:
                return SerializerRegistry.find(TypeKey.of(SVGPathSegArcAbs.class)).serialize(value.toArcAbs());
            case SVGPathSeg.PATHSEG_ARC_REL:
                return SerializerRegistry.find(TypeKey.of(SVGPathSegArcRel.class)).serialize(value.toArcRel());
            // The horizontal and vertical line codes come after the arc codes here. They are
            // matched by value, so case order does not change which branch runs.
            case SVGPathSeg.PATHSEG_LINETO_HORIZONTAL_ABS:
                return SerializerRegistry.find(TypeKey.of(SVGPathSegLinetoHorizontalAbs.class)).serialize(value.toLinetoHorizontalAbs());
            case SVGPathSeg.PATHSEG_LINETO_HORIZONTAL_REL:
                return SerializerRegistry.find(TypeKey.of(SVGPathSegLinetoHorizontalRel.class)).serialize(value.toLinetoHorizontalRel());
            case SVGPathSeg.PATHSEG_LINETO_VERTICAL_ABS:
                return SerializerRegistry.find(TypeKey.of(SVGPathSegLinetoVerticalAbs.class)).serialize(value.toLinetoVerticalAbs());
            case SVGPathSeg.PATHSEG_LINETO_VERTICAL_REL:
                return SerializerRegistry.find(TypeKey.of(SVGPathSegLinetoVerticalRel.class)).serialize(value.toLinetoVerticalRel());
            case SVGPathSeg.PATHSEG_CURVETO_CUBIC_SMOOTH_ABS:
                return SerializerRegistry.find(TypeKey.of(SVGPathSegCurvetoCubicSmoothAbs.class)).serialize(value.toCurvetoCubicSmoothAbs());
            case SVGPathSeg.PATHSEG_CURVETO_CUBIC_SMOOTH_REL:
                return SerializerRegistry.find(TypeKey.of(SVGPathSegCurvetoCubicSmoothRel.class)).serialize(value.toCurvetoCubicSmoothRel());
            case SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_SMOOTH_ABS:
                return SerializerRegistry.find(TypeKey.of(SVGPathSegCurvetoQuadraticSmoothAbs.class)).serialize(value.toCurvetoQuadraticSmoothAbs());
            case SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_SMOOTH_REL:
                return SerializerRegistry.find(TypeKey.of(SVGPathSegCurvetoQuadraticSmoothRel.class)).serialize(value.toCurvetoQuadraticSmoothRel());
        }

        // Reached only when the type code matches no case. Callers then get an empty string rather
        // than an exception.
        return StringHelper.EMPTY;
    }
}
