/*
 * Maps eight LaTeX package file names to replacement file names, using a static table filled once
 * when the class loads. getAlias returns the mapped name, or the given name unchanged if it has no
 * mapping.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import java.util.HashMap;
import java.util.Map;

class LatexStyleAliases {
    private static Map<String, String> aliases = new HashMap<String, String>();

    static {
        aliases.put("pict2e.sty", "pict2eo.sty");
        aliases.put("geometry.sty", "geometryo.sty");
        aliases.put("graphics.sty", "graphicso.sty");
        aliases.put("hyperref.sty", "hyperrefo.sty");
        aliases.put("hobsub-hyperref.sty", "hobsub-hyperrefo.sty");
        aliases.put("hobsub-generic.sty", "hobsub-generico.sty");
        aliases.put("rerunfilecheck.sty", "rerunfilechecko.sty");
        aliases.put("atbegshi.sty", "atbegshio.sty");
    }

    // Returns the replacement file name, or the given name when none is registered.
    static String getAlias(String name) {
        // Matching is exact and case-sensitive. For example, "geometry.sty" becomes
        // "geometryo.sty", but "Geometry.sty" is returned as is. A null name returns null.
        String alias = aliases.get(name);
        if (alias != null) {
            return alias;
        }
        return name;
    }
}
