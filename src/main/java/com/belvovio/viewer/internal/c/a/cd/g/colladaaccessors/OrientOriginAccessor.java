/*
 * Declares get/set pairs for two values, an array of Orient and a single Origin; ElementAccessor
 * hands out objects of this type.
 */
package com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Orient;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Origin;

public interface OrientOriginAccessor {

    public Orient[] getOrients();
    public void setOrients(Orient[] value);
    public Origin getOrigin();
    public void setOrigin(Origin value);
}
