package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.glyphwidth.SetCharWidthCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/// <summary>
/// Declare the glyph's width, ignoring any implicit ascent, descent, left side bearing, right side bearing, and overall width parameters imposed by the font.
/// </summary>
public class SetCharWidthOperator extends AppearanceElement {

    /// <summary>
    /// Gets x-coordinate of char width vector.
    /// </summary>
    private double wx;

    public double getX() {
        return this.wx;
    }

    /// <summary>
    /// Gets y-cordinate of char width vector.
    /// </summary>
    private double wy;

    public double getY() {
        return this.wy;
    }


    /**
     * Package-private, so only code in this package can create an operator that is not tied to a
     * source line.
     */
    SetCharWidthOperator() {
        super(-1, null);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="SetCharWidthOperator"/> class.
    /// </summary>
    /// <param name="lineIndex">Zero-based index of line in source content.</param>
    /// <param name="operands">Operands of command.</param>
    public SetCharWidthOperator(int lineIndex, CommandBase operands) {
        // wx and wy stay 0 until parseOperands runs.
        super(lineIndex, operands);
    }

    /// <summary>
    /// Accepts given content visitor.
    /// </summary>
    /// <param name="visitor">Visitor to accept.</param>
    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public CommandBase createContent() {
        return new SetCharWidthCommand();
    }

    /// <summary>
    /// Parses operands.
    /// </summary>
    /// <param name="operands">Operands of command.</param>
    @Override
    public void parseOperands(CommandBase operands) {
        // Both values are needed together. With fewer than two operands, neither wx nor wy is
        // changed.
        if (operands.getParameterCount() >= 2) {
            wx = operands.getParameter(0).asDouble();
            wy = operands.getParameter(1).asDouble();
        }
    }

    @Override
    public String toString() {
        // Writes the width vector in operand order, then the operator d0.
        return StringHelper.format("{0} {1} d0", new Object[]{formatNumber(getX()), formatNumber(getY())});
    }
}
