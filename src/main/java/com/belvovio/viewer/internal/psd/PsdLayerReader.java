/*
 * Parses the layer and mask section of a layered image stream into a PsdLayerWriter: the layer
 * records, each layer's channel image data, an optional global layer info block, and the section's
 * tagged resources. readLayerSection drives the work. readLayers reads the layer records first
 * with readLayerRecords, which returns each channel's byte length by layer index, and then passes
 * those lengths to readChannelImageData, because the channel data follows all the records in the
 * stream. A resource that holds a DataBlock2 is parsed again as a nested layer section through
 * readEmbeddedData and readLayers. Each reader disposes the layers it has already built when it
 * fails partway.
 */
package com.belvovio.viewer.internal.psd;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.shaded.lib.imaging.StreamReader;
import com.belvovio.viewer.internal.shaded.lib.imaging.exceptions.CompressedDataException;
import com.belvovio.viewer.internal.shaded.lib.imaging.exceptions.format.InvalidDataException;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.IntKeyedMap;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.core.imaging.drawing.model.fillsettings.FillBuilder;
import com.belvovio.viewer.internal.core.imaging.drawing.model.fillsettings.FillFactory;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ChannelInfo;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.DeltaFilterBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ExtendedRecord;
import com.belvovio.viewer.internal.shaded.lib.imaging.engine.filters.GlobalLayerInfo;
import com.belvovio.viewer.internal.c.a.cd.g.filters.GridPosition;
import com.belvovio.viewer.internal.c.a.cd.g.filters.GroupLayer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.HorizontalPredictorCodec;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ImageHandlerFactory;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ItemSelector;
import com.belvovio.viewer.internal.c.a.cd.g.filters.LayerCodecRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PathRecordTable;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PixelBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PredictorStream;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RecordBase;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ShortRecord;
import com.belvovio.viewer.internal.c.a.cd.g.filters.TextFrame;
import com.belvovio.viewer.internal.shaded.lib.imaging.engine.imageresources.CellType;
import com.belvovio.viewer.internal.shaded.lib.imaging.engine.imageresources.Comparison;
import com.belvovio.viewer.internal.shaded.lib.imaging.engine.lists.OffsetList;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.AbstractResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.CharacterTable;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.DataBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ItemCollection;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.LongValueResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.Marker;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.PropertyRecord;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.RawEffectsBlock;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.RawRecord;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.StyleListResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.WarpObject;
import com.belvovio.viewer.internal.c.a.cd.g.progress.ProgressHelper;
import com.belvovio.viewer.internal.c.a.cd.g.progress.ProgressStateHolder;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.shaded.lib.imaging.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.shaded.lib.imaging.engine.rendering.LayerRasterizer;
import com.belvovio.viewer.internal.shaded.lib.imaging.engine.scopes.ProgressScopes;
import com.belvovio.viewer.internal.core.formats.imaging.psd.smartobjects.SmartObjectLayer;
import com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory;
import com.belvovio.viewer.internal.vendor.imaging.core.support.tiffstreams.BigEndianStreamReader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;

import java.util.Iterator;

/**
 * Only static methods. Each parse step moves the shared StreamReader forward, so the methods must
 * run in the stream's order.
 */
