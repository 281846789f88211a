/*
 * Builds, for each component id listed by the frame state's writer, a replicator that copies a
 * stored sample into the cells of a 2x2 block that the component's subsampling leaves unfilled.
 * The choice depends on whether the component's horizontal and vertical sampling is equal to or
 * half of the frame maximum, and any other ratio throws. Every replicator indexes a flat row-major
 * buffer whose row stride is the scan width computed from the frame header. Callers then fetch a
 * replicator by component id and call it with the top-left x, y of a block.
 */
package com.belvovio.viewer.internal.jpeg5;

import com.belvovio.viewer.internal.common.api.imaging.internal.buffer.ConditionalOperand;
import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.common.api.imaging.internal.jpeg.Bounds;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.FrameState;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg2.IntMath;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.common.api.imaging.core.graphics.CrossPaintContext;
import com.belvovio.viewer.internal.common.api.imaging.core.ImageFormatException;
import com.belvovio.viewer.internal.common.api.imaging.core.ImagingException;

/**
 * Looks up the appropriate upsampling interface for a component.
 */
public class ScanUpsamplerMap {
    /// <summary>
    /// List of upsamplers indexed by component id.
    /// </summary>
    private final IndexedCollection<Countable> upsamplers = new IndexedCollection<Countable>();

    /// <summary>
    /// Constructs the upsampler map for the components of a scan.
    /// </summary>
    /// <param name="frameState">JPEG data frame and scan.</param>
    public ScanUpsamplerMap(FrameState frameState) {
        Bounds frameHeader = frameState.getHeader();
        int xMaxSample = frameHeader.getMaxHorizontalSampling();
        // This width becomes the row stride of every replicator, so all components in the scan
        // share the same buffer layout.
        int scanWidth = IntMath.alignUp(frameHeader.getImageWidth() & 0xffff, xMaxSample);
        ComponentInfo[] components = frameHeader.getComponents();

        int[] componentIds = frameState.getWriter().componentIds;
        for (int i = 0; i < componentIds.length; i++) {
            int id = componentIds[i];
            ComponentInfo component = null;

            // Frame components are searched linearly, comparing their ids as unsigned bytes, and
            // the first match is used.
            for (int j = 0; j < components.length; j++) {
                if ((components[j].getComponentId() & 0xFF) == id) {
                    component = components[j];
                    break;
                }
            }

            // A scan id with no matching frame component aborts construction with an
            // ImagingException that wraps a format error.
            if (component == null)
                throw new ImagingException(StringHelper.EMPTY,
                        new ImageFormatException("Corrupted Jpeg scan component id definition. Cannot load image."));

            // Sampling factors are read as unsigned bytes. With a 2x2 maximum, a 1x1 component
            // gets the quad replicator and a 1x2 component gets the horizontal one. With a maximum
            // of 4 and a factor of 1, no branch matches and the constructor throws.
            final int h = component.getComponentSampling() & 0xff;
            final int m = frameHeader.getMaxVerticalSampling();
            final int v = component.getLowSampling() & 0xff;
            if (h == xMaxSample && v == m) {
                // A full-resolution component already fills every cell, so it needs no copying.
                upsamplers.add(id, new NoOpReplicateUpsampler());
            } else if (h * 2 == xMaxSample && v == m) {
                upsamplers.add(id, new HorizontalReplicateUpsampler(scanWidth));
            } else if (h == xMaxSample && v * 2 == m) {
                upsamplers.add(id, new VerticalReplicateUpsampler(scanWidth));
            } else if (h * 2 == xMaxSample && v * 2 == m) {
                upsamplers.add(id, new QuadReplicateUpsampler(scanWidth));
            } else {
                throw new CrossPaintContext("Component configuration", new NotSupportedException("Jpeg component configuration not supported."));
            }
        }
    }

    /// <summary>
    /// Gets the upsampler for specified component id.
    /// </summary>
    /// <param name="componentId">Component id of color component.</param>
    /// <returns>Upsampler instance.</returns>
    public Countable getUpsampler(int componentId) {
        // Looks up by the id the constructor used, which is the id from the writer's list.
        return upsamplers.get(componentId);
    }


    /// <summary>
    /// Replicates a pixel into its 2x2 block.
    /// </summary>
    static class QuadReplicateUpsampler implements Countable {
        private final int stride;

        public QuadReplicateUpsampler(int stride) {
            this.stride = stride;
        }

        @Override
        public void upsample(ConditionalOperand data, int x, int y) {
            // For stride 8, x=2 and y=4, the indices are j=34 (top-left), k=35 (right), l=42
            // (below) and i=43 (diagonal). The top-left value is copied to the other three, so x+1
            // and y+1 must lie inside the buffer.
            int j = y * this.stride + x;
            int k = j + 1;
            int l = j + this.stride;
            int i = l + 1;

            short value = data.get(j);
            data.set(k, value);
            data.set(l, value);
            data.set(i, value);
        }
    }

    /// <summary>
    /// Vertical scaling of a pixel.
    /// </summary>
    static class VerticalReplicateUpsampler implements Countable {
        private final int stride;

        public VerticalReplicateUpsampler(int stride) {
            this.stride = stride;
        }

        @Override
        public void upsample(ConditionalOperand data, int x, int y) {
            // Row y is copied into row y+1 for columns x and x+1, so one call fills a pair of
            // cells. With stride 8 at (2,4), cell 34 goes to 42 and 35 goes to 43.
            int i = y * this.stride + x;
            int j = i + 1;
            int k = i + this.stride;
            int l = k + 1;
            data.set(k, data.get(i));
            data.set(l, data.get(j));
        }
    }

    /// <summary>
    /// Horizontal scaling of a pixel.
    /// </summary>
    static class HorizontalReplicateUpsampler implements Countable {
        private final int stride;

        public HorizontalReplicateUpsampler(int stride) {
            this.stride = stride;
        }

        @Override
        public void upsample(ConditionalOperand data, int x, int y) {
            // Column x is copied into column x+1 in both rows y and y+1. With stride 8 at (2,4),
            // cell 34 goes to 35 and 42 goes to 43.
            int i = y * this.stride + x;
            int j = i + 1;
            int k = i + this.stride;
            int l = k + 1;
            data.set(j, data.get(i));
            data.set(l, data.get(k));
        }
    }

    /// <summary>
    /// Does not scale.
    /// </summary>
    static class NoOpReplicateUpsampler implements Countable {
        /**
         * A component at full resolution leaves the buffer unchanged.
         */
        @Override
        public void upsample(ConditionalOperand data, int x, int y) {
        }
    }
}
