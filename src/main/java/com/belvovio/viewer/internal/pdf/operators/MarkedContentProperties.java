/*
 * Models a marked-content point with a tag and a property object, printed as '/tag props DP'. Tag
 * and properties come from readOperands. When no properties were read, resolveParameters builds a
 * dictionary from the base-class items the first time toString or createOperands needs it.
 * createOperands then packs both values into a BeginMarkedContentWithProperties command.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.markedcontent.BeginMarkedContentWithProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.ContentVisitor;

public class MarkedContentProperties extends AppearanceElement {
    private String tag;
    private PdfObject parameters;

    public MarkedContentProperties(int index, CommandBase data) {
        super(index, data);
    }

    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        // When getItems returns null the properties are left out of the text, even if readOperands
        // had set them.
        if (getItems() != null) {
            resolveParameters();
            return StringHelper.format("/{0} {1} DP", new Object[]{tag, formatObject(this.parameters)});
        } else {
            return StringHelper.format("/{0} DP", new Object[]{tag});
        }
    }

    @Override
    public CommandBase createOperands() {
        BeginMarkedContentWithProperties operation = new BeginMarkedContentWithProperties();
        operation.addEntry(new NamedNode("tag", PdfObjectFactory.createName2(getTag())));
        resolveParameters();
        operation.addEntry(new NamedNode("parameters", parameters));
        return operation;
    }

    private void resolveParameters() {
        // Fills the field only once, so properties read from operands take precedence over the
        // items. Changes to the items made after the first call are not reflected.
        if (parameters == null) {
            parameters = PdfObjectFactory.createDictionary(getItems());
        }
    }

    @Override
    public void readOperands(CommandBase operands) {
        if (operands.getParameterCount() > 0) {
            this.tag = operands.getParameter(0).getObject().getValue().toString();
        }
        if (operands.getParameterCount() > 1) {
            this.parameters = operands.getParameter(1).getObject();
        }
    }
}
