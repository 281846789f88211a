package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.pdf.PdfColor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetNonStrokeCmyk;

import java.awt.Color;

/// <summary>
/// Color operator with CMYK color space.
/// </summary>
public class CmykStrokeColorOperator extends CmykColorBase {
    /// <summary>
    /// Gets a color described by this operator.
    /// </summary>
    @Override
    public Color getColor() {
        // Converted on every call from the four stored components, so values set by parsing show
        // up at once.
        return PdfColor.fromCmyk(this.cyan, this.magenta, this.yellow, this.black).toAwtColor();
    }

    /**
     * Each component is a CMYK operand in 0..1, as PDF color operands are. The values are stored
     * without checking.
     */
    public CmykStrokeColorOperator(double cyan, double magenta, double yellow, double black) {
        super(-1, null);
        this.cyan = cyan;
        this.magenta = magenta;
        this.yellow = yellow;
        this.black = black;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="CmykStrokeColorOperator"/> class.
    /// </summary>
    /// <param name="lineNumber">Zero-based index of line in source content.</param>
    /// <param name="operands">Operands of command.</param>
    public CmykStrokeColorOperator(int lineNumber, CommandBase operands) {
        // Components stay 0 until parseOperands sets them. This constructor reads nothing itself.
        super(lineNumber, operands);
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
        // Components are read by position. For example, operands "0.1 0.2" set cyan and magenta
        // but leave yellow and black at their previous values, which is 0 on a fresh instance.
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
        return new SetNonStrokeCmyk(cyan, magenta, yellow, black);
    }
}
