package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.pdf.PdfColor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetStrokeCmyk;

import java.awt.Color;

public class CmykFillColorOperator extends CmykColorBase {

    /// <summary>
    /// Gets a color described by this operator.
    /// </summary>
    @Override
    public Color getColor() {
        // Recomputed from the stored components on each call. Nothing is cached, so later parsing
        // changes the result.
        return PdfColor.fromCmyk(this.cyan, this.magenta, this.yellow, this.black).toAwtColor();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="CmykFillColorOperator"/> class.
    /// </summary>
    /// <param name="lineIndex">Zero-based index of line in source content.</param>
    /// <param name="operands">Operands of command.</param>
    public CmykFillColorOperator(int lineIndex, CommandBase operands) {
        // Components stay 0 until parseOperands assigns them.
        super(lineIndex, operands);
    }

    /**
     * Components are CMYK values in 0..1 and are stored unchecked.
     */
    public CmykFillColorOperator(double cyan, double magenta, double yellow, double black) {
        super(-1, null);
        this.cyan = cyan;
        this.magenta = magenta;
        this.yellow = yellow;
        this.black = black;
    }

    /// <summary>
    /// Gets cyan component of this operator.
    /// </summary>
    private double cyan;

    public final double getCyan() {
        return cyan;
    }

    /// <summary>
    /// Gets magenta component of this operator.
    /// </summary>
    private double magenta;

    public final double getMagenta() {
        return magenta;
    }

    /// <summary>
    /// Gets yellow component of this operator.
    /// </summary>
    private double yellow;

    public final double getYellow() {
        return yellow;
    }

    /// <summary>
    /// Gets black component of this operator.
    /// </summary>
    private double black;

    public final double getBlack() {
        return black;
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
    /// Parses operands for this opeerator.
    /// </summary>
    /// <param name="operands">Operands of command.</param>
    @Override
    protected void parseOperands(CommandBase operands) {
        // Each component is read only if its operand exists. Missing trailing ones keep their
        // prior value; for example, three operands leave black unchanged.
        if (operands.getParameterCount() > 0) {
            cyan = operands.getParameter(0).asDouble();
        }
        if (operands.getParameterCount() > 1) {
            magenta = operands.getParameter(1).asDouble();
        }
        if (operands.getParameterCount() > 2) {
            yellow = operands.getParameter(2).asDouble();
        }
        if (operands.getParameterCount() > 3) {
            black = operands.getParameter(3).asDouble();
        }
    }

    /// <summary>
    /// Creates content command, that representing this operator.
    /// </summary>
    /// <returns>Created content command.</returns>
    @Override
    protected CommandBase createContent() {
        return new SetStrokeCmyk(cyan, magenta, yellow, black);
    }
}
