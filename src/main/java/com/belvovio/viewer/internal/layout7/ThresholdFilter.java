package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ColorConverter;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.layout7.internal.RenderContext;

///<summary> 
///     Threshold filter.
///     Pixels darker than the threshold become black, all others white.
///</summary>
final class ThresholdFilter extends ImageRenderer {
    private NumericValue threshold; // Threshold.

    ///<summary> 
    /// Creates a thresholding filter with a given threshold.
    ///</summary>
    public ThresholdFilter(NumericValue threshold, ResourceTable resources) {
        super(resources);
        this.threshold = threshold;
    }

    ///<summary> 
    /// Renders and sets the threshold on the image attributes.
    ///</summary>
    @Override
    public final void apply(RenderContext context, int i, ContentFilter filter) {
        // Base rendering is delegated first. The threshold is set on the image attributes
        // afterwards.
        ImageRenderer renderer = NodeHelper.withResources(new NodeTypeSelector(), resourceTable);
        renderer.apply(context, i, filter);


        // Slightly below the value, for example 0.5 gives 0.49.
        context.getImageAttributes()
                .setThreshold((float) threshold.getValue() - 0.01F);
    }

    ///<summary> 
    /// Performs thresholding of a pixel.
    ///</summary>
    @Override
    public final DrColor2 transformColor(DrColor2 color, ContentFilter filter) {
        DrColor2 converted = ColorConverter.convert(color, ArchiveUtil.getGrayscaleMode());
        // A threshold of 0.4 gives a limit of 102. Only the red channel of the grayscale colour is
        // compared, and alpha is kept.
        int limit = DoubleComparer.round(255.0 * threshold.getValue());
        return converted.getRed() < limit ? new DrColor2(converted.getAlpha(), 0, 0, 0) : new DrColor2(converted.getAlpha(), 255, 255, 255);
    }

    ///<summary> 
    /// Gets the thresholding filter kind.
    ///</summary>
    @Override
    public final int getKind() {
        return 1;
    }
}
