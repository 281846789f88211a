/*
 * Collects interactive form widgets, keyed by unique name, and writes them as one form dictionary
 * object. Each add method wraps its input item in a widget, registers the widget on its page and
 * rejects a name already in use. addFont records fonts so that writeResources can list them under
 * a /Font subdictionary. write3 writes the dictionary, with /Fields holding every widget
 * reference, and then writes each widget as its own object after it, so all widgets must be added
 * before write3 runs.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.core.imaging.rendering.common.collections.ObjectMap;
import com.belvovio.viewer.internal.encoding.StringSortedSet;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.path.Legend;
import com.belvovio.viewer.internal.c.a.cd.g.path.Spacer;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextItem;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

import java.util.Iterator;

class AcroFormFields extends PdfObject {
    /**
     * Widgets keyed by getUniqueName; the iteration order of this map sets both the order of the
     * /Fields array and the order in which widget objects are written.
     */
    private final ObjectMap fieldsByName = new ObjectMap();
    /**
     * Fonts keyed by resource name, filled only by addFont through setItem rather than add.
     */
    private final ObjectMap fontResources = new StringSortedSet();

    AcroFormFields(PdfWriteContext context) {
        super(context);
    }

    @Override
    public void write3(PdfObjectWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeEntry("/Fields", buildFieldsArray());
        writeResources(writer, "/DR");
        writer.endDictionary();
        writer.endObject();

        // Widget objects come after the form dictionary, so each widget is written as a separate
        // object.
        Iterator iterator = fieldsByName.getValues().iterator();
        while (iterator.hasNext()) {
            ((FormWidgetBase) iterator.next()).write3(writer);
        }
    }

    /**
     * Writes the category name, then a dictionary whose /Font subdictionary maps each font's
     * resource name to its reference; for example, a font named F1 gives /F1 followed by its
     * reference. When no font was added, nothing is written, not even the category name.
     */
    void writeResources(PdfStreamWriter writer, String category) {
        if (fontResources.size() == 0) {
            return;
        }

        writer.writeRaw(category);
        writer.beginDictionary();
        writer.writeRaw("/Font");
        writer.beginDictionary();
        Iterator iterator = fontResources.getValues().iterator();
        while (iterator.hasNext()) {
            PdfObject font = (PdfObject) iterator.next();
            writer.writeEntry(Strings.format("/{0}", new Object[]{font.getResourceName()}), font.getReference());
        }
        writer.endDictionary();
        writer.endDictionary();
    }
    
    public void addButtonField(Spacer button, PdfPage page) {
        addField(new CheckBoxWidget(page, button));
    }
    
    public void addChoiceField(Legend choice, PdfPage page) {
         addField(new ListBoxWidget(page, choice));
    }

    public void addTextField(TextItem textBox, PdfPage page) {
        addField(new TextFieldWidget(page, textBox));
    }

    /**
     * The widget is added to its page before the name check, so a duplicate name throws
     * ArgumentException2 after that page already holds the widget.
     */
    private void addField(FormWidgetBase field) {
        field.getPage().addPageItem(field);

        if (fieldsByName.containsKey(field.getUniqueName()))
            throw new ArgumentException2("Names must be unique.");

        fieldsByName.add(field.getUniqueName(), field);
    }

    /**
     * Builds the /Fields value as widget references separated by spaces inside brackets; with no
     * widgets the result is "[  ]".
     */
    private String buildFieldsArray() {
        StringBuilderWrapper builder = new StringBuilderWrapper();
        builder.append("[ ");
        Iterator iterator = fieldsByName.getValues().iterator();
        while (iterator.hasNext()) {
            builder.append(((FormWidgetBase) iterator.next()).getReference());
            builder.append(" ");
        }
        builder.append(" ]");
        return builder.toString();
    }

    /**
     * Gets the font for the measure from the document's shared font resources, using the
     * document's font options. It records the font so that writeResources lists it, and returns it
     * so callers can use its resource name.
     */
    PdfFont addFont(TextMeasure measure) {
        PdfFont font = document.getFontResources().getFont(measure, true, getDocument().getSettings().getFontOptions());
        fontResources.setItem(font.getResourceName(), font);
        return font;
    }
}
