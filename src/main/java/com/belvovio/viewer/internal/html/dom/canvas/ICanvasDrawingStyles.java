/*
 * Declares the line, dash and text style properties of a canvas context as getter and setter
 * pairs, each pair sharing one DOMNameAttribute name. ICanvasRenderingContext2D extends this
 * interface, so every 2D context carries these members alongside its drawing calls.
 */
package com.belvovio.viewer.internal.html.dom.canvas;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNoInterfaceObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

@DOMObjectAttribute
@DOMNoInterfaceObjectAttribute
public interface ICanvasDrawingStyles {
    /**
     * Widths, limits and offsets are doubles. Caps, joins, fonts and text placement are plain
     * strings, and these declarations hold no list of allowed values.
     */
    @DOMNameAttribute(name = "lineWidth")
    double getLineWidth();

    @DOMNameAttribute(name = "lineWidth")
    void setLineWidth(double value);

    @DOMNameAttribute(name = "lineCap")
    String getLineCap();

    @DOMNameAttribute(name = "lineCap")
    void setLineCap(String value);

    @DOMNameAttribute(name = "lineJoin")
    String getLineJoin();

    @DOMNameAttribute(name = "lineJoin")
    void setLineJoin(String value);

    @DOMNameAttribute(name = "miterLimit")
    double getMiterLimit();

    @DOMNameAttribute(name = "miterLimit")
    void setMiterLimit(double value);

    /**
     * Unlike the property pairs, the dash pattern is exposed as two methods with distinct names,
     * getLineDash and setLineDash, so it is a method pair rather than one shared name.
     */
    @DOMNameAttribute(name = "getLineDash")
    double[] getLineDash();

    @DOMNameAttribute(name = "setLineDash")
    void setLineDash(double[] value);

    @DOMNameAttribute(name = "lineDashOffset")
    double getLineDashOffset();

    @DOMNameAttribute(name = "lineDashOffset")
    void setLineDashOffset(double value);

    @DOMNameAttribute(name = "font")
    String getFont();

    @DOMNameAttribute(name = "font")
    void setFont(String value);

    @DOMNameAttribute(name = "textAlign")
    String getTextAlign();

    @DOMNameAttribute(name = "textAlign")
    void setTextAlign(String value);

    @DOMNameAttribute(name = "textBaseline")
    String getTextBaseline();

    @DOMNameAttribute(name = "textBaseline")
    void setTextBaseline(String value);
}
