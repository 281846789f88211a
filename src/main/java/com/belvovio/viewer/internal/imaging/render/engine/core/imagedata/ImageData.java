/*
 * Pairs an image base with a replaceable Stream2 fill and a boolean fixed at construction, so the
 * fill can be read and swapped through the getter and setter while the boolean never changes.
 */
package com.belvovio.viewer.internal.imaging.render.engine.core.imagedata;

import com.belvovio.viewer.internal.imaging.render.engine.core.image.ImageBase;
import com.belvovio.viewer.internal.io.Stream2;

public final class ImageData extends ImageBase
{
    private Stream2 fill;
    private final boolean flag;

    /**
     * Same as passing false as the second argument.
     */
    public ImageData(final Stream2 stream) {
        this(stream, false);
    }
    
    public ImageData(final Stream2 stream, final boolean flag) {
        this.fill = stream;
        this.flag = flag;
    }

    public final Stream2 getFill() {
        return this.fill;
    }

    public final void setFill(final Stream2 fill) {
        this.fill = fill;
    }
}
