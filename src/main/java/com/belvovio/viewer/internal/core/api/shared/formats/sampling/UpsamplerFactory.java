/*
 * Chooses an Upsampler for each component by comparing its two packed sampling factors with the
 * maximum factors, and stores it under the component's mode byte. getUpsampler looks the choice up
 * by the same key, so components with equal mode values map to one key. A component that matches
 * none of the four tests gets no entry.
 */
package com.belvovio.viewer.internal.core.api.shared.formats.sampling;

import com.belvovio.viewer.internal.core.api.shared.generic.collections.Dictionary;
import com.belvovio.viewer.internal.jpeg8.DecoderState;

public class UpsamplerFactory {
  private final Dictionary<Integer, Upsampler> upsamplers = new Dictionary<Integer, Upsampler>();

  public UpsamplerFactory(DecoderState[] components, int maxHorizontalFactor, int maxVerticalFactor) {
    for(int index = 0; index < components.length; ++index) {
      DecoderState component = components[index];
      // The first matching test wins. With maxima 2,2, a component of 2,2 gets the passthrough,
      // 1,2 the second branch and 1,1 the third. With maxima 4,2, a 1,1 component reaches the last
      // test, since 4%1 and 2%1 are both 0.
      if ((component.getPackedHighNibble() & 255) == maxHorizontalFactor && (component.getPackedLowNibble() & 255) == maxVerticalFactor) {
        this.upsamplers.addItem(component.getMode() & 255, new PassthroughUpsampler());
      } else if ((component.getPackedHighNibble() & 255) * 2 == maxHorizontalFactor && (component.getPackedLowNibble() & 255) == maxVerticalFactor) {
        // A getDelta value below 2 picks PixelDuplicateUpsampler over the interpolating
        // FancyUpsampler2x1.
        if (component.getDelta() < 2) {
          this.upsamplers.addItem(component.getMode() & 255, new PixelDuplicateUpsampler(component, index));
        } else {
          this.upsamplers.addItem(component.getMode() & 255, new FancyUpsampler2x1(component, index, maxVerticalFactor));
        }
      } else if ((component.getPackedHighNibble() & 255) * 2 == maxHorizontalFactor && (component.getPackedLowNibble() & 255) * 2 == maxVerticalFactor) {
        if (component.getDelta() < 2) {
          this.upsamplers.addItem(component.getMode() & 255, new FancyUpsampler2x(component, index));
        } else {
          this.upsamplers.addItem(component.getMode() & 255, new FancyUpsampler2x2(component, index, maxVerticalFactor));
        }
      } else if (maxHorizontalFactor % (component.getPackedHighNibble() & 255) == 0 && maxVerticalFactor % (component.getPackedLowNibble() & 255) == 0) {
        this.upsamplers.addItem(component.getMode() & 255, new NearestNeighborUpsampler(component, index, maxHorizontalFactor, maxVerticalFactor));
      }
    }
  }

  public final Upsampler getUpsampler(DecoderState component) {
    return this.upsamplers.get_Item(component.getMode() & 255);
  }
}
