/*
 * Represents a PSD raster image as its file sections (header, color data, image resources, layer
 * and mask info, and image data) and keeps those sections in step as pixels, palette, layers and
 * resources change. Instances come from one of two paths. The create factory takes parsed
 * sections, validates them, picks ICC profile sources and chooses a pixel loader. The public
 * constructors build empty sections for a given size and color mode. Every layer addition goes
 * through one shared path: on the first addition it prepends a background layer holding the flat
 * pixels, then it assigns ids, names and depth, and switches the image to a loader that renders
 * the layers. writeTo either copies an unchanged source stream or writes every section in file
 * order and composites the layers into the image data.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresources;

import com.belvovio.viewer.internal.core.engine.imaging.DataStream;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.h.ProviderStreamSource;
import com.belvovio.viewer.internal.core.engine.imaging.runtime.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.xmp.core.XmpMetadata;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NullReferenceException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamWriter2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.IccProfiles;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage3;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamCopier;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.core.engine.imaging.impl.raster2.ColorPalette;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.StringResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.IdResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.StyleListResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.Txt2Resource;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.LayerBundle;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.TextFrame;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.PsdOptions;
import com.belvovio.viewer.internal.psd.ColorData;
import com.belvovio.viewer.internal.psd.ImageDataSection;
import com.belvovio.viewer.internal.psd.ImageResources;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.psd.PsdLayerWriter;
import com.belvovio.viewer.internal.psd.records.FixedPoint;
import com.belvovio.viewer.internal.psd.records.IccProfileBlock;
import com.belvovio.viewer.internal.psd.records.IntPropertyC;
import com.belvovio.viewer.internal.psd.records.ResolutionInfoBlock;
import com.belvovio.viewer.internal.psd.records.ShortArrayBlock;
import com.belvovio.viewer.internal.psd.records.TextProperty;
import com.belvovio.viewer.internal.gifexport.LayerCompositor;
import com.belvovio.viewer.internal.gifexport.WeakPageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.psd.PsdPaletteHelper;
import com.belvovio.viewer.internal.core.engine.imaging.impl.layerfactories.TextLayerCreator;
import com.belvovio.viewer.internal.textlayer.TextLayerFactory;
import com.belvovio.viewer.internal.core.engine.imaging.impl.loadoptions.PsdLoadOptions;
import com.belvovio.viewer.internal.core.imaging.drawing.model.fillsettings.FillBuilder;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.FontDirectories;
import com.belvovio.viewer.internal.font.truetype.FontManager;
import com.belvovio.viewer.internal.geometry6.SystemFonts2;

/**
 * Extends RasterImage3 and reads and replaces that base's syncRoot, metadata, data loader and
 * palette source throughout.
 */
public final class PsdImage extends RasterImage3 {
    /**
     * Lock returned by getDataSyncRoot when no source data stream container is attached, so name
     * reads and writes still have a monitor to take.
     */
    private final Object fallbackSyncRoot;
    /**
     * Profile slots set only in initialize, from the embedded ICC profile and built-in profiles.
     * The secondary and primary slots are passed to imageData.decode, while the tertiary slot only
     * ever receives an embedded gray profile.
     */
    private ProviderStreamSource primaryBitmap;
    private ProviderStreamSource secondaryBitmap;
    private ProviderStreamSource tertiaryBitmap;
    private PsdHeader header;
    private ColorData colorData;
    private ImageResources imageResources;
    private PsdLayerWriter layerInfo;
    private ImageDataSection imageData;
    /**
     * Built from this image at the end of initialize and returned by getMetadata; it stays null
     * for images made by the public constructors.
     */
    private PsdLayerConverter imageInfo;
    /**
     * Copied from PsdLoadOptions in initialize; when true, the decoded image data stays the pixel
     * loader instead of being replaced by a layer renderer.
     */
    private boolean preserveLayers;
    private String name;
    /**
     * Holds the value passed as fileVersion to initialize or as nChannels to initializeNew; it is
     * handed to imageResources.write and to the palette resource builder.
     */
    private int channelCount;
    /**
     * Compact flag of the palette last applied by updatePalette; writeTo compares it with the
     * current palette to decide whether color data and resources must be rebuilt.
     */
    private boolean compactPalette;
    /**
     * Public monitor taken by setAlpha and setOpacity while they push values into the layers.
     */
    public final Object layerLock;
    /**
     * Built once at the end of initialize from the layer info; the public constructors leave it
     * null.
     */
    private LayerBundle layerView;
    /**
     * Set only through setActiveLayer, which rejects layers whose parent is another image.
     */
    private PsdLayer activeLayer;

    public PsdImage(final int width, final int height) {
        // Delegates with no palette and fixed mode, depth, channel, resource-channel and
        // compression values. The mode given is not 2 or 8, so initializeNew accepts the missing
        // palette.
        this(width, height, null, (short) 3, (short) 8, (short) 4, 6, (short) 0);
    }

    /**
     * initializeNew throws when colorMode is 2 or 8 and palette is null; any other mode works
     * without a palette.
     */
    public PsdImage(final int width, final int height, final Palette palette, final short colorMode, final short bitsPerChannel, final short channelCount, final int nChannels, final short compressionMethod) {
        this.fallbackSyncRoot = new Object();
        this.layerLock = new Object();
        this.name = generateName();
        this.initializeNew(width, height, palette, colorMode, bitsPerChannel, channelCount, nChannels, compressionMethod);
    }

