package com.belvovio.viewer.internal.html.dom.canvas;

import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.ColorBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.Operators;

/**
 * Script-visible gradient. The constructor picks a LinearGradient or RadialGradient that handles
 * geometry, brush creation and stop parsing, while this object holds the stop list both of them
 * write to.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "CanvasGradient")
public class CanvasGradient extends DOMObject implements ICanvasGradient, SystemArray {
    private HTMLElement element;
    private ICanvasGradient gradient;
    private SystemArray delegate;

    /**
     * Pairs of (color, offset), in the order the delegate inserts them. toNativeStops copies this
     * order unchanged.
     */
    private GenericList<KeyValuePair2<Color2, Float>> colorStops = new GenericList<>();

    /**
     * Creates a linear gradient.
     *
     * @param x0           The x-coordinate of the start point of the gradient.
     * @param y0           The y-coordinate of the start point of the gradient.
     * @param x1           The x-coordinate of the end point of the gradient.
     * @param y1           The y-coordinate of the end point of the gradient.
     * @param htmlElement  The parent element.
     */
    public CanvasGradient(double x0, double y0, double x1, double y1, HTMLElement htmlElement) {
        this.element = htmlElement;
        LinearGradient linearGradient = new LinearGradient(x0, y0, x1, y1, this);
        this.delegate = linearGradient;
        this.gradient = linearGradient;
    }

    /**
     * Creates a radial or "elliptical" gradient.
     *
     * @param x0           The x-coordinate of the start circle.
     * @param y0           The y-coordinate of the start cirle.
     * @param r0           The radius of the start circle.
     * @param x1           The x-coordinate of the end circle.
     * @param y1           The y-coordinate of the end circle.
     * @param r1           The radius of the end circle.
     * @param htmlElement  The parent element.
     */
    public CanvasGradient(double x0, double y0, double r0, double x1, double y1, double r1, HTMLElement htmlElement) {
        this.element = htmlElement;
        RadialGradient radialGradient = new RadialGradient(x0, y0, r0, x1, y1, r1, this);
        this.delegate = radialGradient;
        this.gradient = radialGradient;
    }

    public GenericList<KeyValuePair2<Color2, Float>> getColorStops() {
        return colorStops;
    }

    public HTMLElement getElement() {
        return element;
    }

    @Override
    public Brush2 createNative() {
        return delegate.createNative();
    }

    /**
     * Allows create transformations like rotation or proportion.
     */
    @Override
    public Matrix2 getTransform() {
        return delegate.getTransform();
    }

    @Override
    public void setTransform(Matrix2 value) {
        delegate.setTransform(value);
    }

    /**
     * Indicates brush type.
     */
    @Override
    public int getType() {
        return delegate.getType();
    }

    /**
     * Converts the stops to a ColorBlend. When no stop sits exactly at 1, or there is only one
     * stop, the last stop's color is repeated at position 1. Example: red at 0 and blue at 0.5
     * become positions 0, 0.5, 1 with colors red, blue, blue.
     */
    public ColorBlend toNativeStops() {
        ColorBlend pen = new ColorBlend();
        // With no stops the blend still gets two default entries, at positions 0 and 1.
        int count = Math.max(this.colorStops.size(), 1);
        // A single stop always gets the extra entry, even when its own offset is 1.
        boolean singleStop = this.colorStops.size() == 1;
        boolean alreadyHasLast = false;

        if (!singleStop) {
            for (int i = 0; i < this.colorStops.size(); i++) {
                // This is an exact float comparison, so an offset of 0.9999 does not count as a
                // closing stop.
                if (this.colorStops.get_Item(i).getValue() == 1.0f) {
                    alreadyHasLast = true;
                }
            }
        }

        // An extra closing stop at offset 1 is appended when none exists
        if (singleStop || !alreadyHasLast) {
            count++;
        }

        pen.setPositions(new float[count]);
        pen.setColors((Color2[]) ArrayHelper.toJavaArray(
                ArrayHelper.createInstance(Operators.typeOf(Color2.class), count)));
        for (int i = 0; i < this.colorStops.size(); i++) {
            pen.getPositions()[i] = this.colorStops.get_Item(i).getValue();
            this.colorStops.get_Item(i).getKey().copyTo(pen.getColors()[i]);
        }

        if (singleStop || !alreadyHasLast) {
            pen.getPositions()[count - 1] = 1;
            // count was raised by one, so count - 2 is the last original stop.
            if (this.colorStops.size() > 0) {
                this.colorStops.get_Item(count - 2).getKey().copyTo(pen.getColors()[count - 1]);
            }
        }
        return pen;
    }

    @Override
    public void addColorStop(double offset, String color) {
        gradient.addColorStop(offset, color);
    }
}
