/*
 * Holds six media-management property names, each built at class initialization by
 * StringFormatter.format from the prefix "xmpMM" and a local name that starts with a colon.
 */
package com.belvovio.viewer.internal.bundled.lib.ps.internal.xmpmm;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public final class XmpMmNames {

    /**
     * Local names in this class use Pascal case, with an uppercase first letter and acronyms in
     * capitals, as in ":DocumentID".
     */
    public static final String DERIVED_FROM = StringFormatter.format(new String[]{"xmpMM", ":DerivedFrom"});
    public static final String DOCUMENT_ID = StringFormatter.format(new String[]{"xmpMM", ":DocumentID"});
    public static final String INSTANCE_ID = StringFormatter.format(new String[]{"xmpMM", ":InstanceID"});
    public static final String ORIGINAL_DOCUMENT_ID = StringFormatter.format(new String[]{"xmpMM", ":OriginalDocumentID"});
    public static final String RENDITION_CLASS = StringFormatter.format(new String[]{"xmpMM", ":RenditionClass"});
    public static final String RENDITION_PARAMS = StringFormatter.format(new String[]{"xmpMM", ":RenditionParams"});

    /**
     * Prevents from initialization
     */
    private XmpMmNames() {
    }
}