    /**
     * Reached only through create; the palette goes to the base constructor before initialize
     * validates and stores the sections.
     */
    private PsdImage(final PsdHeader header, final ColorData colorData, final ImageResources imageResources, final PsdLayerWriter layerAndMask, final ImageDataSection imageData, final Palette newPalette, final int fileVersion, final ContextOptions context, final boolean newImage) {
        super(newPalette);
        this.fallbackSyncRoot = new Object();
        this.layerLock = new Object();
        this.name = generateName();
        this.initialize(header, colorData, imageResources, layerAndMask, imageData, fileVersion, context, newImage);
    }

    @Override
    public XmpMetadata getThumbnail() {
        synchronized (this.syncRoot) {
            return this.metadata;
        }
    }

    @Override
    public void setThumbnail(final XmpMetadata value) {
        synchronized (this.syncRoot) {
            this.metadata = value;
        }
    }

    @Override
    public long getOffset() {
        return 64L;
    }

    /**
     * A layered image asks each layer and returns true as soon as one layer reports extra
     * channels. Only an image without layers is judged by the header, comparing its channel count
     * with a base count for modes 3, 4 and 1. For example, mode 3 with 4 channels gives true, mode
     * 1 with 1 channel gives false, and every other mode gives false.
     */
    @Override
    public boolean hasExtraChannels() {
        final PsdLayer[] layers = this.fetchLayers();
        if (layers.length > 0) {
            for (final PsdLayer layer : layers) {
                if (layer.hasExtraChannels()) {
                    return true;
                }
            }
            return false;
        }
        final short mode = this.header.getColorMode();
        final short channels = this.header.getChannels();
        return (mode == 3 && channels > 3) || (mode == 4 && channels > 4) || (mode == 1 && channels > 1);
    }

    /**
     * Reads the ResolutionInfoBlock's second value and falls back to 72 when the resources hold no
     * such block.
     */
    @Override
    public double getHorizontalResolution() {
        synchronized (this.syncRoot) {
            // A one-element array serves as the out parameter of tryGetResource; its slot is read
            // only when found is true.
            final ResolutionInfoBlock[] resolutionInfos = {null};
            final boolean found = this.imageResources.tryGetResource(ResolutionInfoBlock.class, resolutionInfos);
            final ResolutionInfoBlock resolutionInfo = resolutionInfos[0];
            if (found) {
                return resolutionInfo.getSecond().toDouble();
            }
            return 72.0;
        }
    }

    /**
     * Unlike the getter, this has no fallback: it throws when the image has no
     * ResolutionInfoBlock, because no block is created here.
     */
    @Override
    public void setHorizontalResolution(final double value) {
        synchronized (this.syncRoot) {
            final ResolutionInfoBlock[] resolutionInfos = {null};
            final boolean found = this.imageResources.tryGetResource(ResolutionInfoBlock.class, resolutionInfos);
            final ResolutionInfoBlock resolutionInfo = resolutionInfos[0];
            if (!found) {
                throw new InvalidOperationException("ResolutionInfo resource not found and can not set proper resolution");
            }
            resolutionInfo.setSecond(new FixedPoint(value));
        }
    }

    /**
     * Vertical resolution uses the block's first value, with the same 72 fallback as the
     * horizontal getter.
     */
    @Override
    public double getVerticalResolution() {
        synchronized (this.syncRoot) {
            final ResolutionInfoBlock[] resolutionInfos = {null};
            final boolean found = this.imageResources.tryGetResource(ResolutionInfoBlock.class, resolutionInfos);
            final ResolutionInfoBlock resolutionInfo = resolutionInfos[0];
            if (found) {
                return resolutionInfo.getFirst().toDouble();
            }
            return 72.0;
        }
    }

    /**
     * Writes the block's first value, the one getVerticalResolution reads, and throws under the
     * same condition as setHorizontalResolution.
     */
    @Override
    public void setVerticalResolution(final double value) {
        synchronized (this.syncRoot) {
            final ResolutionInfoBlock[] resolutionInfos = {null};
            final boolean found = this.imageResources.tryGetResource(ResolutionInfoBlock.class, resolutionInfos);
            final ResolutionInfoBlock resolutionInfo = resolutionInfos[0];
            if (!found) {
                throw new InvalidOperationException("ResolutionInfo resource not found and can not set proper resolution");
            }
            resolutionInfo.setFirst(new FixedPoint(value));
        }
    }

    /**
     * Each of the three profile getters returns a slot set in initialize; a slot stays null when
     * no embedded profile matched the color mode.
     */
    public ProviderStreamSource getPrimaryBitmap() {
        synchronized (this.syncRoot) {
            return this.primaryBitmap;
        }
    }

    public ProviderStreamSource getSecondaryBitmap() {
        synchronized (this.syncRoot) {
            return this.secondaryBitmap;
        }
    }

    public ProviderStreamSource getTertiaryBitmap() {
        synchronized (this.syncRoot) {
            return this.tertiaryBitmap;
        }
    }

