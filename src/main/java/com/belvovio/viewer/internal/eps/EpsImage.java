package com.belvovio.viewer.internal.eps;

import com.belvovio.viewer.internal.common.api.imaging.Binding;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Exporter;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.common.api.imaging.fileformats.jpeg.JpegImage;
import com.belvovio.viewer.internal.tiff.image.TiffImage2;
import com.belvovio.viewer.internal.imaging.wmf.WmfImage;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;
import com.belvovio.viewer.internal.common.api.imaging.imageoptions.VectorRasterizationOptions;
import com.belvovio.viewer.internal.common.api.imaging.internal.bytes.writers.FloatColorWriter;
import com.belvovio.viewer.internal.postscript.EpsImageConverter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.imageformats.ContainerBackedRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.postscript.PostScriptKeywords;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ChangeSubscription;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * EPS image with a PostScript part at a fixed offset, followed by optional primary data (loaded as
 * WmfImage) and secondary data (loaded as TiffImage2). The inherited JPEG raster is a third
 * possible component.
 */
public class EpsImage extends EpsImageBase {
    private Stream2 locatedStream;
    private TiffImage2 secondaryRaster = null;
    private WmfImage primaryRaster = null;
    private byte[] fileNameBytes;
    private String fileName;
    private byte[] primaryData;
    private byte[] secondaryData;
    private long postScriptOffset;
    private long secondaryOffset;
    private long primaryOffset;
    private long secondaryLength;
    private long postScriptLength;
    private long primaryLength;
    private int flags;
    private long streamLocator;

    EpsImage() {
        // No primary or secondary data exists yet, so both offsets and lengths start at zero. The
        // built comment text is passed as the file name, so its encoded length becomes
        // postScriptLength.
        initialize(buildComments(), null, null);
    }

    public static EpsImage create4() {
        return new EpsImage();
    }

    @Override
    public short getRasterFormat() {
        return 0;
    }

    @Override
    public boolean hasImageData() {
        // Any one of the three sources is enough; the rasters themselves are not loaded here.
        return this.getPrimaryData() != null || this.getSecondaryData() != null || getRasterImage() != null;
    }


    /**
     * Gets the primary raster, loaded lazily from the primary data.
     *
     * @return the image or null
     */
    public WmfImage getPrimaryRaster() {
        // The image is loaded only on first use and only when primaryLength is non-zero. It stays
        // cached until setData or resource release disposes it. The mask reads the length as an
        // unsigned 32-bit value.
        if (this.primaryRaster == null && (this.primaryLength & 0xffffffffL) > 0L) {
            // load the image
            Binding binding = new Binding();
            binding.setEnabled(true);
            this.primaryRaster = TypeHelper.cast(Image2.load(new MemoryStream2(this.getPrimaryData()), binding), WmfImage.class);
        }

        return this.primaryRaster;
    }

    /**
     * Gets the secondary raster, loaded lazily from the secondary data.
     *
     * @return the image or null
     */
    public TiffImage2 getSecondaryRaster() {
        // Same lazy rule as the primary raster, driven by secondaryLength.
        if (this.secondaryRaster == null && (this.secondaryLength & 0xffffffffL) > 0L) {
            // load the image
            Binding binding = new Binding();
            binding.setEnabled(true);
            this.secondaryRaster = TypeHelper.cast(Image2.load(new MemoryStream2(this.getSecondaryData()), binding), TiffImage2.class);
        }

        return this.secondaryRaster;
    }

    /**
     * Gets the encoded bytes of the file name.
     *
     * @return the file name bytes
     */
    public byte[] getFileNameBytes() {
        return this.fileNameBytes;
    }

    public byte[] getPrimaryData() {
        return this.primaryData;
    }

