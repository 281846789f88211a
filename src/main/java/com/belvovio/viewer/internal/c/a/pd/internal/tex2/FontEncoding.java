/*
 * Keeps a fixed table of eleven FontEncoding values with ids 0 to 10, of which only id 4 carries a
 * name other than StringHelper.EMPTY ("fi"). The static block registers every constant in a
 * dictionary keyed by id. The static lookups getEncodingName(int) and getAll read from that
 * dictionary, so once the class is initialized they see all eleven.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

final class FontEncoding {

    static final FontEncoding ENCODING_0 = new FontEncoding(0, StringHelper.EMPTY);
    static final FontEncoding ENCODING_1 = new FontEncoding(1, StringHelper.EMPTY);
    static final FontEncoding ENCODING_2 = new FontEncoding(2, StringHelper.EMPTY);
    static final FontEncoding ENCODING_3 = new FontEncoding(3, StringHelper.EMPTY);
    static final FontEncoding ENCODING_4 = new FontEncoding(4, "fi");
    static final FontEncoding ENCODING_5 = new FontEncoding(5, StringHelper.EMPTY);
    static final FontEncoding ENCODING_6 = new FontEncoding(6, StringHelper.EMPTY);
    static final FontEncoding ENCODING_7 = new FontEncoding(7, StringHelper.EMPTY);
    static final FontEncoding ENCODING_8 = new FontEncoding(8, StringHelper.EMPTY);
    static final FontEncoding ENCODING_9 = new FontEncoding(9, StringHelper.EMPTY);
    static final FontEncoding ENCODING_10 = new FontEncoding(10, StringHelper.EMPTY);

    /**
     * Filled once by the static block. It is declared after the constants but before the block
     * because static initializers run in text order, and register would otherwise meet a null
     * dictionary.
     */
    private static final Dictionary3<Integer, FontEncoding> encodingsById = new Dictionary3<Integer, FontEncoding>();
    private final int id;
    private final String encodingName;

    static {
        FontEncoding.register(FontEncoding.ENCODING_0);
        FontEncoding.register(FontEncoding.ENCODING_1);
        FontEncoding.register(FontEncoding.ENCODING_2);
        FontEncoding.register(FontEncoding.ENCODING_3);
        FontEncoding.register(FontEncoding.ENCODING_4);
        FontEncoding.register(FontEncoding.ENCODING_5);
        FontEncoding.register(FontEncoding.ENCODING_6);
        FontEncoding.register(FontEncoding.ENCODING_7);
        FontEncoding.register(FontEncoding.ENCODING_8);
        FontEncoding.register(FontEncoding.ENCODING_9);
        FontEncoding.register(FontEncoding.ENCODING_10);
    }

    private FontEncoding(int id, String encodingName) {
        this.id = id;
        this.encodingName = encodingName;
    }

    int getId() {
        return this.id;
    }

    String getEncodingName() {
        return this.encodingName;
    }

    /**
     * Looks the id up in the registry and returns the stored instance's name; for example, 4 gives
     * "fi" and 0 gives StringHelper.EMPTY.
     */
    static String getEncodingName(int id) {
        return encodingsById.get_Item(id).encodingName;
    }

    private static void register(FontEncoding encoding) {

        encodingsById.addItem(encoding.id, encoding);

    }

    /**
     * Walks the registry's values, so it yields exactly the instances the static block registered.
     */
    static Enumerator<FontEncoding> getAll() {
        return encodingsById.getValues().iterator();
    }
}
