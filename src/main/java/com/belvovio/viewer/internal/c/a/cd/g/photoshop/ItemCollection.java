/*
 * Holds the item list of a resource block, built either from raw bytes or as a default list with
 * one LayerMetadata. With bytes, the constructor keeps them in rawData, and getDataLength and
 * writeBody then use those bytes unchanged. parseItems reads a 4-byte item count and then one item
 * per step through LayerCodecRegistry. If parsing throws a RuntimeException, the item list falls
 * back to the default, but rawData still holds the input. Both constructors call findMarker last,
 * which caches the first LayerMetadata item.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.core.api.imaging.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.LayerCodecRegistry;
import com.belvovio.viewer.internal.core.api.imaging.formats.streams.StreamUtils;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class ItemCollection extends ContentHeader {
    /**
     * Items from parsing or the default; if rawData is null, length and output are built from
     * these.
     */
    private ContentHeader[] items;
    /**
     * When not null, this takes priority over items for both getDataLength and writeBody.
     */
    private byte[] rawData;
    /**
     * Stays null if no item is a LayerMetadata, which can happen after parsing.
     */
    private LayerMetadata markerItem;

    public ItemCollection() {
        initDefault();
        findMarker();
    }

    public ItemCollection(byte[] uuids) {
        rawData = uuids;
        try {
            this.items = parseItems(uuids);
        } catch (RuntimeException e) {
            initDefault();
        }
        findMarker();
    }

    @Override
    public int getSignature() {
        return 943868237; // '8BIM'
    }

    @Override
    public int getKey() {
        return 1936223588; // 'shmd'
    }

    @Override
    public int getDataLength() {
        if (rawData != null)
            return rawData.length;

        // Four bytes for the count, plus each item's data and 16 header bytes: one item of length
        // 10 gives 4 + 26 = 30 before alignment.
        int res = 4;
        for (ContentHeader item : items)
            res += item.getDataLength() + 16;

        return Alignment.alignTo4(res);
    }

    public final ContentHeader[] getItems() {
        return items;
    }

    @Override
    public void writeBody(StreamContainer r, int ordinal) {
        writeDefaultHeader(r);

        if (rawData != null) {
            r.write(rawData);
        } else {
            // Number of items
            r.write(ByteConverter2.getBytes(items.length));
            // Each item writes its own header and body, using the same ordinal.
            for (ContentHeader item : items)
                item.writeBody(r, ordinal);
        }
    }

    private void initDefault() {
        LayerMetadata lmd = new LayerMetadata();
        items = new ContentHeader[]{ lmd };
    }

    private static ContentHeader[] parseItems(byte[] data) {
        ByteStream stream = new ByteStream();
        // The input is copied into an in-memory stream and rewound, so reading starts at the
        // count.
        stream.write(data, 0, data.length);
        stream.setPosition(0L);

        StreamContainer r = new StreamContainer(stream, true);
        try {
            r.seek(0L, 0);
            ItemList<ContentHeader> result = new ItemList<ContentHeader>();

            int count = ByteConverter2.toInt32(StreamUtils.readBytes(r, 4L), 0);
            // A negative count is rejected before the loop.
            if (count < 0) {
                throw new IllegalArgumentException("Invalid item count: " + count);
            }
            for (int i = 0; i < count; i++) {
                // Each item needs at least one unread byte, so a count larger than the data fails
                // here.
                if (r.getPosition() >= data.length) {
                    throw new IllegalArgumentException("Item count exceeds available data");
                }
                ContentHeader info = LayerCodecRegistry.readLayer(r.getStream(), 1);

                if (info == null) {
                    // Unrecognized item: read its 16-byte header and keep the data as raw bytes
                    byte[] buf = StreamUtils.readBytes(r, 16L);
                    // The first two header ints give signature and key; offset 12 holds the data
                    // size.
                    info = new RawRecord(
                        ByteConverter2.toInt32(buf, 0),
                        ByteConverter2.toInt32(buf, 4)
                    );

                    int size = ByteConverter2.toInt32(buf, 12);
                    // Limits size to the bytes left: with 100 bytes and position 40, size may be
                    // at most 60.
                    if (size < 0 || size > data.length - r.getPosition()) {
                        throw new IllegalArgumentException("Invalid item size: " + size);
                    }

                    RawRecord raw = TypeHelper.cast(info, RawRecord.class);
                    raw.setData(StreamUtils.readBytes(r, size));
                }

                result.addItem(info);
            }

            return result.toArray(new ContentHeader[0]);
        } finally {
            // The container is closed whether parsing succeeds or throws.
            r.close();
        }
    }

    private void findMarker() {
        for (ContentHeader info : items) {
            if (TypeHelper.isInstanceOf(info, LayerMetadata.class)) {
                this.markerItem = (LayerMetadata) info;
                return;
            }
        }
    }
}
