/*
 * A BooleanResource subclass that supplies only its key; the no-argument constructor starts it as
 * false.
 */
package com.belvovio.viewer.internal.psd.resources;

public class RawResource extends BooleanResource {
    // constructors
    public RawResource(boolean value) {
        super(value);
    }
    public RawResource() {
        this(false);
    }
    public RawResource(byte[] resourceData) {
        super(resourceData);
    }

    @Override
    public int getKey() {
        return 1802398575;
    }
}
