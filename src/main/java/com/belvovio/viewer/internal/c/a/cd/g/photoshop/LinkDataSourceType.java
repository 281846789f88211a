package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.delegates.EnumBase;

/**
 * Registers the integer constants for link data source kinds: None 0, liFD 1, liFE 2 and liFA 3.
 * LinkDataSource passes a type code to EnumUtil.toString to get the tag it writes and reports in
 * error messages.
 */
public final class LinkDataSourceType extends EnumBase {
    static {
        register(new LinkDataSourceType.TypeConstantsBuilder());
    }

    private LinkDataSourceType() {
    }

    private static final class TypeConstantsBuilder extends SimpleEnumInfo {
        TypeConstantsBuilder() {
            super(LinkDataSourceType.class, Integer.class);

            addConstant("None", 0L);
            addConstant("liFD", 1L);
            addConstant("liFE", 2L);
            addConstant("liFA", 3L);
        }
    }
}