public final class PsdLayerReader {
    /**
     * Reads the whole section starting at the stream's current position and always leaves the
     * stream at the section's end. When skipContent is true it only skips the section and returns
     * an empty container. A layer sub-block shorter than 2 bytes, or a section shorter than 4
     * bytes, yields no layers.
     */
    public static PsdLayerWriter readLayerSection(StreamReader stream, PsdHeader header, Palette screenPalette, boolean skipContent, ProgressStateHolder progress) {
        if (stream == null)
            throw new ArgumentNullException2("Stream is null");

        // Filled in place by the helpers below and returned, so a failure has to dispose whatever
        // layers were already attached to it.
        PsdLayerWriter container = new PsdHeaderStub();
        // Stays 1 unless the try block reaches its end; the finally block uses it to dispose the
        // container's layers on any exception.
        byte headersInfo = 1;
        try {
            long fetchTill = stream.getPosition();

            // The length field is 4 or 8 bytes wide depending on the header version, and the value
            // it reads does not count the field itself.
            long sectionLength = CellType.readLength(stream, header.getVersion());
            fetchTill += sectionLength;

            int offsetSize = getOffsetSize(header.getVersion());
            // Adding the width of the length field gives the absolute end. For example, version 1
            // starting at 100 with length 500 gives 100 + 500 + 4 = 604.
            fetchTill += offsetSize;

            // seek origin 0 is the stream start, 1 the current position
            if (skipContent == true) {
                // Absolute seek past the whole section without parsing it.
                stream.seek(fetchTill, 0);
                return container;
            }

            // Four bytes is the smallest room for the nested layer-info length field.
            if (sectionLength >= 4) {
                long fetchLayers = stream.getPosition();
                long layersLength = CellType.readLength(stream, header.getVersion());
                fetchLayers += layersLength;
                // Two bytes is the minimum needed for the layer count that readLayers reads first.
                if (layersLength >= 2) {
                    fetchLayers += offsetSize;
                    readLayers(stream, header, screenPalette, container, progress);
                    // Jumps to the declared end of the layer block, so padding or bytes the
                    // readers left unread cannot shift the parsing that follows.
                    stream.seek(fetchLayers, 0);
                }

                ItemList<ContentHeader> headers = new ItemList<ContentHeader>();

                // Whatever remains before fetchTill holds the optional global info block and then
                // tagged resources.
                if (stream.getPosition() < fetchTill) {
                    // This 4-byte length covers the global info block only.
                    int skipBytes = ByteConverter2.toInt32(CellType.readBytes(stream, 4L), 0);
                    // Thirteen bytes is the fixed size readGlobalLayerInfo consumes; any bytes
                    // beyond them are skipped relative to the current position.
                    if (skipBytes >= 13) {
                        GlobalLayerInfo info = readGlobalLayerInfo(stream);
                        stream.seek(skipBytes - 13, 1);
                        container.setExtraData(info);
                    }

                    // Start of the tagged resources; each record's padding below is aligned
                    // relative to this point, not to the stream start.
                    long hit = stream.getPosition();

                    while (stream.getPosition() < fetchTill) {
                        // The registry reads from the reader's underlying source, so it moves the
                        // same position that stream.getPosition() reports.
                        ContentHeader record = LayerCodecRegistry.readLayer(stream.getSource(), header.getVersion());
                        long extra = stream.getPosition();
                        byte done = 1;
                        try {
                            if (record == null) {
                                throw new InvalidDataException("Unknown resource header");
                            }

                            record.setContainer(header);
                            headers.addItem(record);
                            // A style list record found here is applied to every layer already in
                            // the container.
                            if (TypeHelper.isInstance(record, StyleListResource.class))
                                for (PsdLayer layer : container.getLayers())
                                    layer.updateRender((StyleListResource) record);

                            // Pads to a multiple of 4 from hit. For example, hit 1000 and a record
                            // ending at 1006 gives 6 % 4 = 2, so 2 bytes are skipped and parsing
                            // resumes at 1008.
                            if ((extra - hit) % 4 != 0)
                                stream.seek(4 - ((extra - hit) % 4), 1);

                            DataBlock2[] dataBounds = new DataBlock2[]{null};

                            // Looks through the record, including nested item collections, for a
                            // DataBlock2 carrying an embedded layer section.
                            boolean hasLayer = findLayerData(record, dataBounds);
                            DataBlock2 data = dataBounds[0];

                            if (hasLayer) {
                                readEmbeddedData(data, header, screenPalette, container, progress);
                                // Set only when an embedded layer section was actually parsed.
                                container.setPsbFormat(true);
                            }

                            done = 0;
                        } finally {
                            // On failure, only layers attached to a record that is itself a
                            // DataBlock2 are disposed here; the finally at the method's end
                            // disposes the container's layers.
                            if (done != 0) {
                                DataBlock2 disposal = TypeHelper.cast(record, DataBlock2.class);

                                if (disposal != null && disposal.getEntries() != null) {
                                    for (PsdLayer entry : disposal.getEntries())
                                        if (entry != null && !entry.getDisposed())
                                            entry.dispose();
                                }
                            }
                        }
                    }
                }

                // Every record read in the loop is kept, including the ones that carried embedded
                // layers.
                container.setImageResources(headers.toArray(new ContentHeader[0]));
                // Lands exactly at the computed section end, whatever the loop consumed.
                stream.seek(fetchTill, 0);
            }

            byte success = 0;
            headersInfo = success;
        } finally {
            // Reached with a nonzero flag on any exception thrown inside the try.
            if (headersInfo != 0) {
                for (PsdLayer layer : container.getLayers())
                    if (layer != null && !layer.getDisposed())
                        layer.dispose();
            }
        }

        return container;
    }

    /**
     * Builds mask pixels and bounds by rasterizing the property record over a width by height
     * area. A layer without a mask gets a new ShortRecord; an existing mask is overwritten in
     * place.
     */
    public static void applyLayerBounds(PsdLayer layer, PropertyRecord block, int width, int height) {
        boolean automaticMask = layer.getLayerMask() == null;
        RecordBase mask = automaticMask ? new ShortRecord() : layer.getLayerMask();

        LayerRasterizer renderer = new LayerRasterizer(block, width, height);
        // The pixels are stored before the bounds; both come from the same rasterizer.
        mask.setPixelData(renderer.toPixels(true));
        mask.setBounds(renderer.getBounds());

        // A mask created here is attached only after its data is filled, so the validated setter
        // sees a complete record.
        if (automaticMask)
            layer.setLayerMaskValidated(mask);
    }

