package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.textshowing.NextLineShowTextOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;

/**
 * Operator that shows a text string on the next line. The shown string is kept in text so visitors
 * can read it and the command can be rebuilt.
 */
public class TextShowOperator2 extends PdfAcroForm {

    /// <summary>
    /// Gets text that is shown by operator.
    /// </summary>
    private String text;

    @Override
    public String getText() {
        return this.text;
    }


    /// <summary>
    /// Initializes a new instance of the <see cref="TextShowOperator2"/> class.
    /// </summary>
    public TextShowOperator2() {
        super(-1, null);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="TextShowOperator2"/> class.
    /// </summary>
    /// <param name="lineIndex">Zero-based index of line in source content.</param>
    /// <param name="operands">Operands of command.</param>
    public TextShowOperator2(int lineIndex, CommandBase operands) {
        super(lineIndex, operands);
        // Falls back to the first operand's toString only when no text was set during super, so
        // operands must be non-null and hold at least one parameter.
        if (this.text == null) {
            this.text = operands.getParameter(0).toString();
        }
    }

    /// <summary>
    /// Accepts given content visitor.
    /// </summary>
    /// <param name="visitor">Visitor to accept.</param>
    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    /// <summary>
    /// Parses operands.
    /// </summary>
    /// <param name="operands">Operands of command.</param>
    @Override
    protected void parseOperands(CommandBase operands) {
        // With no operands, text keeps its current value rather than being cleared.
        if (operands.getParameterCount() > 0) {
            text = operands.getParameter(0).getValue().asString().getStringValue();
        }
        super.parseOperands(operands);
    }

    /// <summary>
    /// Creates content command, that representing this operator.
    /// </summary>
    /// <returns>Created content command.</returns>
    @Override
    protected CommandBase createContent() {
        // Without operands there is nothing to build the text object from, so no command is made
        // and callers get null.
        if (getOperands() != null)
            return new NextLineShowTextOperator(PdfObjectFactory.createText(text, getOperands()));
        else
            return null;
    }
}
