/*
 * Turns an ordered list of colour stops into one PostScript function. Each adjacent pair of stops
 * becomes a colour interpolation over that interval, and a StitchingFunction chains the pieces so
 * toPostScript returns a single program.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading2;

import com.belvovio.viewer.internal.foundation.drawing.ColorStop;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;

public class GradientFunction implements PostScriptFunction3 {
    //region Fields
    private ColorStop[] stops;
    private PostScriptFunction3 function;
    //endregion
    //region Constructors
    public GradientFunction(ColorStop[] stops) {
        this.stops = stops;
        // Built once here, so later changes to the stops array are not reflected in the output.
        function = new StitchingFunction(buildFunctions());
    }
    //endregion

    //region Private methods
    private PostScriptFunction3[] buildFunctions() {
        // n stops give n - 1 interval functions, each given its interval start and width; stops at
        // 0, 0.4 and 1 yield (0, 0.4) and (0.4, 0.6).
        PostScriptFunction3[] functions = new PostScriptFunction3[stops.length - 1];
        float previousPosition = stops[0].getPosition();
        DrColor previousColor = stops[0].getColor();
        for (int i = 0; i < functions.length; i++) {
            float position = stops[i + 1].getPosition();
            DrColor color = stops[i + 1].getColor();
            functions[i] = new PostScriptFunction2(new ColorInterpolationFunction(previousColor, color),
                    new PointF2(previousPosition, 0),
                    new PointF2(position - previousPosition, 0),
                    new PointF2(0, 1));
            previousPosition = position;
            previousColor = color;
        }
        return functions;
    }
    //endregion

    //region Public methods
    @Override
    public String toPostScript() {
        return function.toPostScript();
    }
    //endregion
}
