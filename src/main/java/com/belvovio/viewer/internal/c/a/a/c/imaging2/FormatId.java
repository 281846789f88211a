package com.belvovio.viewer.internal.c.a.a.c.imaging2;

import com.belvovio.viewer.internal.c.a.a.c.misc.Guid2;

/**
 * Represents the file format to be incorporated into.

 */
public final class FormatId {

    /** Type GUID */
    private Guid2 guidValue = new Guid2();

    /**
     * Initializes a new instance of the <see cref="FormatId"/> class.
     *
     * @param d
     *            the GUID string.
     */
    private FormatId(final String d) {
        // Parses the text into a Guid2, replacing the empty Guid2 from the field initializer.
        this.guidValue = new Guid2(d);
    }

    /**
     * Returns the held Guid2 instance itself.
     */
    public Guid2 getGuid() {
        return this.guidValue;
    }

    /*
     * Guid values for Vector definitions
     */
    public static FormatId identifierOne = new FormatId("f2e455dc-09b3-4316-8260-676ada32481c");
    /**
     * Each identifier is built once, when the class loads, from a fixed lower-case GUID string.
     */
    public static FormatId identifierTwo = new FormatId("66087055-ad66-4c7c-9a18-38a2310b8337");
    public static FormatId identifierThree = new FormatId("e09d739d-ccd4-44ee-8eba-3fbf8be4fc58");
    public static FormatId identifierFour = new FormatId("edb33bce-0266-4a77-b904-27216099e717");
    public static FormatId identifierFive = new FormatId("1d5be4b5-fa4a-452d-9cdd-5db35105e7eb");
    public static FormatId identifierSix = new FormatId("6d42c53a-229a-4825-8bb7-5c99e2b9a8b8");
    public static FormatId identifierSeven = new FormatId("292266fc-ac40-47bf-8cfc-a85b89a655de");
    public static FormatId identifierEight = new FormatId("3a4e2661-3109-4e56-8536-42c156e7dcfa");
    public static FormatId identifierNine = new FormatId("8d0eb2d1-a58e-4ea8-aa14-108074b7b6f9");
    public static FormatId identifierTen = new FormatId("24d18c76-814a-41a4-bf53-1c219cccf797");
}
