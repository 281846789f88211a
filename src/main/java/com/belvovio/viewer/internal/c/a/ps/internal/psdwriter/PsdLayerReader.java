/*
 * Reads the layer-and-mask section of a PSD stream into a LayerInfoWriter: the layer records, each
 * layer's channel image data, the global mask info and the trailing additional resources.
 * readLayers is the entry point and calls readLayerList, which reads the layer count and then
 * calls readLayerRecords to build one layer per record through createLayer. readChannelData then
 * reads every channel's pixels in the same layer order, using the per-channel length table that
 * readLayerRecords returned. Resources that carry embedded layer data (LayeredResource, also when
 * nested inside a ResourceArray) are parsed by loadLayerData, which runs readLayerList again on an
 * in-memory stream against the same layerInfo. Stream position is the shared state: most readers
 * compute their block's end offset first and seek there afterwards, and on a RuntimeException the
 * layers built so far are disposed before the exception is rethrown.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.psdwriter;

import com.belvovio.viewer.internal.thirdparty.imaging.ps.CellRange;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.common.exceptions.PsdFormatException;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.fileformats.psd.layers.AdditionalInfo;
import com.belvovio.viewer.internal.psd.layer.Channel;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.fileformats.psd.layers.ImageHolder;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.fileformats.psd.layers.LayerGroup;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.fileformats.psd.layers.LayerMaskData;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.fileformats.psd.layers.LayerMaskDataFull;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.fileformats.psd.layers.LayerMaskDataShort;
import com.belvovio.viewer.internal.psd.layer.PaletteLayer;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.psd.layer.PsdTextLayer;
import com.belvovio.viewer.internal.psd.layer.ResourceLoaderRegistry;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.fileformats.psd.layers.ResourcePoint;
import com.belvovio.viewer.internal.psd.layer.VectorShapeLayer;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.fileformats.psd.layers.filllayers.FillLayer;
import com.belvovio.viewer.internal.psd.resources.PatternsResource;
import com.belvovio.viewer.internal.psd.resources.RawResource2;
import com.belvovio.viewer.internal.psd.resources.RawResource3;
import com.belvovio.viewer.internal.psd.resources.ResourceArray;
import com.belvovio.viewer.internal.psd.resources.SignedResourceBase;
import com.belvovio.viewer.internal.psd.resources.TimestampResource;
import com.belvovio.viewer.internal.psd.resources.TypeToolObjectResource;
import com.belvovio.viewer.internal.psd.resources.WarpResource;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.fileformats.psd.layers.layerresources.fillsettings.FillSettingsResource;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.fileformats.psd.layers.layerresources.fillsettings.StrokeSettingsResource;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.fileformats.psd.layers.layerresources.smartobjects.SmartObjectResource;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.fileformats.psd.layers.layerresources.vectorpaths.VectorPathDataResource;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.fileformats.psd.layers.rasters.DeepRasterLayer;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.fileformats.psd.layers.smartobjects.SmartObjectLayerFactory;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.globalization.CultureInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.LayeredResource;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.lists.TypedList;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.PixelUtil;
import com.belvovio.viewer.internal.progress.ProgressInfoSource;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.progress.ProgressNotifier;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.progresshelpers.ProgressSplitter;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.rawlayers.RawLayerFactory;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.signedlayers.SignedLayerFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.system.ArrayHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.text.Encoding;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.vectormasks.VectorMaskRasterizer;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.platform.collections.generic.GenericDictionary;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.platform.collections.generic.GenericList;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.platform.io.MemoryStream;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.progressmanagement.EventType;

import java.io.ByteArrayInputStream;
import java.util.Iterator;

/**
 * Reads layer and mask information from PSD streams.
 */
public class PsdLayerReader {
    /**
     * Size of a 4-byte length field; also the alignment unit for resources in the section tail.
     */
    private static final int LENGTH_FIELD_SIZE = 4;
    /**
     * A layer info block shorter than this has no room for its 2-byte layer count, so the layer
     * list is not parsed.
     */
    private static final int MIN_ADDITIONAL_INFO_LENGTH = 2;
    private static final int LAYER_RECORD_HEADER_SIZE = 18;    // Top(4) + Left(4) + Bottom(4) + Right(4) + ChannelCount(2)
    /**
     * Each channel entry starts with a 2-byte signed channel id, followed by a version-dependent
     * length.
     */
    private static final int CHANNEL_ID_SIZE = 2;
    private static final int BLEND_INFO_SIZE = 16;             // Signature(4) + Key(4) + Opacity(1) + Clipping(1) + Flags(1) + Filler(1) + ExtraLength(4)
    /**
     * Short mask block: rectangle (16) + default color (1) + flags (1) + padding (2).
     */
    private static final int LAYER_BOUNDS_V1_SIZE = 20;
    /**
     * Full mask block: the 18 bytes of the short block, then real flags (1), real background color
     * (1) and the enclosing rectangle (16).
     */
    private static final int LAYER_BOUNDS_V2_SIZE = 36;
    /**
     * Overlay color space (2) + four color components (2 each) + opacity (2) + kind (1).
     */
    private static final int GLOBAL_MASK_INFO_SIZE = 13;
    /**
     * Raw resource header: signature (4) + key (4) + data length (4), the layout readLayerResource
     * reads when the registry does not recognize a resource.
     */
    private static final int RESOURCE_HEADER_SIZE = 12;

