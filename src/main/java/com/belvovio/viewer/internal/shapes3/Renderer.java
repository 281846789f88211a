/*
 * Declares drawing a path from int coordinates with a Presentation, and a flush.
 */
package com.belvovio.viewer.internal.shapes3;

interface Renderer {
    void drawPath(Presentation g, int[] convertedCoords);

    void flush();
}
