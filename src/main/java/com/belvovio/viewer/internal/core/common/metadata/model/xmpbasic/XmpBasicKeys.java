/*
 * Full key strings for the basic schema, each joined once at class load from a prefix element and
 * a colon-qualified property name.
 */
package com.belvovio.viewer.internal.core.common.metadata.model.xmpbasic;

import com.belvovio.viewer.internal.core.common.metadata.model.arrays.StringExtensions;

public class XmpBasicKeys {
    public static final String createDate = StringExtensions.concatStrings(new String[]{"", ":createdate"});
    public static final String creatorTool = StringExtensions.concatStrings(new String[]{"", ":creatortool"});
    public static final String identifier = StringExtensions.concatStrings(new String[]{"", ":identifier"});
    public static final String label = StringExtensions.concatStrings(new String[]{"", ":label"});
    public static final String metadataDate = StringExtensions.concatStrings(new String[]{"", ":metadatadate"});
    /**
     * Unlike its siblings, modifyDate keeps an upper-case D, and XmpBasicSchema.setModifyDate
     * stores under this exact string.
     */
    public static final String modifyDate = StringExtensions.concatStrings(new String[]{"", ":modifyDate"});
    public static final String rating = StringExtensions.concatStrings(new String[]{"", ":rating"});
}
