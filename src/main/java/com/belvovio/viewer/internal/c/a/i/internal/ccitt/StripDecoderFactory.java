/*
 * Chooses which strip decoder turns the page's compressed strip data into rows, keyed on the
 * page's compression value, and throws DecodeException for any value other than 2, 3 or 4. The row
 * length given to every decoder is the tile row width when the page is tiled and the full image
 * width otherwise. For compression 3, the directory's fax T4 options pick between two decoders,
 * but only after a set uncompressed-mode bit has been rejected.
 */
package com.belvovio.viewer.internal.c.a.i.internal.ccitt;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.core.exceptions.DecodeException;
import com.belvovio.viewer.internal.imaging.tiff.tags.Compression;
import com.belvovio.viewer.internal.c.a.i.internal.codec.RowTarget;
import com.belvovio.viewer.internal.tiff.codec.StripDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.render.RasterPageRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.huffman.PlainStripDecoder;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.huffman.PredictorStripDecoder;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.huffman.RepeatingStripDecoder;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.huffman.SimpleStripDecoder;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.huffman.StripDecoderBase;
import com.belvovio.viewer.internal.sync.EnumUtils;

public final class StripDecoderFactory {
    private StripDecoderFactory() {
    }

    /**
     * Each decoder gets its own copy of rect, so later changes to the caller's rectangle do not
     * reach it.
     */
    public static StripDecoderBase create(RasterPageRenderer pageRenderer, StripDecoder stripDecoder, Rectangle2 rect, RowTarget target) {
        int rowLength = pageRenderer.isTiled() ? pageRenderer.getRowWidth() : pageRenderer.getImageWidth();
        switch (pageRenderer.getCompression()) {
            case 2:
                return new RepeatingStripDecoder(rowLength, stripDecoder, target, pageRenderer.getLoadOptions(), rect.copy());
            case 4:
                return new PlainStripDecoder(rowLength, stripDecoder, target, pageRenderer.getLoadOptions(), rect.copy());
            case 3:
                long faxOptions = pageRenderer.getDirectory().getFaxT4Options();
                if ((faxOptions & 0x02) == 0x02) {
                    // uncompressed mode
                    throw new DecodeException("Uncompressed mode is not supported for CcittFax3.");
                }

                // Bit 0x01 selects PredictorStripDecoder and its absence selects
                // SimpleStripDecoder; because the 0x02 check runs first, an options value of 3
                // throws rather than choosing.
                if ((faxOptions & 0x01) == 0x01) {
                    return new PredictorStripDecoder(rowLength, stripDecoder, target, pageRenderer.getLoadOptions(), rect.copy());
                } else {
                    return new SimpleStripDecoder(rowLength, stripDecoder, target, pageRenderer.getLoadOptions(), rect.copy());
                }
            default:
                // The message shows the numeric value by its Compression name.
                throw new DecodeException(StringHelper.concat(new String[]{"The compression ", EnumUtils.toString(Compression.class, pageRenderer.getCompression()), " is not supported"}));
        }
    }
}
