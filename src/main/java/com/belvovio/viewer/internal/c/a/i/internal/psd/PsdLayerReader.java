/*
 * Parses the layer-and-mask section of a PSD/PSB stream into layer objects, resource blocks and
 * header extras, all stored on a PsdImageWriter. readLayerInfo bounds the section by its length
 * field, hands the nested layer block to readLayer, and then reads the mask header and the
 * resource blocks that follow it. readLayer works in two passes over the same stream.
 * readLayerRecords first reads each per-layer record and collects every channel's byte length, and
 * readChannelImages then uses those lengths, in the same layer and channel order, to read and
 * decompress the pixel data stored after all records. Resource blocks that contain a nested layer
 * section are decoded recursively through decodeLayerInfo, and failure paths dispose the layers
 * held by the writer or by the failing block before the exception propagates.
 */
package com.belvovio.viewer.internal.c.a.i.internal.psd;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.core.api.imaging.exceptions.ImagingException2;
import com.belvovio.viewer.internal.core.api.imaging.exceptions.format.PsdFormatException;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.BigEndianDataReader;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.psd.CompressionType;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.fills.PageRenderFactory;
import com.belvovio.viewer.internal.fills.ShapeFill;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.BaseResource;
import com.belvovio.viewer.internal.core.api.imaging.internal.layerresources.FillResource;
import com.belvovio.viewer.internal.core.api.imaging.internal.layerresources.ImageResource;
import com.belvovio.viewer.internal.core.api.imaging.internal.layerresources.LayerInfoResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerResources;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.PathRecordBase;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceCollection;
import com.belvovio.viewer.internal.core.api.imaging.internal.layerresources.SectionInfo;
import com.belvovio.viewer.internal.core.api.imaging.internal.layerresources.ShapePathResource;
import com.belvovio.viewer.internal.core.api.imaging.internal.layerresources.ShapePathResourceAlt;
import com.belvovio.viewer.internal.core.api.imaging.internal.layerresources.SmartObjectResource;
import com.belvovio.viewer.internal.layers.ChannelInfo;
import com.belvovio.viewer.internal.layers.FormatRegistry;
import com.belvovio.viewer.internal.layers.GroupLayer;
import com.belvovio.viewer.internal.layers.LayerFolderStart;
import com.belvovio.viewer.internal.layers.LayerHeader;
import com.belvovio.viewer.internal.layers.LayerRecord;
import com.belvovio.viewer.internal.core.api.imaging.internal.layers.LayerRecordV1;
import com.belvovio.viewer.internal.core.api.imaging.internal.layers.LayerRecordV2;
import com.belvovio.viewer.internal.core.api.imaging.internal.layers.PathPoint;
import com.belvovio.viewer.internal.layers.PixelBuffer;
import com.belvovio.viewer.internal.layers.ProcessorFactory;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.layers.PsdLayer;
import com.belvovio.viewer.internal.layers.SpatialInfo;
import com.belvovio.viewer.internal.layers.TextItem;
import com.belvovio.viewer.internal.layers.TileDeltaCodec;
import com.belvovio.viewer.internal.core.api.imaging.internal.layers.ZipPixelBuffer32;
import com.belvovio.viewer.internal.core.api.imaging.internal.layers.ZipPixelBuffer8;
import com.belvovio.viewer.internal.collections5.SynchronizedList;
import com.belvovio.viewer.internal.core.api.imaging.internal.placement.PlacementBounds;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressReporter;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressUtils;
import com.belvovio.viewer.internal.imaging.pixels2.ProgressHandlerAdapter;
import com.belvovio.viewer.internal.c.a.i.internal.smartobject.SmartObjectLayer;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.core.api.imaging.internal.text.Encodings;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.progress.ProgressType;
import com.belvovio.viewer.internal.sync.EnumUtils;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

/**
 * Holds only static helpers and keeps no state between calls. Each read advances the stream it is
 * given, so callers must position that stream at the start of the structure being read.
 */
public final class PsdLayerReader {
    /**
     * Width of a 32-bit length, edge or ID field; it is also the version 1 offset size returned by
     * getOffsetSize.
     */
    private static final int LENGTH_FIELD_SIZE = 4;
    private static final int MIN_SECTION_LENGTH = 2;
    /**
     * Four 4-byte edges plus the 2-byte channel count at the start of each layer record (4 × 4 + 2
     * = 18).
     */
    private static final int LAYER_RECORD_HEADER_SIZE = 18;
    private static final int SHORT_FIELD_SIZE = 2;
    /**
     * Covers the signature, the blend mode, four single-byte fields and the 4-byte extra-data
     * length, which readLayerRecords reads as one block.
     */
    private static final int BLEND_RECORD_SIZE = 16;
    /**
     * Mask data at least this long but shorter than MASK_DATA_SIZE_V2 is read as LayerRecordV1:
     * four edges (16 bytes), opacity and clipping bytes (18), then a 2-byte value (20).
     */
    private static final int MASK_DATA_SIZE_V1 = 20;
    /**
     * Mask data at least this long is read as LayerRecordV2: the same 18 leading bytes, two flag
     * bytes, then four more 4-byte edges (20 + 16 = 36).
     */
    private static final int MASK_DATA_SIZE_V2 = 36;
    /**
     * Six 2-byte fields and one flag byte (6 × 2 + 1 = 13), read by readImageHeader.
     */
    private static final int IMAGE_HEADER_SIZE = 13;
    /**
     * Three 4-byte integers (ID, name length, data length) that readResource reads when the
     * registry does not recognize a block; readResourceBlocks stops once fewer bytes than this
     * remain.
     */
    private static final int RESOURCE_HEADER_SIZE = 3 * LENGTH_FIELD_SIZE;

