package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.vendor.graphics.imaging.Rectangle;
import com.belvovio.viewer.internal.vendor.graphics.imaging.Size;
import com.belvovio.viewer.internal.vendor.graphics.imaging.StreamWriter;
import com.belvovio.viewer.internal.vendor.graphics.imaging.common.exceptions.InvalidDataException;
import com.belvovio.viewer.internal.effects.EffectCollection;
import com.belvovio.viewer.internal.effects.ImageEffect;
import com.belvovio.viewer.internal.vendor.graphics.imaging.formats.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.PsdOptions;
import com.belvovio.viewer.internal.vendor.graphics.imaging.formats.imageresources.PascalString;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdImage;
import com.belvovio.viewer.internal.vendor.graphics.imaging.formats.photoshop.DataBlock;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.LayerEffects;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.LongValueResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.OpacityResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ReferencePointResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.StringResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.StyleListResource;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.vendor.graphics.imaging.formats.raster.ByteConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.CreatorProvider;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.LoaderRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PaintUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Painter;
import com.belvovio.viewer.internal.vendor.graphics.imaging.formats.raster.PropertyReader;
import com.belvovio.viewer.internal.vendor.graphics.imaging.formats.raster.RasterImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;
import com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory;
import com.belvovio.viewer.internal.vendor.graphics.imaging.formats.textlayer.TextLayerFactory;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 Class for handling the layer data.
 It contains information about layer bounds, channels included and other layer characteristics.
 */
public class PsdLayer extends RasterImage implements Cloneable {
    private final Object syncRoot = new Object();
    private final String uniqueId = Disposables.newId().toString();
    private boolean needsRefresh = false;
    private Size canvasSize = new Size();

    private int top;
    private int left;
    private int bottom;
    private int right;
    private ChannelInfo[] channels;
    private ContentHeader[] resources;
    private String name = Strings.EMPTY;
    private long layerInfoKey = 1852797549L; // 'norm'
    private byte opacity;
    private byte clipping;
    private byte flags;
    private byte reserved;
    private RecordBase layerMask;
    private PathRecordTable blendingRanges;
    private PsdOptions raster;
    private PsdHeader header;
    private Palette imageContainer;
    private EffectCollection renderCache;

    /**
     * Initializes a new instance of the {@link PsdLayer} class.
     */
    public PsdLayer() {
        this(PsdLayer.createEmptyHeader(), null, null);
        this.setOpacity((byte) 0xFF);
        this.setChannels(PsdLayer.createChannels(new byte[0], new byte[0], new byte[0]));
        this.refreshChannels();
        this.canvasSize = new Size();
    }

    public PsdLayer(RasterImageBase image, boolean disposeSource) {
        this(PsdLayer.createBlankHeader(), image.getSource(), null);
        try {
            TextLayerFactory.initialize(this, Strings.EMPTY, image.getBounds());
            image.getBounds().getSize().copyTo(this.canvasSize);
            PropertyReader reader = new PropertyReader(this);
            Painter painter = new Painter(image, reader);
            PaintUtils.paint(image.getBounds(), painter);
        } finally {
            if (disposeSource) {
                image.dispose();
            }
        }
    }

    public PsdLayer(OutputSink source) {
        this(PsdLayer.loadSource(source), true);
    }

    public PsdLayer(PsdHeader header, Palette imageContainer) {
        this(header, imageContainer, null);
    }

    private PsdLayer(PsdHeader header, Palette imageContainer, LayerIdMap layerIdMap) {
        this.header = header;
        this.imageContainer = imageContainer;
        setRenderContainer(new PixelRenderer(this, imageContainer, header));
        setDataLoader(new LayerTransformer(this, layerIdMap));
        this.resources = new ContentHeader[0];
    }

    public final ContentHeader[] getResources() {
        synchronized (this.OPEN_PAREN) {
            return this.resources;
        }
    }

    public final void setResources(final ContentHeader[] value) {
        synchronized (this.OPEN_PAREN) {
            this.resources = value;
            this.onResourcesChanged();
            if (this.getParent() == null) {
                return;
            }

            this.updateRender(this.findSectionDivider());
        }
    }

