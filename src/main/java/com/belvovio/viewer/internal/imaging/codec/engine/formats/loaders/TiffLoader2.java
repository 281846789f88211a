/*
 * Accepts a stream only when JpegLoader2.isJpeg and then JpegLoader2.hasEndOfImage both pass, and
 * hands decoding to a new JpegPaintResolver. The && short-circuits, so the second check is skipped
 * after a failed first one, and the LoadState argument is not used.
 */
package com.belvovio.viewer.internal.imaging.codec.engine.formats.loaders;

import com.belvovio.viewer.internal.render.callbacks.ClipChecker;
import com.belvovio.viewer.internal.render.callbacks.PaintResolver;
import com.belvovio.viewer.internal.imaging.color.LoadState;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;
import com.belvovio.viewer.internal.imaging.codec.engine.formats.render.JpegPaintResolver;

public class TiffLoader2 implements ClipChecker {
    public final boolean test(final StreamWrapper stream, final LoadState settings) {
        return JpegLoader2.isJpeg(stream) && JpegLoader2.hasEndOfImage(stream);
    }

    public final PaintResolver getResolver() {
        return new JpegPaintResolver();
    }
}
