package com.belvovio.viewer.internal.c.a.i.internal.segmentation;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.imaging.api.image.internal.buffer.ValueBuffer;
import com.belvovio.viewer.internal.decomposition.DecompositionOperation;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.imaging.api.image.internal.regions.DisposableIterator;
import com.belvovio.viewer.internal.c.a.i.internal.regions.RectanglePixelIterator;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.BufferUtils;
import com.belvovio.viewer.internal.imaging.api.image.masking.options.GroupItem;
import com.belvovio.viewer.internal.imaging.api.image.masking.options.MethodBase;

/// <summary>
/// Represents base class for cluster based segmentation methods.
/// </summary>
public abstract class ClusterSegmentation extends DecompositionOperation
{
    /**
     * When false, populateValues leaves values unset and the subclass supplies its own data.
     * CMeansSegmentation passes false.
     */
    private final boolean computeFromImage;

    /**
     * One double per pixel in row-major order, so index = y * width + x. It stays null until it is
     * computed or restored.
     */
    private ValueBuffer values;

    /**
     * Creates new instance of cluster segmentation.
     *
     * @param image            Image to process.
     * @param options          Segmentation options.
     * @param computeFromImage Value indicating whether to compute values from image,
     *                         or rely on values provided by descendant implementation.
     */
    protected ClusterSegmentation(final RasterImage3 image, final MethodBase options, final boolean computeFromImage)
    {
        super(image, options);
        this.computeFromImage = computeFromImage;
    }

    /**
     * Creates new instance of cluster segmentation.
     *
     * @param image            Image to process.
     * @param options          Segmentation options.
     * @param computeFromImage Value indicating whether to compute values from image,
     *                         or rely on values provided by descendant implementation.
     * @param reader           The binary reader holding the saved state.
     */
    protected ClusterSegmentation(
            final RasterImage3 image,
            final MethodBase options,
            final boolean computeFromImage,
            final BinaryReader reader)
    {
        super(image, options, reader);
        this.computeFromImage = computeFromImage;

        // Must mirror writeTo exactly: a presence flag, then an Int32 count, then that many
        // doubles. A false flag leaves values null so populateValues can fill them later.
        if (reader.readBoolean())
        {
            final int len = reader.readInt32();
            this.values = this.createValueBuffer(len);
            for (int i = 0; i < len; i++)
            {
                this.values.set(i, reader.readDouble());
            }
        }
    }

    /// <summary>
    /// Writes the state of this instance to the binary writer.
    /// </summary>
    /// <param name="writer">The binary writer.</param>
    @Override
    public void writeTo(final BinaryWriter writer)
    {
        super.writeTo(writer);
        // The layout after the base state is a boolean flag, and only when true an Int32 length
        // followed by the doubles. For a 3x2 image that is true, 6, then six doubles.
        writer.writeBoolean(this.values != null);
        if (this.values != null)
        {
            final int len = this.values.size();
            writer.writeInt32(len);
            for (int i = 0; i < len; i++)
            {
                writer.writeDouble(this.values.get(i));
            }
        }
    }

    /**
     * Computes values for required color space
     */
    @Override
    public void populateValues()
    {
        super.populateValues();

        // Computes at most once. Values already computed or restored from a reader are kept as
        // they are.
        if (this.computeFromImage && this.values == null)
        {
            final int width = this.getImage().getWidth();
            // One slot per pixel. For a 4x3 image there are 12 slots, and pixel (2, 1) lands at 1
            // * 4 + 2 = 6.
            this.values = this.createValueBuffer(width * this.getImage().getHeight());

            final DisposableIterator iterator = new RectanglePixelIterator(
                    new Rectangle2(Point2.getEmpty(), this.getImage()));
            try
            {
                while (iterator.hasNext())
                {
                    this.values.set(iterator.y() * width + iterator.x(), this.computeValue(iterator.x(), iterator.y()));
                }
            }
            finally
            {
                iterator.dispose();
            }
        }
    }

    /**
     * Computes value for required color space
     *
     * @param x  The horizontal offset.
     * @param y  The vertical offset.
     * @return Value.
     */
    protected double computeValue(final int x, final int y)
    {
        // The default gives 0.0. A subclass that passes computeFromImage = true without overriding
        // this gets a buffer of zeros.
        return 0.0;
    }

    /**
     * Provides validated to GroupItem auto masking parameters.
     *
     * @return validated parameters.
     */
    protected final GroupItem getValidatedParameters()
    {
        // The cast throws ClassCastException unless getPixelFormat returns a GroupItem.
        final GroupItem options = (GroupItem) this.getPixelFormat();

        // Clustering needs at least two objects and at least one iteration. Anything less throws
        // ImageMaskingException before any work starts.
        if (options.getNumberOfObjects() < 2)
        {
            throw new com.belvovio.viewer.internal.imaging.api.image.masking.exceptions.ImageMaskingException("Number of objects must be greater than one.");
        }

        if (options.getMaxIterationNumber() <= 0)
        {
            throw new com.belvovio.viewer.internal.imaging.api.image.masking.exceptions.ImageMaskingException("Maximum number of iterations must be greater than zero.");
        }

        return options;
    }

    @Override
    protected void releaseManagedResources()
    {
        BufferUtils.dispose(this.values);
        super.releaseManagedResources();
    }

    /**
     * Gets the stored value of the pixel at the specified offsets.
     */
    protected final double membershipAt(final int x, final int y)
    {
        // Throws NullPointerException if values were neither computed nor restored. pixelIndex has
        // to agree with the y * width + x layout used when filling.
        return this.values.get(this.pixelIndex(x, y));
    }
}