    /**
     * Reads layers and masks from the PSD stream.
     */
    public static LayerInfoWriter readLayers(StreamContainer2 stream, Countable context, CellRange cellRange, boolean skipLayers, ProgressInfoSource progress) {
        // The stream is checked, but context is dereferenced without a check.
        if (stream == null) {
            throw new ArgumentNullException("Stream is null");
        }

        // Layers, resources and the global mask are collected here; on failure its layers are
        // disposed in the outer catch.
        LayerInfoWriter layerInfo = new GraphicsState();

        try {
            // The section end is start + length + size of the length field itself: for version 1,
            // start 1000 and length 500 give an end of 1504.
            long sectionStartPos = stream.getPosition();
            long sectionLength = PsdStreamHelper.readLengthByFormat(stream, context.getVersion());
            int lengthSize = getLengthSize(context.getVersion());
            long sectionEndPos = sectionStartPos + sectionLength + lengthSize;

            // Skipping only moves the stream past the section, so the caller continues with the
            // next section and gets an empty result.
            if (skipLayers) {
                stream.seek(sectionEndPos, 0);
                return layerInfo;
            }

            // Sections shorter than a 4-byte length field are returned without reading layers,
            // mask info or resources.
            if (sectionLength >= LENGTH_FIELD_SIZE) {
                long layerInfoStartPos = stream.getPosition();
                long layerInfoLength = PsdStreamHelper.readLengthByFormat(stream, context.getVersion());
                if (layerInfoLength >= MIN_ADDITIONAL_INFO_LENGTH) {
                    long layerInfoEndPos = layerInfoStartPos + layerInfoLength + lengthSize;
                    readLayerList(stream, context, cellRange, layerInfo, progress);
                    // Seeking to the declared end skips padding or data that readLayerList did not
                    // consume.
                    stream.seek(layerInfoEndPos, 0);
                }

                GenericList<ImageResource> resources = new GenericList<ImageResource>();
                // Global mask info and additional resources are read only when bytes remain after
                // the layer info block.
                if (stream.getPosition() < sectionEndPos) {
                    // This length field is read as 4 bytes regardless of the PSD version.
                    int maskInfoLength = BigEndianBytes.readInt(PsdStreamHelper.readBytes(stream, LENGTH_FIELD_SIZE), 0);
                    if (maskInfoLength > 0 && maskInfoLength >= GLOBAL_MASK_INFO_SIZE) {
                        ImageHolder globalMask = readGlobalMaskInfo(stream);
                        // Relative seek over any bytes beyond the 13 that readGlobalMaskInfo
                        // parsed; with a length of 16, three bytes are skipped.
                        stream.seek(maskInfoLength - GLOBAL_MASK_INFO_SIZE, 1);
                        layerInfo.setMask(globalMask);
                    }
                    // Base offset for the 4-byte alignment of each following resource.
                    long startPos = stream.getPosition();
                    while (stream.getPosition() < sectionEndPos) {
                        // A null result means the registry did not recognize the header, which is
                        // reported as a format error inside the try.
                        ImageResource resource = ResourceLoaderRegistry.loadFromStream(stream.getStream(), context.getVersion());
                        long currentPos = stream.getPosition();
                        try {
                            if (resource == null) {
                                throw new PsdFormatException("Unknown resource header");
                            }
                            resource.setContainer(context);
                            resources.addItem(resource);
                            // A patterns resource is applied to every layer read so far, which at
                            // this point are the layers of the layer info block.
                            if (TypeHelper.isInstance(resource, PatternsResource.class)) {
                                PsdLayer[] layers = layerInfo.getItems3();
                                for (PsdLayer layer : layers) {
                                    layer.applyAdjustment((PatternsResource) resource);
                                }
                            }
                            // Resources are aligned to 4 bytes from the start of the block
                            if ((currentPos - startPos) % LENGTH_FIELD_SIZE != 0L) {
                                // With 10 bytes consumed since the start of the block, 10 % 4 = 2,
                                // so 2 padding bytes are skipped.
                                stream.seek(LENGTH_FIELD_SIZE - (currentPos - startPos) % LENGTH_FIELD_SIZE, 1);
                            }
                            // One-element array used as an out parameter for findLayeredResource.
                            LayeredResource[] layeredRef = {null};
                            boolean isLayered = findLayeredResource(resource, layeredRef);
                            LayeredResource layered = layeredRef[0];
                            if (isLayered) {
                                // The embedded layer list is parsed into the same layerInfo, so
                                // readLayerList replaces the layers held there with the embedded
                                // ones; setLayerInfoOmitted records that this happened.
                                loadLayerData(layered, context, cellRange, layerInfo, progress);
                                layerInfo.setLayerInfoOmitted(true);
                            }
                        } catch (RuntimeException error) {
                            // Only layers nested in the failing resource are disposed here; the
                            // outer catch then disposes the layers held by layerInfo.
                            LayeredResource ltd = TypeHelper.tryCast(resource, LayeredResource.class);
                            if (ltd != null && ltd.getLayers() != null) {
                                for (PsdLayer layer : ltd.getLayers()) {
                                    if (layer != null && !layer.getDisposed()) {
                                        layer.dispose();
                                    }
                                }
                            }
                            throw error;
                        }
                    }
                }
                // Resources are stored even when the list is empty.
                layerInfo.setResources(resources.toArray(new ImageResource[0]));
                // Ends at the declared section end, past any trailing padding.
                stream.seek(sectionEndPos, 0);
            }
            return layerInfo;
        } catch (RuntimeException e) {
            // Cleanup on any failure: every undisposed layer already published in layerInfo is
            // disposed before rethrowing.
            PsdLayer[] layers = layerInfo.getItems3();
            if (layers != null) {
                for (PsdLayer layer : layers) {
                    if (layer != null && !layer.getDisposed()) {
                        layer.dispose();
                    }
                }
            }
            throw e;
        }
    }

    /**
     * Builds the layer mask data of a layer from its vector path.
     */
    public static void applyVectorMask(PsdLayer layer, VectorPathDataResource pathResource, int width, int height) {
        // An existing mask data object is reused and filled in place; only a newly created short
        // mask has to be attached afterwards.
        boolean createMaskData = layer.getLayerMaskData() == null;
        LayerMaskData maskData = createMaskData ? new LayerMaskDataShort() : layer.getLayerMaskData();
        // The path is rasterized at the given width and height, which readChannelData passes as
        // the container's canvas size.
        VectorMaskRasterizer rasterizer = new VectorMaskRasterizer(pathResource, width, height);
        maskData.setImageData(rasterizer.renderMask(true));
        // The mask rectangle is set to the rasterized path's bounds, so later channel reads size
        // the mask from it.
        maskData.setMaskRectangle(rasterizer.getBounds());
        if (createMaskData) {
            // initLayerMaskData attaches the new mask only when the layer had none, so an existing
            // mask object is never swapped out.
            layer.initLayerMaskData(maskData);
        }
    }

