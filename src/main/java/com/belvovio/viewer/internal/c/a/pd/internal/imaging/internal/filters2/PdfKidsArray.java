/*
 * Writes the stored reference strings as an array, each followed by a space; refs A and B give "[A
 * B ]".
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

class PdfKidsArray extends com.belvovio.viewer.internal.pdf.internal.generic.ItemList<java.lang.String>
{

    void writeTo(PdfWriterBase writer)
    {
        writer.write("[");
        for (int i = 0; i < super.size(); i++) {
            writer.write(get_Item(i));
            writer.write(" ");
        }
        writer.write("]");
    }
}
