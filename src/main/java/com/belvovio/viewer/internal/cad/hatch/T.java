/*
 * Converter for BODY entities with the same transform search as the SOLID3D converter. It scans
 * the entity map for values that pass the check against ez.g and walks each one's bWn() id list.
 * It returns bWu() of the first referenced entry that is in the map and passes the check against
 * ez.z. If there is none, it falls back to the inherited c.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.cad.entity.convert.n;

import java.util.Iterator;

public class T extends n {
    @Override
    public CadEntityTypeName bVi() {
        return CadEntityTypeName.BODY;
    }

    @Override
    protected com.belvovio.viewer.internal.c.a.cd.e.a.a.b c(com.belvovio.viewer.internal.c.a.cd.i.b.a.a<Integer, com.belvovio.viewer.internal.c.a.cd.g.ez.q> entities) {
        // the transform attached to the first matching body wins
        Iterator iterator = entities.iterator();
        try {
            while (iterator.hasNext()) {
                com.belvovio.viewer.internal.c.a.cd.i.b.a.h pair = (com.belvovio.viewer.internal.c.a.cd.i.b.a.h) iterator.next();
                // Only values whose aF result equals the r result for ez.g are looked at further;
                // all other entries are skipped.
                if (com.belvovio.viewer.internal.c.a.cd.g.n.t.aF(pair.getValue())
                        != com.belvovio.viewer.internal.c.a.cd.g.dh.c.r(com.belvovio.viewer.internal.c.a.cd.g.ez.g.class)) {
                    continue;
                }
                com.belvovio.viewer.internal.c.a.cd.g.ez.g body = (com.belvovio.viewer.internal.c.a.cd.g.ez.g) pair.getValue();
                for (int i = 0; i < body.bWn().b(); i++) {
                    // An id missing from the map, or one whose entry fails the c.b test against
                    // ez.z, is skipped, and the scan moves to the next id.
                    if (!entities.containsKey(body.bWn().k(i))
                            || !(com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(entities.get_Item(Integer.valueOf(body.bWn().k(i))),
                            com.belvovio.viewer.internal.c.a.cd.g.ez.z.class))) {
                        continue;
                    }
                    // The first id that passes both tests ends the whole search, across all
                    // bodies, and returns that entry's transform.
                    return ((com.belvovio.viewer.internal.c.a.cd.g.ez.z) entities.get_Item(body.bWn().k(i))).bWu();
                }
            }
        } finally {
            // The finally block also runs on the early return above; dispose is called only when
            // the iterator passes the check against n.R.
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                    com.belvovio.viewer.internal.c.a.cd.g.n.R.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.g.n.R) iterator).dispose();
            }
        }
        // Reached for an empty map or when no body refers to a usable entry.
        return super.c(entities);
    }
}
