/*
 * Models the SVG marker element, with a viewBox and preserveAspectRatio for fitting content, a
 * reference point refX and refY, markerUnits, a marker size defaulting to 3 by 3, and an
 * orientation. The orient holder keeps the orient type enumeration and the orient angle together
 * as one pair, and getOrientType and getOrientAngle unpack its two items. setOrientToAuto and
 * setOrientToAngle change only base values through those getters. The constructor flags the node
 * as a container that is never rendered.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAngle;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedAngle;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedPreserveAspectRatio;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedRect;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.BrushRecord;
import com.belvovio.viewer.internal.properties.AnimatedRect;
import com.belvovio.viewer.internal.properties.LengthAttribute;
import com.belvovio.viewer.internal.properties.AspectRatioAttribute;
import com.belvovio.viewer.internal.values2.SvgMarkerUnitsAttribute;
import com.belvovio.viewer.internal.values2.SvgMarkerOrientAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGMarkerElement")
public class SVGMarkerElement extends SVGElement implements ISVGFitToViewBox {
    @DOMNameAttribute(name = "SVG_MARKERUNITS_UNKNOWN")
    public static final int SVG_MARKERUNITS_UNKNOWN = 0;
    @DOMNameAttribute(name = "SVG_MARKERUNITS_USERSPACEONUSE")
    public static final int SVG_MARKERUNITS_USERSPACEONUSE = 1;
    @DOMNameAttribute(name = "SVG_MARKERUNITS_STROKEWIDTH")
    public static final int SVG_MARKERUNITS_STROKEWIDTH = 2;

    /**
     * Orient codes reuse the numbers 0 to 2 that the marker unit codes use, so a value means
     * nothing without knowing which enumeration it came from.
     */
    @DOMNameAttribute(name = "SVG_MARKER_ORIENT_UNKNOWN")
    public static final int SVG_MARKER_ORIENT_UNKNOWN = 0;
    @DOMNameAttribute(name = "SVG_MARKER_ORIENT_AUTO")
    public static final int SVG_MARKER_ORIENT_AUTO = 1;
    @DOMNameAttribute(name = "SVG_MARKER_ORIENT_ANGLE")
    public static final int SVG_MARKER_ORIENT_ANGLE = 2;

    /**
     * viewBox and preserveAspectRatio back the two ISVGFitToViewBox getters below.
     */
    private final AnimatedRect viewBox = new AnimatedRect(this, "viewBox");
    private final AspectRatioAttribute preserveAspectRatio = new AspectRatioAttribute(this);
    private final LengthAttribute refX = new LengthAttribute(this, "refX");
    private final LengthAttribute refY = new LengthAttribute(this, "refY");
    private final SvgMarkerUnitsAttribute markerUnits = new SvgMarkerUnitsAttribute(this);
    /**
     * markerWidth and markerHeight default to the string 3, while refX and refY use the holder's
     * default since none is passed.
     */
    private final LengthAttribute markerWidth = new LengthAttribute(this, "markerWidth", "3");
    private final LengthAttribute markerHeight = new LengthAttribute(this, "markerHeight", "3");
    private final SvgMarkerOrientAttribute orient = new SvgMarkerOrientAttribute(this);

    public SVGMarkerElement(QualifiedElementName nameAndNS, Document2 doc) {
        super(nameAndNS, doc);
        // The marker is flagged as a container of child content and, at the same time, as never
        // rendered.
        flags.assignFlag(Node.NodeFlags.NODE_IS_CONTAINER, true);
        flags.assignFlag(Node.NodeFlags.NODE_NEVER_RENDERED, true);
    }

    @Override
    public SVGAnimatedRect getViewBox() {
        return (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedRect) this.viewBox.getValue();
    }

    @Override
    public SVGAnimatedPreserveAspectRatio getPreserveAspectRatio() {
        return (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedPreserveAspectRatio) this.preserveAspectRatio.getValue();
    }

    @DOMNameAttribute(name = "refX")
    public SVGAnimatedLength getRefX() {
        return (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength) refX.getValue();
    }

    @DOMNameAttribute(name = "refY")
    public SVGAnimatedLength getRefY() {
        return (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength) refY.getValue();
    }

    @DOMNameAttribute(name = "markerUnits")
    public SVGAnimatedEnumeration getMarkerUnits() {
        return (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration) markerUnits.getValue();
    }

    @DOMNameAttribute(name = "markerWidth")
    public SVGAnimatedLength getMarkerWidth() {
        return (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength) markerWidth.getValue();
    }

    @DOMNameAttribute(name = "markerHeight")
    public SVGAnimatedLength getMarkerHeight() {
        return (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength) markerHeight.getValue();
    }

    @DOMNameAttribute(name = "orientType")
    public SVGAnimatedEnumeration getOrientType() {
        // The orient holder's value is a BrushRecord pair whose item 1 is the orient type
        // enumeration and item 2 the angle, so this getter and getOrientAngle read the same
        // record.
        return (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration) ((BrushRecord) this.orient.getValue()).getItem1();
    }

    @DOMNameAttribute(name = "orientAngle")
    public SVGAnimatedAngle getOrientAngle() {
        return (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedAngle) ((BrushRecord) this.orient.getValue()).getItem2();
    }

    @DOMNameAttribute(name = "setOrientToAuto")
    public void setOrientToAuto() {
        // 1 is SVG_MARKER_ORIENT_AUTO; only the type's base value changes, and the stored angle
        // stays as it was.
        getOrientType().setBaseVal(1);
    }

    @DOMNameAttribute(name = "setOrientToAngle")
    public void setOrientToAngle(SVGAngle angle) {
        // Only the base values change. The orient type is switched to angle, so the set angle
        // takes effect even after auto.
        getOrientType().setBaseVal(SVG_MARKER_ORIENT_ANGLE);
        getOrientAngle().setBaseVal(angle);
    }
}
