/*
 * Serializes a list of strings as a PDF array enclosed in square brackets.
 */
package com.belvovio.viewer.internal.c.a.s.c.pagewriter;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

/**
 * Представляет значение массива PDF-документа.
 */
public class StringListWriter extends ItemList<String> {

    /**
     * Each item is written verbatim and followed by a space, so items a and b give "[a b ]", and
     * an empty list gives "[]".
     */
    public final void writeItems(PdfTextWriter host) {
        host.write("[");
        for (int i = 0; i < super.size(); i++) {
            host.write(get_Item(i));
            host.write(" ");
        }
        host.write("]");
    }
}