    /**
     * Returns the writer filled with layers and resources. With fakeImage set, it only skips the
     * section and returns an empty writer. The header must be non-null because its version picks
     * the length field width, and a null stream throws ArgumentNullException.
     */
    public static PsdImageWriter readLayerInfo(OffsetStream stream, PsdHeader header, Palette palette, boolean fakeImage, ProgressReporter progress) {
        if (stream == null) {
            throw new ArgumentNullException("Stream is null");
        }

        PsdImageWriter imageSettings = new PsdImageWriterImpl();
        boolean ok = false;
        try {
            long dataStart = stream.getPosition();
            // The length excludes its own field, so the section end is start + field size +
            // length. For example, version 1 with start 100 and length 500 gives 604; version 2
            // gives 608.
            long length = BinaryStreamHelper.readLongByFormat(stream, header.getVersion());
            int lengthFieldSize = getOffsetSize(header.getVersion());
            long dataLength = dataStart + length + lengthFieldSize;

            if (fakeImage) {
                stream.seek(dataLength, 0);
                return imageSettings;
            }

            // Below this size nothing else is read: no resources are set, and the stream stays
            // just after the length field instead of moving to dataLength.
            if (length >= LENGTH_FIELD_SIZE) {
                dataStart = stream.getPosition();
                length = BinaryStreamHelper.readLongByFormat(stream, header.getVersion());

                // A layer block under 2 bytes cannot hold the 2-byte layer count, so readLayer is
                // skipped. After readLayer runs, the stream is moved to the block's declared end
                // no matter how many bytes the records consumed.
                if (length >= MIN_SECTION_LENGTH) {
                    long layersEnd = dataStart + length + lengthFieldSize;
                    readLayer(stream, header, palette, imageSettings, progress);
                    stream.seek(layersEnd, 0);
                }

                ObjectList<PsdBlock> resources = new ObjectList<PsdBlock>();
                // Whatever follows the layer block inside the section starts with a 4-byte length
                // for the mask header data.
                if (stream.getPosition() < dataLength) {
                    byte[] bytes = BinaryStreamHelper.readBytes(stream, LENGTH_FIELD_SIZE);
                    int mdataLength = ByteConverter2.readInt(bytes, 0);

                    // The 13-byte header is parsed only when the declared length covers it, and
                    // any remainder is skipped relative to the current position. For example, a
                    // length of 20 reads 13 bytes and skips 7.
                    if (mdataLength >= IMAGE_HEADER_SIZE) {
                        LayerHeader layerHeader = readImageHeader(stream);
                        stream.seek(mdataLength - (long) IMAGE_HEADER_SIZE, 1);
                        imageSettings.setExtraData(layerHeader);
                    }

                    // Marks the start of the resource area; the 4-byte padding for each block
                    // below is measured from here.
                    long location = stream.getPosition();
                    LayerInfoResource[] layerInfo = { null };
                    while (stream.getPosition() < dataLength) {
                        // Opens the next block through the registry on the base stream. If the
                        // registry returns null, the block is treated as an unknown header and
                        // reading stops with an exception.
                        PsdBlock resource = FormatRegistry.open(stream.getBaseStream(), header.getVersion());

                        long beforePaddingLocation = stream.getPosition();
                        boolean resourceOk = false;
                        try {
                            if (resource == null) {
                                throw new PsdFormatException("Unknown resource header");
                            }
                            resource.setHeader(header);
                            resources.addItem(resource);

                            // Layer-level resources found after the layer block are applied to
                            // every layer that readLayer already stored on the writer.
                            if (TypeHelper.is(resource, LayerResources.class)) {
                                // Apply layer resources info to previously created layers
                                PsdLayer[] layers = imageSettings.getLayers();
                                for (PsdLayer layer : layers) {
                                    layer.applyLayerInfo((LayerResources)resource);
                                }
                            }

                            // Pads the stream so that the bytes consumed since location become a
                            // multiple of 4. For example, 10 consumed bytes seek 2 more, and 12
                            // seek nothing.
                            if (((beforePaddingLocation - location) % 4) != 0) {
                                stream.seek(4 - ((beforePaddingLocation - location) % 4), 1);
                            }

                            layerInfo[0] = null;
                            // A nested layer section found anywhere in the block tree is decoded
                            // into the writer's layers and marks the image as PSB.
                            if (findLayerInfoResource(resource, layerInfo)) {
                                decodeLayerInfo(layerInfo[0], header, palette, imageSettings, progress);
                                imageSettings.setPsb(true);
                            }
                            resourceOk = true;
                        } finally {
                            // If the block fails, layers already decoded into it are disposed.
                            // This applies only when the block itself is a LayerInfoResource, not
                            // when the section sits in a child collection.
                            if (!resourceOk) {
                                // Clearing layer records
                                LayerInfoResource rLayers = TypeHelper.as(resource, LayerInfoResource.class);
                                if (rLayers != null) {
                                    if (rLayers.getLayers() != null) {
                                        for (PsdLayer layer : rLayers.getLayers()) {
                                            if (layer != null && !layer.getDisposed()) {
                                                layer.dispose();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Blocks are stored in read order, and the stream always ends at the section end
                // on this path.
                imageSettings.setResources(resources.toArray(new PsdBlock[] {}));
                stream.seek(dataLength, 0);
            }

            ok = true;
            return imageSettings;
        } finally {
             // On any exception, every undisposed layer the writer holds is disposed, including
             // layers that nested decoding placed there.
             if (!ok) {
                 // Dispose all created layers
                 for (PsdLayer layer : imageSettings.getLayers()) {
                     if (layer != null && !layer.getDisposed())
                         layer.dispose();
                 }
             }
        }
    }

    /**
     * Parses the resource's raw bytes as a layer block through readLayer, which also replaces the
     * writer's layer array. The data is cleared before parsing, so afterwards the resource holds
     * parsed layers instead of bytes. The memory-backed stream is disposed even when parsing
     * throws.
     */
    private static void decodeLayerInfo(LayerInfoResource resource, PsdHeader header, Palette palette, PsdImageWriter imageSettings, ProgressReporter progress) {
        OffsetStream str = new OffsetStream(new MemoryStream2(resource.getData()), true);
        try {
            resource.setData((byte[])null);
            PsdLayer[] layers = readLayer(str, header, palette, imageSettings, progress);
            resource.setLayers(layers);
        } finally {
            str.dispose();
        }
    }

    /**
     * Depth-first search: the block itself is checked before its ResourceCollection children, and
     * children are checked in order. The first LayerInfoResource found goes into result[0] and the
     * method returns true; on a miss, result[0] ends as null. The one-element array acts as an
     * out-parameter.
     */
    private static boolean findLayerInfoResource(PsdBlock resource, LayerInfoResource[] result) {
        result[0] = TypeHelper.as(resource, LayerInfoResource.class);
        if (result[0] != null) {
            return true;
        }

        ResourceCollection rcol = TypeHelper.as(resource, ResourceCollection.class);
        if (rcol != null && rcol.getChildren() != null) {
            for (PsdBlock child : rcol.getChildren()) {
                if (findLayerInfoResource(child, result))
                    return true;
            }
        }

        return false;
    }

    /**
     * Derives mask bounds for a layer from a path record's placement at the given size. A layer
     * without a mask gets a fresh LayerRecordV1 that is attached to it, and readChannelImages
     * reads getLayerMask right after this call.
     */
    public static void applyPlacement(final PsdLayer layer, final PathRecordBase smartObject, final int layerWidth, final int layerHeight) {
        boolean useV1 = layer.getLayerMask() == null;
        LayerRecord layerMask = useV1 ? new LayerRecordV1() : layer.getLayerMask();

        PlacementBounds bounds = new PlacementBounds(smartObject, layerWidth, layerHeight);

        layerMask.setBounds(bounds.computeBounds(true));

        layerMask.setBounds(bounds.computeBounds());

        if (useV1) {
            layer.attachLayerInfos(layerMask);
        }
    }

    /**
     * Returns the first PathRecordBase among the blocks that layer.initialize() yields, or null if
     * there is none.
     */
    public static PathRecordBase findPathRecord(PsdLayer layer) {
        PathRecordBase pathRecord = null;
        PsdBlock[] resources = layer.initialize();
        for (PsdBlock resource : resources) {
            pathRecord = TypeHelper.as(resource, PathRecordBase.class);
            if (pathRecord != null) {
                break;
            }
        }

        return pathRecord;
    }

    /**
     * Copies blocks by round-trip: each block is saved in its own version to a memory stream, the
     * stream is rewound, and the blocks are re-read in the same order with their original headers.
     * The total bytes written bound each read. A null input returns null, and an empty input
     * returns an empty array.
     */
    public static PsdBlock[] cloneResources(PsdBlock[] resources) {
        if (resources == null) {
            return null;
        }

        ObjectList<PsdBlock> result = new ObjectList<PsdBlock>();
        OffsetStream stream = new OffsetStream(new MemoryStream2(), true);
        try {
            // Write all resources, then read them back from the start
            for (PsdBlock resource : resources) {
                resource.save(stream, resource.getVersion());
            }

            long endOffset = stream.getPosition();
            stream.seek(0L, 0);
            for (PsdBlock resource : resources) {
                result.addItem(readResource(stream, resource.getHeader(), endOffset));
            }
        } finally {
            stream.close();
        }

        return result.toArray(new PsdBlock[] {});
    }

    /**
     * Version 1 uses 4-byte length fields and version 2 uses 8-byte fields; any other version
     * throws.
     */
    private static int getOffsetSize(int version) {
        if (version == 1)
            return LENGTH_FIELD_SIZE;

        if (version == 2)
            return 2 * LENGTH_FIELD_SIZE;

        throw new PsdFormatException("Unsupported PSD Header version");
    }

    /**
     * Treats dataLength as an unsigned 32-bit value and returns null when it is under 20 bytes.
     * The stream always ends at beginOffset + dataLength. For example, a length of 28 reads a
     * 20-byte V1 record and then seeks 8 more bytes, and a length of 0 reads and seeks nothing.
     */
    private static LayerRecord readLayerMaskData(OffsetStream stream, long dataLength) {
        LayerRecord layerMask = null;

        long beginOffset = stream.getPosition();
        final boolean v1 = (dataLength & 0xFFFFFFFFL) >= MASK_DATA_SIZE_V1;
        final boolean v2 = (dataLength & 0xFFFFFFFFL) >= MASK_DATA_SIZE_V2;
        if (v1 || v2) {
            byte[] bytes;
            if (v2) {
                layerMask = new LayerRecordV2();
                bytes = BinaryStreamHelper.readBytes(stream, MASK_DATA_SIZE_V2);
            } else {
                layerMask = new LayerRecordV1();
                bytes = BinaryStreamHelper.readBytes(stream, MASK_DATA_SIZE_V1);
            }

            int offset = 0;
            // Edges are stored in the order top, left, bottom, right, followed by the opacity and
            // clipping bytes at offsets 16 and 17.
            layerMask.setTop(ByteConverter2.readInt(bytes, offset));
            offset += LENGTH_FIELD_SIZE;
            layerMask.setLeft(ByteConverter2.readInt(bytes, offset));
            offset += LENGTH_FIELD_SIZE;
            layerMask.setBottom(ByteConverter2.readInt(bytes, offset));
            offset += LENGTH_FIELD_SIZE;
            layerMask.setRight(ByteConverter2.readInt(bytes, offset));
            offset += LENGTH_FIELD_SIZE;
            layerMask.setOpacity(bytes[offset++]);
            layerMask.setClipping(bytes[offset++]);

            // The V2 record has two flag bytes at offsets 18 and 19 and then its second edge set
            // at offsets 20 to 35. The V1 record instead has a 2-byte value at offset 18.
            if (v2) {
                LayerRecordV2 extendedMask = (LayerRecordV2)layerMask;
                extendedMask.setExtraFlagA(bytes[offset++]);
                extendedMask.setExtraFlagB(bytes[offset++]);

                extendedMask.setRealTop(ByteConverter2.readInt(bytes, offset));
                offset += LENGTH_FIELD_SIZE;
                extendedMask.setRealLeft(ByteConverter2.readInt(bytes, offset));
                offset += LENGTH_FIELD_SIZE;
                extendedMask.setRealBottom(ByteConverter2.readInt(bytes, offset));
                offset += LENGTH_FIELD_SIZE;
                extendedMask.setRealRight(ByteConverter2.readInt(bytes, offset));
            } else {
                LayerRecordV1 extendedMask = (LayerRecordV1)layerMask;
                extendedMask.setExtraValue(ByteConverter2.readShort(bytes, offset));
            }
        }

        // seek to end of mask data
        stream.seek((dataLength & 0xFFFFFFFFL) - (stream.getPosition() - beginOffset), 1);

        return layerMask;
    }

    /**
     * The layer count is a signed short: a negative value sets the transparency flag, and its
     * absolute value is used as the count. For example, -3 reads three layers with transparency
     * set.
     */
    private static PsdLayer[] readLayer(OffsetStream stream, PsdHeader header, Palette palette, PsdImageWriter imageSettings, ProgressReporter progress) {
        short layerCount = ByteConverter2.readShort(BinaryStreamHelper.readBytes(stream, SHORT_FIELD_SIZE), 0);
        imageSettings.setHasTransparency(layerCount < 0);
        layerCount = MathHelper.Abs(layerCount);

        // The record pass must finish first, because the channel lengths it returns decide how
        // many bytes each channel consumes in the image pass.
        IndexedCollection<SynchronizedList<Long>> channelDataLengths = readLayerRecords(stream, layerCount, header, palette, imageSettings, ProgressHandlerAdapter.createHandlerFromInfo(layerCount, progress));
        // readLayerRecords has just stored its layers on the writer; the image pass uses them in
        // index order, matching the lengths collection.
        ObjectList<PsdLayer> layers = new ObjectList<PsdLayer>(imageSettings.getLayers());
        readChannelImages(stream, header.getBitDepth(), layerCount, layers, channelDataLengths, header.getVersion(), ProgressHandlerAdapter.createHandlerFromInfo(layerCount, progress));

        for (PsdLayer layer : layers) {
            // A shape fill with empty bounds takes the placement bounds of its path record. It
            // takes the whole image when there is no record or when the computed bounds are empty.
            if (layer.getBoundsRect().isEmpty() && TypeHelper.is(layer, ShapeFill.class)) {
                Rectangle2 shapeBounds = getLayerBounds(new ObjectList<PsdBlock>(layer.initialize()), header.getWidth(), header.getHeight());
                if (shapeBounds.isEmpty())
                    layer.setBoundsRect(new Rectangle2(0, 0, header.getWidth(), header.getHeight()));
                else
                    layer.setBoundsRect(shapeBounds);
            }
        }

        PsdLayer[] result = layers.toArray(new PsdLayer[] {});
        // Stores the final array on the writer and also returns it, which lets decodeLayerInfo
        // attach the same layers to its resource.
        imageSettings.setLayers(result);

        return result;
    }

    /**
     * Reads layerCount consecutive layer records, creates one layer per record, and returns the
     * channel data lengths indexed by layer. At the end the writer's layers are set to exactly
     * these layers, replacing any that nested decoding stored meanwhile. Progress is reported once
     * per layer.
     */
    public static IndexedCollection<SynchronizedList<Long>> readLayerRecords(OffsetStream stream, int layerCount, PsdHeader header, Palette palette, PsdImageWriter imageSettings, ProgressReporter progress) {
        ObjectList<PsdLayer> layers = new ObjectList<PsdLayer>();
        IndexedCollection<SynchronizedList<Long>> channelDataLengths = new IndexedCollection<SynchronizedList<Long>>();

        for (int i = 0; i < layerCount; i++) {
            byte[] buf = BinaryStreamHelper.readBytes(stream, LAYER_RECORD_HEADER_SIZE);
            int offset = 0;
            int top = ByteConverter2.readInt(buf, offset);
            offset += LENGTH_FIELD_SIZE;
            int left = ByteConverter2.readInt(buf, offset);
            offset += LENGTH_FIELD_SIZE;
            int bottom = ByteConverter2.readInt(buf, offset);
            offset += LENGTH_FIELD_SIZE;
            int right = ByteConverter2.readInt(buf, offset);
            offset += LENGTH_FIELD_SIZE;
            short channelCount = ByteConverter2.readShort(buf, offset);
            offset += SHORT_FIELD_SIZE;
            // A negative channel count is rejected before the channel array is allocated.
            if (channelCount < 0) {
                throw new PsdFormatException("Invalid layer channel count");
            }

            // Inverted edges are clamped so the rectangle gets a zero size rather than a negative
            // one. For example, top 10 and bottom 4 give bottom 10 and height 0.
            final int fixedBottom = Math.max(bottom, top);
            final int fixedRight = Math.max(right, left);
            // Each layer gets its own list at index i, and readChannelImages later reads the same
            // index.
            channelDataLengths.set(i, new SynchronizedList<Long>());
            SynchronizedList<Long> channelLengths = channelDataLengths.get(i);

            ChannelInfo[] channels = new ChannelInfo[channelCount];
            for (int c = 0; c < channelCount; c++) {
                byte[] chData = BinaryStreamHelper.readBytes(stream, SHORT_FIELD_SIZE);

                ChannelInfo channel = new ChannelInfo();
                channel.setChannelId(ByteConverter2.readShort(chData, 0));
                // Each channel entry is a 2-byte ID followed by a data length in the header
                // version's format. Only the length is kept here, in channel order.
                channelLengths.addItem(BinaryStreamHelper.readLongByFormat(stream, header.getVersion()));

                channels[c] = channel;
            }

            byte[] blend = BinaryStreamHelper.readBytes(stream, BLEND_RECORD_SIZE);

            final int blendSignature = ByteConverter2.readInt(blend, 0);
            // The block must start with this fixed signature value; otherwise the read stops with
            // the value shown in hex.
            if (943868237 != blendSignature) {
                String msg = StringHelper.format("The blend mode signature was unexpected. 0x{0}", new Object[] {IntFormatter.format(ByteConverter2.readInt(blend, 0), "x", InvokeContext.getInvariant())});
                throw new PsdFormatException(msg);
            }

            // Read as unsigned. A section info block may replace it below, and the final value is
            // what setLayerId receives.
            long blendMode = ByteConverter2.readUnsignedInt(blend, 4);
            byte opacity = blend[8];
            byte flags = blend[9];
            byte flags2 = blend[10];
            byte blendFlags = blend[11];

            boolean ok = false;
            LayerRecord layerMask = null;
            String layerName = null;
            SpatialInfo userMask = null;
            ObjectList<PsdBlock> resources = new ObjectList<PsdBlock>();

            try {
                int extraLength = ByteConverter2.readInt(blend, 12);
                int resourceMode = 0;
                // Extra data holds, in order, the mask data, the path records, the Pascal-string
                // name and the resource blocks. Whatever those consume, the stream is then set to
                // the field's end plus extraLength.
                if (extraLength > 0) {
                    long endOffset = stream.getPosition() + extraLength;
                    buf = BinaryStreamHelper.readBytes(stream, LENGTH_FIELD_SIZE);
                    layerMask = readLayerMaskData(stream, ByteConverter2.readUnsignedInt(buf, 0));
                    userMask = readPathRecords(stream);
                    layerName = BinaryStreamHelper.readPascalString(stream);
                    int[] modeHolder = { 0 };
                    long[] blendModeHolder = { blendMode };
                    // The holders act as out-parameters: the mode comes from the last section info
                    // block, and the blend mode is replaced only when that block has a nonzero one
                    // with mode 1 or 2.
                    resources = readResourceBlocks(stream, header, endOffset, modeHolder, blendModeHolder);
                    resourceMode = modeHolder[0];
                    blendMode = blendModeHolder[0];
                    LayerInfoResource[] layerInfo = { null };
                    // Nested layer sections inside this layer's blocks are decoded at once, which
                    // places their layers on the writer.
                    for (PsdBlock resource : resources) {
                        layerInfo[0] = null;
                        if (findLayerInfoResource(resource, layerInfo))
                            decodeLayerInfo(layerInfo[0], header, palette, imageSettings, progress);
                    }

                    stream.seek(endOffset, 0);
                }

                // Create layer object and initialize it
                PsdLayer layer = createLayer(header, palette, imageSettings, resources, resourceMode);
                boolean layerOk = false;
                try {
                    // The left and top edges are used as read, together with the clamped right and
                    // bottom edges.
                    layer.setBoundsRect(Rectangle2.fromEdges(left, top, fixedRight, fixedBottom));
                    layer.setChannels(channels);
                    layer.setLayerId(blendMode);

                    layer.setOpacity(opacity);
                    layer.setFlags(flags);
                    layer.setFlags2(flags2);
                    layer.setBlendFlags(blendFlags);

                    if (layerMask != null)
                        layer.setLayerMask(layerMask);

                    if (userMask != null)
                        layer.setUserMask(userMask);

                    if (layerName != null)
                        layer.setName(layerName);

                    // Marks the layer as unmodified only after all the values from the file have
                    // been set on it.
                    layer.setDirty(false);

                    ProgressUtils.notifyProgress(progress, ProgressType.RelativeProgress);

                    layers.addItem(layer);
                    layerOk = true;
                } finally {
                    // A layer whose setup throws is disposed, because it was not yet added to the
                    // list.
                    if (!layerOk) {
                        layer.dispose();
                    }
                }
                ok = true;
            } finally {
                // On failure, layers decoded into this record's LayerInfoResource blocks are
                // disposed; the blocks themselves are dropped.
                if (!ok) {
                    // Dispose all unused resource records
                    for (PsdBlock resource : resources) {
                        LayerInfoResource rLayers = TypeHelper.as(resource, LayerInfoResource.class);
                        if (rLayers != null) {
                            if (rLayers.getLayers() != null) {
                                for (PsdLayer l : rLayers.getLayers()) {
                                    if (l != null && !l.getDisposed()) {
                                        l.dispose();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        imageSettings.setLayers(layers.toArray(new PsdLayer[] {}));
        return channelDataLengths;
    }

    /**
     * Reads blocks while a full 12-byte header still fits before endOffset. A null from
     * readResource has already consumed its header, so the loop still advances. The mode is reset
     * to 0 and only section info blocks change it.
     */
    private static ObjectList<PsdBlock> readResourceBlocks(OffsetStream stream, PsdHeader header, long endOffset, int[] mode, long[] id) {
        mode[0] = 0;
        ObjectList<PsdBlock> resources = new ObjectList<PsdBlock>();

        while (endOffset - stream.getPosition() >= RESOURCE_HEADER_SIZE) {
            PsdBlock resource = readResource(stream, header, endOffset);
            if (resource == null)
                continue;

            try {
                SectionInfo sectionInfo = TypeHelper.as(resource, SectionInfo.class);
                if (sectionInfo != null) {
                    mode[0] = sectionInfo.getMode();
                    if (sectionInfo.getBlendMode() != 0 && (mode[0] == 2 || mode[0] == 1)) {
                        id[0] = sectionInfo.getBlendMode();
                    }
                }

                resources.addItem(resource);
                // Pads to a multiple of 4 using the block's own length. For example, a length of
                // 10 seeks 2 more bytes.
                if (resource.getLength() % 4 != 0)
                    stream.seek(4L - (resource.getLength() % 4L), 1);
            } catch (RuntimeException e) {
                // Clearing layer records
                LayerInfoResource rLayers = TypeHelper.as(resource, LayerInfoResource.class);
                if (rLayers != null) {
                    if (rLayers.getLayers() != null) {
                        for (PsdLayer layer : rLayers.getLayers()) {
                            if (layer != null && !layer.getDisposed())
                                layer.dispose();
                        }
                    }
                }

                // The exception is rethrown unchanged after the failed block's layers are
                // disposed.
                throw e;
            }
        }

        return resources;
    }

    /**
     * The registry is tried first on the base stream. When it does not recognize the block, a
     * 12-byte header is read with the ID at offset 0, the name length at offset 4 and the data
     * length at offset 8. If the data would run past endOffset, the method returns null with the
     * header already consumed. Any block that is returned gets the header.
     */
    private static PsdBlock readResource(OffsetStream stream, PsdHeader header, long endOffset) {
        PsdBlock resource = FormatRegistry.open(stream.getBaseStream(), header.getVersion());
        if (resource == null) {
            // read internal ImageResource
            byte[] bytes = BinaryStreamHelper.readBytes(stream, RESOURCE_HEADER_SIZE);
            int dataLength = ByteConverter2.readInt(bytes, 8);
            if (dataLength > endOffset - stream.getPosition())
                return null;

            int resourceID = ByteConverter2.readInt(bytes, 0);
            int localNameLength = ByteConverter2.readInt(bytes, 4);

            // Checks the first two bytes of the header, decoded as Latin-1, against a fixed
            // signature before the data is read.
            String signicature = Encodings.get("Latin1").getString(bytes, 0, 2);
            if (!StringHelper.equals(signicature, "8B"))
                throw new PsdFormatException(StringHelper.concat(new String[] {"Wrong resource signature ", signicature}));

            ImageResource r = new ImageResource(resourceID, localNameLength);
            r.setData(BinaryStreamHelper.readBytes(stream, (long) dataLength));
            resource = r;
        }

        resource.setHeader(header);
        return resource;
    }

    /**
     * Picks the layer class from getLayerKind, and only when no resource sets a kind does it use
     * the folder mode from section info. Kinds 3 and 4 fall back to a plain layer when their
     * factory returns null.
     */
    private static PsdLayer createLayer(PsdHeader header, Palette palette, PsdImageWriter imageSettings, ObjectList<PsdBlock> resources, final int resourceMode) {
        byte layerKind = getLayerKind(resources);

        PsdLayer result = null;
        PsdBlock[] rsrc = resources.toArray(new PsdBlock[] {});

        if (layerKind == 2) {
            result = TextItem.createFromResources(header, palette, imageSettings, rsrc);
        } else if (layerKind == 5) {
            // This branch returns directly, so the setLayers call below is not made for it.
            return new SmartObjectLayer(header, palette, imageSettings.getLayerSettings(), rsrc);
        } else if (layerKind == 3) {
            result = ProcessorFactory.create(header, rsrc);
            if (result == null)
                result = PsdLayer.createLayer(header, palette, imageSettings.getLayerSettings());
        } else if (layerKind == 4) {
            result = PageRenderFactory.createRenderer(header, palette, rsrc, imageSettings);
            if (result == null)
                result = PsdLayer.createLayer(header, palette, imageSettings.getLayerSettings());
        } else if (resourceMode == 2 || resourceMode == 1) {
            result = new GroupLayer(header, palette);
        } else if (resourceMode == 3) {
            result = new LayerFolderStart(header, palette);
        } else {
            result = PsdLayer.createLayer(header, palette, imageSettings.getLayerSettings());
        }

        result.setLayers(rsrc);
        return result;
    }

    /**
     * Scans the blocks in order, and the first block matching any of the four checks decides the
     * kind; 1 is returned when none match. For example, [FillResource, ShapePathResource] gives 4,
     * because the fill block comes first.
     */
    private static byte getLayerKind(ObjectList<PsdBlock> resources) {
        for (PsdBlock resource : resources) {
            if (resource != null) {
                if (TypeHelper.is(resource, ShapePathResource.class) || TypeHelper.is(resource, ShapePathResourceAlt.class))
                    return 2;
                if (TypeHelper.is(resource, BaseResource.class))
                    return 3;
                if (TypeHelper.is(resource, FillResource.class))
                    return 4;

                if (TypeHelper.is(resource, SmartObjectResource.class))
                    return 5;
            }
        }

        return 1;
    }

    /**
     * Reads 13 bytes in the stored order top, bottom, right, depth, left and color mode (2 bytes
     * each), then one flag byte.
     */
    private static LayerHeader readImageHeader(OffsetStream stream) {
        LayerHeader result = new LayerHeader();
        byte[] bytes = BinaryStreamHelper.readBytes(stream, IMAGE_HEADER_SIZE);

        int offset = 0;
        result.setTop(ByteConverter2.readShort(bytes, offset));
        offset += SHORT_FIELD_SIZE;
        result.setBottom(ByteConverter2.readShort(bytes, offset));
        offset += SHORT_FIELD_SIZE;
        result.setRight(ByteConverter2.readShort(bytes, offset));
        offset += SHORT_FIELD_SIZE;
        result.setDepth(ByteConverter2.readShort(bytes, offset));
        offset += SHORT_FIELD_SIZE;
        result.setLeft(ByteConverter2.readShort(bytes, offset));
        offset += SHORT_FIELD_SIZE;
        result.setColorMode(ByteConverter2.readShort(bytes, offset));
        offset += SHORT_FIELD_SIZE;
        result.setFlags(bytes[offset++]);

        return result;
    }

    /**
     * Reads each layer's channel blocks in record order, using the lengths from readLayerRecords
     * to read exactly one block per channel. It decodes each block into the channel's extra data
     * and copies mask channels onto the layer's mask records.
     */
    private static void readChannelImages(OffsetStream stream, short bitDepth, int layerCount, ObjectList<PsdLayer> layers, final IndexedCollection<SynchronizedList<Long>> channelDataLengths, int version, ProgressReporter progress) {
        for (int index = 0; index < layerCount; index++) {
            PsdLayer layer = layers.get_Item(index);

            ProgressUtils.notifyProgress(progress, ProgressType.RelativeProgress);

            // Layers without channels have no entries in the lengths list and consume no bytes.
            if (layer.getChannels() == null || layer.getChannels().length <= 0)
                continue;

            LayerRecordV2 layerMaskV2 = TypeHelper.as(layer.getLayerMask(), LayerRecordV2.class);
            for (int j = 0; j < layer.getChannels().length; j++) {
                // The defaults use the layer's own size and row bytes; mask channels replace them
                // below.
                int bytesPerRowEx = layer.getRowBytes(bitDepth);
                ChannelInfo channel = layer.getChannels()[j];
                int channelHeight = layer.getHeight();
                int channelWidth = layer.getWidth();

                // Channels -2 and -3 use mask geometry instead of the layer's geometry.
                if (channel.getChannelId() == -3 || channel.getChannelId() == -2) {
                    // Without a mask record, the bounds must come from a path record placement. If
                    // there is none, the channel is skipped.
                    if (layer.getLayerMask() == null) {
                        PathRecordBase smartObject = (PathRecordBase) layer.findInfo(TypeHelper.typeOf(PathRecordBase.class));
                        if (smartObject == null) {
                            // The channel's bytes are still skipped, so later channels stay aligned.
                            stream.seek(channelDataLengths.get(index).get_Item(j).longValue(), 1);
                            continue;
                        }

                        applyPlacement(layer, smartObject, layer.getImageHeader().getWidth(), layer.getImageHeader().getHeight());
                    }

                    // Channel -2 takes its size from the mask's bounds and mask row bytes.
                    Rectangle2 channelBounds = layer.getLayerMask().getBounds().copy();
                    bytesPerRowEx = layer.getMaskRowBytes(bitDepth);

                    // Channel -3 with a V2 mask uses the second edge set. For example, realLeft 5
                    // and realRight 25 give a width of 20.
                    if (channel.getChannelId() == -3 && layerMaskV2 != null) {
                        channelBounds = new Rectangle2(layerMaskV2.getRealLeft(), layerMaskV2.getRealTop(), layerMaskV2.getRealRight() - layerMaskV2.getRealLeft(), layerMaskV2.getRealBottom() - layerMaskV2.getRealTop());
                        bytesPerRowEx = layer.getUserMaskRowBytes(bitDepth);
                    }

                    channelHeight = channelBounds.getHeight();
                    channelWidth = channelBounds.getWidth();
                }

                // The 2-byte compression type is counted inside the channel's stored length.
                byte[] buf = BinaryStreamHelper.readBytes(stream, SHORT_FIELD_SIZE);
                channel.setCompressionType(ByteConverter2.readShort(buf, 0));

                long pos = stream.getPosition();
                // The data size is the stored length minus the compression field. For example, a
                // length of 102 reads 100 bytes.
                channel.setPixelData(BinaryStreamHelper.readBytes(stream, channelDataLengths.get(index).get_Item(j).longValue() - SHORT_FIELD_SIZE));

                // newPos is where the next channel begins. The decoders below work on the pixel
                // data array, and the stream is moved back to newPos at the end of each channel.
                long newPos = stream.getPosition();
                stream.seek(pos, 0);

                final BigEndianDataReader dr = new BigEndianDataReader(channel.getPixelData());
                switch (channel.getCompressionType()) {
                    // Raw data is exactly height × row bytes, copied from the start of the pixel
                    // data.
                    case 0: {
                        // read raw image data
                        channel.setExtraData(dr.readBytes(0, (long)channelHeight * bytesPerRowEx));
                    } break;

                    // The RLE data starts with a table of one entry per row, 4 bytes in version 2
                    // and 2 bytes otherwise; this loop only advances past it. For example, 10 rows
                    // in version 1 put the packets at offset 20.
                    case 1: {
                        channel.setExtraData(new byte[checkedBufferSize((long)channelHeight * bytesPerRowEx)]);

                        long posRle = 0;
                        if (dr.getLength() > 0) {
                            for (int i = 0; i < channelHeight; i++) {
                                if (version == 2) {
                                    dr.readInt(posRle);
                                    posRle += 4;
                                } else {
                                    dr.readSShort(posRle);
                                    posRle += 2;
                                }
                            }
                        }

                        // A table longer than the data leaves a negative packet size, which stops
                        // the read.
                        int packetSize = (channel.getPixelData().length - (int)posRle);
                        if (packetSize < 0)
                            throw new ImagingException2("Incorrect compressed data in the channel information");

                        MemoryStream2 mstr = new MemoryStream2(channel.getPixelData(), (int)posRle, packetSize);
                        try {
                            // Process lines
                            for (int i = 0; i < channelHeight; i++)
                                ChannelInfo.decodeRle(mstr, channel.getExtraData(), i * bytesPerRowEx, bytesPerRowEx);
                        } finally {
                            mstr.dispose();
                        }
                    } break;

                    // The decompressor is picked by bit depth, and its output buffer is row bytes
                    // × height after a size check.
                    case 3: {
                        PixelBuffer decompress = createDecompressor(bitDepth, channel.getPixelData(),
                                new Size2(channelWidth, channelHeight));

                        final long newSize = (long)bytesPerRowEx * channelHeight;
                        channel.setExtraData(new byte[checkedBufferSize(newSize)]);
                        decompress.fillFromStream(channel.getExtraData());
                    } break;

                    // Any other compression type throws, with the type's name in the message.
                    default: {
                        throw new NotImplementedException(StringHelper.concat(new String[] {"This compression method is not supported: ", EnumUtils.toString(CompressionType.class, channel.getCompressionType())}));
                    }
                }

                // Channel -2's data is kept on the mask only when its size equals width × height;
                // otherwise the mask gets an empty array. For example, a 10×10 mask needs 100
                // bytes.
                if (channel.getChannelId() == -2) {
                    LayerRecord mask = layer.getLayerMask();
                    if (mask.getWidth() * mask.getHeight() == channel.getExtraData().length)
                        mask.setChannelData(channel.getExtraData());
                    else
                        mask.setChannelData(new byte[] {});
                }

                // Channel -3's data is kept only when the mask is a V2 record.
                if (channel.getChannelId() == -3) {
                    if (layerMaskV2 != null)
                        layerMaskV2.setRealChannelData(channel.getExtraData());
                }

                // Go to the beginning of next channel data block.
                stream.seek(newPos, 0);
            }
        }
    }

    /**
     * Reads a 4-byte unsigned length and, when it covers at least 8 bytes, an origin point
     * followed by as many 8-byte points as fit. Shorter data is skipped and null is returned.
     */
    private static SpatialInfo readPathRecords(OffsetStream stream) {
        SpatialInfo userMask = null;
        long dataLength = ByteConverter2.readUnsignedInt(BinaryStreamHelper.readBytes(stream, LENGTH_FIELD_SIZE), 0);

        if ((dataLength & 0xFFFFFFFFL) >= 2 * LENGTH_FIELD_SIZE) {
            long endOffset = stream.getPosition() + (dataLength & 0xFFFFFFFFL);

            // read origin point
            byte[] bytes = BinaryStreamHelper.readBytes(stream, 2 * LENGTH_FIELD_SIZE);
            userMask = new SpatialInfo();

            int offset = 0;
            userMask.setOrigin(new PathPoint());
            userMask.getOrigin().setX(ByteConverter2.readInt(bytes, offset));
            offset += LENGTH_FIELD_SIZE;
            userMask.getOrigin().setY(ByteConverter2.readInt(bytes, offset));

            // read path points
            PathPoint[] userMaskPoints = new PathPoint[(int)((endOffset - stream.getPosition()) / (2 * LENGTH_FIELD_SIZE))];
            // The point count is the remaining length divided by 8, rounded down. For example, a
            // length of 28 leaves 20 bytes after the origin, which gives 2 points.
            for (int i = 0; i < userMaskPoints.length; i++) {
                bytes = BinaryStreamHelper.readBytes(stream, 2 * LENGTH_FIELD_SIZE);

                PathPoint point = new PathPoint();
                offset = 0;
                point.setX(ByteConverter2.readInt(bytes, offset));
                offset += LENGTH_FIELD_SIZE;
                point.setY(ByteConverter2.readInt(bytes, offset));
                userMaskPoints[i] = point;
            }

            userMask.setPoints(userMaskPoints);
        } else {
            stream.seek(dataLength & 0xFFFFFFFFL, 1);
        }

        return userMask;
    }

    /**
     * Uses the first PathRecordBase among the blocks to compute placement bounds at the image
     * size. Without one it returns an empty rectangle, which readLayer replaces with the full
     * image.
     */
    private static Rectangle2 getLayerBounds(ObjectList<PsdBlock> resources, int imageWidth, int imageHeight) {
        PathRecordBase smartObject = null;

        for (PsdBlock resource : resources) {
            smartObject = TypeHelper.as(resource, PathRecordBase.class);
            if (smartObject != null)
                break;
        }

        return smartObject != null ? new PlacementBounds(smartObject, imageWidth, imageHeight).computeBounds() : Rectangle2.empty();
    }

    /**
     * Rejects sizes that do not fit an array. For example, 70000 rows × 40000 row bytes is 2.8
     * billion bytes and throws.
     */
    private static int checkedBufferSize(long size) {
        if (size < 0 || size > Integer.MAX_VALUE) {
            throw new ImagingException2("Incorrect channel data size");
        }

        return (int) size;
    }

    /**
     * Maps 8, 16 and 32 to their buffer classes; any other value throws.
     */
    private static PixelBuffer createDecompressor(int bytesPerPixel, byte[] rawData, Size2 size) {
        switch (bytesPerPixel) {
            case 8:
                return new ZipPixelBuffer8(rawData, size);
            case 16:
                return new TileDeltaCodec(rawData, size);
            case 32:
                return new ZipPixelBuffer32(rawData, size);
        }

        throw new PsdFormatException("Zip decompression only declared for 32, 16, and 8 bit channels");
    }

    /**
     * Private so the class cannot be instantiated; all access is through the static methods.
     */
    private PsdLayerReader() {
    }
}
