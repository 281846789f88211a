/*
 * Attaches ACIS bytes from AcisData entries to the document entities whose object handles appear
 * in them. Candidates are the document tables followed by the entities of every block. Each
 * candidate's handle string is parsed, and an entry containing that value is linked only when it
 * is the only entry that contains it. Any RuntimeException stops the pass silently, and links made
 * before the failure stay in place.
 */
package com.belvovio.viewer.internal.cad.dwg.objects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectWithAcisData;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.UInt64Helper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public final class AcisDataLinker {
    public static void attachAcisData(CadDocument doc, AcisData linker) {
        try {
            attachEntries(doc, linker.buildEntries());
        } catch (RuntimeException ignored) {
        }
    }

    private static void attachEntries(CadDocument doc, AcisData.AcisEntry[] entries) {
        ItemList<CadEntityBase> items = new ItemList<>();
        items.addRange(doc.getTables());
        Iterator blockIterator = doc.getBlockDictionary().getValues().iterator();
        try {
            while (blockIterator.hasNext()) {
                CadBlockEntity block = (CadBlockEntity) blockIterator.next();
                items.addRange(ArrayUtils2.toEnumerable(block.getEntities()));
            }
        } finally {
            if (TypeHelper.is(blockIterator, Disposable.class)) {
                ((Disposable) blockIterator).dispose();
            }
        }
        Iterator entityIterator = items.iterator();
        try {
            while (entityIterator.hasNext()) {
                CadEntityBase entity = (CadEntityBase) entityIterator.next();
                // One-element array so that tryParse can write the parsed value and the matcher
                // can read it.
                final long[] handle = {0L};
                // Entities whose handle string does not parse are skipped.
                if (!UInt64Helper.tryParse(entity.getObjectHandle(), 515, Binder.getFormatProvider(), handle))
                    continue;
                AcisData.AcisEntry[] found = ArrayUtils2.findAll(AcisData.AcisEntry.class, entries,
                        new FuncDelegate<AcisData.AcisEntry>() {
                            @Override
                            public boolean invoke(AcisData.AcisEntry handles) {
                                return handles.getHandles().findAll(new HandleMatcher(handle)).size() > 0;
                            }
                        });

                if (found.length == 1) {
                    AcisData.AcisEntry pair = found[0];
                    // Links only an entry that has at least one byte and no entity yet, so the
                    // first matching candidate in table-then-block order keeps it. The entity is
                    // recorded even when it cannot hold ACIS data, which still stops later
                    // candidates from claiming the entry.
                    if (pair.getData() != null && pair.getData().length >= 1 && pair.getEntity() == null) {
                        pair.setEntity(entity);
                        CadObjectWithAcisData acis = TypeHelper.as(entity, CadObjectWithAcisData.class);
                        if (acis != null) {
                            // The compressed flag is cleared before the bytes are set; the bytes
                            // come straight from the record payloads.
                            acis.setCompressed(false);
                            acis.setAcisData(pair.getData());
                        }
                    }
                } else if (found.length > 1) {
                    continue;
                }
            }
        } finally {
            if (TypeHelper.is(entityIterator, Disposable.class)) {
                ((Disposable) entityIterator).dispose();
            }
        }
    }
}