    /**
     * Reads layerCount layer records in order and stores the built layers on info. It returns, for
     * each layer index, the byte length of every channel in the order the channels were declared,
     * which readChannelImageData relies on. A failure inside one record disposes that layer and
     * the nested layers in its resources before the exception propagates.
     */
    public static IntKeyedMap<OffsetList<Long>> readLayerRecords(StreamReader stream, int layerCount, PsdHeader header, Palette screenPalette, PsdLayerWriter info, ProgressStateHolder progress) {
        ItemList<PsdLayer> layers = new ItemList<PsdLayer>();

        IntKeyedMap<OffsetList<Long>> positions = new IntKeyedMap<OffsetList<Long>>();

        for (int index = 0; index < layerCount; index++) {
            // Fixed record head: top, left, bottom and right as 32-bit values at offsets 0, 4, 8
            // and 12, then a 16-bit channel count at 16.
            byte[] bytes = CellType.readBytes(stream, 18L);

            int top = ByteConverter2.toInt32(bytes, 0);
            int left = ByteConverter2.toInt32(bytes, 4);
            int bottom = ByteConverter2.toInt32(bytes, 8);
            int right = ByteConverter2.toInt32(bytes, 12);
            short chCount = ByteConverter2.toInt16(bytes, 16);

            // Clamps inverted edges so width and height never go negative. For example, top 50 and
            // bottom 40 become bottom 50, giving height 0.
            bottom = Math.max(bottom, top);
            right = Math.max(right, left);

            // Keyed by layer index, with one entry per channel appended in reading order below.
            positions.put(index, new OffsetList<Long>());
            OffsetList<Long> extraPositions = positions.get(index);
            ChannelInfo[] info2 = new ChannelInfo[chCount];

            for (int channelIndex = 0; channelIndex < chCount; channelIndex++) {
                byte[] next = CellType.readBytes(stream, 2L);
                ChannelInfo currentChannel = new ChannelInfo();
                currentChannel.setChannelId(ByteConverter2.toInt16(next, 0));

                // Each channel's length counts its 2-byte compression field as well as its data;
                // readChannelImageData subtracts those 2 bytes.
                extraPositions.addItem(CellType.readLength(stream, header.getVersion()));
                info2[channelIndex] = currentChannel;
            }

            // Sixteen bytes: a 4-byte signature, a 4-byte blend key, opacity, clipping, flags, a
            // filler byte, and a 32-bit extra-data length at offset 12.
            bytes = CellType.readBytes(stream, 16L);
            // Any other signature means the record is misaligned or not a layer record, so parsing
            // stops here.
            if (0x3842494D != ByteConverter2.toInt32(bytes, 0))
                throw new InvalidDataException(Strings.format("The blend mode signature was unexpected. 0x{0}", new Object[]{IntFormatter.format(ByteConverter2.toInt32(bytes, 0), "x", Binder.getFormatProvider())}));

            // Read unsigned so the full 32-bit key fits in a long; tagged blocks may replace it
            // below.
            long blendingMode = ByteConverter2.toUInt32(bytes, 4);
            byte opacity = bytes[8];
            byte clipping = bytes[9];
            byte flags = bytes[10];
            byte filler = bytes[11];

            RecordBase layerMask = null;
            PathRecordTable blendingRanges = null;
            String name = null;
            ItemList<ContentHeader> resources = new ItemList<ContentHeader>();
            byte destroy = 1;
            try {
                // Length of the mask, blending ranges, name and tagged blocks together; zero or
                // negative means none of them is present.
                int extra = ByteConverter2.toInt32(bytes, 12);
                int blankSize = 0;
                // current becomes the absolute end of the extra data and bounds the tagged-block
                // loop.
                if (extra > 0) {
                    long current = stream.getPosition();
                    current += extra;

                    // The mask reader receives its own 4-byte length and consumes exactly that
                    // many bytes, even when it builds no record.
                    layerMask = readLayerMask(stream, ByteConverter2.toUInt32(CellType.readBytes(stream, 4L), 0));

                    blendingRanges = readBlendingRanges(stream);

                    name = CellType.readPascalString(stream);

                    int[] blankSizes = new int[]{0};
                    long[] blendingModes = new long[]{blendingMode};
                    // The one-element arrays act as out parameters: blankSizes receives the last
                    // LongValueResource flag, and blendingModes may be replaced by that resource's
                    // value.
                    resources = readTaggedBlocks(stream, header, current, blankSizes, blendingModes);
                    blankSize = blankSizes[0];
                    blendingMode = blendingModes[0];

                    DataBlock2[] layerInfo = new DataBlock2[]{null};

                    // Each resource holding a DataBlock2, directly or inside a collection, is
                    // parsed as a nested layer section into the same info.
                    Iterator<ContentHeader> $enum = resources.iterator();
                    try {
                        while ($enum.hasNext()) {
                            ContentHeader item = $enum.next();
                            layerInfo[0] = null;
                            if (findLayerData(item, layerInfo)) {
                                readEmbeddedData(layerInfo[0], header, screenPalette, info, progress);
                            }
                        }
                    } finally {
                        if (TypeHelper.implementsType($enum, Disposable.class))
                            ((Disposable) $enum).dispose();
                    }

                    // Absolute seek to the end of the extra data, so unread or padding bytes in it
                    // are skipped.
                    stream.seek(current, 0);
                }

                // The layer class is chosen from the resources and blankSize; see createLayer.
                PsdLayer layer = createLayer(header, screenPalette, info, resources, blankSize);
                byte cancel = 1;
                try {
                    layer.setBounds(Rectangle2.fromLTRB(left, top, right, bottom));
                    layer.setChannels(info2);
                    layer.setLayerInfoKey(blendingMode);
                    layer.setOpacity(opacity);
                    layer.setClipping(clipping);
                    layer.setFlags(flags);
                    layer.setReserved(filler);
                    if (layerMask != null)
                        layer.setLayerMask(layerMask);
                    if (blendingRanges != null)
                        layer.setBlendingRanges(blendingRanges);
                    if (name != null)
                        layer.setName(name);
                    layer.setInitialized(false);
                    // Progress advances once per layer record.
                    ProgressHelper.update(progress, 0);
                    layers.addItem(layer);
                    cancel = 0;
                } finally {
                    // Disposes the new layer if any setter throws before it joins the list.
                    if (cancel != 0) {
                        layer.dispose();
                    }
                }

                destroy = 0;
            } finally {
                // On failure, disposes the nested layers produced by embedded data blocks among
                // this layer's resources.
                if (destroy != 0) {
                    Iterator<ContentHeader> $enum = resources.iterator();
                    try {
                        while ($enum.hasNext()) {
                            DataBlock2 disposal = TypeHelper.cast($enum.next(), DataBlock2.class);

                            if (disposal != null) {
                                PsdLayer[] entries = disposal.getEntries();
                                if (entries != null) {
                                    for (PsdLayer entry : entries) {
                                        if (entry != null && entry.getDisposed() == false) {
                                            entry.dispose();
                                        }
                                    }
                                }
                            }
                        }
                    } finally {
                        if (TypeHelper.implementsType($enum, Disposable.class))
                            ((Disposable) $enum).dispose();
                    }
                }
            }
        }

        // Replaces info's layer list; readLayers reads it back from there.
        info.setLayers(layers.toArray(new PsdLayer[0]));
        return positions;
    }

