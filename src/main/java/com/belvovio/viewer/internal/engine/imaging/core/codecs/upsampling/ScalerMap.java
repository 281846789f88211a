/*
 * Chooses a post-processor for each frame component by comparing its sampling factors with the
 * frame maxima, then serves them by component id. The constructor fills the map once, and
 * scalerFor only looks entries up.
 */
package com.belvovio.viewer.internal.engine.imaging.core.codecs.upsampling;

import com.belvovio.viewer.internal.c.a.e.a.jpeg.FrameComponent;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.FrameHeader;
import com.belvovio.viewer.internal.c.a.e.a.sampling.HorizontalDoubler;
import com.belvovio.viewer.internal.c.a.e.a.sampling.NullPostProcessor;
import com.belvovio.viewer.internal.c.a.e.a.sampling.PostProcessor;
import com.belvovio.viewer.internal.c.a.e.a.sampling.ScaleUpsampler;
import com.belvovio.viewer.internal.engine.imaging.core.runtime.collections.generic.ItemDictionary;

public class ScalerMap {
    private final ItemDictionary<Integer, PostProcessor> scalers = new ItemDictionary<Integer, PostProcessor>();

    public ScalerMap(FrameHeader frame, FrameComponent[] components, int maxHScale, int maxVScale) {
        for (int i = 0; i < components.length; ++i) {
            FrameComponent component = components[i];
            // The checks run in order, so a component at half resolution on both axes gets
            // SmoothUpscaler before the general case. Example with maxima 2 and 2: sampling 2x2
            // gets NullPostProcessor, 1x2 gets HorizontalDoubler and 1x1 gets SmoothUpscaler.
            if ((component.getSamplingX() & 255) == maxHScale && (component.getSamplingY() & 255) == maxVScale) {
                this.scalers.addItem(component.getId() & 255, new NullPostProcessor());
                continue;
            }
            if ((component.getSamplingX() & 255) * 2 == maxHScale && (component.getSamplingY() & 255) == maxVScale) {
                this.scalers.addItem(component.getId() & 255, new HorizontalDoubler(component, i));
                continue;
            }
            if ((component.getSamplingX() & 255) * 2 == maxHScale && (component.getSamplingY() & 255) * 2 == maxVScale) {
                this.scalers.addItem(component.getId() & 255, new SmoothUpscaler(component, i));
                continue;
            }
            // Ratios that are not whole numbers get no entry, and a zero sampling factor makes the
            // modulo throw ArithmeticException.
            if (maxHScale % (component.getSamplingX() & 255) != 0 || maxVScale % (component.getSamplingY() & 255) != 0) {
                continue;
            }
            // Whole ratios not caught above, such as 4x1 against a sampling of 1x1, go to the
            // general upsampler, along with i as the component's position in the buffers.
            this.scalers.addItem(component.getId() & 255, new ScaleUpsampler(component, i, maxHScale, maxVScale));
        }
    }

    public PostProcessor scalerFor(FrameComponent component) {
        return this.scalers.get_Item(component.getId() & 255);
    }
}
