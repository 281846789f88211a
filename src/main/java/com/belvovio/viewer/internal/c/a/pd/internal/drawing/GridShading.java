/*
 * Turns one decoded image command into a grid of solid-filled rectangles added to the render
 * context. The span between the two matrix points is split into getBitsPerSample columns and
 * getSampleCount rows. Cells are emitted row by row, left to right, so one running index walks the
 * colour source in row-major order. Colours come from per-cell pixel values looked up in the
 * context palette when those values exist, and otherwise from the command's own colour array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageDataDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Path2;

public class GridShading extends RenderCommand {

    public GridShading(ImageDataDecoder command) {
        super(command);
    }

    @Override
    protected void applyCommand() {
        ImageDataDecoder command = TypeHelper.cast(getCommand(), ImageDataDecoder.class);
        float stepX;
        float stepY;
        float currentX;
        float currentY;
        int index = 0;

        // For example, A at (0,0), B at (100,50), 4 columns and 2 rows give steps of 25 and 25, so
        // cell x=1, y=1 starts at (25,25).
        stepX = command.getMatrixB().getX() - command.getMatrixA().getX();
        stepY = command.getMatrixB().getY() - command.getMatrixA().getY();

        stepX /= command.getBitsPerSample();
        stepY /= command.getSampleCount();

        // one filled rectangle per grid cell
        for (int y = 0; y < command.getSampleCount(); y++) {
            for (int x = 0; x < command.getBitsPerSample(); x++) {
                currentX = command.getMatrixA().getX() + x * stepX;
                currentY = command.getMatrixA().getY() + y * stepY;
                Path2 path = Path2.fromPolygon(new Rectangle2(currentX, currentY, stepX, stepY).toPolygon());

                if (command.getPixelValues() != null) {
                    // When pixel values exist but the context has no palette, the cell path is
                    // still added, but no fill brush is set on it here.
                    if (getContext().getColorResources().getPalette() != null) {
                        path.setFillBrush(new SolidBrush2(getContext().getColorResources().getPalette().getColor(command.getPixelValues()[index++])));
                    }
                } else {
                    // The fallback colour array needs at least columns times rows entries, because
                    // each cell takes the next one.
                    path.setFillBrush(new SolidBrush2(DrColor.fromNativeColor(command.getPalette()[index++].toNativeColor())));
                }
                getContext().addNode((ApsNode) path);
            }
        }
    }
}
