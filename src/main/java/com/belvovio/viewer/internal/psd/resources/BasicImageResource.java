/*
 * Image resource holding one boolean: a flag (false by default) or raw bytes go to the base class,
 * with a fixed key.
 */
package com.belvovio.viewer.internal.psd.resources;

public class BasicImageResource extends BooleanResource {
    public BasicImageResource(boolean luminance) {
        super(luminance);
    }

    public BasicImageResource() {
        this(false);
    }

    public BasicImageResource(byte[] data) {
        super(data);
    }

    @Override
    public int getKey() {
        return 0x696E6678;
    }

}
