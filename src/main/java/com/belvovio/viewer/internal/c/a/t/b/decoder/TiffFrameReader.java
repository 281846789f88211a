/*
 * Decodes one TIFF frame as a Renderer: the constructor checks the options and stream, stores the
 * frame size, and picks a StripDecoder subtype from the compression code through createDecoder.
 * setProfile hands the chosen TiffPageLoader to the held decoder. Each render call locks on the
 * stream's sync root, seeks the stream, wraps it in an OffsetStream and ArrayReader, and decodes
 * the region through a newly built decoder prepared with the active profile and FieldCopier. draw
 * is not supported.
 */
package com.belvovio.viewer.internal.c.a.t.b.decoder;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.components.graphics.imaging.core.arrays.StringHelper;
import com.belvovio.viewer.internal.components.graphics.imaging.core.cloning.FieldCopier;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Renderer;
import com.belvovio.viewer.internal.c.a.t.b.palettes.LoadOptions2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderParameters;
import com.belvovio.viewer.internal.c.a.t.b.palettes.SyncStream;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayReader;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.TiffStreamFactory2;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;
import com.belvovio.viewer.internal.c.a.t.b.tifftags.CompressionType;
import com.belvovio.viewer.internal.components.graphics.imaging.system.ArgumentNullException3;
import com.belvovio.viewer.internal.components.graphics.imaging.system.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.components.graphics.imaging.system.NotImplementedException2;

/**
 * Decoding engine for a single TIFF frame
 */
public class TiffFrameReader implements Renderer {
    // Dimensions of the frame
    private final int height;
    /**
     * Together with height, fixed at construction and passed to every decoder createDecoder
     * builds; three branches also multiply it by samples per pixel to set the row length.
     */
    private final int width;
    // Record of advanced options for an image
    private TiffOptions2 dataOptions;
    // Source stream
    private final Stream2 dataStream;
    // Options configured by client code
    private final LoadOptions2 codecOptions;
    // Low-level TIFF decoder
    private final StripDecoder decoder;
    // Active page profile
    private TiffPageLoader activeProfile;

    /**
     * Create a TIFF frame reader
     *
     * @param options      Record of advanced options for the frame
     * @param width        Width of the frame
     * @param height       Height of the frame
     * @param dataStream   Source stream
     * @param codecOptions Options configured by client code
     */
    public TiffFrameReader(TiffOptions2 options, int width, int height, Stream2 dataStream, LoadOptions2 codecOptions) {
        // Only options and dataStream are rejected when null; codecOptions is stored and handed to
        // createDecoder as given.
        if (options == null) {
            throw new ArgumentNullException3("dataOptions");
        }
        if (dataStream == null) {
            throw new ArgumentNullException3("dataStream");
        }

        // Options, width and height must be assigned before createDecoder runs, because it reads
        // the compression code, samples per pixel and frame size from these fields.
        this.setDataOptions(options);
        this.dataStream = dataStream;
        this.width = width;
        this.height = height;
        this.codecOptions = codecOptions;
        this.decoder = this.createDecoder(codecOptions);
    }

    /**
     * Get record of advanced options for the current frame
     */
    public final TiffOptions2 getDataOptions() {
        return this.dataOptions;
    }

    /**
     * Flag indicating whether reading is finished or not
     */
    @Override
    public final boolean isFinished() {
        // Reports false whatever has been rendered.
        return false;
    }

    /**
     * Set active page profile
     *
     * @param profile Page profile to set as active
     */
    public final void setProfile(TiffPageLoader profile) {
        // Compared by reference: passing the same instance again does nothing, and only a
        // different instance, null included, is forwarded to the held decoder.
        if (this.activeProfile != profile) {
            this.activeProfile = profile;
            this.decoder.setConverter(profile);
        }
    }

    /**
     * Current decoding engine
     */
    public final StripDecoder getDecoder() {
        return this.decoder;
    }

    /**
     * Render a region
     *
     * @param bounds Target region
     * @param filter Filter to be applied
     */
    @Override
    public final void render(IntRectangle bounds, RegionFilter filter) {
        // Render calls that share this sync root run one at a time, so one call's seek and reads
        // on the shared stream cannot interleave with another's.
        synchronized (SyncStream.getSyncRootOf(this.dataStream)) {
            boolean succeeded = false;
            this.dataStream.seek(0L, 0);
            OffsetStream os = new OffsetStream(this.dataStream);
            try {
                // The reader uses the byte order recorded in this frame's options.
                ArrayReader reader = TiffStreamFactory2.createReader(os, this.dataOptions.getByteOrder());

                // A new decoder is built on every call from the same codecOptions; its converter
                // comes from activeProfile, which stays null until setProfile is called, and
                // FieldCopier.copy is then applied between it and the held decoder.
                StripDecoder temp = this.createDecoder(this.codecOptions);
                temp.setConverter(this.activeProfile);
                FieldCopier.copy(temp, this.getDecoder(), null, null);
                temp.decodeStrip(reader, bounds.copy(), filter);
                // Set only after decodeStrip returns; if decoding throws, the finally block marks
                // the OffsetStream aborted before disposing it, and the exception still
                // propagates.
                succeeded = true;
            } finally {
                if (os != null) {
                    if (!succeeded) {
                        os.setAborted(true);
                    }
                    os.dispose();
                }
            }
        }
    }

