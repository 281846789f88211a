/*
 * Writes its strings as a PDF array, each followed by a space: "a" and "b" give "[a b ]".
 */
package com.belvovio.viewer.internal.pdf.content2;

import java.util.LinkedList;

public class PdfArray extends LinkedList<String>
{
    public void writeTo(PdfStreamWriter writer)
    {
        writer.writeString("[");

        for (int i = 0; i < size(); i++) {
            writer.writeString(get(i));
            writer.writeString(" ");
        }

        writer.writeString("]");
    }
}
