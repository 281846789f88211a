/*
 * Returns the same array instance, leaving the grid at full size.
 */
package com.belvovio.viewer.internal.jpeg7;

public class NoOpDownscaler implements Reducer {
    
    @Override
    public short[][] reduce(short[][] source) {
        
        return source;
    }
}
