/*
 * Serializes a list of layers and their image resources into the layer section of a PSD or PSB
 * stream. write runs the steps in order. prepareLayers clones each non-group layer and rasterizes
 * it through the nested ChannelConverter. prepareImageResources filters the resource list for the
 * target bit depth and sets psbFormat, and applyLayerSections copies edited text back into a
 * Txt2Resource. The size helpers then compute the length fields that come before the layer records
 * and resource bodies. Each replacement of the resources raises imageResourcesEvent, and write
 * puts back the resource array it started with when one was set.
 */
package com.belvovio.viewer.internal.psd;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.vendor.imaging.psd.StreamContainer;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.vendor.imaging.psd.fileformats.psd.ColorModes;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BufferUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.WarpObject;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ChannelImageData;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.Channel32Data;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.StyleListResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.Txt2Resource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.Txt2ResourceUpdater;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.DataBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.RlePixelWriter;
import com.belvovio.viewer.internal.vendor.imaging.psd.support.imageresources.CompressionMethod;
import com.belvovio.viewer.internal.c.a.cd.g.filters.HorizontalPredictorCodec;
import com.belvovio.viewer.internal.c.a.cd.g.filters.TextFrame;
import com.belvovio.viewer.internal.c.a.cd.g.filters.TextRunUtils;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ChannelInfo;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ColorConverter2;
import com.belvovio.viewer.internal.vendor.imaging.psd.support.filters.LayerExtraData;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.GroupLayer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.LayerIdMap;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PixelBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.DeltaFilterBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientFillSettings;
import com.belvovio.viewer.internal.effects.PathEffect;
import com.belvovio.viewer.internal.effects.Effect2;
import com.belvovio.viewer.internal.core.imaging.drawing.model.fillsettings.FillBuilder;
import com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.Pair;
import com.belvovio.viewer.internal.core.common.drawing.system.util.MulticastSource;
import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.IntKeyedMap;
import com.belvovio.viewer.internal.vendor.imaging.psd.support.constants.ByteConstants;
import com.belvovio.viewer.internal.codec.deflate.RleEncoder;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.pdf.tokens.NamedNode;
import com.belvovio.viewer.internal.vendor.imaging.psd.base.errors.PsdImageException;

/**
 * Holds the layers, resources and format flags between calls. psbFormat is overwritten during each
 * write, so getSectionLength and computeDataSize reflect the bit depth most recently prepared.
 */
public class PsdLayerWriter {

    /**
     * Raised by setImageResources with a ChannelInfoList wrapping the new array, including the
     * replacements made inside write.
     */
    public final MulticastSource<ChannelInfoList> imageResourcesEvent = new MulticastSource<>();
    /**
     * Handler created from the event; setImageResources invokes it so listeners see each
     * replacement of the resource array.
     */
    private final ValueHandler<ChannelInfoList> imageResourcesObserver = imageResourcesEvent.createHandler();
    private final ItemList<PsdLayer> layers = new ItemList<>();
    /**
     * Rebuilt by setLayers from the new layer array; passing null empties the layer list without
     * rebuilding this index.
     */
    private final LayerIdMap layerInfo = new LayerIdMap();
    /**
     * Optional trailing block: when null, writeLayerRecords writes four zero bytes in its place
     * and the length helpers add nothing for it.
     */
    private LayerExtraData extraData;
    private ContentHeader[] imageResources;
    /**
     * When set, writeLayerRecords stores the layer count as its negative.
     */
    private boolean negateLayerCount;
    /**
     * Assigned at the end of prepareImageResources as bitsPerChannel >= 16; while true,
     * computeDataSize yields 0 and write skips the layer records.
     */
    private boolean psbFormat;
    private ContextOptions globalLayerMask;

    /**
     * Gets or sets the layers.
     * @return The layers.
     */
    public final PsdLayer[] getLayers() {
        return layers.toArray(new PsdLayer[0]);
    }

    /**
     * Gets or sets the layers.
     * @param value The value.
     */
    public final void setLayers(PsdLayer[] value) {
        // Clearing first means the list holds exactly the given layers, and the index is rebuilt
        // from that same content.
        layers.clear();
        if (value != null) {
            layers.addRange(value);
            layerInfo.rebuildIndex(layers.toArray(new PsdLayer[0]));
        }
    }

    /**
     * Gets or sets the image resources.
     * @return The image resources.
     */
    public final ContentHeader[] getImageResources() {
        return imageResources;
    }

    /**
     * Gets or sets the image resources.
     * @param value The value.
     */
    public final void setImageResources(ContentHeader[] value) {
        // The array reference is stored as given, then listeners are told through the handler.
        imageResources = value;
        // Generate event about image resources has changed
        ValueHandler<ChannelInfoList> tmp = imageResourcesObserver;
        if (tmp != null) {
            tmp.handle(this, new ChannelInfoList(value));
        }
    }

    /**
     * Sets additional psd data
     * @param value The value.
     */
    public final void setExtraData(LayerExtraData value) {
        extraData = value;
    }

