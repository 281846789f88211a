package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.textstate.TextFont;
import com.belvovio.viewer.internal.c.a.pd.internal.typing.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;

/**
 * Tf operator: selects a font resource by name and sets its size in text space units.
 */
public class SetFontOperator extends NumericOperator {

    /**
     * Gets the name of resource in resources dictionary.
     */
    private String fontName;

    public String getName() {
        return this.fontName;
    }

    /**
     * Gets the font size (in text space units).
     */
    private double fontSize;

    public double getFontSize() {
        return this.fontSize;
    }

    public SetFontOperator(int lineIndex, CommandBase operands) {
        super(lineIndex, operands);
        // Tf takes exactly a name and a size. Any other count is rejected before parameter(1) is
        // read.
        if (operands.getParameterCount() != 2) {
            throw new ArgumentException3("Invalid parameters count for Tf operator.");
        }
        fontName = operands.getParameter(0).toString();
        fontSize = operands.getParameter(1).asDouble();
    }

    /**
     * @param name Name of resource.
     * @param size Font size in text space units.
     */
    public SetFontOperator(String name, double size) {
        super(-1, null);
        fontName = name;
        this.fontSize = size;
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

    @Override
    public String toString() {
        if (getSource() != null) {
            return super.toString();
        } else {
            // Invariant culture keeps a dot separator, and a slash is put before the name. For
            // example, name F1 with size 12 gives "/F1 12.000 Tf".
            return StringHelper.format(CultureInfo2.getInvariantCulture().getFormatProvider(), "/{0} {1:0.000} Tf", new Object[]{fontName, fontSize});
        }
    }

    /**
     * Parses operands.
     *
     * @param operands Operands of command.
     */
    @Override
    protected void parseOperands(CommandBase operands) {
        // Only a TextFont command supplies name and size. For any other command both fields keep
        // their current values.
        TextFont font = TypeHelper.as(operands, TextFont.class);
        if (font != null) {
            fontName = font.getName();
            fontSize = font.getSize();
        }
    }

    /**
     * Creates content command, that representing this operator.
     *
     * @return Created content command.
     */
    @Override
    protected CommandBase createContent() {
        return new TextFont(fontName, fontSize);
    }
}
