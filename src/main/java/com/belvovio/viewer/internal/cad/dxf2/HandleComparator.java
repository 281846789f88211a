/*
 * Orders entities by a lookup built from a sort-entities table, where each object handle maps to a
 * sort value parsed from hexadecimal. Comparison falls back to the entity's own handle, parsed the
 * same way, so unlisted entities interleave with listed ones by numeric value.
 */
package com.belvovio.viewer.internal.cad.dxf2;

import com.belvovio.viewer.internal.cad.core.model.internal.entities.Entity;
import com.belvovio.viewer.internal.cad.core.model.internal.entities.SortEntsTable;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.cad.core.model.internal.resources2.Long2;
import com.belvovio.viewer.internal.cad.core.model.internal.resources2.Math2;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Comparator;

public class HandleComparator implements Comparator {
    private Dictionary2<String, Long> handles = new Dictionary2<>();

    public HandleComparator(SortEntsTable sortents) {
        ObjectList objects = sortents.getObjects();
        ObjectList sortHandles = sortents.getSortHandles();
        // Pairs beyond the shorter list are ignored; for example, 5 objects and 3 sort handles
        // give 3 entries.
        int count = Math2.min(objects.size(), sortHandles.size());

        for (int index = 0; index < count; ++index) {
            String handle = ((StringParameter) objects.get_Item(index)).getValue();
            String otherHandle = ((StringParameter) sortHandles.get_Item(index)).getValue();
            // When an object handle appears more than once, the first pair wins.
            if (!handles.containsKey(handle)) {
                handles.addItem(handle, Long.valueOf(Convert2.toInt64(otherHandle, 16)));
            }
        }
    }

    public final int compareHandles(Entity first, Entity second) {
        // Entities without a sort handle are ordered by their own hexadecimal handle
        Long[] handle1Box = {0L};
        boolean missing1 = !handles.tryGetValue(first.getHandle(), handle1Box);
        long handle1Value = handle1Box[0];
        if (missing1) {
            handle1Value = Convert2.toInt64(first.getHandle(), 16);
        }

        Long[] handle2Box = {0L};
        boolean missing2 = !handles.tryGetValue(second.getHandle(), handle2Box);
        long handle2Value = handle2Box[0];
        if (missing2) {
            handle2Value = Convert2.toInt64(second.getHandle(), 16);
        }

        // A sort handle of 1A (26) orders before an unlisted entity's own handle 2F (47), giving a
        // negative result.
        return Long2.compare(handle1Value, handle2Value);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareHandles((Entity) o1, (Entity) o2);
    }
}