    /**
     * Gets a value indicating whether layer count should be negative
     * @return <c>true</c> if [negate layer count]; otherwise, <c>false</c>.
     */
    public final boolean isNegateLayerCount() {
        return negateLayerCount;
    }

    /**
     * Sets a value indicating whether layer count should be negative
     * @param value <c>true</c> if [negate layer count]; otherwise, <c>false</c>.
     */
    public final void setNegateLayerCount(boolean value) {
        negateLayerCount = value;
    }

    /**
     * Gets a value indicating whether psb format is using
     * @return <c>true</c> if psb format; otherwise, <c>false</c>.
     */
    public final boolean isPsbFormat() {
        return psbFormat;
    }

    /**
     * Sets a value indicating whether psb format is using
     * @param value <c>true</c> if psb format; otherwise, <c>false</c>.
     */
    public final void setPsbFormat(boolean value) {
        psbFormat = value;
    }

    /**
     * Psd global layer mask
     * @return Returns the global layer mask.
     */
    public final ContextOptions getGlobalLayerMask() {
        return globalLayerMask;
    }

    /**
     * Sets the global layer mask.
     * @param value The value.
     */
    public final void setGlobalLayerMask(ContextOptions value) {
        globalLayerMask = value;
    }

    public final LayerIdMap getLayerInfo() {
        return layerInfo;
    }

    /**
     * Scans the resources in order and returns the first Txt2Resource, or null when no resources
     * are set or none match; applyLayerSections writes edited captions into it.
     */
    public final Txt2Resource findTaggedResource() {
        if (imageResources == null) {
            return null;
        }

        for (ContentHeader resource : imageResources) {
            if (TypeHelper.isInstance(resource, Txt2Resource.class)) {
                return (Txt2Resource) resource;
            }
        }

        return null;
    }

    /**
     * Get length of sections section
     * @param layersLength Layers part length including layers length block header 
     * @param psdVersion Psd file version (1 - psd; 2 - psb)
     * @return Section length
     */
    public final long getSectionLength(long layersLength, int psdVersion) {
        // Version 1 goes to calcLengthSmall; any other value, including versions writeHeaderLength
        // rejects, goes to calcLengthLarge.
        if (psdVersion == 1) {
            return calcLengthSmall(layersLength);
        } else {
            return calcLengthLarge(layersLength);
        }
    }

    /**
     * For a positive length, adds an 8-byte field, the extra-data header size, and 4 plus the
     * resource size when resources exist. Example: 100 with no extra data and 40 bytes of
     * resources gives 100 + 8 + 44 = 152. With a zero length, resources are counted only under
     * psbFormat: 0 + 4 + 40 = 44.
     */
    private long calcLengthLarge(long length) {
        long tmpLength = length;
        int psdVersion = 2;
        // psdVersion is fixed at 2 in this method, so the offset here is 8 and computeResourceSize
        // measures headers for version 2.
        int offset = psdVersion == 1 ? 4 : 8;
        if (tmpLength > 0L) {
            tmpLength += offset;
            // Keep additional psd data
            if (extraData != null) {
                tmpLength += extraData.getHeaderSize();
            }

            int resSize = computeResourceSize(psdVersion);
            if (resSize > 0) {
                tmpLength += 4 + resSize;
            }
        } else if (psbFormat) {
            int resSize = computeResourceSize(psdVersion);
            if (resSize > 0) {
                tmpLength += 4 + resSize;
            }
        }

        return tmpLength;
    }

    /**
     * For a positive length, adds the extra-data header size and the resource size without a
     * 4-byte prefix, then 8. Example: 100 with 40 bytes of resources gives 148. With a zero length
     * and psbFormat set, 40 bytes of resources give 44, and no resources leave 0.
     */
    private long calcLengthSmall(long length) {
        int psdVersion = 1;
        long tmpLength = length;

        if (tmpLength > 0L) {
            // Keep additional psd data
            if (extraData != null) {
                tmpLength += extraData.getHeaderSize();
            }

            int resourceSize = computeResourceSize(psdVersion);
            tmpLength += resourceSize;

            if (tmpLength > 0L) {
                tmpLength += 8;
            }
        } else if (psbFormat) {
            int resourceSize = computeResourceSize(psdVersion);
            tmpLength += resourceSize;

            if (tmpLength > 0L) {
                tmpLength += 4;
            }
        }

        return tmpLength;
    }

    /** 
    Create Blend info padding padding.
    @param layers The layers.
     */
    public static byte[] createPadding(PsdLayer[] layers) {
        // Sums the layers' data sizes, adds 2 when the sum is nonzero, and returns the zero bytes
        // needed to reach a multiple of 4. Example: sizes 30 and 35 give 67, so one byte is
        // returned; an empty array yields an empty result.
        int sublayerSize = 0;
        // Count the total size of the sublayer records
        for (PsdLayer layer : layers) {
            sublayerSize += layer.getDataSize();
        }

        if (sublayerSize > 0) {
            sublayerSize += 2;
        }

        int paddingLength = 0;
        // Pad to a 4-byte boundary
        if ((sublayerSize % 4) != 0) {
            paddingLength = 4 - (sublayerSize % 4);
        }

        return new byte[paddingLength];
    }