    public short getColorMode() {
        synchronized (this.syncRoot) {
            return this.header.getColorMode();
        }
    }

    /**
     * Compression is taken from the image data section, not from the header.
     */
    public short getCompressionMethod() {
        synchronized (this.syncRoot) {
            return this.imageData.getCompression();
        }
    }

    /**
     * Passes straight through to ImageResources; writeTo and getSaveOptions both work from this
     * array.
     */
    public ImageResourceBlock[] getResources() {
        synchronized (this.syncRoot) {
            return this.imageResources.getResources();
        }
    }

    public void setResources(final ImageResourceBlock[] value) {
        synchronized (this.syncRoot) {
            this.imageResources.setResources(value);
        }
    }

    /**
     * Returns the header width, while getMax returns the header height; together they give the
     * size used for new and background layers.
     */
    @Override
    public int getMin() {
        return this.header.getWidth();
    }

    @Override
    public int getMax() {
        return this.header.getHeight();
    }

    /**
     * Bits per pixel are computed as channels times depth, capped at 32. For example, 4 channels
     * of 8 bits give 32, and 3 channels of 16 bits give 48, which is cut to 32.
     */
    @Override
    public int getBitsPerComponent() {
        synchronized (this.syncRoot) {
            final PsdHeader currentHeader = this.header;
            return MathOps.min(currentHeader.getChannels() * currentHeader.getDepth(), 32);
        }
    }

    public PsdLayer[] getLayers() {
        synchronized (this.syncRoot) {
            return this.fetchLayers();
        }
    }

    /**
     * A non-empty array re-applies the current header size, which swaps in a layer renderer and
     * marks the image changed. A null array instead makes updateLayers re-decode the flat image
     * data.
     */
    public void setLayers(final PsdLayer[] value) {
        synchronized (this.syncRoot) {
            this.updateLayers(value);
            if (value != null && value.length > 0) {
                this.applySize(this.getMin(), this.getMax());
            }
        }
    }

    public ContentHeader[] getAdditionalInfo() {
        synchronized (this.syncRoot) {
            return this.layerInfo.getImageResources();
        }
    }

    public void setAdditionalInfo(final ContentHeader[] value) {
        synchronized (this.syncRoot) {
            this.layerInfo.setImageResources(value);
        }
    }

    /**
     * Null clears the active layer; a layer whose parent is another image is rejected, and a
     * disposed image throws first.
     */
    public void setActiveLayer(final PsdLayer value) {
        synchronized (this.syncRoot) {
            this.verifyNotDisposed();
            if (value != null && value.getParent() != this) {
                throw new InvalidOperationException("The active layer cannot be set as it belongs to another image.");
            }
            this.activeLayer = value;
        }
    }

    @Override
    public ColorSpace2 getColorSpace() {
        return this.header.createColorSpace();
    }

    /**
     * Returns the IntPropertyC value when that resource exists, otherwise 90.
     */
    public int getPreviewQuality() {
        final IntPropertyC[] imageQualities = {null};
        final boolean found = this.imageResources.tryGetResource(IntPropertyC.class, imageQualities);
        final IntPropertyC imageQuality = imageQualities[0];
        if (found) {
            return imageQuality.getValue();
        }
        return 90;
    }

    public PsdLayerConverter getMetadata() {
        return this.imageInfo;
    }

    /**
     * Unsynchronized variant of getLayers; it returns an empty array when layerInfo is null, as it
     * is after releaseManagedResources.
     */
    public PsdLayer[] fetchLayers() {
        return (this.layerInfo != null) ? this.layerInfo.getLayers() : new PsdLayer[0];
    }

    /**
     * Stores the layers only when layer info exists. Passing null also rebuilds the pixel loader
     * from the image data, using the current profile slots and no load options, so the flat image
     * data shows again.
     */
    public void updateLayers(final PsdLayer[] value) {
        if (this.layerInfo != null) {
            this.layerInfo.setLayers(value);
        }
        if (value == null && this.imageData != null) {
            this.setDataLoader(this.imageData.decode(this.secondaryBitmap, this.primaryBitmap, null));
        }
    }

    public PsdLayerWriter getLayerInfo() {
        synchronized (this.syncRoot) {
            return this.layerInfo;
        }
    }

    /**
     * Read under the data sync root rather than syncRoot.
     */
    public String getName() {
        synchronized (this.getDataSyncRoot()) {
            return this.name;
        }
    }

    public PsdHeader getHeader() {
        return this.header;
    }

    /**
     * Uses the lock of the attached source stream container when there is one, so name reads and
     * writeTo share it with stream access; otherwise it uses the per-instance fallback object.
     */
    public Object getDataSyncRoot() {
        if (this.getDataStreamContainer() != null) {
            return this.getDataStreamContainer().getSyncRoot();
        }
        return this.fallbackSyncRoot;
    }

    public void addLayer(final PsdLayer layer) {
        this.appendLayer(layer);
    }

    /**
     * The id is taken before appending. On an image without layers it is 2, because
     * prepareLayerList then inserts the background with id 1, so the first created layer is named
     * "Layer 2".
     */
    public PsdLayer createLayer() {
        final int layerId = this.getNextLayerIndex();
        final PsdLayer newLayer = newLayer(layerId, Strings.concat(new String[]{"Layer ", IntFormatter.format(layerId)}), this.getMin(), this.getMax());
        this.appendLayer(newLayer);
        return newLayer;
    }

