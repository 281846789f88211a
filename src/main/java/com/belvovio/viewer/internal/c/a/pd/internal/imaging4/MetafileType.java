/*
 * Integer constants for metafile kinds, registered with EnumBase under display names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging4;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class MetafileType {
    public final static int INVALID = 0;
    public final static int WMF = 1;
    public final static int WMF_PLACEABLE = 2;
    /**
     * FrameInfo tests kinds with >=, so EMF and the two EMF+ kinds must keep the highest values,
     * in this order.
     */
    public final static int EMF = 3;
    public final static int EMF_PLUS_ONLY = 4;
    public final static int EMF_PLUS_DUAL = 5;

    static {
        EnumBase.register(new EnumBase.EnumBuilder(MetafileType.class, Integer.class) {
            {
                addValue("Invalid", 0L);
                addValue("Wmf", 1L);
                addValue("WmfPlaceable", 2L);
                addValue("Emf", 3L);
                addValue("EmfPlusOnly", 4L);
                addValue("EmfPlusDual", 5L);
            }
        });
    }
}
