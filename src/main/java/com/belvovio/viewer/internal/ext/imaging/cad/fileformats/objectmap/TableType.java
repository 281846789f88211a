/*
 * Registers ten named integer constants, 0 to 9, with EnumBase as an enum-like type. The private
 * constructor stops instances from being made. SectionMap sizes its entry array from the number of
 * names.
 */
package com.belvovio.viewer.internal.ext.imaging.cad.fileformats.objectmap;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class TableType extends EnumBase {

    private TableType() {
    }

    static {
        EnumBase.register(new EnumBase.SimpleEnumInfo(TableType.class, Integer.class) {
            {
                addConstant("BLOCK_TABLE", 0L);
                addConstant("LAYER_TABLE", 1L);
                addConstant("STYLE_TABLE", 2L);
                addConstant("LINETYPE_TABLE", 3L);
                addConstant("VIEW_TABLE", 4L);
                addConstant("UCS_TABLE", 5L);
                addConstant("VPORT_TABLE", 6L);
                addConstant("APPID_TABLE", 7L);
                addConstant("DIMSTYLE_TABLE", 8L);
                addConstant("VPORT_ENTITY_TABLE", 9L);
            }
        });
    }
}
