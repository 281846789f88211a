/*
 * Holds CadEntityBase items; deepClone builds a new CadEntityList and adds each entity of this
 * list in iteration order, passing the same references without cloning the entities.
 */
package com.belvovio.viewer.internal.cad.dxf.defaults;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DeepCloneable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class CadEntityList extends ItemList<CadEntityBase> implements DeepCloneable {
    @Override
    public Object deepClone() {
        CadEntityList list = new CadEntityList();
        for (CadEntityBase e : this) {
            list.addItem(e);
        }

        return list;
    }
}
