/*
 * Text settings with type code 62 whose render settings start in mode 6, plus an enabled flag that
 * is false by default; copyFrom copies that flag only when the source is also a ShapeStyle3.
 */
package com.belvovio.viewer.internal.shapes;

public class ShapeStyle3 extends TextSettings
{
    boolean enabled;
    
    public ShapeStyle3() {
        this.typeCode = 62;
        this.enabled = false;
        this.settings = new RenderSettings3();
        this.settings.setMode(6);
    }
    
    @Override
    void copyFrom(final OpenOptions source) {
        super.copyFrom(source);
        if (source instanceof ShapeStyle3) {
            this.enabled = ((ShapeStyle3)source).enabled;
        }
    }
}
