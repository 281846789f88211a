/*
 * Shape handler whose apply writes to the renderer the value that ChartSeriesWriter builds from
 * the stored ConnectorInfo.
 */
package com.belvovio.viewer.internal.layout7;

final class ValueWriter2 extends ShapeHandler
{
    private ConnectorInfo source;
    
    public ValueWriter2(final ConnectorInfo source) {
        super();
        this.source = source;
    }
    
    @Override
    public final void apply(final Renderer renderer) {
        renderer.write(ChartSeriesWriter.createValue(this.source));
    }
    
    @Override
    public final boolean isEnabled() {
        return false;
    }
}
