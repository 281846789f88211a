/*
 * Collects form fields and their fonts and writes them as the document's interactive-form
 * dictionary. write emits a dictionary holding a /Fields array of field references and an optional
 * /DR font resource entry, then closes it. Only after that does it write each field as its own
 * object, so the field objects follow the form dictionary in the output.
 */
package com.belvovio.viewer.internal.thirdparty.rendering.output.core.forms;

import com.belvovio.viewer.internal.thirdparty.rendering.output.core.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.KeyedCollection;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.pdf.content2.PdfStreamWriter;
import com.belvovio.viewer.internal.pdf.content2.PdfContext;
import com.belvovio.viewer.internal.pdf.content2.PdfObject;
import com.belvovio.viewer.internal.pdf.content2.PdfWriter;
import com.belvovio.viewer.internal.pdf.font2.PdfFont;

import java.util.Iterator;

public class AcroForm extends PdfObject {

    private final KeyedCollection<String, FormField> fields = new KeyedCollection<String, FormField>();
    private final KeyedCollection<String, PdfFont> fonts = new KeyedCollection<String, PdfFont>();

    public AcroForm(PdfContext context) {
        super(context);
    }

    @Override
    public void write(PdfWriter writer) {
        writer.beginObject(this);
        writer.beginDict();

        writer.writeNameValue("/Fields", buildFieldsArray());
        writeFonts(writer, "/DR");

        writer.endDict();
        writer.endObject();

        Iterator iterator = fields.getValues().iterator();
        while (iterator.hasNext())
            ((FormField) iterator.next()).write(writer);
    }

    /**
     * When there are no fonts, writes nothing, not even the key. Otherwise it writes the key
     * followed by << /Font << /Name reference ... >> >>, with one entry per font under its
     * resource name.
     */
    public void writeFonts(PdfStreamWriter stream, String fontsKey) {
        if (fonts.size() == 0)
            return;

        stream.writeString(fontsKey);
        stream.beginDict();
        {
            stream.writeString("/Font");
            stream.beginDict();
            {
                Iterator iterator = fonts.getValues().iterator();
                while (iterator.hasNext()) {
                    PdfFont font = (PdfFont) iterator.next();
                    stream.writeNameValue(StringHelper.format("/{0}", new Object[]{font.getResourceName()}), font.getReference());
                }
            }
            stream.endDict();
        }
        stream.endDict();
    }

    /**
     * Builds the /Fields value as a literal array of references, each followed by a space. Two
     * fields give "[ r1 r2  ]", and no fields give "[  ]".
     */
    private String buildFieldsArray() {
        TextBuilder sb = new TextBuilder();
        sb.appendString("[ ");
        Iterator iterator = fields.getValues().iterator();
        while (iterator.hasNext()) {
            sb.appendString(((FormField) iterator.next()).getReference());
            sb.appendString(" ");
        }
        sb.appendString(" ]");
        return sb.toString();
    }
    
}
