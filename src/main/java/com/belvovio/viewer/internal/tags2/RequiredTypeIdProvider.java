/*
 * Supplies tag IDs taken from the values EnumBase reports for TiffTag rather than a fixed list, so
 * the result follows whatever that enumeration defines.
 */
package com.belvovio.viewer.internal.tags2;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.c.a.a.c.tiff.TiffTag;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections3.IList2;

public class RequiredTypeIdProvider implements TypeIdProvider {
    public final IList2<Integer> getIds() {
        return SystemArray.asList(EnumBase.getValues(CharFactory.toType(TiffTag.class)));
    }
}