    /**
     * Width in bytes of length fields: 4 for version 1, 8 for version 2; any other version is
     * rejected.
     */
    private static int getOffsetSize(int version) {
        if (version == 1)
            return 4;
        else if (version == 2)
            return 8;
        else
            throw new InvalidDataException("Unsupported PSD Header version");
    }

    /**
     * Reads a mask block whose declared length is toSkip, treated as unsigned. Lengths of 36 or
     * more give an ExtendedRecord, 20 to 35 give a ShortRecord, and anything shorter gives null.
     * The stream always ends toSkip bytes after where it started.
     */
    private static RecordBase readLayerMask(StreamReader stream, long toSkip) {
        RecordBase layerMask = null;

        long trip = stream.getPosition();

        // The mask clears the sign bit trick: a length with the top bit set counts as a large
        // unsigned value rather than a negative one.
        boolean draftHit = (toSkip & 0xffffffffL) >= 20L;
        boolean trueHit = (toSkip & 0xffffffffL) >= 36L;

        if (draftHit || trueHit) {
            byte[] maskData;

            // The larger form is checked first, since any length of 36 or more also passes the
            // 20-byte test.
            if (trueHit) {
                layerMask = new ExtendedRecord();
                maskData = CellType.readBytes(stream, 36L);
            } else {
                layerMask = new ShortRecord();
                maskData = CellType.readBytes(stream, 20L);
            }

            layerMask.setTop(ByteConverter2.toInt32(maskData, 0));
            layerMask.setLeft(ByteConverter2.toInt32(maskData, 4));
            layerMask.setBottom(ByteConverter2.toInt32(maskData, 8));
            layerMask.setRight(ByteConverter2.toInt32(maskData, 12));
            layerMask.setFillValue(maskData[16]);
            layerMask.setColorType(maskData[17]);

            if (trueHit) {
                ExtendedRecord expDef = (ExtendedRecord) layerMask;
                expDef.setColorMode(maskData[18]);
                expDef.setBitDepth(maskData[19]);
                expDef.setTopEdge(ByteConverter2.toInt32(maskData, 20));
                expDef.setLeftEdge(ByteConverter2.toInt32(maskData, 24));
                expDef.setBottomEdge(ByteConverter2.toInt32(maskData, 28));
                expDef.setRightEdge(ByteConverter2.toInt32(maskData, 32));
            } else {
                ((ShortRecord) layerMask).setValue(ByteConverter2.toInt16(maskData, 18));
            }
        }

        // Skips the bytes not consumed. For example, toSkip 28 with a 20-byte short record read
        // seeks 8 more; toSkip 0 seeks 0 and returns null.
        stream.seek((toSkip & 0xffffffffL) - (stream.getPosition() - trip), 1);

        return layerMask;
    }

