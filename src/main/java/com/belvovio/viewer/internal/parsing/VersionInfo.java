/*
 * Splits version text into a prefix, four numbers and a postfix using a named-group pattern.
 * Instances are built only through tryParse, which returns null when any step throws.
 */
package com.belvovio.viewer.internal.parsing;

import com.belvovio.viewer.internal.c.a.i.internal.regex.GroupCollection;
import com.belvovio.viewer.internal.c.a.i.internal.regex.TextSearch;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class VersionInfo {
    public static final TextSearch VERSION_PATTERN = new TextSearch("(?<prefix>[a-zA-Z ]+)(?<major_a>\\d+).(?<major_b>\\d+).(?<minor_a>\\d+).(?<minor_b>\\d+)(?<postfix>[a-zA-Z ]+)");
    public final String prefix;
    public final int majorA;
    public final int majorB;
    public final int minorA;
    public final int minorB;
    public final String postfix;

    private VersionInfo(String str) {
        GroupCollection groups = VERSION_PATTERN.match(str).getGroups();
        // Spaces are stripped from prefix and postfix, so "ab c " becomes "abc".
        this.prefix = StringHelper.replace(groups.get("prefix").getValue(), " ", StringHelper.EMPTY);
        this.majorA = Convert2.toInt32(groups.get("major_a").getValue());
        this.majorB = Convert2.toInt32(groups.get("major_b").getValue());
        this.minorA = Convert2.toInt32(groups.get("minor_a").getValue());
        this.minorB = Convert2.toInt32(groups.get("minor_b").getValue());
        this.postfix = StringHelper.replace(groups.get("postfix").getValue(), " ", StringHelper.EMPTY);
    }

    public static VersionInfo tryParse(String str) {
        VersionInfo versionInfo;
        VersionInfo versionInfo2 = null;
        try {
            versionInfo = new VersionInfo(str);
        } catch (RuntimeException e) {
            versionInfo = versionInfo2;
        }
        return versionInfo;
    }
}
