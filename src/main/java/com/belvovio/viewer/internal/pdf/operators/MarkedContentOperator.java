/*
 * Models a begin-marked-content operator that carries a tag plus a properties operand, which is
 * either a dictionary or a name. The tag and properties come from parsed operands or from one of
 * the constructors. When still unset, the properties are built lazily from the operands. That
 * resolved value is then used both to print the BDC text form and to build the content command.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.markedcontent.BeginMarkedContentWithProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;

public class MarkedContentOperator extends AppearanceElement {

    private String tag;

    public String getTag() {
        return tag;
    }

    /**
     * Holds whichever PDF object was given or parsed (a dictionary or a name); stays null until
     * parsing, a constructor or resolveParameters sets it.
     */
    private PdfObject parameters;


    public MarkedContentOperator(String tag) {
        super(-1, null);
        this.tag = tag;
    }

    /**
     * Initializes a new instance of the <see cref="MarkedContentOperator"/> class.
     *
     * @param lineIndex Zero-based index of line in source content.
     * @param operands  Operands of command.
     */
    public MarkedContentOperator(int lineIndex, CommandBase operands) {
        super(lineIndex, operands);
    }

    public MarkedContentOperator(String tag, PdfDictionary2 parameters) {
        super(-1, null);
        this.tag = tag;
        this.parameters = parameters;
    }

    public MarkedContentOperator(String tag, PdfName2 parameters) {
        super(-1, null);
        this.tag = tag;
        this.parameters = parameters;
    }

    /**
     * Accepts given content visitor.
     *
     * @param visitor Visitor to accept.
     */
    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    public PdfDictionary2 getDictionary() {
        return parameters.asDictionary();
    }

    public PdfName2 getArray() {
        return this.parameters.asName();
    }

    @Override
    public String toString() {
        // Only an operator with operands prints its properties; the other constructors print just
        // the tag, so tag "Span" gives "/Span BDC" even when a dictionary was passed in.
        if (getOperands() != null) {
            resolveParameters();
            return StringHelper.format("/{0} {1} BDC", new Object[]{tag, formatValue(this.parameters)});
        }
        return StringHelper.format("/{0} BDC", new Object[]{tag});
    }

    private void resolveParameters() {
        // Builds a dictionary from the operands only when no value exists yet, so a parsed or
        // given name or dictionary is kept; toString and createContent both call this.
        if (this.parameters == null)
            this.parameters = PdfObjectFactory.createDictionary(getOperands());
    }

    /**
     * Parses operands.
     *
     * @param operands Operands of command.
     */
    @Override
    protected void parseOperands(CommandBase operands) {
        if (operands.getParameterCount() > 0) {
            // The first operand must hold a name, whose text becomes the tag.
            this.tag = operands.getParameter(0).getValue().asName().toString();
        }

        if (operands.getParameterCount() > 1) {
            this.parameters = operands.getParameter(1).getValue();
        }
    }



    @Override
    protected CommandBase createContent() {
        BeginMarkedContentWithProperties result = new BeginMarkedContentWithProperties();
        // The command gets two named nodes in order, tag first, then the resolved properties.
        result.addParameter(new NamedNode("tag", PdfObjectFactory.createName2(getTag())));
        resolveParameters();
        result.addParameter(new NamedNode("parameters", this.parameters));
        return result;
    }
}
