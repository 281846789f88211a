/*
 * Passes one row of pixels to a decoder picked from the image's photometric interpretation,
 * together with the image's ICC profile data. Images that are null or have no ICC profile data
 * return at once and the row is left as it is.
 */
package com.belvovio.viewer.internal.core.engine.shared.formats.colormanagement;

import com.belvovio.viewer.internal.c.a.s.c.io.Decoder;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.c.a.s.c.cs.ArgbPacker;
import com.belvovio.viewer.internal.core.engine.shared.formats.rendering.RenderState;
import com.belvovio.viewer.internal.core.engine.shared.formats.rows.RowWriter;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;

public abstract class BrushRenderer implements RowWriter {

    // region Public methods

    public final void render(
            TiffOptions2 image,
            int[] row,
            IntRect rect,
            RenderState state) {
        //region :: IccProfile Supported Photometric Interpretations

        if (image == null || image.getIccProfileData() == null)
            return;

        // The renderer stays null unless the interpretation is 5 and there are no ink names, in
        // which case ArgbPacker is used. For any other value the row is not decoded.
        Decoder renderer = null;
        if (image.getPhotometricInterpretation() == 5 && image.getInkNames() == null)
            renderer = new ArgbPacker();
        else if (image.getPhotometricInterpretation() == 2) {
        }

        // The call receives rect.copy() instead of rect, along with the same profile data and
        // render state.
        if (renderer != null)
            renderer.decodeRow(row, rect.copy(), image.getIccProfileData(), state);

        //endregion
    }

    // endregion
}