    /**
     * Reads the layer records and returns the channel data lengths of each layer.
     */
    public static GenericDictionary<Integer, TypedList<Long>> readLayerRecords(StreamContainer2 stream, int layerCount, Countable context,
            CellRange cellRange, LayerInfoWriter layerInfo, ProgressInfoSource progress) {
        // Layers are collected locally and published to layerInfo only after every record has been
        // read.
        GenericList<PsdLayer> layers = new GenericList<PsdLayer>();
        // Maps layer index to that layer's channel data lengths, in stream order; readChannelData
        // reads the channel data in the same order.
        GenericDictionary<Integer, TypedList<Long>> channelLengths = new GenericDictionary<Integer, TypedList<Long>>();
        int layerIndex = 0;
        // layerIndex advances only after a layer is fully built, so an exception leaves the loop
        // with no partial entry in layers.
        while (layerIndex < layerCount) {
            byte[] header = PsdStreamHelper.readBytes(stream, LAYER_RECORD_HEADER_SIZE);
            int top = BigEndianBytes.readInt(header, 0);
            int left = BigEndianBytes.readInt(header, 4);
            int bottom = BigEndianBytes.readInt(header, 8);
            int right = BigEndianBytes.readInt(header, 12);
            short channelCount = BigEndianBytes.readShort(header, 16);
            if (channelCount < 0) {
                throw new PsdFormatException("Invalid channel count " + channelCount);
            }
            // Inverted edges are clamped to zero size: top 50 and bottom 20 give a bottom edge of
            // 50 and a height of 0.
            int bottomEdge = bottom < top ? top : bottom;
            int rightEdge = right < left ? left : right;
            // A fresh list is stored for this index before the channel loop fills it.
            channelLengths.set_Item(layerIndex, new TypedList<Long>());
            TypedList<Long> lengths = channelLengths.get_Item(layerIndex);
            Channel[] channels = new Channel[channelCount];
            for (int channelIndex = 0; channelIndex < channelCount; channelIndex++) {
                byte[] idBytes = PsdStreamHelper.readBytes(stream, CHANNEL_ID_SIZE);
                // The channel is created with id 0 and receives its real id from the record just
                // after.
                Channel channel = Channel.create((short) 0, context);
                channel.setChannelId(BigEndianBytes.readShort(idBytes, 0));
                // The length field is 4 or 8 bytes wide depending on the version; lengths outside
                // 0 to Integer.MAX_VALUE are rejected.
                long channelLength = PsdStreamHelper.readLengthByFormat(stream, context.getVersion());
                if (channelLength < 0L || channelLength > Integer.MAX_VALUE) {
                    throw new PsdFormatException("Invalid channel data length " + channelLength);
                }
                lengths.addItem(channelLength);
                channels[channelIndex] = channel;
            }
            byte[] blendInfo = PsdStreamHelper.readBytes(stream, BLEND_INFO_SIZE);
            // "8BIM"
            if (943868237 != BigEndianBytes.readInt(blendInfo, 0)) {
                String message = StringFormatter.format("The blend mode signature was unexpected. 0x{0}",
                        new Object[]{IntFormatter.toString(BigEndianBytes.readInt(blendInfo, 0), "x", CultureInfo.getInvariantCulture())});
                throw new PsdFormatException(message);
            }
            // The blend mode key is an unsigned 32-bit value and is kept in a long.
            long blendModeKey = BigEndianBytes.readUInt(blendInfo, 4);
            byte opacity = blendInfo[8];
            byte clipping = blendInfo[9];
            byte flags = blendInfo[10];
            byte filler = blendInfo[11];
            LayerMaskData maskData = null;
            String layerName = null;
            AdditionalInfo blendingRanges = null;
            GenericList<ImageResource> layerResources = new GenericList<ImageResource>();
            try {
                // A zero or negative extra data length means no mask, blending ranges, name or
                // resources; the layer is then built from an empty resource list.
                int extraDataLength = BigEndianBytes.readInt(blendInfo, 12);
                int sectionType = 0;
                if (extraDataLength > 0) {
                    // The end offset is taken from the first byte of extra data, after the 16-byte
                    // blend info has been consumed.
                    long extraDataEnd = stream.getPosition() + extraDataLength;
                    long maskDataLength = BigEndianBytes.readUInt(PsdStreamHelper.readBytes(stream, 4L), 0);
                    // Only 20- and 36-byte mask blocks are parsed; any other length, including 0,
                    // is skipped with a relative seek.
                    if ((maskDataLength & 0xffffffffL) != LAYER_BOUNDS_V1_SIZE && (maskDataLength & 0xffffffffL) != LAYER_BOUNDS_V2_SIZE) {
                        stream.seek(maskDataLength, 1);
                    } else {
                        byte[] maskBytes;
                        if ((maskDataLength & 0xffffffffL) == LAYER_BOUNDS_V1_SIZE) {
                            maskData = new LayerMaskDataShort();
                            maskBytes = PsdStreamHelper.readBytes(stream, LAYER_BOUNDS_V1_SIZE);
                        } else {
                            maskData = new LayerMaskDataFull();
                            maskBytes = PsdStreamHelper.readBytes(stream, LAYER_BOUNDS_V2_SIZE);
                        }
                        // Both mask layouts share the rectangle, default color and flags at the
                        // same offsets.
                        maskData.setTop(BigEndianBytes.readInt(maskBytes, 0));
                        maskData.setLeft(BigEndianBytes.readInt(maskBytes, 4));
                        maskData.setBottom(BigEndianBytes.readInt(maskBytes, 8));
                        maskData.setRight(BigEndianBytes.readInt(maskBytes, 12));
                        maskData.setDefaultColor(maskBytes[16]);
                        maskData.setMaskFlags(maskBytes[17]);
                        if ((maskDataLength & 0xffffffffL) == LAYER_BOUNDS_V1_SIZE) {
                            ((LayerMaskDataShort) maskData).setPadding(BigEndianBytes.readShort(maskBytes, 18));
                        } else {
                            LayerMaskDataFull fullMaskData = (LayerMaskDataFull) maskData;
                            // Bytes 18 to 35 exist only in the full layout: real flags, real
                            // background color and the enclosing rectangle.
                            fullMaskData.setRealFlags(maskBytes[18]);
                            fullMaskData.setRealBackgroundColor(maskBytes[19]);
                            fullMaskData.setEnclosingTop(BigEndianBytes.readInt(maskBytes, 20));
                            fullMaskData.setEnclosingLeft(BigEndianBytes.readInt(maskBytes, 24));
                            fullMaskData.setEnclosingBottom(BigEndianBytes.readInt(maskBytes, 28));
                            fullMaskData.setEnclosingRight(BigEndianBytes.readInt(maskBytes, 32));
                        }
                    }
                    // Order inside extra data is fixed: blending ranges, then the Pascal-string
                    // name, then resources up to extraDataEnd.
                    blendingRanges = readBlendingRanges(stream);
                    layerName = PsdStreamHelper.readPascalString(stream);
                    // Out parameters: the section type defaults to 0, and the blend mode key may
                    // be replaced by a section divider resource.
                    int[] sectionTypeRef = {0};
                    long[] blendModeKeyRef = {blendModeKey};
                    layerResources = readLayerResources(stream, context, extraDataEnd, sectionTypeRef, blendModeKeyRef);
                    sectionType = sectionTypeRef[0];
                    blendModeKey = blendModeKeyRef[0];
                    // Embedded layer data is parsed now, before createLayer, so each
                    // LayeredResource already holds its layers when the layer is built.
                    Iterator iterator = layerResources.iterator();
                    try {
                        while (iterator.hasNext()) {
                            ImageResource resource = (ImageResource) iterator.next();
                            LayeredResource[] layeredRef = {null};
                            boolean isLayered = findLayeredResource(resource, layeredRef);
                            LayeredResource layered = layeredRef[0];
                            if (isLayered) {
                                loadLayerData(layered, context, cellRange, layerInfo, progress);
                            }
                        }
                    } finally {
                        // The iterator is disposed only if it implements Disposable.
                        if (TypeHelper.iteratorIsInstance(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                    // Realigns on the declared end of extra data whatever the resource readers
                    // consumed.
                    stream.seek(extraDataEnd, 0);
                }
                // The layer type is chosen from its resources and section type; see createLayer.
                PsdLayer layer = createLayer(context, cellRange, layerInfo, layerResources, sectionType);
                try {
                    // Uses the clamped edges, so bounds never have a negative width or height.
                    layer.setBounds(Rectangle2.fromLeftTopRightBottom(left, top, rightEdge, bottomEdge));
                    layer.setChannelInformation(channels);
                    layer.setBlendModeKey(blendModeKey);
                    layer.setOpacity(opacity);
                    layer.setClipping(clipping);
                    layer.setFlags(flags);
                    layer.setFiller(filler);
                    if (maskData != null) {
                        layer.setLayerMaskData(maskData);
                    }
                    if (blendingRanges != null) {
                        layer.setAdditionalInfo(blendingRanges);
                    }
                    if (layerName != null) {
                        layer.setDisplayName(layerName);
                    }
                    // Clears the changed flag after the setters above, so a freshly read layer
                    // starts unchanged.
                    layer.setChanged(false);
                    // One progress step per layer record, matching the split by layer count in
                    // readLayerList.
                    ProgressNotifier.raise(progress, EventType.RelativeProgress);
                    layers.addItem(layer);
                    layerIndex++;
                } catch (RuntimeException e) {
                    // The half-configured layer is disposed before the exception reaches the outer
                    // handler.
                    layer.dispose();
                    throw e;
                }
            } catch (RuntimeException e) {
                // Disposes layers already parsed from this record's embedded layer data, then
                // rethrows.
                Iterator iterator = layerResources.iterator();
                try {
                    while (iterator.hasNext()) {
                        LayeredResource layered = TypeHelper.tryCast((ImageResource) iterator.next(), LayeredResource.class);
                        if (layered != null && layered.getLayers() != null) {
                            for (PsdLayer nestedLayer : layered.getLayers()) {
                                if (nestedLayer != null && !nestedLayer.getDisposed()) {
                                    nestedLayer.dispose();
                                }
                            }
                        }
                    }
                } finally {
                    if (TypeHelper.iteratorIsInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                throw e;
            }
        }
        // Published only after all records succeed; readLayerList reads the layers back from here.
        layerInfo.setItems3(layers.toArray(new PsdLayer[0]));
        // The caller needs these lengths to read the channel data that follows all records.
        return channelLengths;
    }

    /**
     * Copies resources by saving them to a memory stream and loading them back.
     */
    public static ImageResource[] cloneResources(ImageResource[] resources) {
        // Null input gives null; an empty array gives an empty array.
        if (resources == null) {
            return null;
        }
        GenericList<ImageResource> copies = new GenericList<ImageResource>();
        // All resources are serialized into one in-memory stream and read back in the same order.
        StreamContainer2 stream = new StreamContainer2(new MemoryStream(), true);
        try {
            for (ImageResource resource : resources) {
                // Each resource is written with its own PSD version, so length fields keep their
                // width.
                resource.save(stream, resource.getPsdVersion());
            }
            long endPosition = stream.getPosition();
            // Rewinds so the resources are read back from the first byte.
            stream.seek(0L, 0);
            for (ImageResource resource : resources) {
                // The read-back copy gets the original's container; a header readLayerResource
                // cannot fit before endPosition yields a null entry.
                copies.addItem(readLayerResource(stream, resource.getContainer(), endPosition));
            }
        } finally {
            if (stream != null) {
                // The temporary stream is disposed even when saving or reading fails.
                stream.dispose();
            }
        }
        return copies.toArray(new ImageResource[0]);
    }

    /**
     * Byte size of a version-dependent length field: 4 for version 1, 8 for version 2; any other
     * version throws.
     */
    private static int getLengthSize(int version) {
        if (version == 1) {
            return 4;
        }
        if (version == 2) {
            return 8;
        }
        throw new PsdFormatException("Unsupported PSD Header version");
    }

    /**
     * Reads layer mask data of the given length.
     */
    private static LayerMaskData readLayerMaskData(StreamContainer2 stream, long length) {
        LayerMaskData maskData = null;
        long startPos = stream.getPosition();
        // The full layout is chosen when the length allows it, otherwise the short one; a length
        // below 20 reads nothing and returns null.
        boolean hasShortData = (length & 0xffffffffL) >= LAYER_BOUNDS_V1_SIZE;
        boolean hasFullData = (length & 0xffffffffL) >= LAYER_BOUNDS_V2_SIZE;
        if (hasShortData || hasFullData) {
            byte[] maskBytes;
            if (hasFullData) {
                maskData = new LayerMaskDataFull();
                maskBytes = PsdStreamHelper.readBytes(stream, LAYER_BOUNDS_V2_SIZE);
            } else {
                maskData = new LayerMaskDataShort();
                maskBytes = PsdStreamHelper.readBytes(stream, LAYER_BOUNDS_V1_SIZE);
            }
            maskData.setTop(BigEndianBytes.readInt(maskBytes, 0));
            maskData.setLeft(BigEndianBytes.readInt(maskBytes, 4));
            maskData.setBottom(BigEndianBytes.readInt(maskBytes, 8));
            maskData.setRight(BigEndianBytes.readInt(maskBytes, 12));
            maskData.setDefaultColor(maskBytes[16]);
            maskData.setMaskFlags(maskBytes[17]);
            if (hasFullData) {
                LayerMaskDataFull fullMaskData = (LayerMaskDataFull) maskData;
                fullMaskData.setRealFlags(maskBytes[18]);
                fullMaskData.setRealBackgroundColor(maskBytes[19]);
                fullMaskData.setEnclosingTop(BigEndianBytes.readInt(maskBytes, 20));
                fullMaskData.setEnclosingLeft(BigEndianBytes.readInt(maskBytes, 24));
                fullMaskData.setEnclosingBottom(BigEndianBytes.readInt(maskBytes, 28));
                fullMaskData.setEnclosingRight(BigEndianBytes.readInt(maskBytes, 32));
            } else {
                ((LayerMaskDataShort) maskData).setPadding(BigEndianBytes.readShort(maskBytes, 18));
            }
        }
        // Skips whatever the length declares beyond the parsed bytes: length 40 reads 36 and skips
        // 4, and length 10 reads nothing and skips 10.
        stream.seek((length & 0xffffffffL) - (stream.getPosition() - startPos), 1);
        return maskData;
    }

    /**
     * Reads the layer list.
     */
    private static PsdLayer[] readLayerList(StreamContainer2 stream, Countable context, CellRange cellRange, LayerInfoWriter layerInfo, ProgressInfoSource progress) {
        // The layer count is a signed 16-bit value.
        short layerCountValue = BigEndianBytes.readShort(PsdStreamHelper.readBytes(stream, 2L), 0);
        // A negative layer count means the first alpha channel holds the merged transparency
        layerInfo.setFirstAlphaIsTransparency(layerCountValue < 0);
        // The absolute value is the number of records that follow.
        short layerCount = MathUtils.abs(layerCountValue);
        // Record reading and channel reading each get a progress share split by the layer count.
        GenericDictionary<Integer, TypedList<Long>> channelLengths = readLayerRecords(stream, layerCount, context, cellRange, layerInfo,
                ProgressSplitter.split(layerCount, progress));
        // readLayerRecords published its layers through layerInfo, so they are read back from it
        // here.
        GenericList<PsdLayer> layers = new GenericList<PsdLayer>(ArrayHelper.asIterable(layerInfo.getItems3()));
        // Channel image data for all layers follows the last layer record in the stream.
        readChannelData(stream, layerCount, layers, channelLengths, ProgressSplitter.split(layerCount, progress));
        Iterator iterator = layers.iterator();
        try {
            while (iterator.hasNext()) {
                PsdLayer layer = (PsdLayer) iterator.next();
                // A fill layer with empty bounds takes the bounds of its first vector path, or the
                // whole canvas when that is also empty: an 800 by 600 canvas gives (0, 0, 800,
                // 600).
                if (layer.getBounds().isEmpty() && TypeHelper.isInstance(layer, FillLayer.class)) {
                    Rectangle2 bounds = computeVectorBounds(new GenericList<ImageResource>(layer.getResources()),
                            context.getWidth(), context.getHeight());
                    if (bounds.isEmpty()) {
                        layer.setBounds(new Rectangle2(0, 0, context.getWidth(), context.getHeight()));
                        continue;
                    }
                    layer.setBounds(bounds);
                }
            }
        } finally {
            if (TypeHelper.iteratorIsInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        PsdLayer[] result = layers.toArray(new PsdLayer[0]);
        // Replaces layerInfo's layers with this list, which matters when this call parses embedded
        // layer data.
        layerInfo.setItems3(result);
        return result;
    }

    /**
     * Reads the additional layer resources up to the given end position.
     */
    private static GenericList<ImageResource> readLayerResources(StreamContainer2 stream, Countable context, long endPosition,
            int[] sectionType, long[] blendModeKey) {
        // Stays 0 unless a section divider resource is read.
        sectionType[0] = 0;
        GenericList<ImageResource> resources = new GenericList<ImageResource>();
        // Reading continues while a full 12-byte header still fits before endPosition.
        while (endPosition - stream.getPosition() >= RESOURCE_HEADER_SIZE) {
            ImageResource resource = readLayerResource(stream, context, endPosition);
            if (resource == null) {
                // A null result has already consumed its 12-byte header, so the loop still moves
                // forward.
                continue;
            }
            try {
                TimestampResource sectionInfo = TypeHelper.tryCast(resource, TimestampResource.class);
                if (sectionInfo != null) {
                    sectionType[0] = sectionInfo.getSectionType();
                    // The divider's blend key overrides the record's only when it is nonzero and
                    // the section type is 1 or 2.
                    if (sectionInfo.getBlendModeKey() != 0L && (sectionType[0] == 2 || sectionType[0] == 1)) {
                        blendModeKey[0] = sectionInfo.getBlendModeKey();
                    }
                }
                resources.addItem(resource);
                // Resource data is padded to 4 bytes: a length of 13 gives 3 padding bytes.
                if (resource.getLength() % 4 != 0) {
                    stream.seek(4 - resource.getLength() % 4, 1);
                }
            } catch (RuntimeException e) {
                // Layers embedded in the failing resource are disposed before rethrowing.
                LayeredResource layered = TypeHelper.tryCast(resource, LayeredResource.class);
                if (layered != null && layered.getLayers() != null) {
                    for (PsdLayer layer : layered.getLayers()) {
                        if (layer != null && !layer.getDisposed()) {
                            layer.dispose();
                        }
                    }
                }
                throw e;
            }
        }
        return resources;
    }

    /**
     * Reads one layer resource; unknown resources are kept as raw data.
     */
    private static ImageResource readLayerResource(StreamContainer2 stream, Countable context, long endPosition) {
        // Known resources come from the registry; otherwise the header is parsed here and the data
        // kept as raw bytes.
        ImageResource resource = ResourceLoaderRegistry.loadFromStream(stream.getStream(), context.getVersion());
        if (resource == null) {
            byte[] header = PsdStreamHelper.readBytes(stream, RESOURCE_HEADER_SIZE);
            int dataLength = BigEndianBytes.readInt(header, 8);
            // A declared length beyond endPosition returns null with the header consumed and the
            // data left unread.
            if (dataLength > endPosition - stream.getPosition()) {
                return null;
            }
            int signature = BigEndianBytes.readInt(header, 0);
            int key = BigEndianBytes.readInt(header, 4);
            // The header is decoded as Latin-1 text, and only its first two characters are
            // checked.
            String headerText = Encoding.getEncoding("Latin1").getString(header, 0, header.length);
            if (!headerText.startsWith("8B")) {
                throw new PsdFormatException("Wrong resource signature " + headerText);
            }
            // The raw resource keeps the signature, key and data bytes as read.
            resource = new RawResource3(signature, key);
            ((RawResource3) resource).setData(PsdStreamHelper.readBytes(stream, (long) dataLength));
        }
        // Both the registry path and the raw path get the same container.
        resource.setContainer(context);
        return resource;
    }

    /**
     * Creates a layer of the kind given by its resources and section type.
     */
    private static PsdLayer createLayer(Countable context, CellRange cellRange, LayerInfoWriter layerInfo,
            GenericList<ImageResource> resources, int sectionType) {
        // The first resource that identifies a kind decides the layer type; see detectLayerKind.
        byte kind = detectLayerKind(resources);
        ImageResource[] resourceArray = resources.toArray(new ImageResource[0]);
        PsdLayer layer;
        if (kind == 2) {
            // Text layers ignore the section type.
            layer = PsdTextLayer.create(context, cellRange, layerInfo, resourceArray);
        } else {
            if (kind == 5) {
                // Smart object layers are returned directly; unlike the other kinds, setResources
                // is not called on them here.
                return SmartObjectLayerFactory.create(context, cellRange, layerInfo.getLayerOptions(), resourceArray);
            }
            if (kind == 3) {
                // Raw-resource layers fall back to a plain layer when the factory returns null;
                // signed-resource layers are handled the same way below.
                layer = RawLayerFactory.create(context, cellRange, resourceArray);
                if (layer == null) {
                    layer = PsdLayer.create(context, cellRange, layerInfo.getLayerOptions());
                }
            } else if (kind == 4) {
                layer = SignedLayerFactory.create(context, cellRange, resourceArray, layerInfo);
                if (layer == null) {
                    layer = PsdLayer.create(context, cellRange, layerInfo.getLayerOptions());
                }
            } else if (sectionType != 1 && sectionType != 2) {
                if (sectionType == 3) {
                    layer = PaletteLayer.create(context, cellRange);
                } else if (isVectorShape(resources)) {
                    layer = VectorShapeLayer.create(context, cellRange);
                } else {
                    layer = PsdLayer.create(context, cellRange, layerInfo.getLayerOptions());
                }
            } else {
                layer = LayerGroup.create(context, cellRange);
            }
        }
        // The same resource array handed to the factories is stored on the layer.
        layer.setResources(resourceArray);
        return layer;
    }

    /**
     * Returns 2 for text, 3 and 4 for special resource layers, 5 for smart objects and 1 otherwise.
     */
    private static byte detectLayerKind(GenericList<ImageResource> resources) {
        // Resources are examined in list order and each is tested against all four kinds before
        // the next one, so [signed resource, type tool resource] gives 4, not 2.
        Iterator iterator = resources.iterator();
        try {
            while (iterator.hasNext()) {
                ImageResource resource = (ImageResource) iterator.next();
                // Null entries are skipped; an empty list or one with no matching resource gives
                // 1.
                if (resource != null) {
                    if (TypeHelper.isInstance(resource, TypeToolObjectResource.class)
                            || TypeHelper.isInstance(resource, WarpResource.class)) {
                        return 2;
                    }
                    if (TypeHelper.isInstance(resource, RawResource2.class)) {
                        return 3;
                    }
                    if (TypeHelper.isInstance(resource, SignedResourceBase.class)) {
                        return 4;
                    }
                    if (TypeHelper.isInstance(resource, SmartObjectResource.class)) {
                        return 5;
                    }
                }
            }
            return 1;
        } finally {
            if (TypeHelper.iteratorIsInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Reads global mask info.
     */
    private static ImageHolder readGlobalMaskInfo(StreamContainer2 stream) {
        ImageHolder globalMaskInfo = new ImageHolder();
        // Fixed 13 bytes; readLayers skips any remainder declared by the mask info length.
        byte[] maskBytes = PsdStreamHelper.readBytes(stream, GLOBAL_MASK_INFO_SIZE);
        globalMaskInfo.setOverlayColorSpace(BigEndianBytes.readShort(maskBytes, 0));
        globalMaskInfo.setColor1(BigEndianBytes.readShort(maskBytes, 2));
        globalMaskInfo.setColor2(BigEndianBytes.readShort(maskBytes, 4));
        globalMaskInfo.setColor3(BigEndianBytes.readShort(maskBytes, 6));
        globalMaskInfo.setColor4(BigEndianBytes.readShort(maskBytes, 8));
        globalMaskInfo.setOpacity(BigEndianBytes.readShort(maskBytes, 10));
        globalMaskInfo.setKind(maskBytes[12]);
        return globalMaskInfo;
    }

    /**
     * Reads the image data of all channels of the layers.
     */
    private static void readChannelData(StreamContainer2 stream, int layerCount, GenericList<PsdLayer> layers,
            GenericDictionary<Integer, TypedList<Long>> channelLengths, ProgressInfoSource progress) {
        // Layers are visited by index, so layers and channelLengths must share the record order.
        for (int layerIndex = 0; layerIndex < layerCount; layerIndex++) {
            PsdLayer layer = layers.get_Item(layerIndex);
            // One progress step per layer, raised before its channels are read.
            ProgressNotifier.raise(progress, EventType.RelativeProgress);
            if (layer.getChannelInformation() != null && layer.getChannelInformation().length > 0) {
                // Non-null only for the full mask layout; needed for the enclosing rectangle of
                // channel -3.
                LayerMaskDataFull fullMaskData = TypeHelper.tryCast(layer.getLayerMaskData(), LayerMaskDataFull.class);
                for (int channelIndex = 0; channelIndex < layer.getChannelInformation().length; channelIndex++) {
                    Channel channel = layer.getChannelInformation()[channelIndex];
                    // Ordinary channels use the layer's own size; mask channels replace it below.
                    int height = layer.getHeight();
                    int width = layer.getWidth();
                    // -2 is the user mask channel, -3 the real user mask channel
                    if (channel.getChannelId() == -3 || channel.getChannelId() == -2) {
                        // Without mask data a mask channel can be sized only from a vector path;
                        // with neither, its data is skipped.
                        if (layer.getLayerMaskData() == null) {
                            VectorPathDataResource pathResource = (VectorPathDataResource) layer.getResource(
                                    TypeHelper.typeOf(VectorPathDataResource.class));
                            if (pathResource == null) {
                                channel.setCompressionMethod(Short.valueOf(
                                        BigEndianBytes.readShort(PsdStreamHelper.readBytes(stream, 2L), 0)));
                                // The stored channel length includes the 2-byte compression field
                                // already read, hence the minus 2.
                                long skipLength =
                                        channelLengths.get_Item(layerIndex).get_Item(channelIndex).longValue() - 2L;
                                if (skipLength > 0L) {
                                    stream.seek(skipLength, 1);
                                }
                                continue;
                            }
                            // Rasterizing the path creates the mask data, so its rectangle can
                            // size this channel.
                            applyVectorMask(layer, pathResource, layer.getContainer().getWidth(), layer.getContainer().getHeight());
                        }
                        Rectangle2 maskBounds = layer.getLayerMaskData().getMaskRectangle();
                        // Channel -3 with a full mask uses the enclosing rectangle: left 10, right
                        // 110, top 0, bottom 50 give 100 by 50.
                        if (channel.getChannelId() == -3 && fullMaskData != null) {
                            maskBounds = new Rectangle2(fullMaskData.getEnclosingLeft(), fullMaskData.getEnclosingTop(),
                                    fullMaskData.getEnclosingRight() - fullMaskData.getEnclosingLeft(),
                                    fullMaskData.getEnclosingBottom() - fullMaskData.getEnclosingTop());
                        }
                        height = maskBounds.getHeight();
                        width = maskBounds.getWidth();
                    }
                    // Every channel's data starts with a 2-byte compression method.
                    channel.setCompressionMethod(Short.valueOf(BigEndianBytes.readShort(PsdStreamHelper.readBytes(stream, 2L), 0)));
                    long dataStart = stream.getPosition();
                    // A length of 2 or less leaves no payload, and the channel gets empty data.
                    if (channelLengths.get_Item(layerIndex).get_Item(channelIndex).longValue() - 2L > 0L) {
                        channel.loadData(PsdStreamHelper.readBytes(stream,
                                channelLengths.get_Item(Integer.valueOf(layerIndex)).get_Item(channelIndex).longValue() - 2L), width, height);
                        long dataEnd = stream.getPosition();
                        stream.seek(dataStart, 0);
                        // The user mask data is also stored on the mask object, converted when the
                        // document is 16 bits per channel and the layer is a deep raster layer.
                        if (channel.getChannelId() == -2) {
                            byte[] data = channel.getData();
                            if (layer.getContainer().getBitsPerChannel() == 16 && TypeHelper.isInstance(layer, DeepRasterLayer.class)) {
                                layer.getLayerMaskData().setImageData(PixelUtil.convert16BitData(data));
                            } else {
                                layer.getLayerMaskData().setImageData(data);
                            }
                        }
                        // Channel -3 data also becomes the enclosing image of the full mask.
                        if (channel.getChannelId() == -3 && fullMaskData != null) {
                            fullMaskData.setEnclosingImageData(channel.getData());
                        }
                        // Leaves the stream at the end of this channel's payload for the next
                        // channel.
                        stream.seek(dataEnd, 0);
                    } else {
                        channel.loadData(new byte[0], width, height);
                    }
                }
            }
        }
    }

    /**
     * Reads the layer blending ranges.
     */
    private static AdditionalInfo readBlendingRanges(StreamContainer2 stream) {
        AdditionalInfo blendingRanges = null;
        // The block length is an unsigned 32-bit value.
        long length = BigEndianBytes.readUInt(PsdStreamHelper.readBytes(stream, 4L), 0);
        // At least 8 bytes are needed for the composite range; shorter blocks are skipped and null
        // is returned.
        if ((length & 0xffffffffL) >= 8L) {
            // The end offset is computed after the length field, so the channel range count is
            // (length - 8) / 8.
            long endPosition = stream.getPosition() + (length & 0xffffffffL);
            byte[] compositeBytes = PsdStreamHelper.readBytes(stream, 8L);
            blendingRanges = new AdditionalInfo();
            blendingRanges.setCompositeRange(new ResourcePoint());
            blendingRanges.getCompositeRange().setSourceRange(BigEndianBytes.readInt(compositeBytes, 0));
            blendingRanges.getCompositeRange().setDestinationRange(BigEndianBytes.readInt(compositeBytes, 4));
            // A 40-byte block gives the composite range plus 4 channel ranges.
            ResourcePoint[] channelRanges = new ResourcePoint[(int) ((endPosition - stream.getPosition()) / 8L)];
            for (int i = 0; i < channelRanges.length; i++) {
                byte[] rangeBytes = PsdStreamHelper.readBytes(stream, 8L);
                ResourcePoint range = new ResourcePoint();
                range.setSourceRange(BigEndianBytes.readInt(rangeBytes, 0));
                range.setDestinationRange(BigEndianBytes.readInt(rangeBytes, 4));
                channelRanges[i] = range;
            }
            blendingRanges.setChannelRanges(channelRanges);
        } else {
            stream.seek(length, 1);
        }
        return blendingRanges;
    }

    /**
     * Looks for a layered resource, also inside nested resource arrays.
     */
    private static boolean findLayeredResource(ImageResource resource, LayeredResource[] layeredRef) {
        // A resource that is itself layered is found first; otherwise nested arrays are searched
        // depth-first and the first match wins.
        layeredRef[0] = TypeHelper.tryCast(resource, LayeredResource.class);
        if (layeredRef[0] != null) {
            return true;
        }
        ResourceArray resourceArray = TypeHelper.tryCast(resource, ResourceArray.class);
        // Only a ResourceArray is searched for nested resources.
        if (resourceArray != null && resourceArray.getNestedResources() != null) {
            ImageResource[] nested = resourceArray.getNestedResources();
            for (ImageResource nestedResource : nested) {
                if (findLayeredResource(nestedResource, layeredRef)) {
                    return true;
                }
            }
        }
        // layeredRef holds null when false is returned.
        return false;
    }

    /**
     * Loads layer data.
     */
    private static void loadLayerData(LayeredResource resource, Countable context, CellRange cellRange, LayerInfoWriter layerInfo, ProgressInfoSource progress) {
        // The embedded layer bytes are parsed from their own in-memory stream, which is disposed
        // in the finally block.
        StreamContainer2 stream = new StreamContainer2(new ByteArrayInputStream(resource.getLayerData()), true);
        try {
            // The byte reference is cleared before parsing, so it stays null even if parsing
            // fails.
            resource.setLayerData(null);
            // The parsed layers are stored on the resource, where the failure handlers find them
            // for disposal; readLayerList also replaces layerInfo's layers.
            resource.setLayers(readLayerList(stream, context, cellRange, layerInfo, progress));
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Computes the bounds of the first vector path among the resources.
     */
    private static Rectangle2 computeVectorBounds(GenericList<ImageResource> resources, int width, int height) {
        VectorPathDataResource pathResource = null;
        Iterator iterator = resources.iterator();
        try {
            // Stops at the first VectorPathDataResource in list order.
            while (pathResource == null && iterator.hasNext()) {
                pathResource = TypeHelper.tryCast((ImageResource) iterator.next(), VectorPathDataResource.class);
            }
        } finally {
            if (TypeHelper.iteratorIsInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (pathResource != null) {
            // Bounds come from rasterizing the path at the canvas width and height.
            return new VectorMaskRasterizer(pathResource, width, height).getBounds();
        }
        // No path gives empty bounds, which readLayerList replaces with the full canvas.
        return Rectangle2.getEmpty();
    }

    /**
     * A vector shape has a vector path together with stroke and fill settings.
     */
    private static boolean isVectorShape(GenericList<ImageResource> resources) {
        // All three kinds must be present somewhere in the list, in any order; the loop returns as
        // soon as the last one is seen.
        boolean hasPath = false;
        boolean hasStroke = false;
        boolean hasFill = false;
        Iterator iterator = resources.iterator();
        try {
            while (iterator.hasNext()) {
                ImageResource resource = (ImageResource) iterator.next();
                if (TypeHelper.isInstance(resource, VectorPathDataResource.class)) {
                    hasPath = true;
                }
                if (TypeHelper.isInstance(resource, StrokeSettingsResource.class)) {
                    hasStroke = true;
                }
                if (TypeHelper.isInstance(resource, FillSettingsResource.class)) {
                    hasFill = true;
                }
                if (hasPath && hasFill && hasStroke) {
                    return true;
                }
            }
            return false;
        } finally {
            if (TypeHelper.iteratorIsInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