    /**
     * The frame is appended, which gives it this image as its container, before its text is drawn.
     */
    public TextFrame addTextLayer(final String text, final Rectangle2 bounds) {
        final TextFrame layer = TextLayerFactory.createPage(this.getNextLayerIndex(), this.layerInfo, text, bounds);
        this.appendLayer(layer);
        layer.drawText(text);
        return layer;
    }

    /**
     * Resizes through the delegate when one exists, otherwise directly. The initialized and
     * changed flags are set in finally blocks, so they are set even when the resize throws.
     */
    @Override
    public void resizeInternal(final int width, final int height, final int resizeType) {
        try {
            synchronized (this.syncRoot) {
                try {
                    if (this.getDelegate() != null) {
                        this.getDelegate().resizeInternal(width, height, resizeType);
                    }
                    else {
                        this.changeWithoutNotify(width, height, resizeType);
                    }
                    this.setInitialized(true);
                }
                finally {
                    this.setInitialized(true);
                }
            }
        }
        finally {
            this.setChanged(true);
        }
    }

    /**
     * A flattened image drops its cached pixels and changes its own alpha. A layered image pushes
     * the value into each layer instead and leaves the base value untouched.
     */
    @Override
    public void setAlpha(final int value) {
        this.verifyNotDisposed();
        synchronized (this.layerLock) {
            if (this.isFlattened()) {
                this.clearCache();
                super.setAlpha(value);
                return;
            }
            for (final PsdLayer layer : this.fetchLayers()) {
                layer.setAlpha(value);
            }
        }
    }

    /**
     * Splits the same way as setAlpha: a flattened image changes itself, a layered one changes
     * each layer.
     */
    @Override
    public void setOpacity(final float value) {
        this.verifyNotDisposed();
        synchronized (this.layerLock) {
            if (this.isFlattened()) {
                this.clearCache();
                super.setOpacity(value);
                return;
            }
            for (final PsdLayer layer : this.fetchLayers()) {
                layer.setOpacity(value);
            }
        }
    }

    /**
     * Throws when the header is null, which is its state after release. Format version is 1 for
     * header version 1 and 2 for any other version.
     */
    public PsdOptions getSaveOptions() {
        final PsdOptions psdOptions = new PsdOptions();
        psdOptions.setPalette(this.getSource());
        if (this.header == null) {
            throw new NullReferenceException2("Can not get correct options, as header is not initialized");
        }
        psdOptions.setBitsPerChannel(this.header.getDepth());
        psdOptions.setChannelsCount(this.header.getChannels());
        psdOptions.setColorMode(this.header.getColorMode());
        psdOptions.setVersion((int) this.header.getVersion());
        psdOptions.setCompressionMethod(this.getCompressionMethod());
        psdOptions.setImageResources(this.getResources());
        psdOptions.setFormatVersion((byte) ((this.header.getVersion() == 1) ? 1 : 2));
        return psdOptions;
    }

    /**
     * Factory for parsed files; initialize rejects any null section.
     */
    public static PsdImage create(final PsdHeader psdHeader, final ColorData colorData, final ImageResources resources, final PsdLayerWriter layerAndMaskInfo, final ImageDataSection imageData, final Palette newPalette, final int fileVersion, final ContextOptions context, final boolean newImage) {
        return new PsdImage(psdHeader, colorData, resources, layerAndMaskInfo, imageData, newPalette, fileVersion, context, newImage);
    }

    /**
     * Returns the existing blocks followed by resourceBlock. With replaceExisting, blocks sharing
     * its resource id are dropped first, so ids 7, 9, 9 merged with a new 9 give 7 and the new
     * block; without it, the duplicates stay. A null resources array throws.
     */
    public static ImageResourceBlock[] mergeResources(final ImageResourceBlock[] resources, final ImageResourceBlock resourceBlock, final boolean replaceExisting) {
        if (resources == null) {
            throw new ArgumentNullException2("resources");
        }
        final ItemList<ImageResourceBlock> blocks = new ItemList<ImageResourceBlock>();
        if (resourceBlock != null) {
            for (final ImageResourceBlock r : resources) {
                if (replaceExisting) {
                    if (resourceBlock.getResourceId() != r.getResourceId()) {
                        blocks.addItem(r);
                    }
                }
                else {
                    blocks.addItem(r);
                }
            }
            blocks.addItem(resourceBlock);
        }
        return blocks.toArray(new ImageResourceBlock[0]);
    }

    /**
     * Returns the first layer when layers exist, otherwise the image itself.
     */
    @Override
    public RasterImage2 getImage() {
        final PsdLayer[] fetchLayers = this.getLayers();
        if (fetchLayers.length > 0) {
            return fetchLayers[0];
        }
        return this;
    }

