/*
 * Receives raw pixel data, whole or in parts, and writes it as a JPEG-LS frame through a
 * MarkerWriter. A part equal to the bounds is encoded directly. Other parts are copied into a
 * buffer covering the bounds, and the frame is encoded when a part ending at the bounds'
 * bottom-right corner arrives. Encoding splits the pixels with AbstractTextWalker, then queues the
 * frame header, scan headers and scans in a ButtonAppearance before writing them in order.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;

/**
 * 
 * Collects raw pixel data and writes it as a JPEG-LS frame.
 */
public class MaskSpec extends DisposableResource implements com.belvovio.viewer.internal.drawing7.RawDataLoader
{
    private final MarkerWriter markerWriter;
    private final CodingParameters params;
    private final Rectangle2 bounds = new Rectangle2();
    private final com.belvovio.viewer.internal.memory.allocation.MemoryScope scope;
    /**
     * Allocated on first use by copyRegion to hold the whole bounds in interleaved form, and
     * disposed in releaseManagedResources.
     */
    private com.belvovio.viewer.internal.buffer.BytePixelBuffer buffer;

    /**
     * 
     * Initializes this {@link MaskSpec}.
     *
     * @param markerWriter
     * @param parameters
     * @param bounds
     * @param scope
     */
    public MaskSpec(final MarkerWriter markerWriter, final CodingParameters parameters, final Rectangle2 bounds, final com.belvovio.viewer.internal.memory.allocation.MemoryScope scope)
    {
        this.markerWriter = markerWriter;
        this.params = parameters;
        bounds.copyTo(this.bounds);
        this.scope = scope;
    }

    /**
     * 
     * Writes the frame header and the scans of the given components.
     *
     * @param components
     * @param offsets
     * @param writer
     * @param parameters
     */
    public static void writeComponents(final com.belvovio.viewer.internal.buffer.ByteSource[] components, final int[] offsets, final MarkerWriter writer, final CodingParameters parameters)
    {
        // The frame header is queued first. Mode 0 then gets a scan header and scan per component,
        // and any other mode gets one scan for all components. Nothing is written until writeAll.
        final ButtonAppearance m = new ButtonAppearance(writer);
        final int c = parameters.getComponentCount();
        m.add(MarkerSegment.createFrameHeader(parameters.getWidth(), parameters.getHeight(), parameters.getBitsPerSample(), c, parameters.getHorizontalSampling(), parameters.getVerticalSampling()));
        if (parameters.getInterleaveMode() == 0)
        {
            for (int i = 0; i < c; ++i)
            {
                m.addComponent(i, components[i], offsets[i], parameters);
            }
        }
        else
        {
            m.addComponents(components, offsets, parameters);
        }

        m.writeAll();
    }

    @Override
    public void process(final Rectangle2 rectangle, final byte[] data, final Point2 start, final Point2 end, final ImageLoadOptions loadOptions)
    {
        throw new NotImplementedException();
    }

    /**
     * 
     * Writes the frame at once when the whole area is given, otherwise gathers the parts
     * and writes the frame after the last one.
     *
     * @param rectangle
     * @param data
     * @param start
     * @param end
     */
    @Override
    public void process(final Rectangle2 rectangle, final byte[] data, final Point2 start, final Point2 end)
    {
        if (Rectangle2.isEqual(rectangle, this.bounds))
        {
            this.decodeFrame(new com.belvovio.viewer.internal.c.a.ps.internal.arrays.ByteArraySource(data));
        }
        else
        {
            this.copyRegion(data, rectangle);
            // A part whose right and bottom edges meet those of the bounds is treated as the last
            // one, so the frame is written at that point.
            final boolean eiEnd = rectangle.getRight() == this.bounds.getRight() && rectangle.getBottom() == this.bounds.getBottom();
            if (eiEnd)
            {
                this.decodeFrame(this.buffer);
            }
        }
    }

    /**
     * 
     * Releases managed resources
     */
    @Override
    protected void releaseManagedResources()
    {
        if (this.buffer != null)
        {
            this.buffer.dispose();
            // Cleared so a second release does not dispose the buffer again.
            this.buffer = null;
        }

        super.releaseManagedResources();
    }

    private void copyRegion(final byte[] buffer, final Rectangle2 region)
    {
        if (this.buffer == null)
        {
            // Sized as bounds width times component count bytes by bounds height, matching the
            // interleaved layout of incoming parts.
            this.buffer = this.scope.allocateFilledBytesAt(new Rectangle2(Point2.getEmpty(), new Size2(this.bounds.getWidth() * this.params.getComponentCount(), this.bounds.getHeight())));
        }

        final int h = region.getHeight();
        // A full-width strip is contiguous in both buffers, so a single copy is enough. For
        // example, width 100, 3 components, and a strip starting 20 rows below the bounds top and
        // 10 rows high lands at 6000 and spans 3000 bytes.
        if (region.getLeft() == this.bounds.getLeft() && region.getWidth() == this.bounds.getWidth())
        {
            com.belvovio.viewer.internal.buffer.BytePixelBuffer.copy(new com.belvovio.viewer.internal.c.a.ps.internal.arrays.ByteArraySource(buffer), 0L, this.buffer, (long)(region.getTop() - this.bounds.getTop()) * region.getWidth() * this.params.getComponentCount(), (long)region.getWidth() * h * this.params.getComponentCount());
        }
        else
        {
            // Otherwise each row is placed at its own offset inside the wider frame row.
            for (int y = 0; y < h; ++y)
            {
                com.belvovio.viewer.internal.buffer.BytePixelBuffer.copy(new com.belvovio.viewer.internal.c.a.ps.internal.arrays.ByteArraySource(buffer), (long)y * region.getWidth() * this.params.getComponentCount(), this.buffer, (long)((region.getTop() + y - this.bounds.getTop()) * this.bounds.getWidth() + (region.getLeft() - this.bounds.getLeft())) * this.params.getComponentCount(), (long)region.getWidth() * this.params.getComponentCount());
            }
        }
    }

    /**
     * Encodes the bounds: it splits the pixels into component buffers, writes them, then disposes
     * each buffer.
     */
    private void decodeFrame(final com.belvovio.viewer.internal.buffer.ByteSource source)
    {
        final AbstractTextWalker ext = new AbstractTextWalker();
        ext.setMemoryScope(this.scope);
        final com.belvovio.viewer.internal.buffer.BytePixelBuffer[] components = ext.extractComponents(source, 0, this.params, this.bounds.copy());
        final com.belvovio.viewer.internal.buffer.ByteSource[] ba = new com.belvovio.viewer.internal.buffer.ByteSource[components.length];
        System.arraycopy(components, 0, ba, 0, components.length);
        // Offsets are all zero because each extracted component buffer starts at its first sample.
        writeComponents(ba, new int[this.params.getComponentCount()], this.markerWriter, this.params);
        for (final com.belvovio.viewer.internal.buffer.BytePixelBuffer p : components)
        {
            p.dispose();
        }
    }
}
