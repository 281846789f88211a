/*
 * Turns gradient stops into a PostScript color function: one blend segment is built per
 * neighbouring pair of stops, and the segments are chained by a StitchingFunction, whose code
 * toPostScript returns.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.content;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.GradientStop2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;

public class ShadingFunction2 implements PostScriptFunction2 {
    private GradientStop2[] stops;
    private PostScriptFunction2 function;

    public ShadingFunction2(GradientStop2[] stops) {
        this.stops = stops;
        this.function = new StitchingFunction(buildSegments());
    }

    /**
     * Each segment gets its interval's start position and width; stops at 0, 0.4 and 1 give
     * segments at 0 with width 0.4 and at 0.4 with width 0.6. A single stop yields no segments,
     * and an empty array fails at stops[0].
     */
    private PostScriptFunction2[] buildSegments() {
        int segmentCount = stops.length - 1;
        PostScriptFunction2[] segments = new PostScriptFunction2[segmentCount];
        float prev = stops[0].getPosition();
        Color2 prevColor = stops[0].getColor();
        for (int i = 0; i < segmentCount; ++i) {
            float current = stops[i + 1].getPosition();
            Color2 currentColor = stops[i + 1].getColor();
            segments[i] = new ShadingFunction(new ColorBlend(prevColor, currentColor), new PointF2(prev, 0), new PointF2(current - prev, 0), new PointF2(0, 1));
            prev = current;
            prevColor = currentColor;
        }

        return segments;
    }

    @Override
    public String toPostScript() {
        return this.function.toPostScript();
    }
}
