/*
 * Declares the path-building calls shared by a standalone path and the 2D context. Path2D
 * implements them by forwarding to its path builder, and ICanvasRenderingContext2D inherits them.
 * The same sequence of calls can therefore build either a separate path object or the context's
 * own current path.
 */
package com.belvovio.viewer.internal.html.dom.canvas;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNoInterfaceObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

@DOMObjectAttribute
@DOMNoInterfaceObjectAttribute
public interface ICanvasPathMethods {
    @DOMNameAttribute(name = "closePath")
    void closePath();

    @DOMNameAttribute(name = "moveTo")
    void moveTo(double cpx, double cpy);

    @DOMNameAttribute(name = "lineTo")
    void lineTo(double cpx, double cpy);

    @DOMNameAttribute(name = "quadraticCurveTo")
    void quadraticCurveTo(double cpx, double cpy, double x, double y);

    /**
     * Control points come first and the end point comes last. The start of the curve is the path's
     * current point, as Path2D does when it reads the builder's last point.
     */
    @DOMNameAttribute(name = "bezierCurveTo")
    void bezierCurveTo(double cp1x, double cp1y, double cp2x, double cp2y, double x, double y);

    /**
     * Takes a single radius only. Path2D forwards it unchanged to its builder.
     */
    @DOMNameAttribute(name = "arcTo")
    void arcTo(double x1, double y1, double x2, double y2, double radiusX);

    @DOMNameAttribute(name = "rect")
    void rect(double x, double y, double w, double h);

    /**
     * The five-argument arc and seven-argument ellipse forms leave out the direction. Path2D fills
     * it in as false, meaning not anticlockwise.
     */
    @DOMNameAttribute(name = "arc")
    void arc(double x, double y, double radius, double startAngle, double endAngle);

    @DOMNameAttribute(name = "arc")
    void arc(double x, double y, double radius, double startAngle, double endAngle, boolean anticlockwise);

    @DOMNameAttribute(name = "ellipse")
    void ellipse(double x, double y, double radiusX, double radiusY, double rotation, double startAngle, double endAngle);

    @DOMNameAttribute(name = "ellipse")
    void ellipse(double x, double y, double radiusX, double radiusY, double rotation, double startAngle, double endAngle, boolean anticlockwise);
}