    /** 
Compute layer blend info padded dataSize
@param layers psd layers
@return The padded data size.
     */
    public final long computeDataSize(PsdLayer[] layers) {
        // Uses the same sum as createPadding, rounded up to a multiple of 4 (67 becomes 68), so it
        // matches the bytes writeLayerRecords emits. Under psbFormat the sum is skipped and the
        // result is 0.
        int result = 0;
        if (!psbFormat) {
            for (PsdLayer layer : layers) {
                result += layer.getDataSize();
            }

            if (result > 0) {
                result += 2;
            }
        }

        if ((result % 4) != 0) {
            result += 4 - (result % 4);
        }

        return result;
    }

    /** 
Writes to Psd and Psb formats.
@param stream The stream.
@param bitsPerChannel The bits per channel.
@param pal The palette used in indexed mode.
@param mode The mode.
@param psbVersion The channel compression to use, or -1 to keep the compression of the layers.
     */
    public final void write(StreamContainer stream, int bitsPerChannel, Palette pal, PsdHeader mode, int psbVersion) {
        // Checked before any layer is cloned or resource replaced, so a null stream leaves the
        // state untouched.
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        // Prepare layers
        PsdLayer[] layersList = prepareLayers(bitsPerChannel, pal, mode, psbVersion);
        // Snapshot taken before prepareImageResources replaces the array, so the stored resources
        // can be put back after writing.
        ItemList prevTempResources = (getImageResources() != null) ? new ItemList(getImageResources()) : null;

        // At first need to prepare image resources
        prepareImageResources(layersList, bitsPerChannel);

        // Need to sync resources data on layers parts
        applyLayerSections();

        // Must follow prepareImageResources, because that call sets psbFormat, which decides
        // whether this size is 0.
        long layerBlockDatasize = computeDataSize(layersList);
        // A null mode is treated as version 1 for the length field.
        long layerBlockSize = getSectionLength(layerBlockDatasize, mode != null ? mode.getVersion() : 1);

        // writeImageData emits an 8-byte zero value before the resources for 16-bit output; the
        // block length grows by 4 in that case.
        if (bitsPerChannel == 16 && getImageResources() != null) {
            layerBlockSize += 4;
        }

        // The length field is written even when it is 0, and nothing else of the section follows
        // then.
        writeHeaderLength(stream, layerBlockSize, mode != null ? mode.getVersion() : 1);
        if (layerBlockSize > 0) {
            // writeLayerRecords reads mode.getVersion() directly, so mode must be non-null
            // whenever this branch runs.
            if (!psbFormat) {
                writeLayerRecords(stream, bitsPerChannel, mode, layerBlockDatasize, layersList);
            }

            // Write image resource blocks
            writeImageData(stream, bitsPerChannel, mode != null ? mode.getVersion() : 1);
        }

        // Restoring goes through setImageResources, so listeners are notified again with the
        // original array.
        if (prevTempResources != null) {
            setImageResources((ContentHeader[]) prevTempResources.toArray(new ContentHeader[0]));
        }
    }

    /**
     * Version 1 writes the value truncated to 32 bits, version 2 writes all 64 bits, and any other
     * version throws PsdImageException.
     */
    private static void writeHeaderLength(StreamContainer stream, long value, int psdVersion) {
        if (psdVersion == 1) {
            stream.write(ByteConverter2.int32ToBytes((int) value));
        } else if (psdVersion == 2) {
            stream.write(ByteConverter2.int64ToBytes(value));
        } else {
            throw new PsdImageException("Unsupported PSDHeader version");
        }
    }

    /**
     * Builds a new resource list in the original order. Below 16 bits it drops two specific ids
     * and every DataBlock2; at 16 bits a Channel32Data is swapped for a fresh ChannelImageData.
     * Surviving DataBlock2 entries receive the prepared layers, and style lists receive the
     * layers' gradients and path effects.
     */
    private void prepareImageResources(PsdLayer[] layers, int bitsPerChannel) {
        if (getImageResources() != null) {
            ItemList tempResources = new ItemList(getImageResources().length);
            for (int i = 0; i < getImageResources().length; i++) {
                ContentHeader resource = getImageResources()[i];
                // The two ids tested here are removed for depths below 16 bits and kept otherwise.
                if (resource.getId() == 1299460406 && bitsPerChannel < 16) {
                    continue;
                }

                if (resource.getId() == 1299460914 && bitsPerChannel < 16) {
                    continue;
                }

                DataBlock2 channelEntriesResource = TypeHelper.asType(resource, DataBlock2.class);
                if (channelEntriesResource != null) {
                    if (bitsPerChannel < 16) {
                        continue;
                    }

                    if (bitsPerChannel == 16 && TypeHelper.isInstance(resource, Channel32Data.class)) {
                        // The replacement takes the dropped resource's place in the list, and the
                        // entries below are set on the new object.
                        resource = new ChannelImageData();
                        channelEntriesResource = (DataBlock2) resource;
                    }

                    // Entries come from the prepared layers (clones for rasterized layers), not
                    // from the stored list.
                    channelEntriesResource.setEntries(layers);
                }

                StyleListResource slr = TypeHelper.asType(resource, StyleListResource.class);
                if (slr != null) {
                    copyLayerBlocks(layers, slr);
                }

                tempResources.addItem(resource);
            }

            setImageResources((ContentHeader[]) tempResources.toArray(new ContentHeader[0]));
        }

        // Decide what format to write after all actions with image resources
        psbFormat = bitsPerChannel >= 16;
    }

