/*
 * Container record with type code 12004 that finds text children by their header extra value and
 * exposes a text body child. getOrderKeys supplies the type order that the base container uses.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class ShapeContainer extends EscherContainer {
    private static final int[] typeCodes = new int[] { 4026, 0, 12005, Integer.MAX_VALUE };

    public ShapeContainer() {
        getHeader().setCode(12004);
    }

    public final String getStringByType(short stringType) {
        for (int i = 0; i < this.getChildren().size(); ++i) {
            // The first TextString child whose header extra equals the requested type wins.
            if (TypeUtil.isInstance(this.getChildren().get_Item(i), TextString.class) && ((TextString) this.getChildren().get_Item(i)).getHeader().getExtra() == stringType) {
                return ((TextString) this.getChildren().get_Item(i)).getText();
            }
        }
        // With no matching child, the result is an empty string.
        return "";
    }

    public final String getName() {
        // The name is the string child of type 0.
        return this.getStringByType((short) 0);
    }

    public final AttributeMap getTextBody() {
        return TypeUtil.cast(this.findChildValue(12005), AttributeMap.class);
    }

    @Override
    protected int[] getOrderKeys() {
        return typeCodes;
    }
}
