/*
 * Reads and writes numeric shape adjustments by name, such as "adj".
 */
package com.belvovio.viewer.internal.shapes.presets;

public interface AdjustmentValues {
        double getAdjustment(String name);

 
        void setAdjustment(String name, double value);
    
}
