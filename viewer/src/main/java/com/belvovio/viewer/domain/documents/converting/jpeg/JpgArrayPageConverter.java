/*
 * Renders one frame of a TIFF document as JPEG: renderPage casts the document's instance to
 * TiffImage, picks frame pageNumber - 1, so page 1 is frames[0], and saves that frame to the
 * caller's stream with the quality from the view options.
 */
package com.belvovio.viewer.domain.documents.converting.jpeg;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.TiffDocument;
import com.belvovio.viewer.internal.tiff.image.TiffImage;
import com.belvovio.viewer.internal.core.api.imaging.options.JpegOptions;
import com.belvovio.viewer.options.JpgViewOptions;

import java.io.OutputStream;

public class JpgArrayPageConverter extends JpgConverterBase {
    /**
     * Field initializers run after the superclass constructors finish, so castDocument sees the
     * document and the checked options already set.
     */
    private final TiffDocument arrayDocument = castDocument(TiffDocument.class);

    public JpgArrayPageConverter(final Document2 document, final JpgViewOptions options) {
        super(document, options);
    }

    public TiffDocument getArrayDocument() {
        return arrayDocument;
    }

    @Override
    public void renderPage(final int pageNumber, final OutputStream stream) {
        JpegOptions imageSaveOptions = new JpegOptions();
        imageSaveOptions.setQuality(viewOptions.getQuality() & 0xFF);
        ((TiffImage) this.getArrayDocument().getInstance()).getFrames()[pageNumber - 1].save(stream, imageSaveOptions);
    }
}
