/*
 * Names of the DSC comments that the reader and parser look for and that DscBoundingBox reads and
 * rewrites.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dscparsing;

// Names of DSC comments.

public final class DscConstants {
    /**
     * Values are bare names without "%%" or a colon; isDscLine adds the marker when matching, and
     * replaceValues adds both when writing a line.
     */
    public static final String END_COMMENTS = "EndComments";
    public static final String BEGIN_DEFAULTS = "BeginDefaults";
    public static final String END_DEFAULTS = "EndDefaults";
    public static final String BEGIN_PROLOG = "BeginProlog";
    public static final String END_PROLOG = "EndProlog";
    public static final String BEGIN_SETUP = "BeginSetup";
    public static final String END_SETUP = "EndSetup";
    public static final String TRAILER = "Trailer";
    public static final String PAGE_TRAILER = "PageTrailer";
    public static final String PAGE = "Page";
    public static final String BOUNDING_BOX = "BoundingBox";
    public static final String HI_RES_BOUNDING_BOX = "HiResBoundingBox";
    public static final String VIEWING_ORIENTATION = "ViewingOrientation";
    public static final String EOF = "EOF";

    private DscConstants() {
    }
}