    /**
     * For each layer, a FillBuilder with fill kind 2 contributes its fill, cast to
     * GradientFillSettings, as a default style. Then only the path of the layer's first PathEffect
     * is added, because the loop breaks after it.
     */
    private static void copyLayerBlocks(PsdLayer[] layers, StyleListResource slr) {
        for (PsdLayer layer : layers) {
            FillBuilder fo = TypeHelper.asType(layer, FillBuilder.class);
            if (fo != null) {
                if (fo.getFillKind() == 2) {
                    slr.addDefaultStyle(TypeHelper.asType(fo.getFill(), GradientFillSettings.class));
                }
            }

            for (Effect2 e : layer.getRenderCache().getEffects()) {
                PathEffect pe = TypeHelper.asType(e, PathEffect.class);
                if (pe != null) {
                    slr.addStyle(pe.getPath());
                    break;
                }
            }
        }
    }

    /**
     * For 16-bit output, writes an 8-byte zero value first. Each resource body is then padded to 4
     * bytes based on getLength; a length of 10 adds 2 zero bytes. Padding is read after writeBody,
     * so a ChannelImageData reports the length of this write.
     */
    private void writeImageData(StreamContainer stream, int bitsPerChannel, short mode) {
        if (getImageResources() != null) {
            if (bitsPerChannel == 16) {
                stream.write(ByteConverter2.int64ToBytes(0L));
            }

            // Write resource body
            for (ContentHeader resource : getImageResources()) {
                resource.writeBody(stream, mode);
                int crt = resource.getLength() % 4;
                if (crt != 0) {
                    stream.write(new byte[4 - crt]);
                }
            }
        }
    }

    private void writeLayerRecords(StreamContainer stream, int bitsPerChannel, PsdHeader mode, long layerBlockDatasize, PsdLayer[] layersList) {
        // The inner length uses the same 4- or 8-byte width as the outer section length.
        writeHeaderLength(stream, layerBlockDatasize, mode.getVersion());

        // The count is cast to short, so more than 32767 layers wraps.
        short layerCountValue = (short) layersList.length;
        if (isNegateLayerCount()) {
            layerCountValue *= -1;
        }

        stream.write(ByteConverter2.int16ToBytes(layerCountValue));
        // All layer records come first, followed by every layer's channel data in the same layer
        // order. Layers whose channels are null contribute no channel data.
        for (PsdLayer layer : layersList) {
            layer.writeTo(stream, mode.getVersion(), bitsPerChannel);
        }

        for (PsdLayer layer : layersList) {
            ChannelInfo[] channels1 = layer.getChannels();
            if (channels1 != null) {
                for (ChannelInfo channel : channels1) {
                    channel.writeData(stream);
                }
            }
        }

        // Padding is computed the same way as computeDataSize, keeping the written bytes equal to
        // the announced length.
        stream.write(createPadding(layersList));

        // Without extra data, four zero bytes take its place.
        if (extraData != null) {
            extraData.write(stream);
        } else {
            stream.writeByte((byte) 0x00);
            stream.writeByte((byte) 0x00);
            stream.writeByte((byte) 0x00);
            stream.writeByte((byte) 0x00);
        }
    }

    /** 
This method prepare layers data for export
@param depth The bits per channel.
@param pal The palette used in indexed mode
@param mode Psd mode
@param version The channel compression to use, or -1 to keep the compression of the layers.
@return The prepared layers.
     */
    private PsdLayer[] prepareLayers(int depth, Palette pal, PsdHeader mode, int version) {
        // Group layers and layers whose width and height are both 0 are rendered in place and
        // reused. Other layers are deep-cloned, given the palette, and rasterized from the
        // original layer into a ChannelConverter, whose channels replace the clone's. An invisible
        // image skips exportPixels, leaving the clone's channels as whatever getChannels returns
        // without pixels (initially null).
        PsdLayer[] renderedLayers = new PsdLayer[layers.size()];
        int idx = 0;
        for (int i = 0; i < layers.size(); i++) {
            PsdLayer layer = layers.get_Item(i);
            if (TypeHelper.isInstance(layer, GroupLayer.class) || (layer.getHeight() == 0 && layer.getWidth() == 0)) {
                layer.applyRenderResult(mode);
                renderedLayers[idx++] = layer;
            } else {
                PsdLayer newLayer = layer.deepClone();
                // Apply changes
                newLayer.applyRenderResult(mode);
                newLayer.setPalette(pal);
                // Create a new layer and make rasterization
                ChannelConverter raster = new ChannelConverter(layer, depth, pal, mode, version);
                if (layer.getImage().isVisible()) {
                    layer.exportPixels(layer.getImage(), raster);
                }

                newLayer.setChannels(raster.getChannels());
                renderedLayers[idx++] = newLayer;
            }
        }
        return renderedLayers;
    }

