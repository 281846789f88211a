/*
 * Builds a PixelProcessor for each scan component and hands it out by component id. Each processor
 * fills a 2x2 cell of a sample buffer from the samples the component carries. The constructor
 * reads the frame header and the color map's component ids from DecodeState and matches each id to
 * its FrameComponent. It then chooses the upsampler from the ratio of the component's sampling
 * factors to the frame maximums. All upsamplers share one stride, so a cell at (col, line) starts
 * at line * stride + col, and its lower row sits one stride further on.
 */
package com.belvovio.viewer.internal.jpeg7;

import com.belvovio.viewer.internal.c.a.ps.errors.ImageFormatException;
import com.belvovio.viewer.internal.c.a.ps.errors.ImageLoadException;
import com.belvovio.viewer.internal.c.a.ps.errors.common.ConfigurationException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.buffers.SampleBuffer;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.GenericDictionary;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.DecodeState;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameComponent;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.jpeg.IntMath;

public class ComponentUpsamplers {

    private final GenericDictionary<PixelProcessor> upsamplers = new GenericDictionary<PixelProcessor>();
    public ComponentUpsamplers(DecodeState state) {
        
        int maxHorizontalSampling = state.getHeader().getMaxHorizontalSampling();
        // The width is masked to 16 unsigned bits and aligned with the maximum horizontal
        // sampling. The result is the row stride passed to every upsampler.
        int lineWidth = IntMath.alignUp(state.getHeader().getWidth() & 0xFFFF, maxHorizontalSampling);
        
        FrameComponent[] components = state.getHeader().getComponents();
        int[] scanIds = state.getColorMap().componentIds;
        for (int i = 0; i < scanIds.length; i++) {
            
            int componentId = scanIds[i];
            FrameComponent component = null;
            // Linear search of the frame components for the one whose unsigned index equals the
            // scan id; the first match wins.
            for (int j = 0; j < components.length; j++) {
                
                if ((components[j].getComponentIndex() & 0xFF) == componentId) {
                    
                    component = components[j];
                    break;
                }
            }
            
            // A scan id with no matching frame component means the header and the color map
            // disagree, so loading stops with an ImageLoadException.
            if (component == null) {
                
                throw new ImageLoadException(
                    StringFormatter.EMPTY,
                    new ImageFormatException("Corrupted Jpeg scan component id definition. Cannot load image."));
            }
            
            int horizontalSampling = component.getHorizontalSampling() & 0xFF;
            int maximumVerticalSampling = state.getHeader().getMaxVerticalSampling();
            int verticalSampling = component.getVerticalSampling() & 0xFF;
            // Only ratios of 1 or 2 on each axis are supported. Anything else, such as a factor of
            // 3 against a maximum of 4, throws a ConfigurationException.
            if (horizontalSampling == maxHorizontalSampling && verticalSampling == maximumVerticalSampling) {
                
                this.upsamplers.put(componentId, new NoOpUpsampler());
            } else if (horizontalSampling * 2 == maxHorizontalSampling && verticalSampling == maximumVerticalSampling) {
                
                this.upsamplers.put(componentId, new HorizontalUpsampler(lineWidth));
            } else if (horizontalSampling == maxHorizontalSampling && verticalSampling * 2 == maximumVerticalSampling) {
               
                this.upsamplers.put(componentId, new VerticalUpsampler(lineWidth));
            } else if (horizontalSampling * 2 == maxHorizontalSampling && verticalSampling * 2 == maximumVerticalSampling) {
                
                this.upsamplers.put(componentId, new BothAxesUpsampler(lineWidth));
            } else {
                
                throw new ConfigurationException("Component configuration", new NotSupportedException("Jpeg component configuration not supported."));
            }
        }
    }
    
    /**
     * Returns the upsampler stored for this id; only ids listed in the color map were stored.
     */
    public PixelProcessor getUpsampler(int componentId) {
        
        return upsamplers.get(componentId);
    }
 
    /**
     * Leaves the buffer untouched, since a full-resolution component needs no filling.
     */
    static class NoOpUpsampler implements PixelProcessor {
        
        @Override
        public void filterBlock(SampleBuffer result, int col, int line) {
            
        }
    }
    
    static class HorizontalUpsampler implements PixelProcessor {
        
        private final int stride;

        public HorizontalUpsampler(int stride) {
            
            this.stride = stride;
        }
        
        @Override
        public void filterBlock(SampleBuffer result, int col, int line) {
            
            int position = line * stride + col;
            int nextPosition = position + 1;
            int resultPosition = position + stride;
            int resultNextPosition = resultPosition + 1;
            
            // Copies the left sample of each row into the right one, doubling the width while each
            // row keeps its own value.
            result.set(nextPosition, result.get(position));
            result.set(resultNextPosition, result.get(resultPosition));
        }
    }

    static class VerticalUpsampler implements PixelProcessor {
        
        private final int stride;

        public VerticalUpsampler(int stride) {
            
            this.stride = stride;
        }
        
        @Override
        public void filterBlock(SampleBuffer result, int col, int line) {
            
            int position = line * stride + col;
            int nextPosition = position + 1;
            int resultPosition = position + stride;  
            int resultNextPosition = resultPosition + 1;
            
            // Copies the upper row down into the lower row, so each column keeps its own value
            // while the rows are doubled.
            result.set(resultPosition, result.get(position));
            result.set(resultNextPosition, result.get(nextPosition));
        }
    }

    static class BothAxesUpsampler implements PixelProcessor {
        
        private final int stride;

        public BothAxesUpsampler(int stride) {
            
            this.stride = stride;
        }
        
        @Override
        public void filterBlock(SampleBuffer result, int col, int line) {
            
            int position = line * stride + col;
            int nextPosition = position + 1;
            int resultPosition = position + stride;
            int resultNextPosition = resultPosition + 1;
            
            // The top-left sample is read once and written to the other three positions of the
            // cell.
            short value = result.get(position);
            result.set(nextPosition, value);
            result.set(resultPosition, value);
            result.set(resultNextPosition, value);
        }
    }
}