    /**
     * Removes one Txt2Resource entry from the additional info. Nothing changes when the array is
     * null or holds no such entry.
     */
    public void removeMergeInfo() {
        final ContentHeader[] infos = this.getAdditionalInfo();
        if (infos != null) {
            int infoIndex = -1;
            // The scan keeps overwriting infoIndex, so when several entries match, only the last
            // one is removed.
            for (int i = 0; i < infos.length; ++i) {
                if (TypeHelper.isInstanceOf(infos[i], Txt2Resource.class)) {
                    infoIndex = i;
                }
            }
            if (infoIndex != -1) {
                // Every other entry is copied, in order, into an array one shorter.
                final ContentHeader[] rslt = new ContentHeader[infos.length - 1];
                int resultIndex = 0;
                for (int j = 0; j < infos.length; ++j) {
                    if (j != infoIndex) {
                        rslt[resultIndex++] = infos[j];
                    }
                }
                this.setAdditionalInfo(rslt);
            }
        }
    }

    /**
     * Tags each layer before the image itself, so the layers carry the same tag that writeTo hands
     * to the compositor.
     */
    @Override
    public void setTag(final Object value) {
        for (final PsdLayer layer : this.getLayers()) {
            layer.setTag(value);
        }
        super.setTag(value);
    }

    /**
     * The index goes straight to insertItem without the range test used by addLayerAt. It also
     * counts the background layer that prepareLayerList may have just prepended.
     */
    public void insertLayer(final int index, final PsdLayer layer) {
        final ItemList<PsdLayer> list = this.prepareLayerList(layer);
        list.insertItem(index, layer);
        this.layerInfo.setLayers(list.toArray(new PsdLayer[0]));
    }

    /**
     * No conversion happens before saving; the image itself is returned.
     */
    @Override
    protected RasterImage2 prepareSave(final ImageOptionsBase options, final Rectangle2 bounds, final StreamWriter2 writer) {
        return this;
    }

    /**
     * Layers are closed first. imageData is cleared before updateLayers(null) so that call skips
     * re-decoding; only then are the remaining sections dropped and the cache cleared.
     */
    @Override
    protected void releaseManagedResources() {
        for (final PsdLayer layer : this.fetchLayers()) {
            layer.close();
        }
        this.imageData = null;
        this.updateLayers(null);
        this.colorData = null;
        this.header = null;
        this.imageResources = null;
        this.layerInfo = null;
        this.clearCache();
        super.releaseManagedResources();
    }

    @Override
    protected void writeTo(final OutputSink stream) {
        synchronized (this.getDataSyncRoot()) {
            // Loads the source pixels before any section is read or rewritten.
            this.ensureDataLoaded();
            final DataStream outputStream = new DataStream(stream.toInputStream());
            try {
                synchronized (outputStream.getSyncRoot()) {
                    // An unchanged image is written by copying its source stream as is
                    if (this.header.isInitialized()) {
                        final DataStream container = this.getDataStreamContainer();
                        if (container != null) {
                            container.setPosition(0L);
                            StreamCopier.copyStream(container, outputStream);
                            return;
                        }
                    }
                    // A palette whose compact flag differs from the one last applied is rebuilt
                    // into color data and resources before anything is written.
                    final Palette palette = this.getSource();
                    if (palette != null && this.compactPalette != palette.isCompactPalette()) {
                        this.updatePalette(palette);
                    }
                    // Metadata replaces any earlier TextProperty through mergeResources, so only
                    // one such resource is written.
                    if (this.metadata != null) {
                        final TextProperty textProperty = new TextProperty();
                        textProperty.setText(this.metadata);
                        this.setResources(mergeResources(this.getResources(), textProperty, true));
                    }
                    // When layers exist but no ShortArrayBlock is present, a new one linked to the
                    // layer info is added. Any block present is then refreshed before the
                    // resources are written.
                    final ShortArrayBlock[] globalMasks = {null};
                    this.imageResources.tryGetResource(ShortArrayBlock.class, globalMasks);
                    ShortArrayBlock globalMask4 = globalMasks[0];
                    if (this.layerInfo.getLayerInfo().getCount() > 0 && globalMask4 == null) {
                        globalMask4 = new ShortArrayBlock();
                        globalMask4.setLayerAndMaskInfo(this.layerInfo);
                        this.imageResources.addResource(globalMask4);
                    }
                    if (globalMask4 != null) {
                        globalMask4.readValues();
                    }
                    // Sections are written in file order. The image data writer is created at the
                    // stream position reached afterwards, so it must come after them.
                    this.header.write(outputStream);
                    this.colorData.write(outputStream);
                    this.imageResources.write(outputStream, this.channelCount);
                    this.layerInfo.write(outputStream, this.header.getDepth(), palette, this.header, -1);
                    this.imageData.writeCompression(outputStream);
                    final ImageDataWriter destinationImage = ImageDataWriterFactory.create(new ColorInfo(this.header.getColorMode(), this.imageData.getCompression(), this.header.getDepth()), outputStream, outputStream.getPosition(), this.header, this.getSource());
                    try {
                        // Composites the layers over the full bounds into the writer, then sets
                        // the stream length to the writer's length.
                        final LayerCompositor blender = new LayerCompositor(this.getLayers(), this.getBounds(), this.header, destinationImage, this);
                        try {
                            blender.setContext(this.getTag());
                            this.processPixels(this.getBounds(), blender);
                            outputStream.setLength(destinationImage.getLength());
                        }
                        finally {
                            // The compositor and the writer are disposed in finally blocks, so
                            // both are released even when compositing fails.
                            blender.dispose();
                        }
                    }
                    finally {
                        if (destinationImage != null) {
                            destinationImage.dispose();
                        }
                    }
                }
            }
            finally {
                outputStream.close();
            }
        }
    }

