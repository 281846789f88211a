/*
 * Writes the body of an ODF content stream through the exporter's content writer. write opens
 * office:body and office:text, then writes user field declarations and a check box form, exports
 * the current run's revisions and switches the exporter to mode 1. finish closes the two elements
 * and ends the document, so write must run first, and both calls share the exporter's writer and
 * state.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

final class OdtContentWriter {
    private OdtDocumentExporter exporter;
    private RevisionsExporter revisionsExporter;

    OdtContentWriter(OdtDocumentExporter exporter, RevisionsExporter revisionsExporter) {
        this.exporter = exporter;
        this.revisionsExporter = revisionsExporter;
    }

    final void write() throws Exception {
        OdfXmlWriter writer;
        (writer = this.exporter.getContentWriter()).writeStartElement("office:body");
        writer.writeStartElement("office:text");
        // Clears any current paragraph before body content is written.
        this.exporter.setCurrentParagraph(null);
        this.writeUserFieldDeclarations();
        this.writeForms();
        this.revisionsExporter.exportRevisions(this.exporter.getCurrentRun().getRevisions());
        // Mode 1 is set only after the declarations, forms and revisions have been written.
        this.exporter.setExportMode(1);
    }

    final int finish() {
        // In mode 6 the elements opened by write are left open and the document is not ended. Both
        // branches return 0.
        if (this.exporter.getExportMode() == 6) {
            return 0;
        } else {
            OdfXmlWriter writer;
            (writer = this.exporter.getContentWriter()).writeEndElement();
            writer.writeEndElement();
            writer.writeEndDocument();
            return 0;
        }
    }

    private void writeUserFieldDeclarations() {
        // With no user variables the whole text:user-field-decls element is omitted.
        if (this.exporter.getSourceDocument().getUserVariables().getCount() != 0) {
            OdfXmlWriter writer;
            (writer = this.exporter.getContentWriter()).writeStartElement("text:user-field-decls");
            Iterator iterator = this.exporter.getSourceDocument().getUserVariables().iterator();

            while(iterator.hasNext()) {
                // Each variable is written as a string-typed declaration, with its key as the name
                // and its value as the string value.
                Map.Entry entry = (Map.Entry)iterator.next();
                writer.writeStartElement("text:user-field-decl");
                writer.writeAttribute("office:value-type", "string");
                writer.writeAttribute("text:name", (String)entry.getKey());
                writer.writeAttribute("office:string-value", (String)entry.getValue());
                writer.writeEndElement();
            }

            writer.writeEndElement();
        }
    }

    private void writeForms() {
        ArrayList fields;
        // The office:forms block is written only when the main range has at least one field with
        // type code 1.
        if ((fields = this.getCheckBoxFields()).size() != 0) {
            OdfXmlWriter writer;
            (writer = this.exporter.getContentWriter()).writeStartElement("office:forms");
            writer.writeStartElement("form:form");
            writer.writeAttribute("form:control-implementation", "ooo:com.sun.star.form.component.Form");
            Iterator iterator = fields.iterator();

            while(iterator.hasNext()) {
                FormField field;
                if ((field = (FormField)iterator.next()).getTypeCode() == 1) {
                    this.writeCheckBox(field);
                }
            }

            writer.closeElement("form:form");
            writer.closeElement("office:forms");
            // The table depth counter serves as the control id counter while check boxes are
            // written, and it is set to 0 once the form is closed.
            this.exporter.setTableDepth(0);
        }
    }

    private void writeCheckBox(FormField field) {
        OdfXmlWriter writer;
        (writer = this.exporter.getContentWriter()).writeStartElement("form:checkbox");
        writer.writeAttribute("form:control-implementation", "ooo:com.sun.star.form.component.CheckBox");
        // Ids continue from the counter's current value. Starting at 0, two check boxes get
        // control0 and control1.
        writer.writeAttribute("form:id", StringUtil.format("control{0}", this.exporter.getTableDepth()));
        // A checked state is written only when the save options do not ignore form field state.
        // Otherwise the attribute is left out.
        if (field.getChecked() && !this.exporter.getSaveOptions().isFormFieldStateIgnored()) {
            writer.writeAttribute("form:current-state", "checked");
        }

        writer.closeElement("form:checkbox");
        this.exporter.setTableDepth(this.exporter.getTableDepth() + 1);
    }

    /**
     * Collects only fields with type code 1 from the main range, in the order that range's form
     * fields iterate.
     */
    private ArrayList<FormField> getCheckBoxFields() {
        ArrayList fields = new ArrayList();
        Iterator iterator = this.exporter.getSourceDocument().getMainRange().getFormFields().iterator();

        while(iterator.hasNext()) {
            FormField field;
            if ((field = (FormField)iterator.next()).getTypeCode() == 1) {
                ListUtil.add(fields, field);
            }
        }

        return fields;
    }
}
