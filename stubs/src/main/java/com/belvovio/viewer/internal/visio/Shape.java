// Stand-in for a class of the bundled engine that cannot compile here: a diagram shape (a POI XDGF shape, or a text block read from a binary diagram), drawn to an image.
package com.belvovio.viewer.internal.visio;

import org.apache.poi.xdgf.usermodel.XDGFShape;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * A diagram shape.
 */
public class Shape {
    private final XDGFShape shape;
    private final AffineTransform transform;
    private final String text;

    Shape(final XDGFShape shape, final AffineTransform transform) {
        this.shape = shape;
        this.transform = transform;
        this.text = null;
    }

    Shape(final String text) {
        this.shape = null;
        this.transform = null;
        this.text = text;
    }

    /** The shape name. */
    public String getName() {
        if (this.shape != null) {
            return this.shape.getName();
        }
        return this.text;
    }

    /** Saves the shape alone as an image (PNG, or JPEG for format 7). */
    public void toImage(final OutputStream stream, final ImageSaveOptions options) {
        try {
            if (this.shape != null) {
                Rectangle2D bounds = DiagramPainter.bounds(this.shape, this.transform);
                DiagramPainter.writeImage(stream, options, bounds.getWidth(), bounds.getHeight(),
                        g -> DiagramPainter.drawShape(g, this.shape, this.transform, bounds));
            } else {
                DiagramPainter.writeImage(stream, options, DiagramPainter.textWidth(this.text), 0.4,
                        g -> DiagramPainter.drawLines(g, new String[] {this.text}, 0.05, 0.05));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
