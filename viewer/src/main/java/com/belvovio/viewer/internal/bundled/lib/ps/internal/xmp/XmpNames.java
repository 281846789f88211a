/*
 * Holds basic XMP local names as plain literals, each a colon followed by the name with no prefix.
 * They are compile-time constants and do not use StringFormatter. Only ":modifyDate" uses mixed
 * case.
 */
package com.belvovio.viewer.internal.bundled.lib.ps.internal.xmp;

/**
 * Fields name collection.
 */
public final class XmpNames {

    public static final String CREATE_DATE = ":createdate";
    public static final String CREATOR_TOOL = ":creatortool";
    public static final String IDENTIFIER = ":identifier";
    public static final String LABEL = ":label";
    public static final String METADATA_DATE = ":metadatadate";
    public static final String MODIFY_DATE = ":modifyDate";
    public static final String RATING = ":rating";

    /**
     * Prevents from initialization
     */
    private XmpNames() {
    }
}
