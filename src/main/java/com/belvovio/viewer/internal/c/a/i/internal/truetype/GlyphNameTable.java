package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.system.collections.generic.Dictionary;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/// <summary>Abstract Glyph Name Table.
///
/// Glyph Name Table provides mapping between character codes and glyph names.
/// It consists from several common fields:
/// <list type="bullet">
/// <item><description>Mapping from glyph names to codes. One to many mapping, that signifies that one glyph name
///             may be mapped to one or more character codes.</description></item>
/// <item><description>Mapping from glyph codes to names. One to many mapping, that signifies that one
///             character code may be mapped to one or more glyph names. It is built from the glyph names to codes
///             mapping.</description></item>
/// </list>
/// </summary>
abstract class GlyphNameTable {
    /**
     * Index 0 also selects the first registered entry in getCode and getName.
     */
    protected static final int NOTDEF_INDEX = 0;
    public static final String NOTDEF_NAME = ".notdef";
    /**
     * Each name maps to the exact code array passed to addMapping. codeToNames keeps names per
     * code in insertion order.
     */
    private
    Dictionary<String, int[]> nameToCodes;

    private Dictionary<Integer, ObjectList<String>> codeToNames;

    /// Initializes a new instance of the <see cref="GlyphNameTable"/> class.
    public GlyphNameTable() {
        nameToCodes = new Dictionary<String,
                int[]>();
        codeToNames = new Dictionary<Integer,
                ObjectList<String>>();
    }

    /// Gets the first code registered for the glyph name specified.
    ///
    /// <param name="name">Name of the glyph to get code for.</param>
    ///
    /// <returns>Character code for the glyph specified by the <paramref name="name"/>.
    /// Returns <c>0</c> if <paramref name="name"/> is not present.</returns>
    public int getCode(String name) {
        // Unknown names give 0, the same value a name registered at code 0 gives. addMapping must
        // receive at least one code, or index 0 is out of bounds here.
        if (nameToCodes.containsKey(name)) {
            return nameToCodes.get_Item(name)[NOTDEF_INDEX];
        }
        return 0;
    }

    /// Gets the array of all codes appropriate for the glyph name specified.
    ///
    /// <param name="name">Name of the glyph to get codes for.</param>
    ///
    /// <returns>The array of character codes for the glyph specified by the <paramref name="name"/>.
    /// When <paramref name="name"/> is not present the array with <c>0</c> is returned.</returns>
    public int[] getCodes(String name) {
        if (nameToCodes.containsKey(name)) {
            return nameToCodes.get_Item(name);
        }
        return new int[]{0};
    }

    /// Gets the first name registered for the glyph code specified.
    ///
    /// <param name="code">Code of the glyph to get name for.</param>
    ///
    /// <returns>Name for the glyph specified by the <paramref name="code"/>.
    /// Returns <c>".notdef"</c> if <paramref name="code"/> is not present.</returns>
    public String getName(int code) {
        // Unknown codes give ".notdef", which cannot be told apart from a code explicitly mapped
        // to ".notdef".
        if (codeToNames.containsKey(code)) {
            return codeToNames.get_Item(code).get_Item(NOTDEF_INDEX);
        }
        return NOTDEF_NAME;
    }

    /// Gets the array of all names that corresponds to the glyph code specified.
    ///
    /// <param name="code">Code of the glyph to get names for.</param>
    ///
    /// <returns>The array of names for the glyph specified by the <paramref name="code"/>.
    /// When <paramref name="code"/> is not present the array with <c>".notdef"</c>
    /// string is returned.</returns>
    public String[] getNames(int code) {
        if (codeToNames.containsKey(code)) {
            return codeToNames.get_Item(code).toArray(new String[0]);
        }
        return new String[]{NOTDEF_NAME};
    }

    /**
     * Calling again for the same name replaces its code array, while codeToNames only ever gains
     * entries. A code repeated in codes lists the name twice.
     */
    void addMapping(String name, int... codes) {
        nameToCodes.set_Item(name,
                codes);
        for (int code : codes) {
            if (!codeToNames.containsKey(code)) {
                codeToNames.addItem(code,
                        new ObjectList<String>());
            }
            codeToNames.get_Item(code)
                    .addItem(name);
        }
    }

    /**
     * Codes come out in the key iteration order of codeToNames, with no sorting.
     */
    int[] getAllCodes() {
        int[] result = new int[codeToNames.getKeys()
                .size()];
        int i = 0;
        for (int code : codeToNames.getKeys()) {
            result[i++] = code;
        }
        return result;
    }
}
