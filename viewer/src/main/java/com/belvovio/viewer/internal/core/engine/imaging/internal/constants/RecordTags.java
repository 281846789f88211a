/*
 * Holds int constants for chunk identifiers; the class is never instantiated.
 */
package com.belvovio.viewer.internal.core.engine.imaging.internal.constants;

/**
 * Chunk identifiers as little-endian character codes.
 */
public final class RecordTags {
    public static final int TAG_CLPT = 1953524835;
    public static final int TAG_CMPR = 1919970659;
    public static final int TAG_CPNG = 1735282755;
    public static final int TAG_GRP = 544240231;
    public static final int TAG_LIST = 1414744396;
    public static final int TAG_LNKG = 1735093868;
    public static final int TAG_OBJ = 543842927;
    public static final int TAG_PAGE = 1701273968;
    /**
     * Three distinct values are kept for the CDR tag because an int comparison matches only one
     * exact value.
     */
    public static final int TAG_CDR_UPPER = 5391427;
    public static final int TAG_CDR_LOWER = 7496803;
    public static final int TAG_CDR_MIXED = 7488579;
    /**
     * Same value as the ElementFactory tag registered for LayoutContext.
     */
    public static final int TAG_STLT = 1953264755;
    public static final int TAG_VECT = 1952671094;
    public static final int TAG_RIFF = 1179011410;
    public static final int TAG_ZIP = 67324752;

    private RecordTags() {
    }
}
