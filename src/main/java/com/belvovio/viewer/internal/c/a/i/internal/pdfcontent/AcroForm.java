/*
 * Collects the document's form fields and the fonts they use, and writes them as the form
 * dictionary object. Each add method wraps a shape in a widget annotation, registers it with its
 * page and keys it by field name. Widgets call addFont from writeFont and buildDaString, which
 * fills the font resource map. write emits the /Fields array of references and a /DR font
 * dictionary, closes its own object and then writes each widget object in turn.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.collections.NameMap;
import com.belvovio.viewer.internal.drawing.paths.CircleElement2;
import com.belvovio.viewer.internal.drawing.paths.Marker;
import com.belvovio.viewer.internal.drawing.paths.TextListElement;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.i.internal.util.ResourceMap;

import java.util.Iterator;

class AcroForm extends PdfObject {

    /**
     * Widgets keyed by field name. Iteration over values() sets the order of both the /Fields
     * array and the widget objects that write emits afterward.
     */
    private final NameMap fields = new NameMap();
    /**
     * Font resources keyed by resource name. addFont fills it, and writeResources emits it under
     * /Font.
     */
    private final NameMap resources = new ResourceMap();

    AcroForm(PdfContext context) {
        super(context);
    }

    @Override
    public void write(PdfWriter2 writer) {
        writer.beginObject(this);
        writer.beginDict();

        writer.writeEntry("/Fields", buildFieldNames());
        writeResources(writer, "/DR");

        writer.endDict();
        writer.endObject();

        // Widgets are written after the form object is closed because each one writes its own
        // indirect object and appearance streams rather than nesting inside this dictionary.
        Iterator iterator = fields.values().iterator();
        while (iterator.hasNext()) {
            ((WidgetAnnotation) iterator.next()).write(writer);
        }
    }

    void writeResources(ContentWriter2 writer, String dictKey) {
        // With no fonts the whole entry, key included, is left out.
        if (resources.size() == 0) {
            return;
        }

        writer.write(dictKey);
        writer.beginDict();
        writer.write("/Font");
        writer.beginDict();

        Iterator iterator = resources.values().iterator();
        while (iterator.hasNext()) {
            PdfObject resource = (PdfObject) iterator.next();
            // Each entry pairs "/" plus the font's resource name with a reference to the font
            // object.
            writer.writeEntry(StringHelper.format("/{0}", new Object[]{resource.getResourceName()}), resource.toReference());
        }

        writer.endDict();
        writer.endDict();
    }

    public void addTextField(Marker field, FieldParent container) {
        addField(new TextFieldAnnotation(container, field));
    }

    public void addCheckBox(CircleElement2 field, FieldParent container) {
        addField(new CheckBoxAnnotation(container, field));
    }

    public void addChoiceField(TextListElement field, FieldParent container) {
        addField(new ChoiceAnnotation(container, field));
    }

    private void addField(WidgetAnnotation field) {
        // The widget is registered with its page before the uniqueness check. It is then rejected
        // with ArgumentException if another widget already holds the same name.
        field.getPage().addWidget(field);
        if (fields.containsKey(field.getName())) {
            throw new ArgumentException("Names must be unique.");
        }

        fields.add(field.getName(), field);
    }

    private String buildFieldNames() {
        TextBuilder builder = new TextBuilder();
        // Builds a PDF array of indirect references. For example, two widgets give "[ <ref1>
        // <ref2>  ]" with a trailing space before the closing bracket, and an empty form gives "[
        // ]".
        builder.append("[ ");
        Iterator iterator = fields.values().iterator();
        while (iterator.hasNext()) {
            builder.append(((WidgetAnnotation) iterator.next()).toReference());
            builder.append(" ");
        }
        builder.append(" ]");
        return builder.toString();
    }

    PdfFontResource addFont(TextFont font) {
        // Each call creates a new font resource through the context's factory and stores it under
        // that resource's name, passing true and the document profile along.
        PdfFontResource acroFont = context.getFontFactory().create(font, true, getContext().getDocument().getProfile());
        resources.put(acroFont.getResourceName(), acroFont);
        return acroFont;
    }
}