    /**
     * Reads a signed 16-bit layer count, then the layer records, then all channel data. It then
     * gives fill layers with empty bounds a size, and finally stores the layer array on info and
     * returns it. The same method parses embedded sections from readEmbeddedData.
     */
    private static PsdLayer[] readLayers(StreamReader streamReader, PsdHeader header, Palette screenPalette, PsdLayerWriter info, ProgressStateHolder progress) {
        short layerCount = ByteConverter2.toInt16(CellType.readBytes(streamReader, 2L), 0);
        // A negative count is recorded as a flag and then its absolute value is used. For example,
        // -3 sets the flag and reads 3 layers.
        info.setNegateLayerCount(layerCount < 0);
        layerCount = MathOps.abs(layerCount);

        // Two separate progress scopes of layerCount steps each, one for the records and one for
        // the channel data.
        IntKeyedMap<OffsetList<Long>> channelIndices = readLayerRecords(streamReader, layerCount, header, screenPalette, info, ProgressScopes.derive(layerCount, progress));

        ItemList<PsdLayer> layerList = new ItemList<PsdLayer>(info.getLayers());
        // Needs the records' channel lengths, and must run right after the records because the
        // channel data follows them in the stream.
        readChannelImageData(streamReader, header.getDepth(), layerCount, layerList, channelIndices, header.getVersion(), ProgressScopes.derive(layerCount, progress));

        Iterator<PsdLayer> $enum = layerList.iterator();
        try {
            while ($enum.hasNext()) {
                PsdLayer layer = $enum.next();

                // Only FillBuilder layers whose record bounds are empty are resized here.
                if (layer.getBounds11().isEmpty() && TypeHelper.isInstance(layer, FillBuilder.class)) {
                    Rectangle2 bounds = computeLayerBounds(new ItemList<ContentHeader>(layer.getResources()), header.getWidth(), header.getHeight());

                    if (bounds.isEmpty()) {
                        // When no property record produces bounds, the layer covers the whole
                        // canvas from the header.
                        layer.setBounds(new Rectangle2(0, 0, header.getWidth(), header.getHeight()));
                    } else {
                        layer.setBounds(bounds);
                    }

                }
            }
        } finally {
            if (TypeHelper.implementsType($enum, Disposable.class))
                ((Disposable) $enum).dispose();
        }

        PsdLayer[] list = layerList.toArray(new PsdLayer[0]);

        // Replaces any layer list that readLayerRecords, or a nested embedded parse, stored on
        // info earlier.
        info.setLayers(list);
        return list;
    }

    /**
     * Reads resources until fewer than 12 bytes remain before the absolute end position extra.
     * flags[0] ends as the flags of the last LongValueResource read, or 0 if there is none.
     * value[0] is replaced only when such a resource carries a nonzero value and flags 1 or 2.
     */
    private static ItemList<ContentHeader> readTaggedBlocks(StreamReader streamReader, PsdHeader header, long extra, int[] flags, long[] value) {
        flags[0] = 0;

        ItemList<ContentHeader> tag = new ItemList<ContentHeader>();
        // Twelve bytes is the size of a raw resource header read by readResource.
        while (extra - streamReader.getPosition() >= 12) {
            ContentHeader record = readResource(streamReader, header, extra);

            // A null result means the raw header declared more bytes than remain; its 12 header
            // bytes are already consumed, so the loop moves on.
            if (record == null)
                continue;

            try {
                LongValueResource longValue = TypeHelper.cast(record, LongValueResource.class);

                if (longValue != null) {
                    flags[0] = longValue.getFlags();
                    // For example, flags 2 with value 7 sets value[0] to 7, while flags 0 leaves
                    // the caller's blend mode unchanged.
                    if (longValue.getValue() != 0 && (flags[0] == 2 || flags[0] == 1))
                        value[0] = longValue.getValue();
                }

                tag.addItem(record);

                // Aligns to 4 using the record's own length. For example, length 6 skips 2 bytes.
                if (record.getLength() % 4 != 0)
                    streamReader.seek(4 - (record.getLength() % 4), 1);
            } catch (RuntimeException ex) {
                DataBlock2 d = TypeHelper.cast(record, DataBlock2.class);

                if (d != null && d.getEntries() != null) {
                    for (PsdLayer layer : d.getEntries()) {
                        if (layer != null && !layer.getDisposed())
                            layer.dispose();
                    }
                }

                throw ex;
            }
        }

        return tag;
    }

    /**
     * Tries the registered readers first and falls back to a RawRecord. The fallback reads a
     * 12-byte header: a 32-bit type at offset 0, a 32-bit value at 4 and a payload length at 8.
     * Every record returned has its container set to header.
     */
    private static ContentHeader readResource(StreamReader stream, PsdHeader header, long end) {
        ContentHeader result = LayerCodecRegistry.readLayer(stream.getSource(), header.getVersion());
        if (result == null) {
            byte[] next = CellType.readBytes(stream, 12L);

            int count = ByteConverter2.toInt32(next, 8);
            // Declines the record, without reading the payload, when its length runs past end.
            if (count > end - stream.getPosition())
                return null;

            int type = ByteConverter2.toInt32(next, 0);
            int layerTypeCount = ByteConverter2.toInt32(next, 4);

            // The first two header bytes, decoded as Latin-1, must equal the literal "8B"; these
            // bytes are the same ones read as part of type.
            String e = ValueFactory.fromString("Latin1").getString(next, 0, 2);
            if (!Strings.isEqual(e, "8B"))
                throw new InvalidDataException(Strings.concat(new String[]{"Wrong resource signature ", e}));

            // Keeps the payload bytes unparsed.
            result = new RawRecord(type, layerTypeCount);
            ((RawRecord) result).setData(CellType.readBytes(stream, count));
        }

        result.setContainer(header);
        return result;
    }

    /**
     * Always consumes exactly 13 bytes: six 16-bit values at even offsets 0 to 10, then a single
     * mode byte at 12.
     */
    private static GlobalLayerInfo readGlobalLayerInfo(StreamReader streamReader) {
        GlobalLayerInfo o = new GlobalLayerInfo();

        // The field order follows the stored offsets: top, bottom, right, channel count, left,
        // depth.
        byte[] next = CellType.readBytes(streamReader, 13L);
        o.setTop(ByteConverter2.toInt16(next, 0));
        o.setBottom(ByteConverter2.toInt16(next, 2));
        o.setRight(ByteConverter2.toInt16(next, 4));
        o.setChannelCount(ByteConverter2.toInt16(next, 6));
        o.setLeft(ByteConverter2.toInt16(next, 8));
        o.setDepth(ByteConverter2.toInt16(next, 10));
        o.setMode(next[12]);
        return o;
    }

