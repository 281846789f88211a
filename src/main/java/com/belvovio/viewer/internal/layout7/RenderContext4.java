/*
 * Carries a ResourceCache, its own new ContextStack2, and a timestamp that starts at zero.
 */
package com.belvovio.viewer.internal.layout7;

final class RenderContext4
{
    private long timestamp;
    private ContextStack2 metrics;
    private ResourceCache context;
    
    RenderContext4(final ResourceCache context) {
        this.timestamp = 0L;
        this.context = context;
        // Each instance gets a fresh stack, so metrics are never shared between contexts.
        this.metrics = new ContextStack2();
    }
    
    final ResourceCache getContext() {
        return this.context;
    }
    
    final ContextStack2 getMetrics() {
        return this.metrics;
    }
    
    /**
     * Nothing is cached: each coordinate getter asks the stack for its current entry at the time
     * of the call.
     */
    final double getCoordX() {
        return this.metrics.current().getX();
    }
    
    final double getCoordY() {
        return this.metrics.current().getY();
    }
    
    final double getCoordZ() {
        return this.metrics.current().getZ();
    }
    
    final long getTimestamp() {
        return this.timestamp;
    }
    
    final void setTimestamp(final long value) {
        this.timestamp = value;
    }
}
