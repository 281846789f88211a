/*
 * Picks one resampler per JPEG component by comparing the component's sampling factors
 * (getFlagsHigh, getFlagsLow) with the horizontal and vertical factors given to the constructor.
 * Each resampler is stored under the component's quantisation table id. getSampler then returns
 * the resampler stored under that id.
 */
package com.belvovio.viewer.internal.jpeg3;

import com.belvovio.viewer.internal.core.shared.imaging.image.exceptions2.InvalidOperationException;
import com.belvovio.viewer.internal.core.shared.imaging.image.exceptions2.NotSupportedException;
import com.belvovio.viewer.internal.jpeg2.FrameHeader;
import com.belvovio.viewer.internal.core.shared.imaging.system.collections.sorted.Dictionary;

public class ComponentSamplers {
    private final int horizontalFactor;

    private final int verticalFactor;

    private final Dictionary<Integer, ComponentResampler> samplers;

    public ComponentSamplers(FrameHeader[] componentsHeaders, int horizontalFactor, int verticalFactor)
    {
        this.horizontalFactor = horizontalFactor;
        this.verticalFactor = verticalFactor;
        this.samplers = new Dictionary<Integer, ComponentResampler>();
        for (FrameHeader head : componentsHeaders)
        {
            // Bytes are masked with 0xff so they compare as unsigned. With factors 2 and 2, a
            // component at 2,2 gets the identity resampler, 1,2 is halved horizontally only, and
            // 1,1 is box-averaged. Any other combination, such as 2,1, throws.
            if ((head.getFlagsHigh() & 0xff) == horizontalFactor && (head.getFlagsLow() & 0xff) == verticalFactor) {
                this.samplers.set_Item(head.getQuantId() & 0xff, new IdentityResampler());
            } else if ((head.getFlagsHigh() & 0xff) * 2 == horizontalFactor && (head.getFlagsLow() & 0xff) == verticalFactor) {
                this.samplers.set_Item(head.getQuantId() & 0xff, new HorizontalDownsampler());
            } else if ((head.getFlagsHigh() & 0xff) * 2 == horizontalFactor && (head.getFlagsLow() & 0xff) * 2 == verticalFactor) {
                this.samplers.set_Item(head.getQuantId() & 0xff, new BoxDownsampler());
            } else {
                throw new InvalidOperationException(
                        "JpegException: Component configuration",
                        new NotSupportedException(
                                "Jpeg component configuration not supported."));
            }
        }
    }

    /**
     * The lookup key is the quant id used in the constructor, not the component's position.
     */
    public ComponentResampler getSampler(int tableIndex) {
        return this.samplers.get_Item(tableIndex);
    }
}
