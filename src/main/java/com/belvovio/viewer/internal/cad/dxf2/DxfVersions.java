/*
 * Holds the DXF version codes in a fixed order, together with a display name for each.
 * joinVersionNames walks the codes in that order and joins their names with "/", so names that
 * already contain slashes run together with the others into one string.
 */
package com.belvovio.viewer.internal.cad.dxf2;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public final class DxfVersions {
    /**
     * The list sets the output order, and the dictionary maps each code to its name; every code in
     * the list needs an entry in the dictionary.
     */
    private static final ObjectList<String> versions = new ObjectList<>();
    private static final Dictionary2<String, String> versionNames = new Dictionary2<>();

    /**
     * For example, with only the first two codes, the loop builds "R11/R12/" and then
     * "R11/R12/R13/", and dropping the last character gives "R11/R12/R13".
     */
    public static String joinVersionNames() {
        String result = StringHelper.EMPTY;
        for (int i = 0; i < versions.size(); i++) {
            result = StringHelper.concat(result, StringHelper.concatAll(new String[]{versionNames.get_Item(versions.get_Item(i)), "/"}));
        }
        // drop the trailing separator
        return StringHelper.remove(result, result.length() - 1, 1);
    }

    private DxfVersions() {
    }

    static {
        versions.addItem("AC1009");
        versions.addItem("AC1012");
        versions.addItem("AC1014");
        versions.addItem("AC1015");
        versions.addItem("AC1018");
        versions.addItem("AC1021");
        versions.addItem("AC1024");
        versions.addItem("AC1027");
        versions.addItem("AC1032");
        versionNames.addItem("AC1009", "R11/R12");
        versionNames.addItem("AC1012", "R13");
        versionNames.addItem("AC1014", "R14");
        versionNames.addItem("AC1015", "R2000");
        versionNames.addItem("AC1018", "R2004");
        versionNames.addItem("AC1021", "R2007");
        versionNames.addItem("AC1024", "R2010");
        versionNames.addItem("AC1027", "R2013/R2014/R2015/R2016/R2017");
        versionNames.addItem("AC1032", "R2018/R2019/R2020");
    }
}
