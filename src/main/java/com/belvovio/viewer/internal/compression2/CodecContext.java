/*
 * Holds an on/off flag, a Jp2Writer and an ImageInfo on one object so callers can pass them
 * together; each field has a plain getter and setter, with no checks or defaults beyond Java's
 * false and null.
 */
package com.belvovio.viewer.internal.compression2;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.imageinfo.ImageInfo;
import com.belvovio.viewer.internal.jpeg2000.internal.jp2box.Jp2Writer;

public class CodecContext {

    public final boolean getEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    private boolean enabled;

    public final Jp2Writer getPrimary() {
        return primary;
    }

    public final void setPrimary(Jp2Writer value) {
        primary = value;
    }

    private Jp2Writer primary;

    public final ImageInfo getSecondary() {
        return secondary;
    }

    public final void setSecondary(ImageInfo value) {
        secondary = value;
    }

    private ImageInfo secondary;

}
