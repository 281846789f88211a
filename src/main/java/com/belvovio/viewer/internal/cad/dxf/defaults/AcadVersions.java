/*
 * Holds the fixed list of version codes this reader accepts and the release names shown for each.
 * The static block fills an ordered list of codes and a dictionary from each code to its display
 * name. Valid checks a code against the list. BuildSupportedVersions walks the list in order and
 * looks up each name.
 */
package com.belvovio.viewer.internal.cad.dxf.defaults;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class AcadVersions {
    /**
     * The insertion order here is the order the names appear in BuildSupportedVersions. A code
     * added here also needs a matching entry in versionNames for the name lookup to find it.
     */
    private static ItemList<String> versionCodes = new ItemList<String>();
    private static Dictionary2<String, String> versionNames = new Dictionary2<String, String>();

    static {
        versionCodes.addItem("AC1009");
        versionCodes.addItem("AC1012");
        versionCodes.addItem("AC1014");
        versionCodes.addItem("AC1015");
        versionCodes.addItem("AC1018");
        versionCodes.addItem("AC1021");
        versionCodes.addItem("AC1024");
        versionCodes.addItem("AC1027");
        versionCodes.addItem("AC1032");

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

    public static boolean Valid(String versionCode) {
        return versionCodes.containsItem(versionCode);
    }

    // Joins the names of all supported versions with '/' separators.
    public static String BuildSupportedVersions() {
        String s = Strings.EMPTY;
        for (int i = 0; i < versionCodes.size(); i++) {
            s = Strings.concat(s, Strings.concatAll(new String[]{versionNames.get_Item(versionCodes.get_Item(i)), "/"}));
        }

        // Drops the one trailing '/' the loop leaves. For example, "R11/R12/" + "R13/" ... ends as
        // "...R2018/R2019/R2020/", which becomes "...R2020". The names themselves contain '/', so
        // the result can't be split back into one piece per version.
        return Strings.remove(s, s.length() - 1, 1);
    }
}
