package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EnumDefinitions;

/**
 * Operations for creating or deleting calendar items.
 */
public final class CalendarItemCreateOrDeleteOperation extends EnumDefinitions {
    /**
     * Not specified.
     */
    public static final int NotSpecified = 0x00;

    /**
     * The meeting request that is created is never sent.
     */
    public static final int SendToNone = 0x01;

    /**
     * The meeting request that is created is only sent to all meeting attendees.
     */
    public static final int SendOnlyToAll = 0x02;

    /**
     * The meeting request is sent to all attendees and saved in the calendar.
     */
    public static final int SendToAllAndSaveCopy = 0x03;

    static {
        EnumDefinitions.register(new EnumValueBuilder(CalendarItemCreateOrDeleteOperation.class, Integer.class) {
            {
                addValue(XorStrings.decode(new byte[]{}), 0L);
                addValue(XorStrings.decode(new byte[]{}), 1L);
                addValue(XorStrings.decode(new byte[]{}), 2L);
                addValue(XorStrings.decode(new byte[]{}), 3L);
            }
        });
    }

    private CalendarItemCreateOrDeleteOperation() {
    }
}
