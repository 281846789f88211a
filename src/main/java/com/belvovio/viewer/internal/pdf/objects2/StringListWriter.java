/*
 * Writes its strings unescaped as a bracketed list, each followed by a space, so a and b give [a b
 * ].
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

class StringListWriter extends ItemList<String> {
    void writeTo(PdfStreamWriter writer) {
        writer.writeRaw("[");
        for (int i = 0; i < super.size(); i++) {
            String s = get_Item(i);
            writer.writeRaw(s);
            writer.writeRaw(" ");
        }
        writer.writeRaw("]");
    }
}