    /**
     * Runs only when resources exist and at least one text frame is dirty. textIndex counts every
     * text frame, clean or dirty, so it gives a frame's position among text layers. A first
     * paragraph, when present, supplies the index instead through findTextIndex.
     */
    private void applyLayerSections() {
        if (imageResources == null || !hasLayerSections()) {
            return;
        }

        Txt2Resource txt2ForWrite = findTaggedResource();
        if (txt2ForWrite != null) {
            Txt2ResourceUpdater captionUpdater = new Txt2ResourceUpdater();
            int textIndex = 0;
            for (int i = 0; i < layers.size(); i++) {
                TextFrame textLayer = TypeHelper.asType(layers.get_Item(i), TextFrame.class);
                if (textLayer == null) {
                    continue;
                }

                if (textLayer.isDirty2()) {
                    int nodeIndex = textIndex;
                    WarpObject desc = textLayer.getFirstParagraph();
                    if (desc != null) {
                        nodeIndex = desc.findTextIndex();
                    }

                    // Runs, split points and joined text are all derived from the same node array,
                    // so their indexes refer to one text.
                    NamedNode[] allNodes = textLayer.getLayoutHelper().getNodes();
                    Pair[] runsIndexes = TextRunUtils.getRunIndexes(allNodes);
                    Pair[] splitsIndexes = TextRunUtils.getSplitIndexes(allNodes);
                    // Update caption in Txt2 resource
                    captionUpdater.updateTextFrame(txt2ForWrite, nodeIndex, TextRunUtils.joinText(allNodes), runsIndexes, splitsIndexes);
                }
                // Incremented for clean frames too, keeping positions aligned with the order of
                // text layers.
                textIndex++;
            }
        }
    }

    /**
     * True as soon as one layer is a TextFrame with isDirty2 set; false for an empty list.
     */
    private boolean hasLayerSections() {
        int layersCount = layers.size();
        for (int i = 0; i < layersCount; i++) {
            TextFrame tl = TypeHelper.asType(layers.get_Item(i), TextFrame.class);
            if (tl != null && tl.isDirty2()) {
                return true;
            }
        }

        return false;
    }

    /** 
Compute total size of the image resources, including headers and padding.
@param version Psd version. (1 for Psd, 2 for Psb)
@return Returns size
     */
    private int computeResourceSize(int version) {
        // Adds, for each resource, its body length, its header size for the version and padding to
        // 4 bytes. Example: body 10 with a 12-byte header gives 10 + 12 + 2 = 24. ChannelImageData
        // is measured with computeSize rather than getLength.
        int size = 0;
        if (getImageResources() != null) {
            for (ContentHeader resource : getImageResources()) {
                // ChannelImageData's getLength follows its last write, so measure it here.
                ChannelImageData cid = TypeHelper.asType(resource, ChannelImageData.class);
                int rl = cid != null ? cid.computeSize(version) : resource.getLength();
                size += rl + resource.getHeaderSize(version);
                if (rl % 4 != 0) {
                    size += 4 - (rl % 4);
                }
            }
        }

        return size;
    }

    /**
     * Receives a layer's pixels from exportPixels as packed ARGB ints. It builds a channel list
     * from the source layer's channels and the header's color mode, fills one byte buffer per
     * channel, then encodes each buffer by its compression type. channelLimit carries the
     * requested compression, with -1 meaning keep the layer's own.
     */
    private static class ChannelConverter implements PixelSink {
        private final int bitDepth;
        private final Palette palette;
        private final PsdHeader colorSettings;
        private final int channelLimit;
        private final PsdLayer layer;
        private ChannelInfo[] channels;

        public ChannelConverter(PsdLayer layer, int bitDepth, Palette palette, PsdHeader colorSettings, int channelLimit) {
            this.layer = layer;
            this.bitDepth = bitDepth;
            this.palette = palette;
            this.colorSettings = colorSettings;
            this.channelLimit = channelLimit;
        }

        public final ChannelInfo[] getChannels() {
            return channels;
        }

        @Override
        public final void writePixels(Rectangle2 bounds, int[] array, Point2 nativeOffset, Point2 nativeScale) {
            if (layer.getChannels() == null) {
                return;
            }

            allocateChannels();
            IntKeyedMap<byte[]> layerBuffers = createChannelBuffers(bounds);
            fillChannels(array, layerBuffers);
            encodeChannels(layerBuffers);
        }

