/*
 * Options set up for XPS output: the constructor sets the inherited saveFormat to Xps, index to
 * 100 and visible to true, while locked keeps its default of false.
 */
package com.belvovio.viewer.internal.pdf;

public class RenderOptions extends FontResolver implements IntValueProvider
{
    private int index;
    private boolean visible;
    private boolean locked;
    
    public RenderOptions() {
        this.index = 100;
        this.visible = true;
        this.saveFormat = SaveFormat.Xps;
    }
    
    public final boolean isLocked() {
        return this.locked;
    }
    
    @Override
    public final int getIndex() {
        return this.index;
    }
}
