/*
 * Passes the document reader, a page index and an OdgImage unchanged to the CachedImage
 * constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odf;

import com.belvovio.viewer.internal.c.a.pd.internal.image3.OdgImage;

public class OdgShapeReader extends CachedImage {
    public OdgShapeReader(OdgDocumentReader reader, int page, OdgImage img) {
        super(reader, page, img);
    }
}