    public byte[] getSecondaryData() {
        return this.secondaryData;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final long getStreamLocator() {
        return this.streamLocator;
    }

    public final void setStreamLocator(long value) {
        this.streamLocator = value;
    }

    @Override
    public Stream2 getDataStream() {
        // A zero locator means the whole container stream is the data.
        if (this.getStreamLocator() == 0L) {
            return super.getDataStream();
        }

        // The located bytes are copied once. Later changes to the locator do not affect a stream
        // already returned and cached.
        if (this.locatedStream != null) {
            return this.locatedStream;
        }

        // the locator keeps the offset in its high and the length in its low 32 bits
        int offset = (int) (this.getStreamLocator() >> 32);
        // For example, locator 0x0000010000000040 gives offset 256 and length 64. Each half is
        // cast to int, so each must fit a non-negative int.
        int length = (int) this.getStreamLocator();
        Stream2 readStream = super.getDataStream();
        // The shared stream's position is restored, so other readers of the container keep their
        // place.
        long initPos = readStream.getPosition();
        readStream.setPosition(offset);
        byte[] located = new byte[length];
        readStream.read(located, 0, length);
        readStream.setPosition(initPos);

        MemoryStream2 stream = new MemoryStream2(located);
        this.locatedStream = stream;
        return stream;
    }

    /**
     * Loads Eps image from specified postscript image.
     *
     * @param source Postscript image to create Eps image from.
     */
    public static EpsImage load3(PostScriptPreview source) {
        return EpsImageConverter.saveImage(source);
    }

    /**
     * Creates the postscript image object from the given Eps image.
     */
    public PostScriptPreview getSource() {
        return PostScriptPreview.load4(this);
    }

    /**
     * Writes the image data to the container.
     *
     * @param image the image
     */
    @Override
    protected void writeImageData(Image2 image) {
        MemoryStream2 stream = new MemoryStream2();
        try {
            // The image is stored as TIFF in memory and becomes the secondary data. Passing null
            // as primary data drops any previous primary part.
            image.save(stream, new TiffImageOptions(9), Rectangle2.empty());
            initialize(this.fileName, null, stream.toArray());
        } finally {
            // The memory stream is disposed even when saving or initialising throws.
            stream.dispose();
        }
    }

    /**
     * Releases the managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        // dispose raster images
        if (this.primaryRaster != null) {
            // Only rasters that were actually loaded are disposed; the base class closes the JPEG
            // raster.
            this.primaryRaster.dispose();
        }

        if (this.secondaryRaster != null) {
            this.secondaryRaster.dispose();
        }

        // release the managed resources
        super.releaseManagedResources();
    }

    /**
     * Initializes the object, computes fields values.
     */
    public void initialize(String fileName, byte[] primaryData, byte[] secondaryData) {
        // The PostScript part always starts at 32. setData derives every other offset from this
        // value, so it must be set before setData runs.
        this.postScriptOffset = 32L;

        // build the file name
        this.fileName = fileName;
        // A null or empty name gives empty name bytes and a PostScript length of 0. Otherwise the
        // length is the byte count in the default encoding.
        if (!StringHelper.isNullOrEmpty(fileName)) {
            this.fileNameBytes = Encoding2.getDefault().getBytes(fileName);
            this.postScriptLength = getFileNameBytes().length & 0xffffffffL;
        } else {
            this.postScriptLength = 0L;
            this.fileNameBytes = new byte[0];
        }

        // set the data
        this.setData(primaryData, secondaryData);
    }

    @Override
    public ObjectList<Image2> getImageList() {
        // Order is secondary, primary, then JPEG. composeRender returns the first image of maximum
        // width, so this order decides ties.
        ObjectList<Image2> list = new ObjectList<Image2>();

        // check if file is empty
        if (!this.hasImageData()) {
            // No data gives an empty list, which makes composeRender render this image itself.
            return list;
        }

        // check the raster images
        if (this.getSecondaryRaster() != null) {
            list.addItem(this.getSecondaryRaster());
        }

        if (this.getPrimaryRaster() != null) {
            list.addItem(this.getPrimaryRaster());
        }

        if (this.getRasterImage() != null) {
            list.addItem(this.getRasterImage());
        }

        return list;
    }

    @Override
    protected void resizeComponents(int newWidth, int newHeight, int resizeType) {
        // Each component gets the same pixel size. The getters load components not loaded yet, so
        // resizing may decode them.
        if (!this.hasImageData()) {
            return;
        }

        // resize each component
        TiffImage2 ti = this.getSecondaryRaster();
        if (ti != null) {
            ti.resize(newWidth, newHeight, resizeType);
        }

        WmfImage wi = this.getPrimaryRaster();
        if (wi != null) {
            wi.resize(newWidth, newHeight, resizeType);
        }

        JpegImage jp = this.getRasterImage();
        if (jp != null) {
            jp.resize(newWidth, newHeight, resizeType);
        }
    }

    /**
     * Reloads the image from data
     */
    @Override
    protected void reloadFromData() {
        // Recomputes offsets and lengths, picks up the current header bytes as preamble, and
        // disposes cached rasters so they reload.
        this.setData(this.getPrimaryData(), this.getSecondaryData());
    }

    @Override
    protected Image2 getImage2Export(ExportOptions exportOptions, Rectangle2 bounds, Exporter exporter) {
        // Rendering goes through rasterize, never through this export hook.
        throw new UnsupportedOperationException("Method must be not called");
    }

    @Override
    public ChangeSubscription rasterize(ExportOptions exportOptions, Rectangle2 bounds, Exporter exporter) {
        if (!this.hasImageData()) {
            return ChangeSubscription.createDisabled(this);
        }

        // Determine which render mode to use. If the vector rasterization options of the export
        // options set no render mode, the obsolete RenderMode property is used.
        int renderMode = this.getRenderMode();
        // A render mode from the options wins only when it is non-zero; otherwise the deprecated
        // property applies.
        if (exportOptions != null) {
            VectorRasterizationOptions vo = TypeHelper.cast(exportOptions.getVectorRasterizationOptions(), VectorRasterizationOptions.class);
            if (vo != null && vo.getRenderMode() != 0) {
                renderMode = vo.getRenderMode();
            }
        }

        // render the image depending on the given mode
        switch (renderMode) {
            // Modes 1–3 pick the secondary, primary or JPEG component and fall back to
            // composeRender when it is absent. Mode 4 always targets this image. Unknown modes
            // compose.
            case 0:
                return (TypeHelper.isInstance(exporter, ContainerBackedRenderer.class))
                        ? ChangeSubscription.createDisabled(this)
                        : this.composeRender(exportOptions);
            case 1:
                TiffImage2 si = this.getSecondaryRaster();
                return (si != null) ? ChangeSubscription.createDisabled(si) : this.composeRender(exportOptions);
            case 2:
                WmfImage pi = this.getPrimaryRaster();
                return (pi != null) ? ChangeSubscription.createDisabled(pi) : this.composeRender(exportOptions);
            case 3:
                JpegImage rg = this.getRasterImage();
                return (rg != null) ? ChangeSubscription.createDisabled(rg) : this.composeRender(exportOptions);
            case 4:
                return ChangeSubscription.createDisabled(this);
            default:
                return this.composeRender(exportOptions);
        }
    }

    /**
     * Builds the header, the comments of the EPS image.
     *
     * @return the comments
     */
    @Override
    public String buildComments() {
        // Output order is the base comments (ending with %%EndComments), then empty prolog and
        // setup sections, then the page line only when a page number is set.
        TextBuilder writer = new TextBuilder();

        // append the comments
        writer.append(super.buildComments());

        // append the prolog
        writer.append("%%BeginProlog");
        writer.append("%%EndProlog");
        writer.append("%%BeginSetup");
        writer.append("%%EndSetup");

        // append the page
        if (this.getPageNumber() != null) {
            writer.append(StringHelper.concat(new Object[]{"%%Page:", " ", this.getPageNumber()}));
        }

        return writer.toString();
    }

    private void computeChecksum() {
        // The layout is a 4-byte magic followed by six fields at 4-byte steps (offsets 4 to 24),
        // 28 bytes in all.
        byte[] values = new byte[28];

        // write the header magic
        System.arraycopy(PostScriptKeywords.BINARY_HEADER_MAGIC, 0, values, 0, 4);

        // write the offsets and the lengths
        FloatColorWriter.writeLong(this.postScriptOffset, values, 4);
        FloatColorWriter.writeLong(this.postScriptLength, values, 8);
        FloatColorWriter.writeLong(this.primaryOffset, values, 12);
        FloatColorWriter.writeLong(this.primaryLength, values, 16);
        FloatColorWriter.writeLong(this.secondaryOffset, values, 20);
        FloatColorWriter.writeLong(this.secondaryLength, values, 24);

        // compute the checksum
        int val = 0;
        // With i < 14, seven 16-bit words covering bytes 0 to 13 are XORed, and the result is kept
        // within 16 bits.
        for (int i = 0; i < (values.length - 14); i += 2) {
            val = (val & 0xffff) ^ ByteConverter2.readUInt16(values, i);
            val &= 0xffff;
        }
    }

    /**
     * Sets the data of the EPS image and computes the offsets and lengths of its parts.
     *
     * @param primary   the primary data
     * @param secondary the secondary data
     */
    private void setData(byte[] primary, byte[] secondary) {
        // set the primary data
        this.primaryData = primary;

        // get the header bytes size
        this.setPreambleLength(0L);
        // The preamble is reset first, so clearing the header bytes also clears the preamble
        // length.
        if (this.getHeaderBytes() != null) {
            this.setPreambleLength(this.getHeaderBytes().length & 0xffffffffL);
        }

        // set the primary offset and length
        if (primary != null && primary.length > 0) {
            this.primaryLength = primary.length & 0xffffffffL;
            // For example, 100 name bytes and a 50-byte preamble give a primary offset of 32 + 100
            // + 50 = 182. Sums wrap at 32 bits.
            this.primaryOffset = ((this.postScriptOffset & 0xffffffffL) + (this.postScriptLength & 0xffffffffL) & 0xffffffffL) + (this.getPreambleLength() & 0xffffffffL) & 0xffffffffL;
        } else {
            // Null or empty data leaves a zero length, which also stops getPrimaryRaster from
            // loading anything.
            this.primaryOffset = 0L;
            this.primaryLength = 0L;
        }

        // set the secondary data
        this.secondaryData = secondary;

        // set the secondary offset and length
        if (secondary != null && secondary.length > 0) {
            this.secondaryLength = secondary.length & 0xffffffffL;
            // The secondary part follows the primary one. In the example above with 1000 primary
            // bytes, it starts at 1182. Without primary data it starts where the primary part
            // would.
            this.secondaryOffset = ((((this.postScriptOffset & 0xffffffffL) + (this.postScriptLength & 0xffffffffL) & 0xffffffffL) + (this.getPreambleLength() & 0xffffffffL) & 0xffffffffL) + (this.primaryLength & 0xffffffffL) & 0xffffffffL);
        } else {
            this.secondaryLength = 0L;
            this.secondaryOffset = 0L;
        }

        // remove raster images
        if (this.secondaryRaster != null) {
            this.secondaryRaster.dispose();
            this.secondaryRaster = null;
        }

        if (this.primaryRaster != null) {
            this.primaryRaster.dispose();
            this.primaryRaster = null;
        }

        // compute checksum
        this.computeChecksum();
    }
}
