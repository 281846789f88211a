/*
 * Tests whether it accepts a resource source and takes a start-to-end range.
 */
package com.belvovio.viewer.internal.io8;

import com.belvovio.viewer.internal.io.source.ResourceSource;

public interface RangeHandler {
    boolean accept(ResourceSource fileSource); 
    
    void setRange(long rangeStart, long rangeEnd);   
}
