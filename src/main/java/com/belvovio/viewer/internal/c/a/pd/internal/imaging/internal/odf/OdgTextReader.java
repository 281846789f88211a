/*
 * Passes the document reader, a page index and an OtgImage unchanged to the CachedImage
 * constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odf;

import com.belvovio.viewer.internal.c.a.pd.internal.image3.OtgImage;

public class OdgTextReader extends CachedImage {
    public OdgTextReader(OdgDocumentReader reader, int page, OtgImage img) {
        super(reader, page, img);
    }
}
