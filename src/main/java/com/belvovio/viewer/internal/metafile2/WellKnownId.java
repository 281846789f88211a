/*
 * Provides a closed set of ten identifiers, each wrapping a Guid3 parsed from a fixed GUID string.
 * The constructor is private, so these static instances are the only ones. With no equals
 * override, two ids match only when they are the same instance.
 */
package com.belvovio.viewer.internal.metafile2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;

public final class WellKnownId {

    /**
     * This initializer runs first, and the constructor then replaces its value with the parsed
     * one.
     */
    private Guid3 guid = new Guid3();

    public static WellKnownId ID_1 = new WellKnownId("f2e455dc-09b3-4316-8260-676ada32481c");
    public static WellKnownId ID_2 = new WellKnownId("66087055-ad66-4c7c-9a18-38a2310b8337");
    public static WellKnownId ID_3 = new WellKnownId("e09d739d-ccd4-44ee-8eba-3fbf8be4fc58");
    public static WellKnownId ID_4 = new WellKnownId("edb33bce-0266-4a77-b904-27216099e717");
    public static WellKnownId ID_5 = new WellKnownId("1d5be4b5-fa4a-452d-9cdd-5db35105e7eb");
    public static WellKnownId ID_6 = new WellKnownId("6d42c53a-229a-4825-8bb7-5c99e2b9a8b8");
    public static WellKnownId ID_7 = new WellKnownId("292266fc-ac40-47bf-8cfc-a85b89a655de");
    public static WellKnownId ID_8 = new WellKnownId("3a4e2661-3109-4e56-8536-42c156e7dcfa");
    public static WellKnownId ID_9 = new WellKnownId("8d0eb2d1-a58e-4ea8-aa14-108074b7b6f9");
    public static WellKnownId ID_10 = new WellKnownId("24d18c76-814a-41a4-bf53-1c219cccf797");

    private WellKnownId(final String guid) {

        this.guid = new Guid3(guid);
    }

    public Guid3 getGuid() {
        return guid;
    }

}
