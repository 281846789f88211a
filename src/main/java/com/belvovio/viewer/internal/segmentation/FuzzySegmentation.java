/*
 * Base for segmentation operations that may carry a per-pixel membership array alongside the
 * image-operation state. The array can be read back from a stream, written out with a presence
 * flag and a length prefix, or, when the subclass asks for it, built in disposeAll from getWeight
 * at every raster position. Subclasses check their options through validateArgs and read values
 * through getMembership. The array is released along with the other managed resources.
 */
package com.belvovio.viewer.internal.segmentation;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.MemoryLimits;
import com.belvovio.viewer.internal.buffer.DoubleArrayAccess;
import com.belvovio.viewer.internal.c.a.ps.internal.errors.InvalidOptionException;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.regions.PointIterator;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.regions.RectanglePointIterator;
import com.belvovio.viewer.internal.c.a.ps.internal.options.DiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.ps.internal.options.SegmentationOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.DataReader;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.DataWriter;
import com.belvovio.viewer.internal.session.ImageOperation;

public abstract class FuzzySegmentation extends ImageOperation {

    /**
     * Fixed at construction. When true, disposeAll fills the array if it is still null.
     */
    private final boolean computeMemberships;
    /**
     * Null until it is read from a stream or built in disposeAll. getMembership dereferences it
     * without a check, so it must be set before any read.
     */
    private DoubleArrayAccess membership;


    protected FuzzySegmentation(RasterImage3 image, DiagonalPaintContext context, boolean computeMemberships) {
        super(image, context);
        this.computeMemberships = computeMemberships;
    }

    protected FuzzySegmentation(RasterImage3 image, DiagonalPaintContext context, boolean computeMemberships, DataReader reader) {
        super(image, context, reader);
        this.computeMemberships = computeMemberships;

        // The layout mirrors writeTo: a presence flag, an int length, then that many doubles. It
        // follows the base state that the super constructor has already read.
        if (reader.readBoolean()) {
            int length = reader.readInt();
            this.membership = this.createMembershipArray(length);

            for (int i = 0; i < length; i++) {
                this.membership.set(i, reader.readDouble());
            }
        }
    }


    @Override
    public void writeTo(DataWriter writer) {
        super.writeTo(writer);

        // Written after the base state, in the order the reading constructor expects.
        writer.writeBoolean(this.membership != null);

        if (this.membership != null) {
            int length = this.membership.length();
            writer.writeInt(length);

            for (int i = 0; i < length; i++) {
                writer.writeDouble(this.membership.get(i));
            }
        }
    }

    @Override
    public void disposeAll() {
        super.disposeAll();

        // Builds the array only once; an array that is already present, including a restored one,
        // is kept. The size is width times height as an int product.
        if (this.computeMemberships && this.membership == null) {
            final int width = this.getRaster().getWidth();
            this.membership = this.createMembershipArray(width * this.getRaster().getHeight());
            PointIterator pi = new RectanglePointIterator(new Rectangle2(Point2.getEmpty(), this.getRaster()));

            try {
                while (pi.hasNext()) {
                    // The index is row-major, y times width plus x. With width 100, point (3,2)
                    // maps to 203.
                    this.membership.set(pi.getY() * width + pi.getX(), this.getWeight(pi.getX(), pi.getY()));
                }
            } finally {
                // The iterator is disposed even if getWeight throws.
                pi.dispose();
            }
        }
    }
    
    /**
     * Returns 0 unless a subclass overrides it, so disposeAll would otherwise fill an all-zero
     * array.
     */
    protected double getWeight(int x, int y) {
        return 0.0;
    }

    protected final SegmentationOptions validateArgs() {
        // The cast throws ClassCastException if the style is not a SegmentationOptions.
        SegmentationOptions options = (SegmentationOptions) this.getStyle();
        // An object count of 1 is rejected and 2 is accepted. The iteration limit must be at least
        // 1.
        if (options.getObjectCount() < 2) {
            throw new InvalidOptionException("Number of objects must be greater than one.");
        }

        if (options.getMaxIterations() <= 0) {
            throw new InvalidOptionException("Maximum number of iterations must be greater than zero.");
        }

        return options;
    }

    @Override
    protected void releaseManagedResources() {
        // Releases its own array before handing over to the base release.
        MemoryLimits.release(membership);
        super.releaseManagedResources();
    }

    protected final double getMembership(int x, int y) {
        // Maps (x,y) through the base toLinearIndex and reads the array with no null or range
        // check here.
        return this.membership.get(this.toLinearIndex(x, y));
    }
}
