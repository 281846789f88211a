/*
 * Collects a document's form fields and fonts and writes them out as one PDF object. The add
 * methods wrap a source node in a field and register that field as an annotation on its page. They
 * also index the field by name. write emits a dictionary holding a bracketed list of field
 * references and an optional font resource dictionary, closes the object, and then writes every
 * field. addFont fills the font map that writeFonts later reads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.forms;

import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.rendering.FormComboBox;
import com.belvovio.viewer.internal.foundation.rendering.FormFieldCheckbox;
import com.belvovio.viewer.internal.foundation.rendering.TextFormField;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfPage;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfPrimitiveWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.fonttype.EmbeddedFont;

public class AcroForm extends PdfObject {
    /**
     * Keyed by field name; addField throws on a second field with the same name, so each name
     * appears at most once in the /Fields list.
     */
    private final Dictionary2<String, FormField> fields = new Dictionary2<>();
    /**
     * Keyed by resource name; set_Item replaces an existing entry instead of throwing, so adding
     * the same resource name twice keeps only the latest font.
     */
    private final Dictionary2<String, EmbeddedFont> fonts = new Dictionary2<>();

    public AcroForm(PdfDocument2 document) {
        super(document);
    }

    @Override
    public void write(PdfWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeNameValue("/Fields", buildFieldList());
        writeFonts(writer, "");
        writer.endDictionary();
        writer.endObject();
        // Fields are written only after endObject, so each field's own beginObject starts after
        // this object is closed.
        for (FormField field : fields.values()) {
            field.write(writer);
        }
    }

    /**
     * Writes nothing, not even drName, when no font has been added. Otherwise each font becomes an
     * entry "/<resourceName>" mapped to its reference, inside a nested /Font dictionary.
     */
    public void writeFonts(PdfPrimitiveWriter writer, String drName) {
        if (fonts.size() == 0) {
            return;
        }
        writer.writeString(drName);
        writer.beginDictionary();
        writer.writeString("/Font");
        writer.beginDictionary();
        for (EmbeddedFont font : fonts.values()) {
            writer.writeNameValue(StringHelper.format("/{0}", font.getResourceName()), font.getReference());
        }
        writer.endDictionary();
        writer.endDictionary();
    }

    public void addTextField(TextFormField node, PdfPage page) {
        TextField field = new TextField(page, node);
        addField(field);
    }

    public void addCheckBox(FormFieldCheckbox checkbox, PdfPage page) {
        CheckBoxField checkField = new CheckBoxField(page, checkbox);
        addField(checkField);
    }

    public void addComboBox(FormComboBox node, PdfPage page) {
        ChoiceField box = new ChoiceField(page, node);
        addField(box);
    }

    /**
     * Registers the field on its page first, then throws ArgumentException3 if its name is already
     * in the map.
     */
    private void addField(FormField field) {
        field.getPage().addAnnotation(field);
        if (fields.containsKey(field.getName())) {
            throw new ArgumentException3("Names must be unique.");
        }
        fields.addItem(field.getName(), field);
    }

    /**
     * Each reference is followed by one space, so two fields with references A and B give "[ A B
     * ]". With no fields the result is "[  ]".
     */
    private String buildFieldList() {
        TextBuilder builder = new TextBuilder();
        builder.append("[ ");
        for (FormField field : fields.values()) {
            builder.append(field.getReference());
            builder.append(" ");
        }
        builder.append(" ]");
        return builder.toString();
    }

    /**
     * Creates the font through the document's font factory with the document's encoding setting.
     * Stores the font so writeFonts lists it, and returns it so the caller can use its resource
     * name.
     */
    public EmbeddedFont addFont(DrRectangle font) {
        EmbeddedFont embeddedFont = document.getFontFactory().createFont(font, true, getDocument().getSettings().getEncoding());
        fonts.set_Item(embeddedFont.getResourceName(), embeddedFont);
        return embeddedFont;
    }
}
