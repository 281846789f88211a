/*
 * Wraps a gradient that a context's gradient factory calls produce, so callers can record color
 * stops into the render function.
 */
package com.belvovio.viewer.internal.c.a.i.internal.canvas;

import com.belvovio.viewer.internal.c.a.i.internal.canvasutil.CssColors;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.c.a.i.internal.canvas2.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.javascript.JsExpression;

public class CanvasGradient extends JsObject {

    public CanvasGradient(JsExpression creationExpression, RenderContext2 renderContext) {
        this(creationExpression, renderContext, false);
    }

    public CanvasGradient(JsExpression creationExpression, RenderContext2 renderContext, boolean declareVariable) {
        super(creationExpression, renderContext, declareVariable);
    }

    // Methods

    public final void addColorStop(float offset, Color2 color) {
        // The color is turned into CSS text before it is recorded, since the script call takes a
        // color string, not a Color2.
        invokeMethod("addColorStop", offset, CssColors.toCssColor(color));
    }

}