    /**
     * Reads a 4-byte unsigned length. A length of 8 or more yields a table with one header pair
     * plus entries; a shorter length is skipped and returns null.
     */
    private static PathRecordTable readBlendingRanges(StreamReader streamReader) {
        PathRecordTable table = null;
        long dataLength = ByteConverter2.toUInt32(CellType.readBytes(streamReader, 4L), 0);

        // The first 8 bytes are the header pair of column and row values.
        if ((dataLength & 0xffffffffL) >= 8) {
            long current = streamReader.getPosition() + (dataLength & 0xffffffffL);
            byte[] next = CellType.readBytes(streamReader, 8L);

            table = new PathRecordTable();
            table.setHeader(new GridPosition());
            table.getHeader().setColumn(ByteConverter2.toInt32(next, 0));
            table.getHeader().setRow(ByteConverter2.toInt32(next, 4));
            // Entry count uses integer division of the remaining bytes by 8. For example, length
            // 40 gives the header plus 4 entries.
            GridPosition[] positions = new GridPosition[(int) ((current - streamReader.getPosition()) / 8)];

            for (int k = 0; k < positions.length; k++) {
                next = CellType.readBytes(streamReader, 8L);
                GridPosition pos = new GridPosition();
                pos.setColumn(ByteConverter2.toInt32(next, 0));
                pos.setRow(ByteConverter2.toInt32(next, 4));
                positions[k] = pos;
            }

            table.setEntries(positions);
        } else {
            // Too short for a header, so the bytes are skipped and no table is built.
            streamReader.seek(dataLength & 0xffffffffL, 1);
        }

        return table;
    }

