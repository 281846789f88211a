/*
 * Holds an EPS image with a binary header that can carry two extra byte payloads besides its
 * raster image, and chooses which of them to render. setData encodes the PostScript text and hands
 * both payloads to setPayload, which records their sizes and 32-bit offsets laid out after the
 * header, text and EPS data, then drops any decoded frames. getNativeSize and getFrameBitsPerPixel
 * decode the payloads on first use and cache them until the next setPayload or disposal.
 * toRenderable, getFrameList and applyResize all work on those frames plus getRasterImage.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PolylineRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ToggleableTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.eps.EpsConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.eps.EpsParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.eps.EpsPools;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters.RenderingCodecBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists.JpegImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.VectorRasterizationOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.wmf2.WmfImage;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffImage2;

public class MetafileImage extends AbstractEpsImage {
    /// <summary>
    /// Binary metafile header size
    /// </summary>
    private long headerSize;
    /// <summary>
    /// Binary metafile post script text length
    /// </summary>
    private long nameLength;
    /// <summary>
    /// Length of the wrapped WMF data
    /// </summary>
    private long dataSize;
    /// <summary>
    /// Offset of the wrapped WMF data
    /// </summary>
    private long offsetToPalette;
    /// <summary>
    /// Length of the wrapped TIFF data
    /// </summary>
    private long exportSize;
    /// <summary>
    /// Offset of the wrapped TIFF data
    /// </summary>
    private long offsetToBits;
    /// <summary>
    /// Encoded post script text
    /// </summary>
    private byte [] data;
    /// <summary>
    /// Wrapped WMF data
    /// </summary>
    private byte [] ownData;
    /// <summary>
    /// Wrapped TIFF data
    /// </summary>
    private byte [] exportData;
    /// <summary>
    /// Binary metafile post script text
    /// </summary>
    private String cachedVector;

    /**
     * TIFF frame decoded by getFrameBitsPerPixel from the exportData array; disposed by setPayload
     * and releaseManagedResources.
     */
    private TiffImage2 cachedTiff = null;
    /**
     * WMF frame decoded by getNativeSize from the ownData array; disposed by setPayload and
     * releaseManagedResources.
     */
    private WmfImage cachedRaster = null;

    /**
     * initialize runs here, so every new instance already holds PostScript text from the pooled
     * parser and null payload arrays.
     */
    MetafileImage(boolean keepInPool) {
        super(keepInPool);
        initialize();
    }

    public static MetafileImage create(boolean keepInPool) {
        return new MetafileImage(keepInPool);
    }

    @Override public int getPageCount() {
        return 0;
    }

    @Override public boolean hasImageData() {
        // A non-null but empty payload array still counts, while the getters decode only when the
        // stored size is above 0, so this can be true while getFrameList returns no items.
        return (this.getExportData() != null || this.getOwnData() != null)
                   || this.getRasterImage() != null;
    }

    /// <summary>
    /// Gets the wrapped WMF image
    /// </summary>
    public WmfImage getNativeSize() {
        // Decodes ownData, read through getExportData, only when dataSize is positive and nothing
        // is cached; later calls return the same instance until setPayload clears it.
        if (cachedRaster == null && this.dataSize > 0L) {
            cachedRaster = TypeHelper.<WmfImage>cast(
                    FloatValue.fromStream(new MemoryStream2(this.getExportData())),
                    WmfImage.class);
        }


        return cachedRaster;
    }

    /// <summary>
    /// Gets the wrapped TIFF image
    /// </summary>
    public TiffImage2 getFrameBitsPerPixel() {
        // Decodes exportData, read through getOwnData, only when exportSize is positive and
        // nothing is cached yet.
        if (cachedTiff == null && this.exportSize > 0L) {
            cachedTiff = TypeHelper.<TiffImage2>cast(
                    FloatValue.fromStream(
                            new MemoryStream2(this.getOwnData())),
                    TiffImage2.class);
        }


        return cachedTiff;
    }

    /// <summary>
    /// Gets the encoded post script text.
    /// </summary>
    public byte[] getFrameSize() {
        byte [] tempVar = this.data;
        return tempVar;
    }

    /// <summary>
    /// Gets the wrapped WMF data.
    /// </summary>
    public byte[] getExportData() {
        // Returns the ownData field itself; getNativeSize decodes it as the WMF frame and
        // refreshCache passes it back as ownData.
        byte [] tempVar = this.ownData;
        return tempVar;
    }

    /// <summary>
    /// Gets the wrapped TIFF data.
    /// </summary>
    public byte[] getOwnData() {
        // Returns the exportData field itself; getFrameBitsPerPixel decodes it as the TIFF frame
        // and refreshCache passes it back as exportData.
        byte [] tempVar = this.exportData;
        return tempVar;
    }

    /// <summary>
    /// Converts the primitive image.
    /// </summary>
    /// <param name="image">The image.</param>
    /// <returns>MetafileImage.</returns>
    public static MetafileImage fromPrimitive(EpsImage image) {
        return EpsConverter.toBinary(image);
    }

    public EpsImage toPrimitive() {
        return EpsImage.fromBitmap(this);
    }

    @Override
    protected void loadFrom(FloatValue source) {
        // Renders source into an in-memory TIFF with TiffOptions2(8), then stores those bytes as
        // exportData, keeping the current PostScript text and setting ownData to null, so any
        // previous WMF payload is dropped.
        MemoryStream2 ms = new MemoryStream2();
        try {
            source.save(ms, new TiffOptions2(8), Rectangle2.getEmpty());
            this.setData(this.cachedVector, null, ms.toArray());
        } finally {
            ms.dispose();
        }
    }

    @Override
    protected void releaseManagedResources() {
        if (cachedRaster != null)
            cachedRaster.dispose();

        if (cachedTiff != null)
            cachedTiff.dispose();

        super.releaseManagedResources();
    }

    /// <summary>
    /// Sets the data.
    /// </summary>
    /// <param name="postScript">The post script.</param>
    /// <param name="ownData">The own data.</param>
    /// <param name="exportData">The export data.</param>
    public void setData(String postScript, byte[] ownData, byte[] exportData) {
        // headerSize is fixed at 32 and nameLength is set before setPayload runs, because the
        // offsets computed there add both.
        this.headerSize = 32L;
        this.cachedVector = postScript;

        // Null or empty text gives nameLength 0 and a zero-length array rather than null.
        if (!StringUtils.isNullOrEmpty(postScript)) {
            this.data = TextEncodingFactory.getDefault().encode(postScript);
            // Masking keeps the length in the unsigned 32-bit range; e.g. 100 encoded bytes give
            // nameLength 100.
            this.nameLength = (long)(this.getFrameSize().length
                                             & 0xffffffffL);
        } else {
            this.nameLength = 0L;
            this.data = new byte[0];
        }

        this.setPayload(ownData, exportData);
    }

    /// <summary>
    /// Frames this instance.
    /// </summary>
    /// <returns></returns>
    @Override
    public ItemList<FloatValue> getFrameList() {
        // Frames are added in the order TIFF, WMF, raster; each getter caches, so its second call
        // returns the same instance.
        final ItemList<FloatValue> result = new ItemList<FloatValue>();

        if (!this.hasImageData())
            return result;

        if (this.getFrameBitsPerPixel() != null)
            result.addItem(this.getFrameBitsPerPixel());

        if (this.getNativeSize() != null)
            result.addItem(this.getNativeSize());

        if (this.getRasterImage() != null)
            result.addItem(this.getRasterImage());

        return result;
    }

    @Override protected void applyResize(int width, int height, int resizeType) {
        if (!this.hasImageData())
            return;


        // Calling the getters decodes any payload not yet cached; the resize affects only those
        // cached objects, and the next setPayload disposes them, so a later decode from the byte
        // arrays is unresized.
        TiffImage2 frameBitsPerPixel = this.getFrameBitsPerPixel();
        if (frameBitsPerPixel != null)
            frameBitsPerPixel.resize(width, height, resizeType);


        WmfImage nativeSize = this.getNativeSize();
        if (nativeSize != null)
            nativeSize.resize(width, height, resizeType);


        JpegImage2 rasterImage = this.getRasterImage();
        if (rasterImage != null)
            rasterImage.resize(width, height, resizeType);
    }

    @Override
    protected void refreshCache() {
        // Passes the current arrays back through setPayload, which recomputes sizes and offsets
        // and drops the cached frames so they are decoded again on next use.
        this.setPayload(this.getExportData(), this.getOwnData());
    }

    @Override
    protected FloatValue getImage2Export(ImageOptionsBase options,
                                         Rectangle2 bounds, PolylineRecord pageInfo) {
        throw new UnsupportedOperationException("Method must be not called");
    }

    public ToggleableTarget toRenderable(ImageOptionsBase options,
                                         Rectangle2 bounds, PolylineRecord pageInfo) {
        if (!this.hasImageData()) {
            return ToggleableTarget.<FloatValue>createDisabled(this);
        }


        // Starts from getLegacyValue and lets a VectorRasterizationOptions render mode replace it
        // only when that mode is not ExportFormat.DEFAULT; e.g. a value of 1 with render mode
        // 0x0002 yields 0x0002 and the WMF branch.
        int lExportFormat = this.getLegacyValue();

        VectorRasterizationOptions gdiOptions;
        if (options != null) {
            gdiOptions = TypeHelper.<VectorRasterizationOptions>cast(
                    options.getVectorRasterizationOptions(),
                    VectorRasterizationOptions.class);
            if (gdiOptions != null && gdiOptions.
                                              getRenderMode() != ExportFormat.DEFAULT) {
                lExportFormat = gdiOptions.getRenderMode();
            }
        }


        // Each explicit format falls back to selectBestFrame when its frame is absent; e.g. WMF
        // requested while dataSize is 0 makes getNativeSize return null. Unknown values also go to
        // selectBestFrame.
        switch (lExportFormat) {
        case ExportFormat.DEFAULT:
            // A pageInfo that is a RenderingCodecBase gets this image itself, wrapped by
            // createDisabled; any other pageInfo goes to selectBestFrame.
            return TypeHelper.is(pageInfo, RenderingCodecBase.class)
                           ? ToggleableTarget.<FloatValue>createDisabled(
                           this)
                           : this.selectBestFrame();
        case ExportFormat.TIFF:
            // value is declared in this case and reused by the WMF and thumbnail cases, since all
            // cases of a switch share one scope.
            FloatValue value = this.getFrameBitsPerPixel();
            return value == null ? this.selectBestFrame()
                                           : ToggleableTarget.createDisabled(
                                             value);
        case ExportFormat.WMF:
            value = this.getNativeSize();
            return value == null ? this.selectBestFrame()
                                           : ToggleableTarget.createDisabled(
                                             value);
        case ExportFormat.PHOTOSHOP_THUMBNAIL:
            value = this.getRasterImage();
            return value == null ? this.selectBestFrame()
                                           : ToggleableTarget.createDisabled(
                                             value);
        case ExportFormat.POST_SCRIPT_RENDERING:
            return ToggleableTarget.<FloatValue>createDisabled(this);
        default:
            return this.selectBestFrame();
        }
    }

    /// <summary>
    /// Calculates the header checksum; the result is not stored.
    /// </summary>
    private void computeChecksum() {
        // Lays out a 28-byte buffer: the 4-byte magic, then headerSize, nameLength,
        // offsetToPalette, dataSize, offsetToBits and exportSize at offsets 4, 8, 12, 16, 20 and
        // 24.
        final byte[] buffer = new byte[28];

        System.arraycopy(EpsParser.BINARY_HEADER_MAGIC, 0, buffer, 0, 4);
        BitConverter2.instance.write(this.headerSize, buffer, 4);
        BitConverter2.instance.write(this.nameLength, buffer, 8);
        BitConverter2.instance.write(this.offsetToPalette, buffer, 12);
        BitConverter2.instance.write(this.dataSize, buffer, 16);
        BitConverter2.instance.write(this.offsetToBits, buffer, 20);
        BitConverter2.instance.write(this.exportSize, buffer, 24);

        int checksum = 0;
        // XORs the seven 16-bit words at even offsets 0 to 12, covering the magic, the headerSize
        // and nameLength slots and the first two bytes of the offsetToPalette slot.
        for (int i = 0; i < 14; i += 2) {
            checksum = ((checksum & 0xffff) ^ (ByteConverter2.toUInt16(
            buffer, i) & 0xffff)) & 0xffff;
        }
    }


    private void setPayload(byte[] ownData, byte[] exportData) {
        this.ownData = ownData;

        // Resetting to 0 first means offsets do not pick up a length from earlier EPS data when
        // getEpsData is null.
        this.setDataLength(0L);
        if (this.getEpsData() != null) {
            this.setDataLength((long)(this.getEpsData().length
                                               &
                                               0xffffffffL));
        }

        // Worked layout: headerSize 32, nameLength 100 and EPS data length 0 with a 500-byte
        // ownData give dataSize 500 and offsetToPalette 32 + 100 + 0 = 132.
        if (this.ownData != null && this.ownData.length > 0) {
            this.dataSize = (long)(this.ownData.length
                                           & 0xffffffffL);
            // Each partial sum is masked with 0xffffffffL so the offset wraps within unsigned 32
            // bits instead of growing past it.
            this.offsetToPalette =
                    (long)(((((this.headerSize & 0xffffffffL) + (this.nameLength
                                                                         &
                                                                         0xffffffffL))) & 0xffffffffL) +
                                   (this.getDataLength()
                                            & 0xffffffffL))
                            & 0xffffffffL;
        } else {
            this.offsetToPalette = 0L;
            this.dataSize = 0L;
        }

        this.exportData = exportData;
        if (this.exportData != null && this.exportData.length > 0) {
            this.exportSize = (long)(this.exportData.length
                                             & 0xffffffffL);
            // The exportData offset follows the ownData bytes; continuing the example, a 1000-byte
            // exportData gets offsetToBits 132 + 500 = 632, or 132 if ownData is empty.
            this.offsetToBits =
                    ((((((this.headerSize & 0xffffffffL) + (this.nameLength
                                                                    &
                                                                    0xffffffffL)) & 0xffffffffL) +
                              (this.getDataLength()
                                       & 0xffffffffL)) & 0xffffffffL) +
                             (this.dataSize & 0xffffffffL))
                    & 0xffffffffL;
        } else {
            this.exportSize = 0L;
            this.offsetToBits = 0L;
        }

        // Cached frames are disposed and cleared so the getters decode the new arrays instead of
        // returning images built from the old ones.
        if (this.cachedTiff != null) {
            this.cachedTiff.dispose();
            this.cachedTiff = null;
        }

        if (this.cachedRaster != null) {
            this.cachedRaster.dispose();
            this.cachedRaster = null;
        }

        this.computeChecksum();
    }

    /// <summary>
    /// Initializes this instance.
    /// </summary>
    private void initialize() {
        // The parser goes back to the pool in finally, so a failure in toPostScript or setData
        // does not keep it out of the pool.
        final EpsParser parser = EpsPools.acquireParser();
        try {
            this.setData(parser.toPostScript(this), null, null);
        } finally {
            EpsPools.releaseParser(parser);
        }
    }
}
