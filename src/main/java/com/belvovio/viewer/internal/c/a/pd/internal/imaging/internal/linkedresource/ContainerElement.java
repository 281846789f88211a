/*
 * Parses one record, recognized by an eight-byte signature and descriptor, into a
 * ResourceCollection. read checks a descriptor version and hands off to readRecords. readRecords
 * reads a count of keyed resources and routes each, by its key name's position in tagNames, to a
 * typed setter on the collection. Keys it does not recognize are kept whole. Afterwards read seeks
 * to the computed end of the payload, so the stream ends past this record whatever readRecords
 * consumed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linkedresource;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.StrokeSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects.ArrayProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects.GradientSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects.ShadowOffset;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.ItemRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ArrayRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.BooleanItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ComplexRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.DoubleItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ResourceCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ResourceLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;

public class ContainerElement implements RecordReader {
    /**
     * The position of each name (0 to 7) is the case number that readRecords switches on.
     * Reordering or inserting entries changes which setter receives which value.
     */
    public static final KeywordTable tagNames = new KeywordTable(
            "Rvrs", // 0
            "Dthr", // 1
            "Algn", // 2
            "Ofst", // 3
            "Angl", // 4
            "Type", // 5
            "Scl ", // 6
            "Grad");// 7

    @Override
    public final boolean tryRead(OffsetStream stream, int version) {
        byte[] header = new byte[8];
        // A short read at the end of the stream yields false instead of throwing.
        if (stream.read(header) != header.length)
            return false;
        int sign = ByteConverter2.readInt(header, 0);
        int descriptor = ByteConverter2.readInt(header, 4);
        return sign == 0x3842494d && 0x4764466c == descriptor;
    }

    @Override
    public final RecordHeader read(OffsetStream stream, int version) {
        final int blockPayloadOffset = 8;
        stream.seek(blockPayloadOffset, 0);
        // The eight bytes at offset 8 hold the payload length and then the descriptor version,
        // both read as ints.
        byte[] recordHeader = StreamUtils.readBytes(stream, 8L);
        int payloadDataLength = ByteConverter2.readInt(recordHeader, 0),
                descriptorVersion = ByteConverter2.readInt(recordHeader, 4);
        // Only 0x10 is accepted. Any other version throws before any record is read.
        if (descriptorVersion != 0x10)
            throw new ColorSectionException("Wrong descriptor version specified for GdFlResource");

        ResourceCollection collection = new ResourceCollection();
        readRecords(stream, collection);
        // The four-byte length field starts at offset 8, so the payload ends at 8 + 4 + length.
        // For example, a length of 100 leaves the stream at 112. The version int lies inside that
        // counted payload.
        stream.seek(blockPayloadOffset + 4L + payloadDataLength, 0);
        return collection;
    }

    private static void readRecords(OffsetStream stream, ResourceCollection collection) {
        StreamUtils.skipHeader(stream);
        StreamUtils.skipPadding(stream);

        // The record count is read after the two skips, from the bytes that follow them.
        int classDefCount = ByteConverter2.readInt(StreamUtils.readBytes(stream, 4L), 0);
        for (int classNameCounter = 0; classNameCounter < classDefCount; classNameCounter++) {
            // Each resource is read from the base stream rather than through the OffsetStream
            // wrapper.
            KeyedResource resource = ResourceLoader.read(stream.getBaseStream());
            // Each named case casts resource to the type expected for that key. A resource of
            // another type under that key throws ClassCastException.
            switch (tagNames.indexOf(resource.getKeyName().getName())) {
                case 0:
                    collection.addBoolean(((BooleanItem) resource).getValue());
                    break;
                case 1:
                    collection.addOption(((BooleanItem) resource).getValue());
                    break;
                case 2:
                    collection.addValue(((BooleanItem) resource).getValue());
                    break;
                case 3:
                    collection.addOffset(ShadowOffset.fromShape((ComplexRecord) resource));
                    break;
                case 4:
                    collection.addDouble(((DoubleItem) resource).getValue());
                    break;
                case 5:
                    collection.addArray(ArrayProperty.fromArray((ArrayRecord) resource));
                    break;
                case 6:
                    collection.addType(TypeHelper.readType(((DoubleItem) resource).getValue()));
                    break;
                case 7:
                    GradientSettings settings = GradientSettings.fromComplex((ComplexRecord) resource);
                    // The stroke and item arrays are sized from the settings lists and handed to
                    // the collection. They are then filled index by index with casts.
                    StrokeSettings[] strokes = new StrokeSettings[settings.getStrokes().size()];
                    collection.setStrokes(strokes);

                    ItemRecord[] items = new ItemRecord[settings.getItems().size()];
                    collection.setItems(items);
                    for (int i = 0; i < strokes.length; i++) {
                        strokes[i] = (StrokeSettings) settings.getStrokes().get_Item(i);
                    }
                    for (int i = 0; i < items.length; i++) {
                        items[i] = (ItemRecord) settings.getItems().get_Item(i);
                    }

                    collection.setStartValue(settings.getStartValue());
                    collection.setFlag(settings.getFlag());
                    break;
                default:
                    // Any index outside 0 to 7 lands here, and the resource is stored unchanged.
                    collection.addRecord(resource);
                    break;
            }
        }
    }
}