        /**
         * Mask channels -2 and -3 keep the source mask bytes without encoding. Type 0 stores the
         * buffer raw, 1 uses RLE, 3 uses the predictor encoders, and any other type throws
         * NotSupportedException2.
         */
        private void encodeChannels(IntKeyedMap<byte[]> layerBuffers) {
            for (ChannelInfo ci : channels) {
                short channelId = ci.getChannelId();
                if (channelId == -2 || channelId == -3) {
                    ci.setImageData(layerBuffers.get(channelId));
                    continue;
                }

                short compressionType = ci.getCompressionType();
                switch (compressionType) {
                    case 0:
                        ci.setImageData(layerBuffers.get(channelId));
                        break;
                    case 1:
                        encodeCompressed(layerBuffers.get(channelId), ci);
                        break;
                    case 3:
                        encodeRaw(layerBuffers.get(channelId), ci);
                        break;
                    default:
                        // ERROR: Unknown PSD channel compression type
                        throw new NotSupportedException2(Strings.concat(new String[]{"The PSD channels compression ", EnumUtil.toString(CompressionMethod.class, compressionType), " is not supported at the moment."}));

                }
            }
        }

        /**
         * 8-bit data goes through HorizontalPredictorCodec and other depths through
         * DeltaFilterBuffer, both sized by the layer image; the channel is then marked with type
         * 3.
         */
        private void encodeRaw(byte[] buffer, ChannelInfo ci) {
            PixelBuffer encoder;
            if (bitDepth == 8) {
                encoder = new HorizontalPredictorCodec(null, layer.getImage().getSize());
            } else {
                encoder = new DeltaFilterBuffer(null, layer.getImage().getSize());
            }

            encoder.setBytes(buffer);
            ci.setImageData(encoder.getBytes());
            ci.setCompressionType((short) 3);
        }

        /**
         * RLE output: the buffer sized for per-row lengths (2 bytes per row, or 4 for version 2)
         * is copied first, then the buffer sized by calcBufferSize. Example: 100 rows need 200
         * bytes of row lengths, or 400 for PSB. The temporary stream is closed in finally even
         * when encoding throws.
         */
        private void encodeCompressed(byte[] buffer, ChannelInfo ci) {
            StreamContainer stream = new StreamContainer(new ByteStream(buffer.length), true);

            try {
                Rectangle2 bounds = layer.getImage().copy();
                int lineLength = layer.rowBytesOfWidth(bitDepth);
                int directLength = RleEncoder.calcBufferSize(lineLength, bounds.getHeight());
                int compressedLineLength = bounds.getHeight() * 2;
                if (colorSettings.getVersion() == 2) {
                    directLength *= 2;
                    compressedLineLength *= 2;
                }

                // Initialize streams to store copressed and uncompressed data (row information) 
                RlePixelWriter.BufferSink[] compressedHeader = {null};
                RlePixelWriter.BufferSink[] uncompressedHeader = {null};
                RlePixelWriter.allocateBuffers(compressedLineLength, directLength, compressedHeader, uncompressedHeader);

                RlePixelWriter.BufferSink output = compressedHeader[0];
                RlePixelWriter.BufferSink rawOutput = uncompressedHeader[0];
                RleEncoder encoder = new RleEncoder(directLength, lineLength, bounds.getHeight(), bounds.getHeight(), rawOutput, output, colorSettings.getVersion() == 2);
                encoder.encode(buffer, 0, buffer.length);
                output.copyTo(stream);
                rawOutput.copyTo(stream);

                ci.setImageData(stream.toBytes(0, stream.getLength()));
            } finally {
                stream.close();
            }
        }

