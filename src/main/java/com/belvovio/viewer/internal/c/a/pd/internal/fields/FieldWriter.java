/*
 * Turns a FieldBase into the matching PDF form annotation and registers it with the document's
 * AcroForm on the field's page. writeField picks a writer by runtime type. Each writer builds its
 * annotation from the page at getPageIndex and the rectangle from getRect, and stores the
 * annotation back on the field with setField. It then copies only the properties that are set and
 * adds the annotation to the form.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fields;

import com.belvovio.viewer.internal.pdf.CheckBoxField;
import com.belvovio.viewer.internal.pdf.PdfDocument;
import com.belvovio.viewer.internal.pdf.TextFieldWidget;
import com.belvovio.viewer.internal.pdf.TextFormField;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

import java.util.Iterator;

public final class FieldWriter {
    /**
     * Types are tried in the order WidgetField, ChoiceField, IndexedField, and the first match
     * wins. A field of any other type is ignored and nothing is added to the form.
     */
    public static void writeField(PdfDocument document, FieldBase field) {
        WidgetField widget = TypeHelper.as(field, WidgetField.class);
        if (widget != null) {
            writeWidget(document, widget);
            return;
        }

        ChoiceField choiceField = TypeHelper.as(field, ChoiceField.class);
        if (choiceField != null) {
            writeChoiceField(document, choiceField);
            return;
        }

        IndexedField indexedField = TypeHelper.as(field, IndexedField.class);
        if (indexedField != null) {
            writeCheckBox(document, indexedField);
            return;
        }
    }

    private static void writeWidget(PdfDocument document, WidgetField widget) {
        TextFormField annot = new TextFormField(document.getPages().getPage(widget.getPageIndex()), widget.getRect());
        widget.setField(annot);
        // Each nullable property is forwarded only when it is set, so an unset value leaves the
        // TextFormField's own default in place. The setField call above happens first, so the
        // field is linked even if a later setter throws.
        if (widget.getHidden()[0] != null) {
            annot.setMultiline(widget.getHidden()[0]);
        }

        if (widget.getRequired()[0] != null) {
            annot.setSpellCheck(widget.getRequired()[0]);
        }

        if (widget.getReadOnly()[0] != null) {
            annot.setComb(widget.getReadOnly()[0]);
        }

        if (widget.getTabIndex()[0] != null) {
            annot.setMaxLen(widget.getTabIndex()[0]);
        }

        document.getAcroForm().addField(annot, widget.getPageIndex());
    }

    private static void writeChoiceField(PdfDocument document, ChoiceField field) {
        TextFieldWidget textFieldWidget = new TextFieldWidget(document.getPages().getPage(field.getPageIndex()), field.getRect());
        field.setField(textFieldWidget);
        if (field.getEditable()[0] != null) {
            textFieldWidget.setEditable(field.getEditable()[0]);
        }

        // Options are added in list order; a null or empty list adds none.
        if (field.getOptionItems() != null && field.getOptionItems().size() > 0) {
            Iterator iterator = field.getOptionItems().iterator();

            while (iterator.hasNext()) {
                String option = (String) iterator.next();
                textFieldWidget.addOption(option);
            }
        }

        // The selected index is forwarded only when it is set and there is an option list to
        // compare it against.
        boolean condition = field.getSelectedIndex()[0] != null && field.getOptionItems() != null && field.getSelectedIndex()[0].intValue() <= field.getOptionItems().size();
        if (field.getSelectedIndex() != null && condition) {
            textFieldWidget.setSelectedIndex(field.getSelectedIndex()[0]);
        }

        document.getAcroForm().addField(textFieldWidget, field.getPageIndex());
    }

    private static void writeCheckBox(PdfDocument document, IndexedField field) {
        CheckBoxField annot = new CheckBoxField(document.getPages().getPage(field.getPageIndex()), field.getRect());
        field.setField(annot);
        // getFlags is backed by a primitive boolean, so element 0 is never null and setChecked is
        // always called, with false by default. The count is forwarded only when it is set.
        if (field.getFlags()[0] != null) {
            annot.setChecked(field.getFlags()[0]);
        }

        if (field.getCount()[0] != null) {
            annot.setCaptionIndex(field.getCount()[0]);
        }

        document.getAcroForm().addField(annot, field.getPageIndex());
    }
}
