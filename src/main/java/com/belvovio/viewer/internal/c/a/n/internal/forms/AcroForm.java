/*
 * Writes an interactive form dictionary and then the field objects it lists. `write` opens this
 * object and emits `/Fields` as an array of the fields' references. It then adds a `/DR` resource
 * dictionary through `writeFonts`, closes the object, and writes each field as a separate object
 * afterwards. Fields and fonts are held in keyed `SortedList`s, so the output follows the lists'
 * key order.
 */
package com.belvovio.viewer.internal.c.a.n.internal.forms;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.pdf.fonts.PdfFont;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.Annotation2;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.DocumentContext;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.ObjectWriter;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.PdfWriter;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.vendor.shaded.core.system.collections.Generic.SortedList;

import java.util.Iterator;

public class AcroForm extends Annotation2 {
    /**
     * Form fields keyed by string; each value contributes one reference to `/Fields` and is
     * written as its own object after the form dictionary.
     */
    private final SortedList<String, WidgetAnnotation> fields = new SortedList<>();
    /**
     * Fonts listed under `/Font` in the resource dictionary; when this list is empty the whole
     * resource entry is left out.
     */
    private final SortedList<String, PdfFont> fonts = new SortedList<>();

    public AcroForm(DocumentContext context) {
        super(context);
    }

    @Override
    public void write(ObjectWriter writer) {
        // The form dictionary is closed before the fields are written because each field is a
        // separate object, not content nested inside this dictionary.
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeNameValue("/Fields", this.fieldsArray());
        this.writeFonts(writer, "/DR");
        writer.endDictionary();
        writer.endObject();
        Iterator iterator = this.fields.getValues().iterator();

        while (iterator.hasNext()) {
            WidgetAnnotation field = (WidgetAnnotation) iterator.next();
            field.write(writer);
        }

    }

    /**
     * `name` is written as the key in front of the resource dictionary, for example `/DR` from
     * `write`. Nothing at all is written when no fonts are held, so the key is absent rather than
     * empty.
     */
    public void writeFonts(PdfWriter writer, String name) {
        if (this.fonts.size() != 0) {
            writer.writeString(name);
            writer.beginDictionary();
            writer.writeString("/Font");
            writer.beginDictionary();
            Iterator iterator = this.fonts.getValues().iterator();

            while (iterator.hasNext()) {
                PdfFont font = (PdfFont) iterator.next();
                // Each font becomes an entry of the form `/<resource name>` mapped to the font's
                // object reference.
                writer.writeNameValue(StringUtils.format("/{0}", new Object[]{font.getResourceName()}), font.getReference());
            }

            writer.endDictionary();
            writer.endDictionary();
        }
    }

    /**
     * Builds the array text by appending each field reference followed by a space. References A
     * and B give `[ A B  ]`, and an empty list gives `[  ]`.
     */
    private String fieldsArray() {
        MessageBuilder sb = new MessageBuilder();
        sb.append("[ ");
        Iterator iterator = this.fields.getValues().iterator();

        while (iterator.hasNext()) {
            WidgetAnnotation field = (WidgetAnnotation) iterator.next();
            sb.append(field.getReference());
            sb.append(" ");
        }

        sb.append(" ]");
        return sb.toString();
    }
}
