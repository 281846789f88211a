/*
 * Keeps the media items of one owning presentation in an ordered list and creates new items from
 * raw bytes, from a stream or from an already built blob. Only addMedia looks for an existing item
 * with identical bytes, and returns that item instead of storing a duplicate; addFromStream and
 * addFromSource always append. The duplicate check compares a hash and the length before comparing
 * any bytes. Blobs are created or read through the owner's document reader. Counting, copying and
 * every kind of enumeration delegate to the same list.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.blob.Blob2;
import com.belvovio.viewer.internal.shapes3.common.cipher.AdaptiveResampler;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.zlib.PartSource;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

public class MediaCollection extends ChildObject<Presentation2> implements IMediaCollection {
    /**
     * Insertion order is kept, and equal content can still appear twice when items come through
     * addFromStream or addFromSource.
     */
    private final ItemList<MediaData> items;

    MediaCollection(Presentation2 owner) {
        super(owner);
        this.items = new ItemList<MediaData>();
    }

    @Override
    public final int size() {
        return items.size();
    }

    /**
     * Returns the stored item whose bytes equal data, if there is one; otherwise it wraps data in
     * a new blob and appends a new item, so repeated calls with the same bytes return the same
     * instance.
     */
    final MediaItem addMedia(byte[] data, String action, String target) {

        // A one-element array acts as an out parameter that findByData fills on a match.
        MediaItem[] existedItem = {null};
        if (findByData(data, existedItem)) {
            return existedItem[0];
        }

        Blob2 source = parentValue.getDocumentReader().createBlob(data);

        MediaItem item = new MediaItem(this, source, action, target);

        items.addItem(item);

        return item;
    }

    /**
     * Does a linear scan over all items; existedItem[0] is reset to null first, so a miss never
     * leaves a stale result behind.
     */
    private boolean findByData(byte[] data, MediaItem[] existedItem) {
        existedItem[0] = null;

        long hash = AdaptiveResampler.computeHash(data);

        Iterator iterator = items.getEnumerator();
        try {
            while (iterator.hasNext()) {
                MediaItem item = (MediaItem) iterator.next();
                // Cheap filters run first: only the lower 32 bits of both hashes are compared, and
                // items that differ there or in length are skipped without reading their bytes.
                if ((item.getHash() & 0xFFFFFFFFL) != (hash & 0xFFFFFFFFL) ||
                        item.getData().length != data.length)
                    continue;

                byte[] itemData = item.getData();
                boolean isEqual = true;

                for (int i = 0; i < data.length; i++) {
                    if ((data[i] & 0xff) != (itemData[i] & 0xff)) {
                        isEqual = false;
                        break;
                    }
                }

                if (isEqual) {
                    existedItem[0] = item;
                    return true;
                }
            }

            return false;
        } finally {
            // Releases the enumerator on every exit path, including the early return on a match.
            if (TypeUtil.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    final MediaItem addFromStream(PartSource stream, String action, String target) {

        // Fonts are embedded only when there are load options and their import mode equals 1.
        boolean embedFonts = parentValue.getLoadOptions() != null
                && parentValue.getLoadOptions().getImportOptions().getMode() == 1;
        Blob2 media = parentValue.getDocumentReader().readBlob(stream, embedFonts);

        return addFromSource(media, action, target);
    }

    final MediaItem addFromSource(Blob2 source, String action, String target)
    {
        MediaItem item = new MediaItem(this, source, action, target);
        items.addItem(item);
        return item;
    }

    void clearItems()
    {
        items.clear();
    }

    @Override
    public final void copyTo(SystemArray array, int index)
    {
        items.copyTo(array, index);
    }

    @Override
    public final Object getSyncRoot()
    {
        return this;
    }

    @Override
    public final EntryCollection<MediaData> entryIterator()
    {
        return items.getEnumerator();
    }

    final Presentation2 getLoader()
    {
        return parentValue;
    }

    @Override
    public ItemCollection itemIterator() {
        return entryIterator();
    }

    @Override
    public Iterator iterator() {
        return entryIterator();
    }
}