    /**
     * Decodes each layer's channels in declaration order. calc receives the header depth, mode the
     * layer count, and localOffsets the header version. Each channel occupies exactly its recorded
     * length, so the stream is re-positioned after every channel.
     */
    private static void readChannelImageData(StreamReader streamReader, short calc, int mode, ItemList<PsdLayer> layerList, IntKeyedMap<OffsetList<Long>> offsetIndices, int localOffsets, ProgressStateHolder progress) {
        for (int layerIndex = 0; layerIndex < mode; layerIndex++) {
            PsdLayer joined = layerList.get_Item(layerIndex);
            ProgressHelper.update(progress, 0);
            // Layers without channels consume no bytes here.
            if (joined.getChannels() == null || joined.getChannels().length <= 0)
                continue;

            ExtendedRecord expLayerMask = TypeHelper.cast(joined.getLayerMask(), ExtendedRecord.class);
            for (int channelIndex = 0; channelIndex < joined.getChannels().length; channelIndex++) {
                // Default row width and dimensions come from the layer; the mask branch below
                // replaces them.
                int rowBytes = joined.rowBytesOfWidth(calc);
                ChannelInfo channel = joined.getChannels()[channelIndex];
                int layerHeight = joined.getHeight();
                int layerWidth = joined.getWidth();

                // channel ids -2 and -3 carry layer mask data
                if (channel.getChannelId() == -3 || channel.getChannelId() == -2) {
                    // Mask channels need a mask record to size them; one is built from a property
                    // record when possible.
                    if (joined.getLayerMask() == null) {
                        PropertyRecord block = (PropertyRecord) joined.findResource(TypeHelper.typeOf(PropertyRecord.class));
                        if (block == null) {
                            // The channel's bytes are still skipped, so later channels stay aligned.
                            streamReader.seek(offsetIndices.get(layerIndex).get_Item(channelIndex).longValue(), 1);
                            continue;
                        }

                        // Creates and attaches a mask sized to the header's canvas, so
                        // getLayerMask() below is no longer null.
                        applyLayerBounds(joined, block, joined.getHeader().getWidth(), joined.getHeader().getHeight());
                    }

                    // A copy, so reassigning or changing the rectangle leaves the mask's own
                    // bounds untouched.
                    Rectangle2 rectangle = joined.getLayerMask().getBounds().copy();
                    rowBytes = joined.rowBytesOfLayer(calc);

                    // Channel -3 uses the extended record's edge rectangle and its own row width.
                    if (channel.getChannelId() == -3 && expLayerMask != null) {
                        rectangle = new Rectangle2(
                                expLayerMask.getLeftEdge(),
                                expLayerMask.getTopEdge(),
                                expLayerMask.getRightEdge() - expLayerMask.getLeftEdge(),
                                expLayerMask.getBottomEdge() - expLayerMask.getTopEdge());
                        rowBytes = joined.rowBytesOfUserMask(calc);
                    }

                    layerHeight = rectangle.getHeight();
                    layerWidth = rectangle.getWidth();
                }

                // Every channel starts with a 16-bit compression code.
                channel.setCompressionType(ByteConverter2.toInt16(CellType.readBytes(streamReader, 2L), 0));

                long startPosition = streamReader.getPosition();
                // The recorded length includes the 2 code bytes just read, hence the -2.
                channel.setImageData(CellType.readBytes(streamReader, offsetIndices.get(layerIndex).get_Item(channelIndex).longValue() - 2));
                long endPosition = streamReader.getPosition();
                // The bytes are now held in memory, so the stream returns to the data start and is
                // moved to endPosition after decoding.
                streamReader.seek(startPosition, 0);

                final BigEndianStreamReader reader = new BigEndianStreamReader(channel.getImageData());
                switch (channel.getCompressionType()) {
                    case 0:
                        // Uncompressed: the first height × rowBytes bytes are taken as they are.
                        channel.setMaskData(reader.readBytes(0L, (long) layerHeight * rowBytes));
                        break;
                    case 1:
                        // Throws on a negative size or a product above Integer.MAX_VALUE before
                        // anything is allocated.
                        int maskSize = getChannelDataSize(layerHeight, rowBytes);
                        // The data must at least hold one row count per row, 4 bytes each for
                        // version 2 and 2 bytes otherwise. For example, 10 rows in version 1 need
                        // 20 bytes.
                        if (reader.getLength() > 0 && (long) layerHeight * (localOffsets == 2 ? 4 : 2) > channel.getImageData().length)
                            throw new CompressedDataException("Incorrect compressed data in the channel information");

                        channel.setMaskData(new byte[maskSize]);
                        long offSet = 0l;
                        if (reader.getLength() > 0) {
                            // Advances past the per-row count table; the counts themselves are not
                            // used, as rows are decoded back to back.
                            for (int y = 0; y < layerHeight; y++) {
                                if (localOffsets == 2) {
                                    reader.readSLong(offSet);
                                    offSet += 4;
                                } else {
                                    reader.readSShort(offSet);
                                    offSet += 2;
                                }
                            }
                        }

                        // Bytes left after the table are the run-length data.
                        int length = channel.getImageData().length - (int) offSet;
                        if (length < 0)
                            throw new CompressedDataException("Incorrect compressed data in the channel information");

                        ByteStream sourceStream = new ByteStream(channel.getImageData(), (int) offSet, length);
                        try {
                            for (int row = 0; row < layerHeight; row++) {
                                // Each row fills exactly rowBytes bytes at row × rowBytes in the
                                // output buffer.
                                ChannelInfo.decodeRle(sourceStream, channel.getMaskData(), row * rowBytes, rowBytes);
                            }
                        } finally {
                            sourceStream.dispose();
                        }

                        break;
                    case 3:
                        // Code 3 uses a depth-specific decoder over the whole channel; the output
                        // buffer is sized rows × rowBytes.
                        PixelBuffer decoder = createChannelDecoder(calc, channel.getImageData(),
                                new Size2(layerWidth, layerHeight));

                        channel.setMaskData(new byte[getChannelDataSize(layerHeight, rowBytes)]);

                        decoder.readBytes(channel.getMaskData());

                        break;
                    default:
                        // Any other compression code stops parsing.
                        throw new NotImplementedException2(Strings.concat(new String[]{"This compression method is not supported: ", EnumUtil.toString(Comparison.class, channel.getCompressionType())}));
                }

                if (channel.getChannelId() == -2) {
                    RecordBase mask = joined.getLayerMask();

                    // Decoded bytes are kept only if they exactly fill the mask's aligned area;
                    // otherwise the mask gets an empty pixel array.
                    if (mask.getAlignedWidth() * mask.getAlignedHeight() == channel.getMaskData().length) {
                        mask.setPixelData(channel.getMaskData());
                    } else {
                        mask.setPixelData(new byte[0]);
                    }
                }

                if (channel.getChannelId() == -3 && expLayerMask != null) {
                    // Channel -3 fills the extended mask's own buffer.
                    expLayerMask.setPixelBuffer(channel.getMaskData());
                }

                // Resumes right after this channel's bytes, whatever the decoder consumed.
                streamReader.seek(endPosition, 0);
            }
        }
    }

    /**
     * Chooses the layer class. A recognised resource type from getLayerType wins; otherwise the
     * blendingRanges argument, which receives the blankSize flag, picks a group (1 or 2), a
     * selector (3) or a plain layer.
     */
    private static PsdLayer createLayer(PsdHeader header, Palette screenPalette, PsdLayerWriter info, ItemList<ContentHeader> headers, int blendingRanges) {
        PsdLayer layer;
        byte type = getLayerType(headers);
        ContentHeader[] list = headers.toArray(new ContentHeader[0]);
        // Types 3 and 4 fall back to a plain layer when their factory returns null.
        if (type == 2) {
            layer = TextFrame.create(header, screenPalette, info, list);
        } else if (type == 5) {
            // Returned directly: this layer gets the resource list through its constructor, so
            // setResources below is not called for it.
            return new SmartObjectLayer(header, screenPalette, info.getLayerInfo(), list);
        } else if (type == 3) {
            layer = ImageHandlerFactory.createHandler(header, list);

            if (layer == null)
                layer = PsdLayer.createLayer(header, screenPalette, info.getLayerInfo());

        } else if (type == 4) {
            layer = FillFactory.createFill(header, screenPalette, list, info);
            if (layer == null) {
                layer = PsdLayer.createLayer(header, screenPalette, info.getLayerInfo());
            }
        } else if (blendingRanges == 1 || blendingRanges == 2) {
            // Reached only when no resource matched, so getLayerType returned 1.
            layer = new GroupLayer(header, screenPalette);
        } else if (blendingRanges == 3) {
            layer = new ItemSelector(header, screenPalette);
        } else {
            layer = PsdLayer.createLayer(header, screenPalette, info.getLayerInfo());
        }

        // Every other path stores the same resource array on the layer.
        layer.setResources(list);
        return layer;
    }