    /**
     * Only records the new size in the header; unlike applySize, it leaves the loader and the
     * changed flag alone.
     */
    @Override
    protected void setSize(final int width, final int height) {
        this.header.setWidth(width);
        this.header.setHeight(height);
    }

    /**
     * Palette resources and color data are rebuilt before the base class is told of the change.
     */
    @Override
    protected void onSourceChanging(final Palette oldPalette, final Palette newPalette) {
        this.updatePalette(newPalette);
        super.onSourceChanging(oldPalette, newPalette);
    }

    /**
     * The default name comes from the font manager when font directories are registered, otherwise
     * from the system font list.
     */
    private static String generateName() {
        if (FontDirectories.getCount() != 0) {
            return FontManager.getInstance().getDefaultName();
        }
        return SystemFonts2.getInstance().getDefaultName();
    }

    /**
     * Passing -1 selects the append branch of addLayerAt.
     */
    private void appendLayer(final PsdLayer layer) {
        this.addLayerAt(layer, -1);
    }

    /**
     * Any index outside 0 to size appends. For example, -1, or 5 with 3 layers, adds the layer at
     * the end.
     */
    private void addLayerAt(final PsdLayer layer, final int index) {
        final ItemList<PsdLayer> list = this.prepareLayerList(layer);
        if (index >= 0 && index <= list.size()) {
            list.insertItem(index, layer);
        }
        else {
            list.addItem(layer);
        }
        this.layerInfo.setLayers(list.toArray(new PsdLayer[0]));
    }

    /**
     * The next id is the highest IdResource id plus one when layers exist, otherwise 1 + 1 = 2.
     * Ids 3 and 7 give 8, while layers with no IdResource at all give 0 + 1 = 1.
     */
    private int getNextLayerIndex() {
        return ((this.getLayers().length > 0) ? this.getMaxLayerId() : 1) + 1;
    }

    // The first added layer is preceded by a background layer holding the current image pixels
    private ItemList<PsdLayer> prepareLayerList(final PsdLayer layer) {
        // Works on a copy of the current layers; callers store the edited list back with
        // setLayers.
        final ItemList<PsdLayer> layers = new ItemList<PsdLayer>(this.layerInfo.getLayers());
        if (layers.isEmpty()) {
            final PsdLayer background = this.createBaseLayer();
            final Rectangle2 rect = this.getBounds();
            // Pixels are copied into the background before the loader is replaced, while reads
            // still return the flat image.
            background.writePixels(rect, this.readPixels(rect));
            background.setContainer((RasterImage2) this);
            layers.addItem(background);
            this.replaceDataLoader(new WeakPageRenderer(this));
        }
        // Every added layer gets this image as container and is given id, name and depth defaults
        // before the caller places it.
        layer.setContainer((RasterImage2) this);
        this.configureLayer(layer);
        return layers;
    }

    /**
     * The background takes id 1, the name "Background" and the full image size.
     */
    private PsdLayer createBaseLayer() {
        return this.createLayerAt(1);
    }

    private PsdLayer createLayerAt(final int layerId) {
        return newLayer(layerId, "Background", this.getMin(), this.getMax(), false);
    }

    private static PsdLayer newLayer(final int layerId, final String name, final int width, final int height) {
        return newLayer(layerId, name, width, height, false);
    }

    private static PsdLayer newLayer(final int layerId, final String name, final int width, final int height, final boolean convertGrayToBitonal) {
        return TextLayerCreator.createLayer(layerId, name, new Rectangle2(0, 0, width, height), convertGrayToBitonal);
    }

    /**
     * Modes 2 and 8 count as flattened even when layers exist, just like an image with no layers.
     */
    private boolean isFlattened() {
        final PsdLayer[] fetchLayers = this.fetchLayers();
        return this.header.getColorMode() == 2 || this.header.getColorMode() == 8 || fetchLayers.length == 0;
    }

    /**
     * Only the first IdResource of each layer counts. Returns 0 when no layer has one, and 2 when
     * there is no layer info or no layer.
     */
    private int getMaxLayerId() {
        if (this.layerInfo != null && this.layerInfo.getLayers().length != 0) {
            int maxLength = 0;
            for (final PsdLayer layer : this.layerInfo.getLayers()) {
                if (layer.getResources() != null) {
                    for (final ContentHeader info : layer.getResources()) {
                        if (TypeHelper.isInstanceOf(info, IdResource.class)) {
                            final int currentId = ((IdResource) info).getLayerId();
                            maxLength = MathOps.max(maxLength, currentId);
                            break;
                        }
                    }
                }
            }
            return maxLength;
        }
        return 2;
    }

    /**
     * Marks the image as updating, stores the size and switches to the layer renderer; the changed
     * flag is set even when a step throws.
     */
    private void applySize(final int newWidth, final int newHeight) {
        synchronized (this.syncRoot) {
            try {
                this.setUpdating(true);
                this.header.setWidth(newWidth);
                this.header.setHeight(newHeight);
                this.replaceDataLoader(new WeakPageRenderer(this));
            }
            finally {
                this.setChanged(true);
            }
        }
    }

