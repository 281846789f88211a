package com.belvovio.viewer.internal.c.a.s.c.pagewriter;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.formatting.InvariantFormat;

/**
 * Defines the destination within a PDF document.
 */
public class PdfDestination {
    private final String destinationName;
    private FloatPoint pageSettings = FloatPoint.empty.copy();

    /**
     * Initializes a new instance of the PdfDestination class
     * at the specified x and y location.
     *
     * @param name        The name written before the destination location
     * @param destination The x and y location of the destination
     */
    public PdfDestination(String name, FloatPoint destination) {
        destinationName = name;
        destination.copyTo(pageSettings);
    }

    /**
     * Writes the destination to the destinations tree
     *
     * @param writer The writer to use to write the destination
     */
    public final void writeDestination(PdfTextWriter writer) {
        // Coordinates are converted to integers before writing. The trailing 0 zoom in /XYZ tells
        // readers to keep the current zoom.
        String xText = InvariantFormat.formatInt(TypeUtil.toInt(pageSettings.getX(), 13));
        String yText = InvariantFormat.formatInt(TypeUtil.toInt(pageSettings.getY(), 13));
        writer.writeFormattedQuad("[{0} /XYZ {1} {2} 0]", destinationName, xText, yText);
    }
}