        /**
         * Channel 0's buffer holds the first color component (or gray or palette index), and
         * buffers 1 to 3 are used when present. Alpha comes from key -1. Bytes per pixel is buffer
         * length divided by pixel count.
         */
        private void fillChannels(int[] table, IntKeyedMap<byte[]> layerBuffers) {
            ChannelValueSink setValueCallback = ColorConverter2.createSampleWriter(colorSettings.getDepth());

            int count = table.length;
            byte[] indexed = layerBuffers.get(0);
            byte[] green = ByteConstants.EMPTY;
            byte[] blue = ByteConstants.EMPTY;
            byte[] k = ByteConstants.EMPTY;
            byte[] alpha = ByteConstants.EMPTY;
            int layerChannelsCount = layerBuffers.getCount();
            if (layerChannelsCount > 1) {
                green = layerBuffers.get(1);
            }

            if (layerChannelsCount > 2) {
                blue = layerBuffers.get(2);
            }

            if (layerChannelsCount > 3) {
                k = layerBuffers.get(3);
            }

            if (layerBuffers.containsKey(-1)) {
                alpha = layerBuffers.get(-1);
            }

            double[] xx = {0};
            double[] yx = {0};
            double[] zx = {0};
            byte[] r = {0};
            byte[] g = {0};
            byte[] b = {0};
            // Example: 100 pixels in a 200-byte buffer give 2 bytes per pixel.
            int bytesPerPixel = indexed.length / count;
            int cmode = colorSettings.getColorMode();
            int k1 = bytesPerPixel - 1;
            for (int i = 0; i < count; i++) {
                // Most modes write the 8-bit value into the last byte of each pixel's slot, e.g.
                // byte 1 of a 2-byte sample.
                int idx = i * bytesPerPixel + k1;
                int c = table[i];

                // Unpacks red, green and blue from bits 16-23, 8-15 and 0-7; alpha is taken from
                // bits 24-31 below.
                byte rc = (byte) ((c >> 16) & 0xff);
                byte gc = (byte) ((c >> 8) & 0xff);
                byte bc = (byte) ((c) & 0xff);
                switch (cmode) {
                    case 3: // Rgb
                        indexed[idx] = rc;
                        green[idx] = gc;
                        blue[idx] = bc;
                        break;
                    case 9: // Lab
                        // Lab output calls ColorConverter2.rgbToXyz and then labToRgb, writing the
                        // three results to channels 0 to 2.
                        ColorConverter2.rgbToXyz(rc & 0xff, gc & 0xff, bc & 0xff, xx, yx, zx);
                        ColorConverter2.labToRgb(xx[0], yx[0], zx[0], r, g, b);
                        indexed[idx] = r[0];
                        green[idx] = g[0];
                        blue[idx] = b[0];
                        break;
                    case 4: // Cmyk
                    case 7: // Multichannel
                        // CMYK and multichannel go through the depth-specific sample writer, which
                        // writes at the start of each pixel's slot rather than its last byte.
                        convertCmyk(indexed, green, blue, k, rc, gc, bc, i, bytesPerPixel, setValueCallback);
                        break;
                    case 1: // Grayscale
                    case 8: // Duotone
                        // Use standard RGB to Gray conversion formula
                        indexed[idx] = rc == gc && rc == bc ? rc : TypeHelper.castToByte(MathOps.roundHalfEven(0.2126 * (rc & 0xff) + 0.7152 * (gc & 0xff) + 0.0722 * (bc & 0xff)));
                        break;
                    case 2: // Indexed
                        // The nearest palette entry's index is stored as a byte, so indexes above
                        // 255 wrap.
                        indexed[idx] = (byte) palette.getNearestColorIndex(c);
                        break;
                    default:
                        // ERROR: Writing PSD: The conversion PSD channels to {0} color format is not supported at the moment.
                        throw new NotSupportedException2(Strings.format("The conversion PSD channels to {0} color format is not supported at the moment.", new Object[]{EnumUtil.toString(ColorModes.class, colorSettings.getColorMode())}));

                }

                // Alpha is written only when a -1 channel buffer exists.
                if (alpha.length > 0) {
                    alpha[idx] = (byte) ((c >> 24) & 0xff);
                }
            }
        }

        /**
         * K is 1 minus the largest normalized component, and each of C, M and Y is (1 − component
         * − K) / (1 − K). All are stored inverted on a 0-255 scale. Pure red gives K = 0, C = 0, M
         * = Y = 1, stored as 255, 0, 0 with K stored 255.
         */
        private void convertCmyk(byte[] indexed, byte[] green, byte[] blue, byte[] k, byte rc, byte gc, byte bc, int number, int bytesPerPixel, ChannelValueSink setValueCallback) {
            int idx = bytesPerPixel * number;

            double xc = (rc & 0xff) / 255.0;
            double yc = (gc & 0xff) / 255.0;
            double zc = (bc & 0xff) / 255.0;
            double kc = 1 - MathOps.max(xc, MathOps.max(yc, zc));
            // Pure black gives K = 1; the guard sets C, M and Y to 0 instead of dividing by zero,
            // so they are stored as 255 and K as 0.
            double xcmy = kc == 1 ? 0 : (1 - xc - kc) / (1 - kc);
            double ycmy = kc == 1 ? 0 : (1 - yc - kc) / (1 - kc);
            double zcmy = kc == 1 ? 0 : (1 - zc - kc) / (1 - kc);

            // Store using inverted values
            setValueCallback.setChannelValue(indexed, 255.0 - (xcmy * 255.0), idx);
            setValueCallback.setChannelValue(green, 255.0 - (ycmy * 255.0), idx);
            setValueCallback.setChannelValue(blue, 255.0 - (zcmy * 255.0), idx);

            // 4 is the Cmyk color mode
            if (colorSettings.getColorMode() == 4) {
                // In CMYK mode K is stored inverted; multichannel mode stores 0 in the fourth
                // channel.
                setValueCallback.setChannelValue(k, 255.0 - (kc * 255.0), idx);
            } else {
                setValueCallback.setChannelValue(k, 0.0, idx);
            }
        }

