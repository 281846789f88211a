// Stand-in for an absent class of the bundled engine: an OpenDocument drawing (see OpenDocumentDrawing).
package com.belvovio.viewer.internal.rendering.page2;

import com.belvovio.viewer.internal.drawing3.ImageCodec;
import com.belvovio.viewer.internal.drawing3.OpenDocumentDrawing;

public class OdgImage extends OpenDocumentDrawing {

    public OdgImage(final byte[] data) {
        super(data, ImageCodec.ODG, "ODG");
    }
}
