/*
 * Item list of PartSource entries that load fills from an archive opened over the data holder's
 * binary bytes.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.engine.core.office.model.archive.PartArchive;
import com.belvovio.viewer.internal.c.a.s.c.zlib.PartSource;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.util.Iterator;

public class PartList extends ItemList<PartSource> {
    private BinaryDataHolder dataHolder;
    private PartArchive archive;

    public final void load() {
        // Clearing first makes a repeated load replace the entries rather than append to them.
        clear();
        archive = PartArchive.open(new BufferStream(dataHolder.getBinaryData()));
        Iterator iterator = archive.getEntryIterator();
        try {
            while (iterator.hasNext()) {
                PartSource entry = (PartSource) iterator.next();
                // Entries marked as skipped are left out of the list.
                if (!entry.isSkipped()) {
                    addItem(entry);
                }
            }
        } finally {
            // The iterator is disposed in finally, even when adding an entry throws, but only if
            // it implements Disposable.
            if (TypeUtil.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

}
