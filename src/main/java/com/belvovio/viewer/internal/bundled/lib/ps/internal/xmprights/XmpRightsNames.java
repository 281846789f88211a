/*
 * Holds five rights-management property names, each built at class initialization by
 * StringFormatter.format from the prefix "xmpRights" and a local name that starts with a colon.
 */
package com.belvovio.viewer.internal.bundled.lib.ps.internal.xmprights;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public final class XmpRightsNames {

    /**
     * These three single-word local names are all lowercase.
     */
    public static final String CERTIFICATE = StringFormatter.format(new String[]{"xmpRights", ":certificate"});
    public static final String MARKED = StringFormatter.format(new String[]{"xmpRights", ":marked"});
    public static final String OWNER = StringFormatter.format(new String[]{"xmpRights", ":owner"});
    /**
     * Multi-word local names here use mixed case.
     */
    public static final String USAGE_TERMS = StringFormatter.format(new String[]{"xmpRights", ":UsageTerms"});
    public static final String WEB_STATEMENT = StringFormatter.format(new String[]{"xmpRights", ":WebStatement"});

    /**
     * Prevents from initialization
     */
    private XmpRightsNames() {
    }
}
