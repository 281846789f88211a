/*
 * Defines ten fixed dimension identifiers, each wrapping a StyleGuid parsed from its string when
 * the class loads. The constructor is private, so these static instances are the only ones, and
 * getGuid returns the stored guid object itself.
 */
package com.belvovio.viewer.internal.imaging2;

import com.belvovio.viewer.internal.arrays2.StyleGuid;

public final class DimensionId {
    /**
     * This default guid is replaced as soon as the constructor body runs, since field initializers
     * run first.
     */
    private StyleGuid guid = new StyleGuid();
    public static DimensionId dimension1 = new DimensionId("f2e455dc-09b3-4316-8260-676ada32481c");
    public static DimensionId dimension2 = new DimensionId("66087055-ad66-4c7c-9a18-38a2310b8337");
    public static DimensionId dimension3 = new DimensionId("e09d739d-ccd4-44ee-8eba-3fbf8be4fc58");
    public static DimensionId dimension4 = new DimensionId("edb33bce-0266-4a77-b904-27216099e717");
    public static DimensionId dimension5 = new DimensionId("1d5be4b5-fa4a-452d-9cdd-5db35105e7eb");
    public static DimensionId dimension6 = new DimensionId("6d42c53a-229a-4825-8bb7-5c99e2b9a8b8");
    public static DimensionId dimension7 = new DimensionId("292266fc-ac40-47bf-8cfc-a85b89a655de");
    public static DimensionId dimension8 = new DimensionId("3a4e2661-3109-4e56-8536-42c156e7dcfa");
    public static DimensionId dimension9 = new DimensionId("8d0eb2d1-a58e-4ea8-aa14-108074b7b6f9");
    public static DimensionId dimension10 = new DimensionId("24d18c76-814a-41a4-bf53-1c219cccf797");

    private DimensionId(String guidString) {
        this.guid = new StyleGuid(guidString);
    }

    public StyleGuid getGuid() {
        return this.guid;
    }
}
