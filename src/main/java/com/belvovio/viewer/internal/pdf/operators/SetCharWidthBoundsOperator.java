package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.glyphwidth.SetCharWidthBoundsCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/// <summary>
/// Operator d1 (set cache device).
/// </summary>
public class SetCharWidthBoundsOperator extends AppearanceElement {

    /// <summary>
    /// Gest x-coordinate of char width vector.
    /// </summary>
    private double wx;
    /// <summary>
    /// Gets y-coordinate of char width vector.
    /// </summary>

    private double wy;
    /// <summary>
    /// Gets lower left corner x-coordinate.
    /// </summary>

    private double llx;
    /// <summary>
    /// Gets lower left corner y-coordinate.
    /// </summary>

    private double lly;
    /// <summary>
    /// Gets upper right corner x-coordinate.
    /// </summary>

    private double urx;
    /// <summary>
    /// Gets upper right corner y-coordinate.
    /// </summary>

    private double ury;

    /// <summary>
    /// Initializes a new instance of the <see cref="SetCharWidthBoundsOperator"/> class.
    /// </summary>
    /// <param name="lineIndex">Zero-based index of line in source content.</param>
    /// <param name="operands">Operands of command.</param>
    public SetCharWidthBoundsOperator(int lineIndex, CommandBase operands) {
        // No constructor assigns the fields. They stay 0 until parseOperands runs.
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

    /// <summary>
    /// Parses operands.
    /// </summary>
    /// <param name="operands">Operands of command.</param>
    @Override
    public void parseOperands(CommandBase operands) {
        if (operands.getParameterCount() >= 2) {
            wx = operands.getParameter(0).asDouble();
            wy = operands.getParameter(1).asDouble();
            llx = operands.getParameter(2).asDouble();
            lly = operands.getParameter(3).asDouble();
            urx = operands.getParameter(4).asDouble();
            ury = operands.getParameter(5).asDouble();
        }
    }

    @Override
    public CommandBase createContent() {
        return new SetCharWidthBoundsCommand();
    }

    @Override
    public String toString() {
        // Operand order follows d1: the width vector, then the lower-left and upper-right corners
        // of the glyph box. Each number goes through formatNumber.
        return StringHelper.format("{0} {1} {2} {3} {4} {5} d1", new Object[]{formatNumber(wx), formatNumber(wy), formatNumber(llx), formatNumber(lly), formatNumber(urx), formatNumber(ury)});
    }
}