    @Override
    public boolean hasExtraChannels() {
        synchronized (this.OPEN_PAREN) {
            if (this.channels == null) {
                return false;
            }

            for (ChannelInfo ci : this.channels) {
                if (ci.getChannelId() == -1) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Gets or sets layer's title.
     */
    public final String getLayerName() {
        synchronized (this.OPEN_PAREN) {
            return this.name;
        }
    }

    public final void setName(final String value) {
        synchronized (this.OPEN_PAREN) {
            if (value == null) {
                throw new ArgumentNullException("value");
            }

            PascalString.validate(value);
            this.name = value;
        }
    }

    public final EffectCollection getRenderCache() {
        if (this.renderCache == null) {
            LayerEffects trackResource = this.findTrackResource();
            if (trackResource == null) {
                trackResource = LayerEffects.createDefault();
                trackResource.setContainer(this.getHeader());
                trackResource.setEnabled(true);
                this.addResource(trackResource);
            }

            this.renderCache = EffectCollection.create(trackResource, this.findSectionDivider());
            this.renderCache.createdEvent.addHandler(new PsdLayer.WeakHandler(this));
        } else if (this.needsRefresh) {
            LayerEffects trackResource = this.findTrackResource();
            if (trackResource != null) {
                this.renderCache.setSource(trackResource, this.findSectionDivider());
                this.needsRefresh = false;
            }
        }

        return this.renderCache;
    }

    /**
     * Gets layer's unicode {@link StringResource} value - interaction with API.
     */
    public final String getDisplayName() {
        synchronized (this.OPEN_PAREN) {
            StringResource stringResource = this.findNameResource();
            if (stringResource == null) {
                return this.name;
            }

            boolean isGroup = TypeHelper.isOfType(this, GroupLayer.class);
            String layerName = stringResource.getText();

            if (isGroup) {
                LongValueResource trackResource = this.findTypeResource();
                if (trackResource != null && trackResource.getFlags() == 3) {
                    layerName = "<End of layer group> (Service PSD layer)";
                } else {
                    layerName = Strings.join(new String[]{"Layer group: ", stringResource.getText()});
                }
            }

            layerName = layerName.length() > 2 &&
                    Strings.areEqual(Strings.substring(layerName, layerName.length() - 2, 2), "\u0000") ?
                    Strings.substring(layerName, 0, layerName.length() - 1) : layerName;
            return layerName;
        }
    }

    /**
     * Gets layer's opacity percents value - interaction with API.
     */
    public final int getOpacityPercent() {
        synchronized (this.OPEN_PAREN) {
            OpacityResource layerInfo = this.findLayerInfoResource();
            if (layerInfo == null) {
                return 100;
            }

            return HandleConverter.toInt((layerInfo.getValue() & 0xFF) / 255d * 100d);
        }
    }

    /**
     * Gets the {@link PsdLayer} top bound - interaction with API.
     */
    public final int getTop() {
        synchronized (this.OPEN_PAREN) {
            return this.top;
        }
    }

    public final void setTop(final int value) {
        synchronized (this.OPEN_PAREN) {
            this.top = value;
            this.setInitialized(true);
            this.onBoundsChanged();
        }
    }

    /**
     * Gets the {@link PsdLayer} left(x) bound - interaction with API.
     */
    public final int getLeft() {
        synchronized (this.OPEN_PAREN) {
            return this.left;
        }
    }

    public final void setLeft(final int value) {
        synchronized (this.OPEN_PAREN) {
            this.left = value;
            this.setInitialized(true);
            this.onBoundsChanged();
        }
    }

    /**
     * Gets the {@link PsdLayer} bottom border - interaction with API.
     */
    public final int getBottom() {
        synchronized (this.OPEN_PAREN) {
            return this.bottom;
        }
    }

    public final void setBottom(final int value) {
        synchronized (this.OPEN_PAREN) {
            this.bottom = value;
            this.setInitialized(true);
        }
    }

    /**
     * Gets the {@link PsdLayer} right border - interaction with API.
     */
    public final int getRight() {
        synchronized (this.OPEN_PAREN) {
            return this.right;
        }
    }

    public final void setRight(final int value) {
        synchronized (this.OPEN_PAREN) {
            this.right = value;
            this.setInitialized(true);
        }
    }

    public final int getChannelCount() {
        synchronized (this.OPEN_PAREN) {
            return this.getChannels() != null ? this.getChannels().length & 0xFFFF : 0;
        }
    }

    public final ChannelInfo[] getChannels() {
        synchronized (this.OPEN_PAREN) {
            this.resizeChannels();
            return this.channels;
        }
    }

    public final void setChannels(final ChannelInfo[] value) {
        synchronized (this.OPEN_PAREN) {
            this.channels = value;
            this.setInitialized(true);
        }
    }

    /**
     * Gets the signature written into the {@link PsdLayer} record.
     */
    public final int getFormatVersion() {
        synchronized (this.OPEN_PAREN) {
            return 943868237; // '8BIM'
        }
    }

    /**
     * Gets the {@link PsdLayer} key - interaction with API.
     */
    public long getLayerInfoKey() {
        synchronized (this.OPEN_PAREN) {
            return layerInfoKey;
        }
    }

    public void setLayerInfoKey(long value) {
        synchronized (this.OPEN_PAREN) {
            layerInfoKey = value;
        }
    }

    /**
     * Gets the {@link PsdLayer} opacity - interaction with API.
     */
    public final byte getOpacity() {
        synchronized (this.OPEN_PAREN) {
            return this.opacity;
        }
    }

    public final void setOpacity(byte value) {
        synchronized (this.OPEN_PAREN) {
            this.opacity = value;
        }
    }

    /**
     * Gets the {@link PsdLayer} clipping - interaction with API.
     */
    public final byte getClipping() {
        synchronized (this.OPEN_PAREN) {
            return this.clipping;
        }
    }

    public final void setClipping(byte value) {
        synchronized (this.OPEN_PAREN) {
            this.clipping = value;
        }
    }

    /**
     * Gets the {@link PsdLayer} flags - interaction with API.
     */
    public final byte getFlags() {
        synchronized (this.OPEN_PAREN) {
            return this.flags;
        }
    }

    public final void setFlags(int value) {
        synchronized (this.OPEN_PAREN) {
            this.flags = (byte) value;
        }
    }

    /**
     * Gets the {@link PsdLayer} reserved - interaction with API.
     */
    public final byte getReserved() {
        synchronized (this.OPEN_PAREN) {
            return this.reserved;
        }
    }

    public final void setReserved(byte value) {
        synchronized (this.OPEN_PAREN) {
            this.reserved = value;
        }
    }

    /**
     * Gets the {@link PsdLayer} record data size - interaction with API.
     */
    public final int getDataSize() {
        synchronized (this.OPEN_PAREN) {
            int result = 0;
            if ((this.getChannelCount() & 0xFFFF) > 0) {
                for (ChannelInfo channel : this.channels) {
                    result += 6 + channel.getLength();

                    if (this.header.getVersion() == 2) {
                        result += 4;
                    } // Version 2 entries take 4 bytes more
                }
            }

            this.flushRender();
            return result + 34 + this.getExtraDataSize();
        }
    }

    /**
     * Gets the size of the {@link PsdLayer}'s extra data - interaction with API.
     */
    public final int getExtraDataSize() {
        synchronized (this.OPEN_PAREN) {
            int size = 9;
            if (this.getLayerMask() != null) {
                size += this.getLayerMask().getDataSize();
            }

            if (this.getBlendingRanges() != null) {
                size += this.getBlendingRanges().computeSize();
            }

            if (this.getLayerName() != null) {
                int length = ValueFactory.fromString("us-ascii").getByteCount(this.getLayerName());
                if ((length + 1) % 4 != 0) length += 4 - (length + 1) % 4;
                size += length;
            }

            if (this.getResources() != null) {
                for (ContentHeader resource : this.getResources()) {
                    size += resource.getLength() + resource.getHeaderSize(this.header.getVersion());
                    if (resource.getLength() % 4 != 0) {
                        size += 4 - resource.getLength() % 4;
                    }
                }
            }

            return size;
        }
    }

    public final RecordBase getLayerMask() {
        synchronized (this.OPEN_PAREN) {
            return this.layerMask;
        }
    }

    public final void setLayerMask(RecordBase value) {
        synchronized (this.OPEN_PAREN) {
            this.layerMask = value;
        }
    }

    public final PathRecordTable getBlendingRanges() {
        synchronized (this.OPEN_PAREN) {
            return this.blendingRanges;
        }
    }

    public final void setBlendingRanges(PathRecordTable value) {
        synchronized (this.OPEN_PAREN) {
            this.blendingRanges = value;
        }
    }

    /**
     * Gets the {@link PsdLayer} bits per component value - interaction with API.
     */
    @Override
    public int getBitsPerComponent() {
        synchronized (this.OPEN_PAREN) {
            this.verifyNotDisposed();
            return this.getRaster().getBitsPerChannel();
        }
    }

    /**
     * Gets top-bottom bound.
     */
    @Override
    public int getMax() {
        synchronized (this.OPEN_PAREN) {
            return this.bottom - this.top;
        }
    }

    /**
     * Gets left-right bound.
     */
    @Override
    public int getMin() {
        synchronized (this.OPEN_PAREN) {
            return this.right - this.left;
        }
    }

    public final PsdOptions getRaster() {
        synchronized (this.OPEN_PAREN) {
            return this.raster;
        }
    }

    /**
     * Gets a value indicating whether this {@link PsdLayer} is visible.
     */
    public final boolean isVisible() {
        synchronized (this.OPEN_PAREN) {
            return (flags & 0xFF & 2) == 0;
        }
    }

    public final void setVisible(boolean value) {
        synchronized (this.OPEN_PAREN) {
            byte flag = (byte) 2;
            if (!value) {
                flags = (byte) (flags & 0xFF | flag & 0xFF);
            } else {
                byte v1 = (byte) (flag & 0xFF);
                v1 = (byte) ((~v1) & 0xFF);
                byte v2 = (byte) (flags & 0xFF);
                flags = (byte) (v2 & v1);
            }
        }
    }

    public boolean areAllChildrenHidden() {
        for (PsdLayer l : this.getChildLayers()) {
            if (!l.isVisible()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Gets the bounds of the image in pixels.
     */
    public final Rectangle getLayerBounds() {
        synchronized (this.OPEN_PAREN) {
            return new Rectangle(this.getLeft(), this.getTop(), this.getMin(), this.getMax());
        }
    }

    public final void setBounds(final Rectangle value) {
        synchronized (this.OPEN_PAREN) {
            this.left = value.getLeft();
            this.top = value.getTop();
            this.right = value.getRight();
            this.bottom = value.getBottom();
            this.setInitialized(true);
            this.onBoundsChanged();
        }
    }

    /**
     * Gets current {@link PsdLayer} header information
     */
    public final PsdHeader getHeader() {
        synchronized (this.OPEN_PAREN) {
            return this.header;
        }
    }

    public final void setHeader(final PsdHeader value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        synchronized (this.OPEN_PAREN) {
            this.header = value;
            PixelRenderer pixelRenderer = TypeHelper.tryCast(this.getRenderContainer(), PixelRenderer.class);
            if (pixelRenderer != null) {
                pixelRenderer.setColorModeInfo(value);
            }
        }
    }

    /**
     * Compiled {@link PsdLayer} opacity and opacity in 0-255 unsigned byte
     */
    public final byte getOpacityByte() {
        synchronized (this.OPEN_PAREN) {
            return TypeHelper.toByte((this.getOpacity() & 0xFF) / 255d * (this.getOpacityPercent() / 100d) * 0xFF);
        }
    }

    public final Palette getImageContainer() {
        synchronized (this.OPEN_PAREN) {
            return this.imageContainer;
        }
    }

    public final Object getLayerSyncRoot() {
        return this.getDataStreamContainer() != null ? this.getDataStreamContainer().getSyncRoot() : this.syncRoot;
    }

    public final String getUniqueId() {
        return this.uniqueId;
    }

    public final PsdLayer getCopy() {
        return (PsdLayer) this.cloneLayer();
    }

    @Override
    public void saveAs(String name, ImageOptionsBase options) {
        this.checkExportable();
        super.saveAs(name, options);
    }

    @Override
    public void save(String name, boolean fill) {
        this.checkExportable();
        super.save(name, fill);
    }

    @Override
    public void saveToStream(OutputSink stream, ImageOptionsBase options, Rectangle pageRect) {
        this.checkExportable();
        super.saveToStream(stream, options, pageRect);
    }

    @Override
    public void saveToPath(String fullPath, ImageOptionsBase options, Rectangle pageRect) {
        this.checkExportable();
        super.saveToPath(fullPath, options, pageRect);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (this.getClass() != obj.getClass()) {
            return false;
        }

        PsdLayer other = (PsdLayer) obj;
        if ((other.channels != null) && (this.channels != null) && (this.channels.length != other.channels.length)) {
            return false;
        }

        if (((other.channels == null) && (this.channels != null)) ||
                ((other.channels != null) && (this.channels == null))) {
            return false;
        }

        if (((other.resources != null) && (this.resources != null) &&
                (this.resources.length != other.resources.length))) {
            return false;
        }

        if (((other.resources == null) && (this.resources != null)) ||
                ((other.resources != null) && (this.resources == null))) {
            return false;
        }

        return other.getBounds().equals(this.getBounds()) &&
                Strings.areEqual(other.getDisplayName(), this.getDisplayName());
    }

    @Override
    public int hashCode() {
        int code = this.getBounds().hashCode() ^ this.getDisplayName().hashCode();
        if (this.channels != null) {
            code ^= this.channels.length;
        }
        if (this.resources != null) {
            code ^= this.resources.length;
        }
        return code;
    }

    public final void setLayerMaskValidated(RecordBase value) {
        if (value != null) {
            if (value.getPixelData() == null) {
                throw new InvalidDataException(
                        "Invalid layer mask parameter (ImageData). Value must be filled.");
            }

            if (value.getRight() < value.getLeft()) {
                throw new InvalidDataException("Invalid layer mask parameter (right, left) bounds");
            }

            if (value.getBottom() < value.getTop()) {
                throw new InvalidDataException("Invalid layer mask parameter (bottom, top) bounds");
            }

            if ((value.getBottom() - value.getTop()) * (value.getRight() - value.getLeft()) != value.getPixelData().length) {
                throw new InvalidDataException(
                        "Invalid layer mask parameter (ImageData). Mask data bytes length should be equal MaskRectangle.Width * MaskRectangle.Height properties.");
            }
        }

        ExtendedRecord userMask = TypeHelper.tryCast(value, ExtendedRecord.class);
        if (userMask != null) {
            if (userMask.getPixelBuffer() == null) {
                throw new InvalidDataException(
                        "Invalid layer mask parameter (UserMaskData). Value must be filled.");
            }

            if (userMask.getRightEdge() < userMask.getLeftEdge()) {
                throw new InvalidDataException(
                        "Invalid layer mask parameter (EnclosingRight, EnclosingLeft) bounds");
            }

            if (userMask.getBottomEdge() < userMask.getTopEdge()) {
                throw new InvalidDataException(
                        "Invalid layer mask parameter (EnclosingBottom, EnclosingTop) bounds");
            }

            if (userMask.getEdgeBounds().getHeight() * userMask.getEdgeBounds().getWidth() != userMask.getPixelBuffer().length) {
                throw new InvalidDataException(
                        "Invalid layer mask parameter (UserMaskData). Mask data bytes length should be equal UserMaskRectangle.Width * UserMaskRectangle.Height properties.");
            }
        }

        this.setLayerMask(value);
        LayerTransformer.buildChannels(this);
    }

    /**
     * Creates a new {@link PsdLayer}.
     *
     * @param header       Layer's header.
     * @param source       Layer's image container.
     * @param transformMap Layer id map passed to the layer's data loader.
     * @return the created psd layer instance
     */
    public static PsdLayer createLayer(PsdHeader header, Palette source, LayerIdMap transformMap) {
        return new PsdLayer(header, source, transformMap);
    }

    /**
     * Row bytes computation.
     *
     * @param bpc   Bits depth.
     * @param width Layer's row width.
     * @return Bytes in row of raster data
     */
    public static int computeRowBytes(int bpc, int width) {
        int rowBytes = 0;
        switch (bpc) {
            case 1:
            case 8:
                rowBytes = width;
                break;

            case 16:
                rowBytes = 2 * width;
                break;

            case 24:
                rowBytes = 3 * width;
                break;

            case 32:
                rowBytes = 4 * width;
                break;
        }

        return rowBytes;
    }

    /**
     * Updates the render source.
     *
     * @param fill Style list resource of the parent image.
     */
    public final void updateRender(StyleListResource fill) {
        LayerEffects trackResource = this.findTrackResource();
        if (trackResource == null) {
            return;
        }

        this.getRenderCache().setSource(trackResource, fill);
    }

    /**
     * Gets all child layers for {@link PsdLayer} grouping layer
     */
    public final ItemList<PsdLayer> getChildLayers() {
        ItemList<PsdLayer> children = new ItemList<PsdLayer>();
        if (this.getParent() == null) {
            return children;
        }

        if (((PsdImage) this.getParent()).getLayerInfo() == null) {
            return children;
        }

        synchronized (this.OPEN_PAREN) {
            PsdLayer[] layers = ((PsdImage) this.getParent()).getLayerInfo().getLayers();
            for (int index = layers.length - 1; index >= 0; index--) {
                PsdLayer layer = layers[index];

                LongValueResource[] markerHolder = new LongValueResource[]{null};
                boolean isMarker = layer.findFirstResource(LongValueResource.class, markerHolder) &&
                        (markerHolder[0].getFlags() == 3 || markerHolder[0].getFlags() == 1 ||
                                markerHolder[0].getFlags() == 2);

                LongValueResource marker = markerHolder[0];
                if (isMarker) {
                    if (marker.getFlags() == 1 || marker.getFlags() == 2) {
                        children.addItem(layer);
                    } else {
                        if (children.size() > 0) {
                            children.removeAt(children.size() - 1);
                        }
                    }
                }

                if (Strings.areEqual(layer.uniqueId, this.uniqueId)) {
                    break;
                }
            }

            return children;
        }
    }

    /**
     * Gets first resource of type {@link ContentHeader}.
     *
     * @param <T>  Type condition.
     * @param type Resource type.
     * @param next Found resource result.
     * @return the boolean
     */
    public final <T extends ContentHeader> boolean findFirstResource(Class<T> type, T[] next) {
        next[0] = null;
        if (this.resources != null) {
            synchronized (this.OPEN_PAREN) {
                for (ContentHeader resource : this.resources) {
                    next[0] = (T) TypeHelper.tryCast(resource, type);
                    if (next[0] != null) {
                        break;
                    }
                }
            }
        }

        return next[0] != null;
    }

    public void onResourcesChanged() {
    }

    public final ContentHeader findResource(TypeDescriptor type) {
        if (TypeHelper.typeOf(ContentHeader.class).isAssignableFrom(type)) {
            for (ContentHeader r : this.getResources()) {
                if (type.isInstance(r)) {
                    return r;
                }
            }
        }

        return null;
    }

    public final ContentHeader findResourceById(int resourceId) {
        if (this.resources != null) {
            for (ContentHeader r : this.resources) {
                if (r.getId() == resourceId) {
                    return r;
                }
            }
        }

        return null;
    }

    /**
     * Checking if this layer can be exported to raster format.
     */
    public final void checkExportable() {
        Rectangle bounds = this.getBounds();
        if (bounds.getBottom() == 0 || bounds.getRight() == 0 || Strings.startsWith(this.name, "<Layer group>")) {
            throw new InvalidDataException(
                    "Current layer can not be exported to raster format. This could be caused the reason: it is grouping layer.");
        }
    }

    public final void setNameRaw(String value) {
        name = value;
    }

    public final int rowBytesOfLayer(int bpc) {
        return computeRowBytes(bpc, layerMask.getRight() - layerMask.getLeft());
    }

    public final int rowBytesOfUserMask(int bpc) {
        return computeRowBytes(bpc, ((ExtendedRecord) layerMask).getRightEdge() -
                ((ExtendedRecord) layerMask).getLeftEdge());
    }

    public final int rowBytesOfWidth(int bpc) {
        return computeRowBytes(bpc, getMin());
    }

    public final void refreshChannels() {
        for (final ChannelInfo channelInfo : this.channels) {
            if (channelInfo != null) channelInfo.setMaskData(channelInfo.getImageData());
        }
    }

    public final void writeTo(StreamWriter streamContainer, int channelCount, int bitsPerChannel) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer is empty");
        }

        streamContainer.write(ByteConverter.toInt32Bytes(this.top));
        streamContainer.write(ByteConverter.toInt32Bytes(this.left));
        streamContainer.write(ByteConverter.toInt32Bytes(this.bottom));
        streamContainer.write(ByteConverter.toInt32Bytes(this.right));
        streamContainer.write(ByteConverter.toInt16Bytes(this.getChannelCount()));

        if ((this.getChannelCount() & 0xFFFF) > 0) {
            for (final ChannelInfo channel : this.getChannels()) {
                channel.writeLength(streamContainer, this.header.getVersion());
            }
        }

        streamContainer.write(ByteConverter.toInt32Bytes(this.getFormatVersion()));
        streamContainer.write(ByteConverter.toInt32Bytes((int) this.getLayerInfoKey()));
        streamContainer.writeByte(this.getOpacity());
        streamContainer.writeByte(this.getClipping());
        streamContainer.writeByte(this.getFlags());
        streamContainer.writeByte(this.getReserved());

        int extraDataSize = this.getExtraDataSize();
        streamContainer.write(ByteConverter.toInt32Bytes(extraDataSize));
        if (this.getLayerMask() != null) {
            this.getLayerMask().writeTo(streamContainer);
        } else {
            streamContainer.write(new byte[4]);
        }

        if (this.getBlendingRanges() != null) {
            this.getBlendingRanges().write(streamContainer);
        } else {
            streamContainer.write(new byte[4]);
        }

        int length = PascalString.writeWithLength(streamContainer, this.name);
        if (length % 4 != 0) {
            streamContainer.write(new byte[4 - length % 4]);
        }

        if (this.getResources() != null) {
            for (final ContentHeader contentResource : this.getResources()) {
                int contentResourceLength = contentResource.getLength();
                contentResource.writeBody(streamContainer, channelCount);
                if (contentResourceLength % 4 != 0) {
                    streamContainer.write(new byte[4 - contentResourceLength % 4]);
                }
            }
        }
    }

    /**
     * Finds the {@link StyleListResource} among the parent image's additional info.
     *
     * @return the style list resource
     */
    public final StyleListResource findSectionDivider() {
        final PsdImage parent = (PsdImage) this.getParent();
        if (parent == null || parent.getAdditionalInfo() == null) {
            return null;
        }

        for (final ContentHeader resource : ((PsdImage) this.getParent()).getAdditionalInfo()) {
            if (TypeHelper.isOfType(resource, StyleListResource.class)) {
                return (StyleListResource) resource;
            }
        }
        return null;
    }

    /**
     * Raises when Top, Left or both parameters changed to apply offset based resources.
     */
    public void onBoundsChanged() {
        this.applyOffsetToResource();
    }

    @Override
    protected void setSize(int width, int height) {
        this.bottom = this.top + height;
        this.right = this.left + width;
    }

    @Override
    protected void writeTo(OutputSink stream) {
        this.verifyNotDisposed();
        StreamWriter streamContainer = new StreamWriter(stream.toInputStream());
        try {
            this.writeTo(streamContainer, this.getRaster().getChannels(), this.getRaster().getBitsPerChannel());
        } finally {
            streamContainer.close();
        }
    }

    /**
     * Releases the managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        if (this.raster != null) {
            this.raster.dispose();
        }

        this.raster = null;

        if (this.resources != null) {
            for (final ContentHeader curResource : this.resources) {
                final DataBlock dataBlock = TypeHelper.tryCast(curResource, DataBlock.class);
                if (dataBlock != null && dataBlock.getEntries() != null) {
                    for (final PsdLayer layer : dataBlock.getEntries()) {
                        if (layer != null && !layer.getDisposed()) {
                            layer.dispose();
                        }
                    }
                }
            }
        }

        this.resources = null;
        this.channels = null;
        super.releaseManagedResources();
    }

    private static void registerMissingTypes(CreatorProvider[] loaderDescriptors) {
        for (CreatorProvider loaderDescriptor : loaderDescriptors) {
            boolean found = false;
            CreatorProvider[] creatorProviders = LoaderRegistry.getLoaderDescriptors();
            for (CreatorProvider provider : creatorProviders) {
                if (DelegateUtils.getTypeInfo(provider) == DelegateUtils.getTypeInfo(loaderDescriptor)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                LoaderRegistry.registerLoader(loaderDescriptor);
            }
        }
    }

    private static void unregisterTypes(CreatorProvider[] loaderDescriptors) {
        for (CreatorProvider loaderDescriptor : loaderDescriptors) {
            for (CreatorProvider provider : LoaderRegistry.getLoaderDescriptors()) {
                if (DelegateUtils.getTypeInfo(provider) == DelegateUtils.getTypeInfo(loaderDescriptor)) {
                    LoaderRegistry.unregisterLoader(provider);
                    break;
                }
            }
        }
    }

    private static RasterImageBase loadSource(OutputSink source) {
        CreatorProvider[] descriptors = new CreatorProvider[0];

        try {
            registerMissingTypes(descriptors);
            return (RasterImageBase) openFromStart(source);
        } finally {
            unregisterTypes(descriptors);
        }
    }

    private static ChannelInfo[] createChannels(byte[] red, byte[] green, byte[] blue) {
        ChannelInfo[] channelInfoList = new ChannelInfo[]{
                new ChannelInfo(),
                new ChannelInfo(),
                new ChannelInfo(),
                new ChannelInfo(),
        };

        channelInfoList[0].setImageData(red);
        channelInfoList[1].setImageData(green);
        channelInfoList[2].setImageData(blue);

        for (int i = 0; i < channelInfoList.length; i++) {
            channelInfoList[i].setChannelId((short) i);
        }

        // Last channel gets id -1 and is filled with 0xFF
        ChannelInfo alphaChannel = channelInfoList[channelInfoList.length - 1];
        alphaChannel.setChannelId((short) -1);
        alphaChannel.setImageData(new byte[red.length]);
        Arrays.fill(alphaChannel.getImageData(), (byte) 0xFF);

        return channelInfoList;
    }

    private void resizeChannels() {
        if (this.channels == null || this.channels.length == 0) {
            return;
        }

        final Size oldSize = this.canvasSize.copy();
        final Size newSize = this.getImageSize().copy();

        if (oldSize.getWidth() * oldSize.getHeight() == newSize.getWidth() * newSize.getHeight()) {
            return;
        }

        synchronized (this.OPEN_PAREN) {
            for (final ChannelInfo channel : this.channels) {
                if (channel != null) {
                    if (channel.getImageData() != null &&
                            oldSize.getWidth() * oldSize.getHeight() != channel.getImageData().length) {
                        newSize.copyTo(this.canvasSize);
                        return;
                    }

                    byte[] oldChannelData = channel.getImageData();
                    byte[] newChannelData = new byte[newSize.getWidth() * newSize.getHeight()];

                    if (oldChannelData != null) {
                        final int visibleWidth = Math.min(oldSize.getWidth(), newSize.getWidth());
                        final int visibleHeight = Math.min(oldSize.getHeight(), newSize.getHeight());
                        for (int x = 0; x < visibleWidth; x++) {
                            for (int y = 0; y < visibleHeight; y++) {
                                int oldChannelIndex = y * oldSize.getWidth() + x;
                                if (oldChannelIndex < oldChannelData.length) {
                                    newChannelData[y * newSize.getWidth() + x] = oldChannelData[oldChannelIndex];
                                }
                            }
                        }
                    }

                    channel.setImageData(newChannelData);
                }
            }

            this.refreshChannels();
            newSize.copyTo(this.canvasSize);
        }
    }

    private void applyRenderResult(Object renderResult) {
        PsdImage parent = (PsdImage) this.getParent();
        if (parent.getAdditionalInfo() == null) {
            parent.setAdditionalInfo(new ContentHeader[0]);
        }

        for (ContentHeader r : parent.getAdditionalInfo()) {
            if (TypeHelper.isOfType(r, StyleListResource.class)) {
                ItemList<ContentHeader> info = new ItemList<ContentHeader>(parent.getAdditionalInfo());
                info.removeItem(r);
                parent.setAdditionalInfo(info.toArray(new ContentHeader[0]));
                break;
            }
        }

        final ImageEffect imageEffect = TypeHelper.tryCast(renderResult, ImageEffect.class);

        if (imageEffect != null) {
            ItemList<ContentHeader> resources = new ItemList<ContentHeader>(parent.getAdditionalInfo());
            resources.addItem(imageEffect.getFill());
            parent.setAdditionalInfo(resources.toArray(new ContentHeader[0]));
        }
    }

    public final void addResource(ContentHeader value) {
        ContentHeader[] resources = this.getResources();
        ItemList<ContentHeader> resourceList = resources != null ?
                new ItemList<ContentHeader>(resources) : new ItemList<ContentHeader>();
        resourceList.addItem(value);
        this.setResources(resourceList.toArray(new ContentHeader[0]));
    }

    public final void removeResource(ContentHeader resource) {
        ItemList<ContentHeader> resourceList = new ItemList<ContentHeader>(this.getResources());
        resourceList.removeItem(resource);
        this.setResources(resourceList.toArray(new ContentHeader[0]));
    }

    private void flushRender() {
        final LayerEffects effects = this.findTrackResource();
        if (effects != null) {
            effects.refreshLayers();
        }
    }

    private void applyOffsetToResource() {
        if (this.getResources() == null) {
            return;
        }

        for (final ContentHeader resource : this.resources) {
            if (TypeHelper.isOfType(resource, ReferencePointResource.class)) {
                ((ReferencePointResource) resource).setX(this.left);
                ((ReferencePointResource) resource).setY(this.top);
                return;
            }
        }
    }

    private OpacityResource findLayerInfoResource() {
        return (OpacityResource) this.findResourceOfType(TypeHelper.typeOf(OpacityResource.class));
    }

    private StringResource findNameResource() {
        return (StringResource) this.findResourceOfType(TypeHelper.typeOf(StringResource.class));
    }

    private LayerEffects findTrackResource() {
        return (LayerEffects) this.findResourceOfType(TypeHelper.typeOf(LayerEffects.class));
    }

    private LongValueResource findTypeResource() {
        return (LongValueResource) this.findResourceOfType(TypeHelper.typeOf(LongValueResource.class));
    }

    private ContentHeader findResourceOfType(TypeDescriptor type) {
        if (this.resources != null) {
            for (ContentHeader r : this.resources) {
                if (r != null && DelegateUtils.getTypeInfo(r) == type) {
                    return r;
                }
            }
        }
        return null;
    }

    private static PsdHeader createEmptyHeader() {
        PsdHeader header = new PsdHeader();
        header.setColorMode((short) 0x3);
        return header;
    }

    private static PsdHeader createBlankHeader() {
        PsdHeader header = new PsdHeader();
        header.setColorMode((short) 0x3);
        return header;
    }

    protected Object cloneLayer() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    private static final class WeakHandler extends ValueHandler<ImageEffect> {
        private final WeakReference<PsdLayer> ownerRef;

        WeakHandler(PsdLayer layer) {
            this.ownerRef = new WeakReference<>(layer);
        }

        @Override
        public void handle(Object sender, ImageEffect e) {
            final PsdLayer owner = this.ownerRef.get();
            if (owner != null) {
                owner.applyRenderResult(e);
            }
        }
    }
}
