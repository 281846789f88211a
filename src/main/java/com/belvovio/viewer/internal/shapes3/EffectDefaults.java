package com.belvovio.viewer.internal.shapes3;

/**
 * 
 * Provides access to effects defaults collection.
 *        
 * 
 */
public class EffectDefaults {
    /**
     * A single shared instance, created once when the class loads.
     */
    private static final OperationFactory defaults = new OperationFactory();

    static OperationFactory getDefaults() {
        return defaults;
    }
}