    /**
     * Stores the parsed sections after rejecting any null one. It then attaches the layers,
     * selects profile slots from an embedded ICC profile, loads metadata, and finally chooses
     * between the decoded data and a layer renderer as the pixel loader.
     */
    private void initialize(final PsdHeader psdHeader, final ColorData colorData, final ImageResources resources, final PsdLayerWriter layerAndMaskInfo, final ImageDataSection imageData, final int fileVersion, final ContextOptions context, final boolean newImage) {
        if (psdHeader == null) {
            throw new ArgumentNullException2("psdHeader");
        }
        if (colorData == null) {
            throw new ArgumentNullException2("colorData");
        }
        if (resources == null) {
            throw new ArgumentNullException2("imageResources");
        }
        if (layerAndMaskInfo == null) {
            throw new ArgumentNullException2("layerAndMaskInfo");
        }
        if (imageData == null) {
            throw new ArgumentNullException2("imageData");
        }
        this.header = psdHeader;
        this.colorData = colorData;
        this.imageResources = resources;
        this.layerInfo = layerAndMaskInfo;
        // Load options go to the layer info before anything reads layers.
        this.layerInfo.setLoadOptions(context);
        this.imageData = imageData;
        this.channelCount = fileVersion;
        this.setPaintContext(new DiagonalPaintContext(this));
        this.setCached(false);
        this.imageInfo = PsdLayerConverter.create(this);
        // Every parsed layer is attached before the first becomes active, because setActiveLayer
        // rejects layers whose parent is another image.
        if (this.layerInfo.getLayers().length > 0) {
            for (int i = 0; i < this.layerInfo.getLayers().length; ++i) {
                this.layerInfo.getLayers()[i].setContainer((RasterImage2) this);
            }
            this.setActiveLayer(this.layerInfo.getLayers()[0]);
        }
        if (this.imageResources != null && this.imageResources.getResources() != null) {
            final IccProfileBlock[] iccProfiles = {null};
            final boolean hasIccProfile = this.imageResources.tryGetResource(IccProfileBlock.class, iccProfiles);
            final IccProfileBlock iccProfile = iccProfiles[0];
            if (hasIccProfile && iccProfile != null) {
                // Mode 4 puts the embedded profile in the secondary slot and sRGB in the primary
                // slot. Mode 3 puts it in the primary slot and the profile from getRswopProfile in
                // the secondary slot. Mode 1 fills the tertiary slot and sets sRGB as primary. Any
                // other case leaves the slots unset.
                final ByteStream stream = new ByteStream(iccProfile.getData());
                final short mode = this.header.getColorMode();
                // The embedded profile is used only when it matches the color mode
                if (mode == 4 && StreamUtils.isCmykProfile(stream)) {
                    this.secondaryBitmap = new ProviderStreamSource(stream);
                    this.primaryBitmap = IccProfiles.getSRgbProfile();
                }
                else if (mode == 3 && StreamUtils.isRgbProfile(stream)) {
                    this.primaryBitmap = new ProviderStreamSource(stream);
                    this.secondaryBitmap = IccProfiles.getRswopProfile();
                }
                else if (mode == 1 && StreamUtils.isGrayProfile(stream)) {
                    this.tertiaryBitmap = new ProviderStreamSource(stream);
                    this.primaryBitmap = IccProfiles.getSRgbProfile();
                }
            }
            final TextProperty[] textProperties = {null};
            final boolean hasTextProperty = this.imageResources.tryGetResource(TextProperty.class, textProperties);
            final TextProperty textProperty = textProperties[0];
            // Metadata is restored from a TextProperty resource, matching what writeTo stores.
            if (hasTextProperty) {
                this.metadata = textProperty.getText();
            }
        }
        // Decodes with the secondary and primary slots as profile arguments, together with the
        // load options.
        final PsdRowReader rowRenderer = this.imageData.decode(this.secondaryBitmap, this.primaryBitmap, context);
        this.preserveLayers = false;
        // Only PsdLoadOptions can turn preserveLayers on; other or null options leave it false.
        if (context != null && TypeHelper.isInstanceOf(context, PsdLoadOptions.class)) {
            this.preserveLayers = ((PsdLoadOptions) context).isPreserveLayers();
        }
        // Without these flags the decoded data is replaced by a loader rendering the layers
        if (newImage || this.preserveLayers) {
            // A null renderer leaves the loader unchanged in either branch.
            if (rowRenderer != null) {
                this.setDataLoader(rowRenderer);
            }
        }
        else if (rowRenderer != null) {
            this.setDataLoader(new WeakPageRenderer(this));
        }
        // Built last, after the layer info and loader are settled.
        this.layerView = new LayerBundle(this, this.getLayerInfo().getLayerInfo());
    }

