/*
 * Supplies tag ids from the values of the TiffTag enumeration, read through EnumBase.getValues on
 * its type info. TagDispatcher uses it when it is given no tag source.
 */
package com.belvovio.viewer.internal.c.a.t.b.tags;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.tifftags.TiffTag;

public class ReflectiveTagSource implements TagSource {
    @Override
    public final IndexedList<Integer> getTags() {
        return BaseArray.asGenericList(
                EnumBase.getValues(TypeHelper.getTypeInfo(TiffTag.class)));
    }
}
