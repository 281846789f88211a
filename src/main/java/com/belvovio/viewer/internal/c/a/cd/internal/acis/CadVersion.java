/*
 * Splits a version string into a letter prefix, four numbers and a letter suffix using one regex;
 * parse turns any RuntimeException raised during construction into a null result.
 */
package com.belvovio.viewer.internal.c.a.cd.internal.acis;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.y.Match2;
import com.belvovio.viewer.internal.c.a.cd.g.y.RegexMatcher;

public class CadVersion {
    public String prefix = Strings.EMPTY;
    public int majorA;
    public int majorB;
    public int minorA;
    public int minorB;
    public String suffix = Strings.EMPTY;

    private static RegexMatcher versionPattern = new RegexMatcher("(?<prefix>[a-zA-Z ]+)(?<majora>\\d+).(?<majorb>\\d+).(?<minora>\\d+).(?<minorb>\\d+)(?<postfix>[a-zA-Z ]+)");

    private CadVersion(String version) {
        Match2 match = versionPattern.match(version);
        // Groups are read by position 1 to 6 in pattern order, not by their names.
        this.prefix = Strings.replace(match.getGroups().getGroup(1).getValue(), " ", Strings.EMPTY);
        this.majorA = HandleConverter.toInt(match.getGroups().getGroup(2).getValue());
        this.majorB = HandleConverter.toInt(match.getGroups().getGroup(3).getValue());
        this.minorA = HandleConverter.toInt(match.getGroups().getGroup(4).getValue());
        this.minorB = HandleConverter.toInt(match.getGroups().getGroup(5).getValue());
        this.suffix = Strings.replace(match.getGroups().getGroup(6).getValue(), " ", Strings.EMPTY);
    }

    public static CadVersion parse(String version) {
        CadVersion cadVersion = null;
        try {
            cadVersion = new CadVersion(version);
        } catch (RuntimeException e) {
        }
        return cadVersion;
    }
}
