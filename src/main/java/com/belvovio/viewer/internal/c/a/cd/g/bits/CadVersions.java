/*
 * Keeps three fixed tables of version strings, filled once in the static initialiser: those
 * recognised, those supported, and a display name for each supported one. The two lists are
 * checked separately, so a version can be supported without being known: AC1010 and AC1011 are
 * supported, but isKnownVersion returns false for them. getVersionString walks the supported list
 * in order to build one display string.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bits;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class CadVersions {

    private static ItemList<String> knownVersions = new ItemList<String>();
    private static ItemList<String> supportedVersions = new ItemList<String>();
    /**
     * Maps each supported version string to its display name; some names already join several
     * releases with "/".
     */
    private static Dictionary2<String, String> versionNames = new Dictionary2<String, String>();

    static {
        knownVersions.addItem("MC0.0");
        knownVersions.addItem("AC1.2");
        knownVersions.addItem("AC1.40");
        knownVersions.addItem("AC1.50");
        knownVersions.addItem("AC2.10");
        knownVersions.addItem("AC2.21");
        knownVersions.addItem("AC1001");
        knownVersions.addItem("AC2.22");
        knownVersions.addItem("AC1002");
        knownVersions.addItem("AC1003");
        knownVersions.addItem("AC1004");
        knownVersions.addItem("AC1006");
        knownVersions.addItem("AC1009");
        knownVersions.addItem("AC1009");
        knownVersions.addItem("AC1012");
        knownVersions.addItem("AC1014");
        knownVersions.addItem("AC1015");
        knownVersions.addItem("AC1018");
        knownVersions.addItem("AC1021");
        knownVersions.addItem("AC1024");
        knownVersions.addItem("AC1027");
        knownVersions.addItem("AC1032");

        supportedVersions.addItem("AC1009");
        supportedVersions.addItem("AC1010");
        supportedVersions.addItem("AC1011");
        supportedVersions.addItem("AC1012");
        supportedVersions.addItem("AC1014");
        supportedVersions.addItem("AC1015");
        supportedVersions.addItem("AC1018");
        supportedVersions.addItem("AC1021");
        supportedVersions.addItem("AC1024");
        supportedVersions.addItem("AC1027");
        supportedVersions.addItem("AC1032");

        versionNames.addItem("AC1009", "R11/R12");
        versionNames.addItem("AC1010", "preR13a");
        versionNames.addItem("AC1011", "preR13b");
        versionNames.addItem("AC1012", "R13");
        versionNames.addItem("AC1014", "R14");
        versionNames.addItem("AC1015", "R2000");
        versionNames.addItem("AC1018", "R2004");
        versionNames.addItem("AC1021", "R2007");
        versionNames.addItem("AC1024", "R2010");
        versionNames.addItem("AC1027", "R2013/R2014/R2015");
        versionNames.addItem("AC1032", "R2018");
    }

    public static boolean isKnownVersion(String version) {
        return knownVersions.containsItem(version);
    }

    public static boolean isSupportedVersion(String version) {
        return supportedVersions.containsItem(version);
    }

    /**
     * Appends each supported version's name followed by "/", then removes the last character, so
     * the result reads "R11/R12/preR13a/..." with no trailing slash. Because names can contain
     * "/", the result cannot be split back into versions.
     */
    public static String getVersionString() {
        String result = Strings.Empty;
        for (int i = 0; i < supportedVersions.size(); i++) {
            result = Strings.concat(result, Strings.concat(new String[]{versionNames.get_Item(supportedVersions.get_Item(i)), "/"}));
        }
        result = Strings.remove(result, result.length() - 1, 1);
        return result;
    }
}
