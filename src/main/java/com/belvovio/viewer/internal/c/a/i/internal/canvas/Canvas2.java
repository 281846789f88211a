/*
 * Wraps a script-side canvas object. The width and height setters record property assignments into
 * the shared render function, and the getters read back the cached values. getContext records a 2d
 * context request and returns a Context2D wrapper for it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.canvas;

import com.belvovio.viewer.internal.c.a.i.internal.canvas2.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.javascript.JsExpression;

public class Canvas2 extends JsObject {
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";

    public Canvas2(JsExpression creationExpression, RenderContext2 renderContext) {
        this(creationExpression, renderContext, false);
    }

    public Canvas2(JsExpression creationExpression, RenderContext2 renderContext, boolean declareVariable) {
        super(creationExpression, renderContext, declareVariable);
    }

    // Properties

    public final float getWidth() {
        return getProperty(Float.class, WIDTH);
    }

    public final void setWidth(float value) {
        setProperty(WIDTH, value);
    }

    public final float getHeight() {
        return getProperty(Float.class, HEIGHT);
    }

    public final void setHeight(float value) {
        setProperty(HEIGHT, value);
    }

    // Methods

    public final Context2D getContext() {
        // The request goes through invokeEntity with variable declaration on, so the returned
        // context records its own calls against the variable declared for the request.
        return invokeEntity(Context2D.class, "getContext", "2d");
    }
}
