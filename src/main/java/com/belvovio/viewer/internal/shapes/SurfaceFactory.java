package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.util.SystemColors;

/**
 * Factory for creating {@link Brush2} instances from drawing node settings.
 */
final class SurfaceFactory {
    
    /**
     * Paints a node onto a drawing canvas using a brush created for the node.
     */
    public static void paint(final DrawingCanvas canvas, final RectangleF2 bounds, DisposableNode node) throws Exception {
        // Kind 0 paints nothing, so no brush is created and nothing needs disposing.
        if (node.getKind() != 0) {
            Brush2 surface = createSurface(node, bounds);
            try {
                canvas.fill(surface, bounds);
            } finally {
                // The brush is disposed even when fill throws; the null check keeps disposal from
                // failing when no brush was returned.
                if (surface != null)
                    surface.dispose();
            }
        }
    }
    
    /**
     * Creates a brush for the specified node and bounds.
     */
    public static Brush2 createSurface(DisposableNode node, RectangleF2 bounds) throws Exception {
        return createSurfaceWithFlag(node, bounds, false);
    }
    
    /**
     * Creates a brush for the specified node and fill preference.
     */
    public static Brush2 createSurfaceWithFlag(DisposableNode node, RectangleF2 bounds, boolean preferFill) throws Exception {
        Brush2 brush = null;
        
        // A fill style takes precedence over both colors and is shaped to the bounds; preferFill
        // only chooses between fill and line color when there is none.
        if (node.hasFillStyle()) {
            PathBuilder path = new PathBuilder();
            path.addRectangle(bounds);
            brush = node.getFillStyle().createBrush(path, preferFill, 1.0f);
        } else if (preferFill) {
            brush = new SolidBrush2(node.getFillColor());
        } else {
            brush = new SolidBrush2(node.getLineColor());
        }
        
        return brush;
    }
    
    /**
     * Creates a brush whose color intensity is scaled by the specified factor.
     */
    public static Brush2 createScaledSurface(DisposableNode node, RectangleF2 bounds, float intensity) throws Exception {
        Brush2 brush = null;
        
        if (node.hasFillStyle()) {
            PathBuilder path = new PathBuilder();
            path.addRectangle(bounds);
            brush = node.getFillStyle().createBrush(path, false, intensity);
        } else {
            // Each channel is masked to 0..255, multiplied and truncated, e.g. red 200 at 0.5
            // gives 100; alpha is not carried over.
            ArgbColor color = ArgbColor.fromRgb((int) ((SystemColors.getRed(node.getLineColor()) & 0xFF) * intensity), (int) ((SystemColors.getGreen(node.getLineColor()) & 0xFF) * intensity), (int) ((SystemColors.getBlue(node.getLineColor()) & 0xFF) * intensity));
            
            // An empty line color replaces the scaled result with an empty color.
            if (SystemColors.isNullOrEmpty(node.getLineColor())) {
                color = ArgbColor.empty();
            }
            
            brush = new SolidBrush2(color);
        }
        
        return brush;
    }
}