        /**
         * Mask channels reuse the source layer's mask data arrays under keys -2 and -3. Every
         * other channel gets a new buffer of width × height × bitDepth/8 bytes, e.g. 100 × 50 at
         * 16 bits is 10000 bytes. A failed allocation throws PsdImageException.
         */
        private IntKeyedMap<byte[]> createChannelBuffers(Rectangle2 bounds) {
            ChannelInfo layerMask = null;
            ChannelInfo userMask = null;
            for (ChannelInfo channel : layer.getChannels()) {
                if (channel.getChannelId() == -2) {
                    layerMask = channel;
                } else if (channel.getChannelId() == -3) {
                    userMask = channel;
                }
            }

            IntKeyedMap<byte[]> buffers = new IntKeyedMap<byte[]>();
            // Buffers are keyed by channel id, so a repeated id replaces the earlier buffer.
            for (ChannelInfo ci : channels) {
                if (ci.getChannelId() == -2) {
                    if (layerMask != null) {
                        buffers.put(-2, layerMask.getImageData());
                    }
                } else if (ci.getChannelId() == -3) {
                    if (userMask != null) {
                        buffers.put(-3, userMask.getImageData());
                    }
                } else {
                    byte[] tmpBuffer = BufferUtils.tryAllocate((long) bounds.getWidth() * bounds.getHeight() * (bitDepth / 8));
                    if (tmpBuffer == null) {
                        throw new PsdImageException("Can not allocate memory for channels storing");
                    }

                    buffers.put(ci.getChannelId(), tmpBuffer);
                }
            }

            return buffers;
        }

        /**
         * Slots are the number of negative-id source channels plus the color channels for the
         * mode. Source channels with ids up to the last color id are copied in order and the
         * highest id is tracked. Remaining slots get new ids: RGB with only channel 0 adds ids 1
         * and 2, and with no source channels ids 0, 1 and 2.
         */
        private void allocateChannels() {
            int aditionalCount = 0;
            ChannelInfo[] lc = layer.getChannels();
            for (ChannelInfo source : lc) {
                if (source.getChannelId() < 0) {
                    aditionalCount++;
                }
            }

            int channelsCount = countChannels();
            channels = new ChannelInfo[aditionalCount + channelsCount];

            int idx = 0;
            short channelIdAvail = 0;
            for (ChannelInfo source : lc) {
                short channelId = source.getChannelId();
                if (channelId <= channelsCount - 1) {
                    ChannelInfo channel = new ChannelInfo();
                    channel.setChannelId(channelId);
                    // Set compression type
                    channel.setCompressionType(mapChannelType(source.getCompressionType()));
                    channels[idx++] = channel;
                    if (channelId > channelIdAvail) {
                        channelIdAvail = channelId;
                    }
                }
            }

            for (int i = idx; i < aditionalCount + channelsCount; i++) {
                short channelId;
                if (lc.length == 0) {
                    channelId = channelIdAvail++;
                } else {
                    channelId = ++channelIdAvail;
                }

                ChannelInfo channel = new ChannelInfo();
                channel.setChannelId(channelId);
                channel.setCompressionType(mapChannelType((short) 0));
                channels[i] = channel;
            }
        }

        /**
         * A compression other than -1 in channelLimit overrides the layer's value. Anything above
         * 1 becomes 1, and at 16 bits or more 1 becomes 3. Example: 2 at 8 bits gives 1 and at 16
         * bits gives 3; 0 stays 0.
         */
        private short mapChannelType(short value) {
            short result = value;
            if (channelLimit != -1) {
                result = (short) channelLimit;
            }
            if (result > 1) {
                result = 1;
            }

            if (bitDepth >= 16 && result == 1) {
                result = 3;
            }

            return result;
        }

        /**
         * Checks the header's channel count against the mode and returns the number of color
         * channels. Example: RGB with 4 channels (color plus alpha) returns 3, while RGB with 2
         * throws.
         */
        private int countChannels() {
            int result = 0;
            short channelsCount = colorSettings.getChannels();
            short cm = colorSettings.getColorMode();
            switch (cm) {
                case 8: // Duotone
                case 1: // Grayscale
                    if (channelsCount < 1 || channelsCount > 2) {
                        throw new PsdImageException("Grayscale and duotone modes can not contain less than 1 channel and more than 2 channels");
                    }

                    result = 1;
                    break;
                case 2: // Indexed
                    if (channelsCount > 1) {
                        throw new PsdImageException("Indexed mode can not contain more than 1 channel");
                    }

                    result = 1;
                    break;
                case 3: // Rgb
                case 9: // Lab
                    if (channelsCount < 3 || channelsCount > 4) {
                        throw new PsdImageException("Rgb and Lab modes can not contain less than 3 channels and more than 4 channels");
                    }

                    result = 3;
                    break;
                case 4: // Cmyk
                case 7: // Multichannel
                    if (channelsCount < 4 || channelsCount > 5) {
                        throw new PsdImageException("Cmyk and multichannel modes can not contain less than 4 channels and more than 5 channels");
                    }

                    result = 4;
                    break;
                default:
                    // ERROR: Writing PSD: The conversion PSD channels to {0} mode is not supported at the moment.
                    throw new NotSupportedException2(Strings.concat(new String[]{"The conversion PSD channels to ", EnumUtil.toString(ColorModes.class, cm), "is not supported at the moment."}));

            }

            return result;
        }
    }

    /**
     * Supplied by ColorConverter2.createSampleWriter for the header depth; convertCmyk passes
     * values on a 0-255 scale together with the start index of the pixel's slot.
     */
    public interface ChannelValueSink {
		void setChannelValue(byte[] bytes, double value, int index);
    }
}
