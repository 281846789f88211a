package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.segmentation;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.PaintSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.BufferUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.ArcShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.PointPair;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.ImageStream;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.Segment;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.ClusterParameters;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.regions.RegionIterator;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.regions.RectangleRegionIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiling.AbstractDecomposition;

/**
 * The object that describes the basic image segmentation
 */
public abstract class SegmentationBase extends AbstractDecomposition {

    /**
     * The auto mask
     */
    private final boolean autoMask;

    /**
     * The mask
     */
    private PaintSource mask;

    /**
     * Initializes a new instance of the {@link SegmentationBase} class.
     *
     * @param parameters The parameters
     * @param fallback   The fallback
     */
    protected SegmentationBase(final ImageStream parameters, final Segment fallback, final boolean autoMask) {
        super(parameters, fallback);
        this.autoMask = autoMask;
    }

    /**
     * Initializes a new instance of the {@link SegmentationBase} class.
     *
     * @param parameters The parameters.
     * @param fallback   The fallback.
     * @param reader     The binary reader.
     */
    protected SegmentationBase(final ImageStream parameters, final Segment fallback, final boolean autoMask, final BinaryReader reader) {
        super(parameters, fallback, reader);
        this.autoMask = autoMask;
        // Mirrors renderTo: a presence flag, then the value count, then that many doubles.
        // Changing the order on only one side breaks saved state.
        if (reader.readBoolean()) {
            final int lim = reader.readInt32();
            this.mask = this.createPaintSource(lim);
            for (int i = 0; i < lim; i++) {
                this.mask.setValue(i, reader.readDouble());
            }
        }
    }

    /**
     * Renders the state of this instance.
     *
     * @param writer The binary writer
     */
    @Override
    public void renderTo(final BinaryWriter writer) {
        super.renderTo(writer);
        writer.writeBoolean(this.mask != null);
        if (this.mask != null) {
            int lim = this.mask.getCount();
            writer.writeInt32(lim);
            for (int i = 0; i < lim; i++) {
                writer.writeDouble(this.mask.getValue(i));
            }
        }
    }

    /**
     * Load all pixels of the parent object
     */
    @Override
    public void loadAllTiles() {
        super.loadAllTiles();
        // The mask is built once, only when auto masking is on and no mask was restored from saved
        // state.
        if (this.autoMask && this.mask == null) {
            int width = this.getImage().getWidth();
            this.mask = this.createPaintSource(width * this.getImage().getHeight());
            final RegionIterator pi = new RectangleRegionIterator(new ArcShape(PointPair.getEmpty(), this.getImage()));
            try {
                while (pi.hasNext()) {
                    // The index is row-major: the second coordinate times the width, plus the
                    // first. With width 10, the pixel (3, 2) lands at 23.
                    this.mask.setValue(pi.getHeight() * width + pi.getWidth(), this.getPixelValue(pi.getWidth(), pi.getHeight()));
                }
            } finally {
                // Disposed in finally so the iterator is released even if getPixelValue throws.
                pi.dispose();
            }
        }
    }

    /**
     * Gets the pixel value for building a binary mask
     *
     * @param x The x coordinate
     * @param y The y coordinate
     * @return Pixel value
     */
    protected double getPixelValue(final int x, final int y) {
        // This value is used for every pixel unless a subclass overrides it.
        return 0.0;
    }

    protected final ClusterParameters getValidatedOptions() {
        // Throws ClassCastException if the stream is not a ClusterParameters.
        ClusterParameters args = (ClusterParameters) this.getStream();
        // The fuzzifier is also used as the number of clusters, so values below two are rejected.
        if (args.getFuzzifier() < 2) {
            throw new ArgumentException("Number of objects must be greater than one.");
        }
        if (args.getMaxIterations() <= 0) {
            throw new ArgumentException("Maximum number of iterations must be greater than zero.");
        }
        return args;
    }

    /**
     * Releases managed resources
     */
    @Override
    protected void releaseManagedResources() {
        // The mask is released before the base class releases its own resources.
        BufferUtils.disposeBuffer(this.mask);
        super.releaseManagedResources();
    }

    protected final double getMaskValue(int x, int y) {
        // Needs a mask from loadAllTiles or from saved state. Without one, mask is null and this
        // throws.
        return this.mask.getValue(this.getPixelIndex(x, y));
    }
}
