package com.belvovio.viewer.internal.cad.dxfwriter;

import com.belvovio.viewer.internal.cad.exporters.dxf.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;

/**
 * Class writes thumbnail data from image to cad file.
 */
public class ThumbnailSectionWriter implements CadImageWriter {
    /**
     * Writes image data into CAD object.
     *
     * @param cadImage   The image.
     * @param dxfWriter The CAD stream writer.
     */
    @Override
    final public void writeImage(final CadImage cadImage, DxfWriter dxfWriter) {
        // No thumbnail means no THUMBNAILIMAGE section.
        if (cadImage.getThumbnailImage() != null) {
            dxfWriter.writeLine(0, "SECTION");
            dxfWriter.writeLine(2, "THUMBNAILIMAGE");

            // The byte count is always written under code 90. The data is written only when it is
            // non-empty, so an empty preview yields a section with the count alone.
            dxfWriter.writeInt(90, cadImage.getThumbnailImage().getBytesNumber());
            if (cadImage.getThumbnailImage().getPreviewImageData().length > 0) {
                dxfWriter.writeBytes(cadImage.getThumbnailImage().getPreviewImageData());
            }

            dxfWriter.writeLine(0, "ENDSEC");
        }
    }
}
