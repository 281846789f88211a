/*
 * Renders lists and dictionaries as text in the forms [a, b] and {key=value}. The two methods call
 * each other, so nested lists and dictionaries at any depth are expanded in place rather than
 * printed through their own toString. A null argument to either method yields the string "null".
 * Other list items use toString, and other dictionary values use String.valueOf.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.collections;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.IDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ListView;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

/**
 * Helps format lists and dictionaries in their string representation format: [a, b], {key=value} etc.
 */
public class CollectionFormatter {
    /**
     * Formats array list as string with brackets.
     *
     * @param c Array list
     * @return String
     */
    public static String formatArray(ListView c) {
        TextBuilder sb = new TextBuilder();
        if (c != null) {
            sb.append("[");
            for (int i = 0; i < c.size(); i++) {
                // The separator goes before every item but the first, so items 1, 2, 3 give "[1,
                // 2, 3]" with no trailing comma.
                if (i > 0) {
                    sb.append(", ");
                }
                Object item = c.get_Item(i);
                if (item == null) {
                    sb.append("null");
                } else if (item instanceof IDictionary) {
                    sb.append(formatDictionary((IDictionary) item));
                } else if (item instanceof ListView) {
                    sb.append(formatArray((ListView) item));
                } else {
                    sb.append(item.toString());
                }
            }
            sb.append("]");
        } else {
            // On null input the builder is still empty, so inserting at position 0 leaves exactly
            // "null".
            sb.insert(0, "null");
        }
        return sb.toString();
    }

    /**
     * Formats dictionary as string with brackets.
     *
     * @param dict Dictionary.
     * @return String
     */
    public static String formatDictionary(IDictionary dict) {
        TextBuilder sb = new TextBuilder();
        if (dict != null) {
            sb.append("{");
            int i = 0;
            // Entries appear in whatever order the dictionary iterates them; i only decides
            // whether a separator is needed.
            for (DictionaryEntry2 item : (Iterable<DictionaryEntry2>) dict) {
                if (i > 0) {
                    sb.append(", ");
                }

                if (item.getValue() instanceof IDictionary) {
                    sb.appendFormat("{0}={1}", new Object[]{item.getKey().toString(), formatDictionary((IDictionary) item.getValue())});
                } else if (item.getValue() instanceof ListView) {
                    sb.appendFormat("{0}={1}", new Object[]{item.getKey().toString(), formatArray((ListView) item.getValue())});
                } else {
                    // String.valueOf turns a null value into "null", so a key a mapped to null
                    // prints as {a=null}; keys always go through toString.
                    sb.appendFormat("{0}={1}", new Object[]{item.getKey().toString(), String.valueOf(item.getValue())});
                }
                i++;
            }
            sb.append("}");
        } else {
            sb.insert(0, "null");
        }
        return sb.toString();
    }
}
