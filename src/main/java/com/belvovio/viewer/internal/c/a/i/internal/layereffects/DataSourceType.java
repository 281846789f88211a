/*
 * Integer codes for the link data source kinds; their names are registered with EnumBase so
 * EnumUtils.toString can map each code to the four-character tag that DataSource.writeTo writes
 * into each record header.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class DataSourceType extends EnumBase {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_LIFD = 1;
    public static final int TYPE_LIFE = 2;
    public static final int TYPE_LIFA = 3;

    static {
        EnumBase.register(new TypeValues());
    }

    private DataSourceType() {
    }

    private static final class TypeValues extends EnumBase.PlainEnumInfo {

        TypeValues() {
            super(DataSourceType.class, Integer.class);
            addConstant("None", TYPE_NONE);
            addConstant("liFD", TYPE_LIFD);
            addConstant("liFE", TYPE_LIFE);
            addConstant("liFA", TYPE_LIFA);
        }
    }
}
