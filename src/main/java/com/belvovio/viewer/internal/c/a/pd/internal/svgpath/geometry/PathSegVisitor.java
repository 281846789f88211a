/*
 * Provides a traversal skeleton. visitList calls beforeList, then visitSeg for each segment in the
 * list's iteration order, then afterList. visitSeg calls beforeSeg, then the single visit method
 * chosen by the segment's numeric type code, then afterSeg. Every hook and visit method here has
 * an empty body, so a subclass overrides only the ones it needs and the rest ignore their
 * segments; the class is abstract, keeps no state and is used only through such subclasses.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry;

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
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegMovetoAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegMovetoRel;

import java.util.Iterator;

/**
 * Walks a path segment list and dispatches each segment to the handler for its type.
 */
public abstract class PathSegVisitor {
    /**
     * The list must be non-null. Both list hooks run even for an empty list, with no visitSeg call
     * between them.
     */
    protected void visitList(SVGPathSegList o) {
        this.beforeList(o);
        Iterator iterator = o.iterator();
        while (iterator.hasNext()) {
            // The raw iterator's elements are cast to SVGPathSeg, so an element of any other type
            // fails here with a ClassCastException.
            this.visitSeg((SVGPathSeg) iterator.next());
        }
        this.afterList(o);
    }

    protected void visitSeg(SVGPathSeg o) {
        this.beforeSeg(o);
        // The numeric code chooses the case, and the matching toX conversion narrows the segment,
        // so the code must agree with the segment's real kind. A code outside 1 to 19 matches no
        // case, and that segment reaches only beforeSeg and afterSeg.
        switch (o.getPathSegType()) {
            case 1: {
                // Code 1 is the close segment. Codes 2 to 11 cover move, line, cubic, quadratic
                // and arc in that order, with absolute before relative, and codes 12 to 19 cover
                // the horizontal, vertical and smooth forms.
                this.visitClosePath(o.toClosePath());
                break;
            }
            case 2: {
                this.visitMovetoAbs(o.toMovetoAbs());
                break;
            }
            case 3: {
                this.visitMovetoRel(o.toMovetoRel());
                break;
            }
            case 4: {
                this.visitLinetoAbs(o.toLinetoAbs());
                break;
            }
            case 5: {
                this.visitLinetoRel(o.toLinetoRel());
                break;
            }
            case 6: {
                this.visitCurvetoCubicAbs(o.toCurvetoCubicAbs());
                break;
            }
            case 7: {
                this.visitCurvetoCubicRel(o.toCurvetoCubicRel());
                break;
            }
            case 8: {
                this.visitCurvetoQuadraticAbs(o.toCurvetoQuadraticAbs());
                break;
            }
            case 9: {
                this.visitCurvetoQuadraticRel(o.toCurvetoQuadraticRel());
                break;
            }
            case 10: {
                this.visitArcAbs(o.toArcAbs());
                break;
            }
            case 11: {
                this.visitArcRel(o.toArcRel());
                break;
            }
            case 12: {
                this.visitLinetoHorizontalAbs(o.toLinetoHorizontalAbs());
                break;
            }
            case 13: {
                this.visitLinetoHorizontalRel(o.toLinetoHorizontalRel());
                break;
            }
            case 14: {
                this.visitLinetoVerticalAbs(o.toLinetoVerticalAbs());
                break;
            }
            case 15: {
                this.visitLinetoVerticalRel(o.toLinetoVerticalRel());
                break;
            }
            case 16: {
                this.visitCurvetoCubicSmoothAbs(o.toCurvetoCubicSmoothAbs());
                break;
            }
            case 17: {
                this.visitCurvetoCubicSmoothRel(o.toCurvetoCubicSmoothRel());
                break;
            }
            case 18: {
                this.visitCurvetoQuadraticSmoothAbs(o.toCurvetoQuadraticSmoothAbs());
                break;
            }
            case 19: {
                this.visitCurvetoQuadraticSmoothRel(o.toCurvetoQuadraticSmoothRel());
                break;
            }
        }
        // afterSeg runs for every segment, including ones that no case matched, so work paired
        // across beforeSeg and afterSeg stays balanced unless a visit method throws.
        this.afterSeg(o);
    }

    /**
     * These four hooks do nothing by default. A subclass overrides them for setup and teardown
     * around a whole list or around a single segment.
     */
    protected void beforeList(SVGPathSegList o) {
    }

    protected void afterList(SVGPathSegList o) {
    }

    protected void beforeSeg(SVGPathSeg o) {
    }

    protected void afterSeg(SVGPathSeg o) {
    }

    /**
     * Each default visit method ignores its segment, so a subclass that does not override one is
     * unaffected by that segment kind.
     */
    protected void visitMovetoAbs(SVGPathSegMovetoAbs o) {
    }

    protected void visitMovetoRel(SVGPathSegMovetoRel o) {
    }

    protected void visitLinetoVerticalAbs(SVGPathSegLinetoVerticalAbs o) {
    }

    protected void visitLinetoVerticalRel(SVGPathSegLinetoVerticalRel o) {
    }

    protected void visitLinetoAbs(SVGPathSegLinetoAbs o) {
    }

    protected void visitLinetoRel(SVGPathSegLinetoRel o) {
    }

    protected void visitLinetoHorizontalAbs(SVGPathSegLinetoHorizontalAbs o) {
    }

    protected void visitLinetoHorizontalRel(SVGPathSegLinetoHorizontalRel o) {
    }

    protected void visitCurvetoQuadraticSmoothRel(SVGPathSegCurvetoQuadraticSmoothRel o) {
    }

    protected void visitCurvetoQuadraticSmoothAbs(SVGPathSegCurvetoQuadraticSmoothAbs o) {
    }

    protected void visitCurvetoQuadraticRel(SVGPathSegCurvetoQuadraticRel o) {
    }

    protected void visitCurvetoQuadraticAbs(SVGPathSegCurvetoQuadraticAbs o) {
    }

    protected void visitCurvetoCubicSmoothRel(SVGPathSegCurvetoCubicSmoothRel o) {
    }

    protected void visitCurvetoCubicSmoothAbs(SVGPathSegCurvetoCubicSmoothAbs o) {
    }

    protected void visitCurvetoCubicRel(SVGPathSegCurvetoCubicRel o) {
    }

    protected void visitCurvetoCubicAbs(SVGPathSegCurvetoCubicAbs o) {
    }

    protected void visitClosePath(SVGPathSegClosePath o) {
    }

    protected void visitArcRel(SVGPathSegArcRel o) {
    }

    protected void visitArcAbs(SVGPathSegArcAbs o) {
    }
}
