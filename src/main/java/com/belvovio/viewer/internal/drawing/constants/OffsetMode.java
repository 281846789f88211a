package com.belvovio.viewer.internal.drawing.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Two modes, 0 and 1. ROW_OFFSET is the int default, so an unset field means row offset.
 */
public final class OffsetMode extends EnumBase {

    /**
     * The constant value of {@code RowOffset}.
     */
    public static final int ROW_OFFSET = 0;
    /**
     * The constant value of {@code ColumnOffset}.
     */
    public static final int COLUMN_OFFSET = 1;

    /**
     * Static constructor initializes EnumInfo.
     */
    static {

        register(new OffsetModeInfo());
    }

    private OffsetMode() {
    }

    private static final class OffsetModeInfo extends PlainEnumInfo {

        OffsetModeInfo() {

            super(OffsetMode.class, Integer.class);

            addConstant("RowOffset", ROW_OFFSET);
            addConstant("ColumnOffset", COLUMN_OFFSET);
        }
    }
}
