/*
 * Holds three fixed lookups that the static initializer fills once: the supported format codes,
 * the used codes, and a display name for each used code. isSupportedVersion and isUsedVersion test
 * membership by exact string match. getVersionNames joins the names of the used codes in list
 * order. None of the shown methods change the lookups after initialization.
 */
package com.belvovio.viewer.internal.binaryconversion;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Contains information about CAD formats.
 */
public final class VersionTable {
    public static final String FORMAT_AC1004 = "AC1004";
    public static final String FORMAT_AC1014 = "AC1014";
    /**
     * AC1009 is listed twice, and containsItem only answers yes or no, so the repeat does not
     * change isSupportedVersion.
     */
    private static final ObjectList<String> supportedVersions;
    /**
     * This list is not a subset of supportedVersions: AC1010 and AC1011 appear only here. Every
     * code here has an entry in versionNames, which getVersionNames depends on.
     */
    private static final ObjectList<String> usedVersions;
    private static final com.belvovio.viewer.internal.collections.dictionary.Dictionary2<String, String> versionNames;

    static {
        supportedVersions = new ObjectList<String>();
        usedVersions = new ObjectList<String>();
        versionNames = new com.belvovio.viewer.internal.collections.dictionary.Dictionary2<String, String>();

        supportedVersions.addItem("MC0.0");
        supportedVersions.addItem("AC1.2");
        supportedVersions.addItem("AC1.40");
        supportedVersions.addItem("AC1.50");
        supportedVersions.addItem("AC2.10");
        supportedVersions.addItem("AC2.21");
        supportedVersions.addItem("AC1001");
        supportedVersions.addItem("AC2.22");
        supportedVersions.addItem("AC1002");
        supportedVersions.addItem("AC1003");
        supportedVersions.addItem("AC1004");
        supportedVersions.addItem("AC1006");
        supportedVersions.addItem("AC1009");
        supportedVersions.addItem("AC1009");
        supportedVersions.addItem("AC1012");
        supportedVersions.addItem("AC1014");
        supportedVersions.addItem("AC1015");
        supportedVersions.addItem("AC1018");
        supportedVersions.addItem("AC1021");
        supportedVersions.addItem("AC1024");
        supportedVersions.addItem("AC1027");
        supportedVersions.addItem("AC1032");

        usedVersions.addItem("AC1009");
        usedVersions.addItem("AC1010");
        usedVersions.addItem("AC1011");
        usedVersions.addItem("AC1012");
        usedVersions.addItem("AC1014");
        usedVersions.addItem("AC1015");
        usedVersions.addItem("AC1018");
        usedVersions.addItem("AC1021");
        usedVersions.addItem("AC1024");
        usedVersions.addItem("AC1027");
        usedVersions.addItem("AC1032");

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

    public static boolean isSupportedVersion(String version) {
        return supportedVersions.containsItem(version);
    }

    public static boolean isUsedVersion(String version) {
        return usedVersions.containsItem(version);
    }

    /**
     * Returns the names of the used versions separated by slashes.
     */
    public static String getVersionNames() {
        // Adds each name followed by a slash, then removes the last character, which gives
        // "R11/R12/preR13a/…/R2018". Some names already contain slashes, so the result cannot be
        // split back into one name per version.
        String result = StringHelper.EMPTY;
        for (int i = 0; i < usedVersions.size(); i++)
            result = StringHelper.concat(result, StringHelper.concat(new String[]{versionNames.get_Item(usedVersions.get_Item(i)), "/"}));
        return StringHelper.remove(result, result.length() - 1, 1);
    }

    private VersionTable() {
    }
}
