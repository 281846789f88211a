/*
 * Picks one Upscaler per frame component by comparing the component's sampling factors with the
 * frame maximums. Each choice is stored under the component index, and getProcessor uses that
 * index for lookup. Sampling factors and indexes are read as unsigned bytes through the 0xFF mask.
 */
package com.belvovio.viewer.internal.jpeg7;

import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.GenericDictionary;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameComponent;

public class ComponentProcessors {
    
    private GenericDictionary<Upscaler> processors = new GenericDictionary<Upscaler>();
    public ComponentProcessors(FrameComponent[] components, int maxHorizontalSampling, int maxVerticalSampling) {
        
        for (int i = 0; i < components.length; i++) {
            
            FrameComponent info = components[i];
            // Branch order matters: full resolution is tested first, then half width, then half
            // width and height. The divisibility test catches the rest: for example, a 2x1
            // component in a frame with maximums 2x2 gives 2 % 2 == 0 and 2 % 1 == 0, so it gets a
            // BlockReplicator.
            if ((info.getHorizontalSampling() & 0xFF) == maxHorizontalSampling && (info.getVerticalSampling() & 0xFF) == maxVerticalSampling) {
                
                // it is the same dimension component
                this.processors.add(info.getComponentIndex() & 0xFF, new IdentityUpscaler());
            } else if ((info.getHorizontalSampling() & 0xFF) * 2 == maxHorizontalSampling && (info.getVerticalSampling() & 0xFF) == maxVerticalSampling) {
                
                // it is half the decoded image's parameters
                if (info.getScanOffset() < 2) {
                    
                    this.processors.add(info.getComponentIndex() & 0xFF, new NearestUpscaler());
                } else {
                    
                    this.processors.add(info.getComponentIndex() & 0xFF, new TriangleUpscaler());
                }
            } else if ((info.getHorizontalSampling() & 0xFF) * 2 == maxHorizontalSampling && (info.getVerticalSampling() & 0xFF) * 2 == maxVerticalSampling) {
                
                // 1/4 the decoded image's parameters
                if (info.getScanOffset() < 2) {

                    this.processors.add(info.getComponentIndex() & 0xFF, new ComponentUpscaler(info));
                } else {

                    this.processors.add(info.getComponentIndex() & 0xFF, new FancyUpscaler());
                }
            } else if (maxHorizontalSampling % (info.getHorizontalSampling() & 0xFF) == 0 && maxVerticalSampling % (info.getVerticalSampling() & 0xFF) == 0) {
                
                this.processors.add(info.getComponentIndex() & 0xFF, new BlockReplicator(info, maxHorizontalSampling, maxVerticalSampling));
            }
        }
    }
    
    /**
     * Looks up by the masked component index, so it finds an upscaler only for components that one
     * of the constructor's tests matched.
     */
    public Upscaler getProcessor(FrameComponent info) {
        
        return this.processors.get(info.getComponentIndex() & 0xFF);
    }
}