    /**
     * Builds a fresh header, color data, resources, empty layer info and image data under the data
     * sync root.
     */
    private void initializeNew(final int width, final int height, final Palette palette, final short colorMode, final short bitsPerChannel, final short channelCount, final int nChannels, final short compressionMethod) {
        synchronized (this.getDataSyncRoot()) {
            final boolean indexed = colorMode == 2 || colorMode == 8;
            // Modes 2 and 8 need a palette to fill the color data, so creation fails without one.
            if (indexed && palette == null) {
                throw new InvalidOperationException("Cannot create a new indexed or duotone PSD image while palette is not specified.");
            }
            Palette newPalette = palette;
            this.header = new PsdHeader();
            this.header.setDepth(bitsPerChannel);
            this.header.setChannels(channelCount);
            this.header.setColorMode(colorMode);
            this.header.setHeight(height);
            this.header.setWidth(width);
            // Validation runs only after depth, channels, mode and size are all set.
            this.header.validate();
            this.setPaintContext(new DiagonalPaintContext(this));
            this.colorData = new ColorData();
            if (colorMode == 2 || colorMode == 8) {
                // The palette is converted and its raw bytes become the color data; the converted
                // palette then replaces the caller's palette as source.
                final ColorPalette paletteStream = PsdPaletteHelper.createPalette(palette);
                this.colorData.setData(paletteStream.getData());
                newPalette = paletteStream;
            }
            this.imageResources = new ImageResources();
            // Resources are built from the final palette with nChannels, which is also kept in
            // channelCount for later rebuilds.
            this.imageResources.setResources(PsdPaletteHelper.buildResources(this.imageResources.getResources(), newPalette, nChannels).toArray(new ImageResourceBlock[0]));
            this.layerInfo = new PsdLayerWriter();
            this.imageData = new ImageDataSection();
            this.imageData.setCompression(compressionMethod);
            this.channelCount = nChannels;
            this.setSource(newPalette);
        }
    }

    /**
     * A null palette gives empty color data and resources built without a palette. compactPalette
     * is updated only for a non-null palette, so writeTo keeps comparing against the last real
     * one.
     */
    private void updatePalette(final Palette palette) {
        ColorPalette paletteStream = null;
        if (palette != null) {
            paletteStream = PsdPaletteHelper.createPalette(palette);
            this.compactPalette = palette.isCompactPalette();
        }
        final ItemList<ImageResourceBlock> infos = PsdPaletteHelper.buildResources(this.imageResources.getResources(), paletteStream, this.channelCount);
        final byte[] data = (paletteStream == null) ? new byte[0] : paletteStream.getData();
        this.imageResources.setResources(infos.toArray(new ImageResourceBlock[0]));
        this.colorData.setData(data);
    }

    /**
     * Fills defaults on a layer being added: a missing or non-positive id, an empty name, style
     * resources for fill layers, and a zero depth.
     */
    private void configureLayer(final PsdLayer layer) {
        int layerId = -1;
        final IdResource[] idResources = {null};
        final boolean hasIdResource = layer.findFirstResource(IdResource.class, idResources);
        final IdResource idResource = idResources[0];
        if (hasIdResource) {
            layerId = idResource.getLayerId();
            if (layerId <= 0) {
                // An IdResource holding 0 or less gets the next free id. For example, on an image
                // with layer ids 3 and 7 it becomes 8.
                layerId = this.getNextLayerIndex();
                idResource.setLayerId(layerId);
            }
        }
        final StringResource[] nameResources = {null};
        // Only a StringResource with a null or empty text is renamed; "New layer" is used when no
        // positive id was found.
        final boolean hasEmptyName = layer.findFirstResource(StringResource.class, nameResources) && Strings.isNullOrEmpty(nameResources[0].getText());
        final StringResource nameResource = nameResources[0];
        if (hasEmptyName) {
            nameResource.setText((layerId <= 0) ? "New layer" : Strings.concat(new String[]{"Layer ", IntFormatter.format(layerId)}));
        }
        // Fill layers first make sure a StyleListResource exists in the additional info, then
        // update their style.
        final FillBuilder fillBuilder = TypeHelper.castOrNull(layer, FillBuilder.class);
        if (fillBuilder != null) {
            this.ensureInfoResource();
            fillBuilder.updateFillStyle();
        }
        final PsdHeader layerHeader = layer.getHeader();
        // A layer depth of 0 inherits the image header depth.
        if (layerHeader.getDepth() == 0) {
            layerHeader.setDepth(this.header.getDepth());
        }
    }

    /**
     * Adds a StyleListResource to the additional info unless one is already present, so repeated
     * calls add it once. A null info array counts as empty.
     */
    private void ensureInfoResource() {
        synchronized (this.syncRoot) {
            ContentHeader[] rslt = this.getAdditionalInfo();
            if (rslt == null) {
                rslt = new ContentHeader[0];
            }
            for (final ContentHeader info : rslt) {
                if (info instanceof StyleListResource) {
                    return;
                }
            }
            final StyleListResource resource = new StyleListResource();
            resource.addStyle(this.header);
            // The existing entries keep their order and the new resource goes last.
            final ContentHeader[] targetrslt = new ContentHeader[rslt.length + 1];
            for (int j = 0; j < targetrslt.length; ++j) {
                if (j < rslt.length) {
                    targetrslt[j] = rslt[j];
                }
                else {
                    targetrslt[j] = resource;
                }
            }
            this.setAdditionalInfo(targetrslt);
        }
    }
}
