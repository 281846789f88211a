/*
 * Holds xmpMM-namespace key strings, each made by passing "xmpMM" and a colon-led local name such
 * as ":DocumentID" to Strings.concat. Unlike most XmpKeys names these keep their capitals, so each
 * must stay exactly as spelled.
 */
package com.belvovio.viewer.internal.shaded.rendering.drawing.common.xmpmmkeys;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Predefined keys for XMP MM fields.
 */
public final class XmpMmKeys {
    public static final String DerivedFrom = Strings.concat(new String[]{"xmpMM", ":DerivedFrom"});
    public static final String DocumentId = Strings.concat(new String[]{"xmpMM", ":DocumentID"});
    public static final String InstanceId = Strings.concat(new String[]{"xmpMM", ":InstanceID"});
    public static final String OriginalDocumentId = Strings.concat(new String[]{"xmpMM", ":OriginalDocumentID"});
    public static final String RenditionClass = Strings.concat(new String[]{"xmpMM", ":RenditionClass"});
    public static final String RenditionParams = Strings.concat(new String[]{"xmpMM", ":RenditionParams"});
}
