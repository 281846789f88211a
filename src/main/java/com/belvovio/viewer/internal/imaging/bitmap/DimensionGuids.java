/*
 * Defines ten shared DimensionGuids constants. Each is built through the private constructor from
 * a fixed GUID string turned into a ByteSequence, so other classes cannot create further
 * instances. Callers identify a dimension by comparing or reading the wrapped ByteSequence.
 */
package com.belvovio.viewer.internal.imaging.bitmap;

import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;

public final class DimensionGuids {
    /**
     * The empty ByteSequence set here is replaced in the constructor, so each instance ends up
     * holding the one built from its string.
     */
    private ByteSequence guid = new ByteSequence();

    private DimensionGuids(String guid) {
        this.guid = new ByteSequence(guid);
    }

    /**
     * Returns the stored reference, not a copy, so every user of a constant shares the same
     * ByteSequence object.
     */
    public ByteSequence getGuid() {
        return guid;
    }

    public static DimensionGuids GUID_1 = new DimensionGuids("f2e455dc-09b3-4316-8260-676ada32481c");
    public static DimensionGuids GUID_2 = new DimensionGuids("66087055-ad66-4c7c-9a18-38a2310b8337");
    public static DimensionGuids GUID_3 = new DimensionGuids("e09d739d-ccd4-44ee-8eba-3fbf8be4fc58");
    public static DimensionGuids GUID_4 = new DimensionGuids("edb33bce-0266-4a77-b904-27216099e717");
    public static DimensionGuids GUID_5 = new DimensionGuids("1d5be4b5-fa4a-452d-9cdd-5db35105e7eb");
    public static DimensionGuids GUID_6 = new DimensionGuids("6d42c53a-229a-4825-8bb7-5c99e2b9a8b8");
    public static DimensionGuids GUID_7 = new DimensionGuids("292266fc-ac40-47bf-8cfc-a85b89a655de");
    public static DimensionGuids GUID_8 = new DimensionGuids("3a4e2661-3109-4e56-8536-42c156e7dcfa");
    public static DimensionGuids GUID_9 = new DimensionGuids("8d0eb2d1-a58e-4ea8-aa14-108074b7b6f9");
    public static DimensionGuids GUID_10 = new DimensionGuids("24d18c76-814a-41a4-bf53-1c219cccf797");

}
