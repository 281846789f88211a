/*
 * Gathers pixel regions into one JpegImage2 of tileWidth by tileHeight, configured from the TIFF
 * options, and writes its encoded bytes to the output once the regions' areas add up to the whole
 * tile. pendingPixels counts the area still missing; only an exact zero triggers the write, after
 * which output.seekTo receives tileHeight.
 */
package com.belvovio.viewer.internal.tiff.raster2;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffShortType;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.JpegScanOptions;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegImage2;
import com.belvovio.viewer.internal.vendor.imaging.engine.impl.raster2.ItemList2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.SeekableSink;
import com.belvovio.viewer.internal.tiff.tags.TiffYCbCrTags;
import com.belvovio.viewer.internal.io.file.ByteStream;

class TiffPredictorEncoder extends ResourceBase {
    private final int tileWidth;
    private final int tileHeight;
    private final SeekableSink output;
    private int pendingPixels;
    private JpegImage2 predictor;

    TiffPredictorEncoder(int tileWidth, int tileHeight, SeekableSink output, TiffOptions2 options, MemoryManager memory) {
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.output = output;
        this.pendingPixels = this.tileHeight * this.tileWidth;
        JpegScanOptions scanOptions = new JpegScanOptions();
        scanOptions.setColorMode(ItemList2.toColorMode(options.getPhotometric()));
        scanOptions.setQuality(options.getQuality());

        // Photometric 6 (YCbCr in TIFF) adds subsampling read from tag 530, the TIFF YCbCr
        // subsampling tag.
        if (options.getPhotometric() == 6) {
            scanOptions.setSubsampling(TiffYCbCrTags.createYCbCrSubsampling(((TiffShortType)options.getTag(530)).getValues()));
        }

        // Precision comes from the first bits-per-sample entry; the predictor is 0 at 8 bits and 2
        // at any other precision.
        scanOptions.setPrecision((byte)options.getBitsPerSample()[0]);
        scanOptions.setPredictor((scanOptions.getPrecision() & 255) == 8 ? 0 : 2);
        this.predictor = new JpegImage2(scanOptions, tileWidth, tileHeight);
        this.predictor.initialize(memory, false);
    }

    /**
     * Example: a 64 by 64 tile fed as four 64 by 16 regions drops pendingPixels from 4096 by 1024
     * per call, and the fourth call writes the data. Overlapping or excess regions push the count
     * below zero, and then no write happens.
     */
    public void encodeTile(int[] pixels, Rectangle2 bounds) {
        this.predictor.writeRegion(bounds, pixels);
        this.pendingPixels -= bounds.getWidth() * bounds.getHeight();
        if (this.pendingPixels == 0) {
            ByteStream stream = new ByteStream();
            try {
                this.predictor.writeTo(stream);
                byte[] bytes = stream.toArray();
                output.writeBytes(bytes, bytes.length);
                output.seekTo(tileHeight);
            } finally {
                // The byte stream is closed even when encoding or writing fails.
                stream.close();
            }
        }
    }

    @Override
    protected void releaseManagedResources() {
        if (this.predictor != null) {
            this.predictor.dispose();
            this.predictor = null;
        }

        super.releaseManagedResources();
    }
}
