/*
 * Produces a segmentation result directly from a mask path in the options instead of computing
 * clusters. render only checks that a mask is set, and createWriter builds an ImageSequence from
 * it. The frames added depend on whether the converted path has any points and on the
 * separate-regions setting, with extractRegions splitting the path into single regions for the
 * latter.
 */
package com.belvovio.viewer.internal.segmentation;

import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.context.CrossPaintContext;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.errors.SegmentationException;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.geometry.BlendSpec;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.geometry.ContextPolicies;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics2.PathConverter;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.options.DiagonalPaintContext;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.options.ManualSegmentationOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.masking.ImageSequence;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.results.SegmentationResult;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.serialization.DataWriter;
import com.belvovio.viewer.internal.session.ImageOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.tiling2.PathBuilder;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.system.collections.generic.EntryIterable;

public class ManualSegmentation extends ImageOperation {
    public ManualSegmentation(RasterImage3 source, DiagonalPaintContext ifd) {
        super(source, ifd);
    }

    @Override
    public void writeTo(DataWriter writer) {
        throw new NotSupportedException("State persistence is not supported for Manual segmentation method.");
    }

    /**
     * Reads regions one at a time through a ContextPolicies reader until readRegion returns 0 or
     * less. A region is kept only when that call returned a positive value and also set the last
     * flag. The reader is disposed in finally even when reading throws.
     */
    private static BlendSpec[] extractRegions(BlendSpec mask) {
        EntryIterable<BlendSpec> regions = new EntryIterable<BlendSpec>();
        ContextPolicies reader = new ContextPolicies(mask);
        try {
            reader.begin();
            for (boolean last = false;;) {
                BlendSpec region = new BlendSpec();
                boolean[] ref_ = new boolean[] {
                    last
                };
                int tmp_ = reader.readRegion(region, ref_);
                last = ref_[0];
                if (tmp_ > 0 && last) {
                    regions.addItem(region);
                }
                if (tmp_ <= 0) {
                    break;
                }
            }
        } finally {
            reader.dispose();
        }
        return regions.<BlendSpec>toArray(new BlendSpec[0]);
    }

    @Override
    public void render(CrossPaintContext context, boolean antialiasting) {
        // Only validation happens here; the output is built later in createWriter.
        if (((ManualSegmentationOptions)this.getOptions()).getMask() == null) {
            throw new SegmentationException("The specified mask is null.");
        }
    }

    @Override
    public SegmentationResult createWriter() {
        ManualSegmentationOptions params = (ManualSegmentationOptions)ifd.getParameters();
        ImageSequence sequence = ImageSequence.create(this.ifd, this.source, this.bounds);
        // The converted path is used only to count points and to split regions; the frames
        // themselves receive the original mask or rebuilt region paths.
        BlendSpec mask = PathConverter.convertPath(params.getMask());
        if (mask.getPointCount() == 0) {
            // A path without points adds just the mask, with the flag set.
            sequence.addFrame(params.getMask(), true);
        } else if (ifd.isSeparateRegions()) {
            sequence.addFrame(params.getMask(), true);
            // Each region is rebuilt as a path and added after the full mask, with the flag
            // cleared.
            BlendSpec[] regions = ManualSegmentation.extractRegions(mask);
            for (BlendSpec region : regions) {
                sequence.addFrame(PathBuilder.buildPath(region), false);
            }
        } else {
            // Without separate regions the same mask is added twice, first with the flag set and
            // then cleared.
            sequence.addFrame(params.getMask(), true);
            sequence.addFrame(params.getMask(), false);
        }
        return sequence;
    }
}