    // Classifies a layer by the first resource of a recognised type; 1 when none is found.
    private static byte getLayerType(ItemList<ContentHeader> headers) {
        // The first record that matches wins, and within a record the checks run in the order
        // written.
        Iterator<ContentHeader> $enum = headers.iterator();
        try {
            while ($enum.hasNext()) {
                ContentHeader record = $enum.next();

                if (record != null) {
                    if (TypeHelper.isInstance(record, WarpObject.class) || TypeHelper.isInstance(record, CharacterTable.class)) {
                        return 2;
                    }

                    if (TypeHelper.isInstance(record, RawEffectsBlock.class)) {
                        return 3;
                    }

                    if (TypeHelper.isInstance(record, AbstractResource.class)) {
                        return 4;
                    }

                    if (TypeHelper.isInstance(record, Marker.class)) {
                        return 5;
                    }
                }
            }
        } finally {
            if (TypeHelper.implementsType($enum, Disposable.class))
                ((Disposable) $enum).dispose();
        }

        return 1;
    }

    private static void readEmbeddedData(DataBlock2 record, PsdHeader header, Palette screenPalette, PsdLayerWriter info, ProgressStateHolder progress)
    {
        // The embedded bytes are read through a fresh reader, so positions inside them start at 0
        // and the outer stream does not move.
        StreamReader sourceReader = new StreamReader(new ByteStream(record.getData()), true);
        try
        {
            // The record's data is cleared before parsing; the reader already holds the byte
            // stream.
            record.setData(null);
            // Stored on the record so the callers' failure paths can dispose these layers.
            // readLayers also replaces info's layer list with these nested layers.
            record.setEntries(readLayers(sourceReader, header, screenPalette, info, progress));
        }
        finally
        {
            sourceReader.dispose();
        }
    }

    /**
     * Rasterizes the first PropertyRecord in the list over the image size and returns its bounds,
     * or an empty rectangle when there is none.
     */
    private static Rectangle2 computeLayerBounds(ItemList<ContentHeader> list, int imageWidth, int imageHeight)
    {
        PropertyRecord block = null;
        Iterator<ContentHeader> $enum = list.iterator();
        try
        {
            do
            {
                if (!$enum.hasNext())
                {
                    break;
                }

                // The loop stops at the first successful cast or at the end of the list.
                block = TypeHelper.cast($enum.next(), PropertyRecord.class);
            }
            while (block == null);
        }
        finally
        {
            if (TypeHelper.implementsType($enum, Disposable.class))
            {
                ((Disposable)$enum).dispose();
            }
        }

       if (block != null)
        {
            // The same rasterizer that applyLayerBounds uses, here only for its bounds.
            return new LayerRasterizer(block, imageWidth, imageHeight).getBounds();
        }

        return Rectangle2.getEmpty();
    }

    /**
     * Returns rows × rowBytes as an int. The product is formed in a long so overflow is detected;
     * for example, 70000 × 40000 exceeds Integer.MAX_VALUE and throws.
     */
    private static int getChannelDataSize(int rows, int rowBytes)
    {
        long size = (long) rows * rowBytes;
        if (rows < 0 || rowBytes < 0 || size > Integer.MAX_VALUE)
        {
            throw new InvalidDataException("Channel data size is out of range");
        }
        return (int) size;
    }

    /**
     * Picks the decoder for depth 8, 16 or 32 and rejects every other depth.
     */
    private static PixelBuffer createChannelDecoder(int depth, byte[] data, Size2 size)
    {
        PixelBuffer provider;
        switch (depth)
        {
            case 8:
                provider = new HorizontalPredictorCodec(data, size);
                break;
            case 16:
                provider = new DeltaFilterBuffer(data, size);
                break;
            case 32:
                provider = new PredictorStream(data, size);
                break;
            default:
                throw new InvalidDataException("Zip decompression only declared for 32, 16, and 8 bit channels");
        }
        return provider;
    }

    /**
     * Searches depth-first for a DataBlock2, through nested ItemCollection items, and writes it to
     * data[0]. Returns false with data[0] null when none is found.
     */
    private static boolean findLayerData(ContentHeader record, DataBlock2[] data)
    {
        data[0] = TypeHelper.cast(record, DataBlock2.class);
        if (data[0] != null)
        {
            return true;
        }

        // A null item list counts as empty.
        ItemCollection collection = TypeHelper.cast(record, ItemCollection.class);
        if (collection != null && collection.getItems() != null)
        {
            for (ContentHeader item : collection.getItems())
            {
                // Each recursive call overwrites data[0], so only a successful match leaves a
                // non-null value.
                if (findLayerData(item, data))
                {
                    return true;
                }
            }
        }

        // Every cast along the way set data[0] to null.
        return false;
    }
}
