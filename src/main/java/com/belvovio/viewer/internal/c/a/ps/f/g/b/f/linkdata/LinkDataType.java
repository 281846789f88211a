/*
 * Registers the four link types by name and value (None 0 to liFA 3). LinkDataSource.write looks
 * up the name to write the 4-character type tag.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.f.linkdata;

import com.belvovio.viewer.internal.c.a.ps.system.EnumBase;

/**
 * Specifies the type of link data.
 */
public final class LinkDataType extends EnumBase {
    static {
        register(new ConstantEntry(LinkDataType.class, Integer.class) {
            {
                addConstant("None", 0L);
                addConstant("liFD", 1L);
                addConstant("liFE", 2L);
                addConstant("liFA", 3L);
            }
        });
    }

    private LinkDataType() {
    }
}
