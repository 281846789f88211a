/*
 * Abstract property resource with a fixed id and version. It holds an integer value that starts at
 * 100 and an enabled flag that starts true, and subclasses supply the short value and color
 * accessors.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.core.api.imaging.Color2;

public abstract class PropertyBlock extends BaseResource {
    // Type ID for the property block.
    public static final int PROPERTY_TYPE = 0x7068666c;


    private int value;

    public final int getValue() {
        return this.value;
    }


    public final void setValue(int value) {
        this.value = value;
    }


    private boolean enabled;

    public final boolean isEnabled() {
        return this.enabled;
    }


    public final void setEnabled(boolean value) {
        this.enabled = value;
    }


    /**
     * These defaults are set before any subclass constructor body runs, so subclasses start from
     * value 100 and enabled true.
     */
    protected PropertyBlock() {
        this.value = 100;
        this.enabled = true;
    }


    public abstract short getShortValue();


    public abstract void setShortValue(short value);


    @Override
    public int getId() {
        return PROPERTY_TYPE;
    }


    @Override
    public int getVersion2() {
        return 4;
    }


    public abstract Color2 getColor();


    public abstract void setColor(Color2 value);
}
