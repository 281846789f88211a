/*
 * Maps version tag names to int codes through a static StringIndex and back; parse returns 0 when
 * the name is not in the table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class VersionTagSet {

    private static final StringIndex versionTags = new StringIndex(1, new String[] { "p_ve", "m_ve" });

    public static int parse(String value)
    {
        return versionTags.contains(value) ? versionTags.indexOf(value) : 0;
    }

    public static String toName(int value)
    {
        return versionTags.nameAt(value);
    }
}
