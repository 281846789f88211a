/*
 * Runs an ICC colour conversion over decoded pixels when a frame carries a profile: decode picks a
 * ScanlineDecoder from the photometric interpretation and passes it the pixels, the rectangle's
 * bounds, the profile and the load state.
 */
package com.belvovio.viewer.internal.image.decode;

import com.belvovio.viewer.internal.imaging.formats.image.core.decoding.ScanlineDecoder;
import com.belvovio.viewer.internal.imaging.engine.core.common.colorspaces.ArgbBitmapConverter;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.imaging.color.LoadState;
import com.belvovio.viewer.internal.render.callbacks.PathStarter;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;

/**
 * Base adapter for image decoding.
 */
public abstract class AbstractImageDecoder implements PathStarter {
    public final void decode(TiffOptions2 frame, int[] bytes, Rectangle2 rectangle, LoadState state) {
        // A null frame, or a frame with no ICC profile, leaves the pixels untouched.
        if (frame != null && frame.getIccProfile() != null) {
            ScanlineDecoder pixelConverter = null;
            // Only interpretation 5 without ink names gets a converter; in every other case
            // pixelConverter stays null and nothing is converted.
            if (frame.getPhotometricInterpretation() == 5 && frame.getInkNames() == null) {
                pixelConverter = new ArgbBitmapConverter();
            } else if (frame.getPhotometricInterpretation() == 2) {
            }

            if (pixelConverter != null) {
                pixelConverter.decode(bytes, rectangle.getBounds(), frame.getIccProfile(), state);
            }
        }

    }
}
