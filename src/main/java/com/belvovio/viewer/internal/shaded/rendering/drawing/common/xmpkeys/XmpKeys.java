/*
 * Holds xmp-namespace metadata key strings, each made by passing "xmp" and a colon-led local name
 * to Strings.concat. Most local names are lowercase, but ":modifyDate" keeps a capital D, so its
 * key differs in case pattern from the others.
 */
package com.belvovio.viewer.internal.shaded.rendering.drawing.common.xmpkeys;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Predefined keys for XMP fields.
 */
public final class XmpKeys {
    public static final String CreateDate = Strings.concat(new String[]{"xmp", ":createdate"});
    public static final String CreatorTool = Strings.concat(new String[]{"xmp", ":creatortool"});
    public static final String Identifier = Strings.concat(new String[]{"xmp", ":identifier"});
    public static final String Label = Strings.concat(new String[]{"xmp", ":label"});
    public static final String MetadataDate = Strings.concat(new String[]{"xmp", ":metadatadate"});
    public static final String ModifyDate = Strings.concat(new String[]{"xmp", ":modifyDate"});
    public static final String Rating = Strings.concat(new String[]{"xmp", ":rating"});
}
