package com.belvovio.viewer.internal.shapes3;

/**
 * Supplies an effect type on demand through a single method.
 */
interface ResourceProvider {
    
    /**
     * Provides the effect type.
     * @return The effect type
     */
    EffectType provide();
}