    /**
     * Draw a region
     *
     * @param bounds     Target region
     * @param parameters Render parameters
     * @param filter     Filter to be applied
     */
    @Override
    public final void draw(IntRectangle bounds, RenderParameters parameters, ByteRegionFilter filter) {
        // Not supported by this reader
        throw new NotImplementedException2();
    }

    /**
     * Chooses the decoder from the frame's compression code; any code not listed throws
     * ArgumentOutOfRangeException2 naming the code through the CompressionType formatter, even
     * though default is written first in the switch.
     */
    private StripDecoder createDecoder(LoadOptions2 options) {
        StripDecoder d;
        int bpp;
        switch (this.dataOptions.getCompression()) {
            default:
                // codec not supported - Codec #{0}
                throw new ArgumentOutOfRangeException2(StringHelper.concatStrings(new String[]{"codec not supported - Codec #", EnumFormatter.formatEnum(CompressionType.class, this.dataOptions.getCompression())}));
            // Codes 1, 7 and 6 get decoders built from options, size and codecOptions alone, with
            // no further setup.
            case 1:
                d = new com.belvovio.viewer.internal.c.a.t.b.tiff2.StripDecoder2(this.dataOptions, width, height, options);
                break;
            case 7:
                d = new com.belvovio.viewer.internal.components.graphics.imaging.core.tiff2.StripDecoder(this.dataOptions, width, height, options);
                break;
            case 32773:
                com.belvovio.viewer.internal.c.a.t.b.tiff2.PackBitsTiffPage pbd = new com.belvovio.viewer.internal.c.a.t.b.tiff2.PackBitsTiffPage(this.dataOptions, width, height, options);
                // Samples per pixel and the first bits-per-sample entry are masked with 0xffff and
                // so read as unsigned 16-bit values; only element 0 of getBitsPerSample is used,
                // and an empty array would throw. The row length is width times samples per pixel,
                // so 200 pixels with 3 samples gives 600.
                pbd.setStripRowLimit(dataOptions.getPredictor());
                pbd.setPlaneBytes(dataOptions.getSamplesPerPixel() & 0xffff);
                pbd.setTileHeight(dataOptions.getBitsPerSample()[0] & 0xffff);
                bpp = (this.dataOptions.getSamplesPerPixel() & 0xffff);
                pbd.setRowLength(this.width * bpp);
                d = pbd;
                break;
            case 5:
                com.belvovio.viewer.internal.c.a.t.b.tiff2.IndexedDecoder lzwd = new com.belvovio.viewer.internal.c.a.t.b.tiff2.IndexedDecoder(this.dataOptions, this.width, this.height, options);
                lzwd.setStripRowLimit(dataOptions.getPredictor());
                lzwd.setPlaneBytes(dataOptions.getSamplesPerPixel() & 0xffff);
                lzwd.setTileHeight(dataOptions.getBitsPerSample()[0] & 0xffff);
                bpp = (this.dataOptions.getSamplesPerPixel() & 0xffff);
                lzwd.setRowLength(this.width * bpp);
                // Unlike the other configured branches, the IndexedDecoder also gets a code bit
                // width, fixed at 8 rather than taken from the options.
                lzwd.setCodeBits(8);
                d = lzwd;
                break;
            case 6:
                d = new com.belvovio.viewer.internal.c.a.t.b.tiff2.TiffJpegPage(this.dataOptions, width, height, options);
                break;
            // Codes 32946 and 8 share one branch and receive the same four setters as the
            // PackBitsTiffPage and IndexedDecoder branches.
            case 32946:
            case 8:
                com.belvovio.viewer.internal.c.a.t.b.tiff2.TileDecoder ddec = new com.belvovio.viewer.internal.c.a.t.b.tiff2.TileDecoder(this.dataOptions, width, height, options, true);
                ddec.setStripRowLimit(dataOptions.getPredictor());
                ddec.setPlaneBytes(dataOptions.getSamplesPerPixel() & 0xffff);
                ddec.setTileHeight(dataOptions.getBitsPerSample()[0] & 0xffff);
                bpp = (this.dataOptions.getSamplesPerPixel() & 0xffff);
                ddec.setRowLength(this.width * bpp);
                d = ddec;
                break;
            // Codes 2, 3 and 4 all map to the same AdaptiveResampler construction.
            case 2:
            case 3:
            case 4:
                d = new com.belvovio.viewer.internal.components.graphics.imaging.core.tiff2.AdaptiveResampler(this.dataOptions, width, height, options);
                break;
        }

        return d;
    }

    /**
     * Only the constructor calls this setter; dataOptions is the one frame field not declared
     * final.
     */
    private void setDataOptions(TiffOptions2 value) {
        this.dataOptions = value;
    }
}
