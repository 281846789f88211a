/*
 * Maps numeric language ids to names and tracks which names are known. addEntry fills two
 * dictionaries independently, keeping the first entry for a repeated name or id. Lookups by id go
 * through idToName, and name tests go through nameToId. equals treats a String argument as a
 * membership test, and the static isEqualTo and isNotEqualTo helpers build on that.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class LanguageMap {
    private Dictionary2<Integer, String> idToName = new Dictionary2<Integer, String>();
    private Dictionary2<String, Integer> nameToId = new Dictionary2<String, Integer>();

    public LanguageMap() {
    }

    LanguageMap(String designCultureName) {
        addEntry(designCultureName, 1033); // 1033 (en-US)
    }

    public void addEntry(String name, int id) {
        // Repeated names or ids are ignored, so the first addEntry for each wins. The two checks
        // are separate, so a new id paired with a known name still reaches idToName.
        if (!nameToId.containsKey(name)) {
            nameToId.addItem(name, 0);
        }
        if (!idToName.containsKey(id)) {
            idToName.addItem(id, name);
        }
    }

    public boolean containsName(String name) {
        return nameToId.containsKey(name);
    }


    public String[] getNames() {
        String[] result = new String[nameToId.getKeys().size()];
        int idx = 0;
        for (String key : nameToId.getKeys()) {
            result[idx++] = key;
        }
        return result;
    }


    public String getDefaultName() {
        String neutralCulture = StringHelper.EMPTY;
        // Walks the ids in dictionary key order and remembers the first id's name as a fallback.
        // The first id that is one of the five listed returns at once. An empty map yields the
        // empty string.
        for (int cultureId : idToName.getKeys()) {
            if (StringHelper.areEqual(neutralCulture, StringHelper.EMPTY)) {
                neutralCulture = idToName.get_Item((Integer) cultureId);
            }

            if (cultureId == 1033 || cultureId == 3081 || cultureId == 2057 || cultureId == 4105 || cultureId == 5129) {
                return idToName.get_Item(cultureId);
            }
        }

        return neutralCulture;
    }

    public int[] getIds() {
        ObjectList<Integer> result = new ObjectList<Integer>();
        for (Integer id : idToName.getKeys()) {
            result.add(id);
        }
        int[] ids;
        ids = new int[result.size()];
        for (int idx = 0; idx < result.size(); idx++) {
            ids[idx] = (int) result.get_Item(idx);
        }
        return ids;
    }

    /**
     * An unknown id gives an empty string, not null.
     */
    public String getName(int id) {
        if (idToName.containsKey((Integer) id)) {
            return idToName.get_Item((Integer) id);
        }

        return "";
    }

    @Override
    public int hashCode() {
        // This is Object's identity hash, consistent with the reference equality that equals uses
        // for non-String arguments.
        return super.hashCode();
    }

    /**
     * A null map equals only a null string. Otherwise equals decides, so isEqualTo(map, "x") is
     * true when "x" was added as a name.
     */
    public static boolean isEqualTo(LanguageMap obj, String other) {
        if (obj != null) {
            return obj.equals(other);
        } else if (other == null) {
            return true;
        }
        return false;
    }

    public static boolean isEqualTo(String other, LanguageMap obj) {
        if (obj != null) {
            return obj.equals(other);
        } else if (other == null) {
            return true;
        }
        return false;
    }

    /**
     * Gives the exact negation of isEqualTo for the same arguments, including the null cases.
     */
    public static boolean isNotEqualTo(LanguageMap obj, String other) {
        if (obj != null) {
            return !obj.equals(other);
        } else if (other == null) {
            return false;
        }

        return true;
    }

    public static boolean isNotEqualTo(String other, LanguageMap obj) {
        if (obj != null) {
            return !obj.equals(other);
        } else if (other == null) {
            return false;
        }

        return true;
    }

    @Override
    public boolean equals(Object obj) {
        String temp;
        // For a String this is a name lookup, not a comparison of maps, so equality is not
        // symmetric: "x".equals(map) stays false.
        if ((temp = TypeHelper.tryCast(obj, String.class)) != null) {
            return containsName(temp);
        } else {
            return TypeNames.referenceEquals(this, obj);
        }
    }
}
