package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.paths.RectangleCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.typing.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Operator re: a rectangle given by its lower left corner, width and height.
 */
public class RectangleOperator extends AppearanceElement {

    /**
     * Gets x-coordinate of retangle's lower left corner.
     */
    private double x;

    public double getX() {
        return this.x;
    }

    /**
     * Gets y-coordinate of rectangle's lower left corner.
     */
    private double y;


    public double getY() {
        return this.y;
    }

    /**
     * Gets width of rectangle.
     */
    private double width;


    public double getWidth() {
        return this.width;
    }

    /**
     * Gets height of rectangle.
     */
    private double height;


    public double getHeight() {
        return this.height;
    }

    /**
     * Initializes a new instance of the {@link RectangleOperator} class.
     *
     * @param lineIndex Zero-based index of line in source content.
     * @param operands Operands of command.
     */
    public RectangleOperator(int lineIndex, CommandBase operands) {
        super(lineIndex, operands);
    }

    /**
     * Initializes a new instance of the {@link RectangleOperator} class.
     */
    public RectangleOperator() {
        super(-1, null);
    }

    /**
     * Initializes a new instance of the {@link RectangleOperator} class.
     * @param x x-coordinate of retangle's lower left corner.
     * @param y y-coordinate of rectangle's lower left corner.
     * @param width width of rectangle.
     * @param height height of rectangle.
     */
    public RectangleOperator(double x, double y, double width, double height) {
        // There is no source to parse, so toString and createContent use these values directly.
        super(-1, null);
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }


    /**
     * Accepts given content visitor.
     * @param visitor Visitor to accept.
     */
    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Returns a string representation of current instance.
     * @return A {@link String} that represents this operator.
     */
    @Override
    public String toString()
    {
        // A parsed operator reproduces its source text. Only an operator built in code is
        // formatted from its fields.
        if (getSource() != null)
            return super.toString();

        // Four decimals in invariant culture keep a dot separator under any locale. For example,
        // x=10, y=20.5, width=100 and height=50 give "10.0000 20.5000 100.0000 50.0000 re".
        return StringHelper.format(CultureInfo2.getInvariantCulture().getFormatProvider(), "{0:0.0000} {1:0.0000} {2:0.0000} {3:0.0000} re", new Object[]{x, y, width, height});
    }

    /**
     * Parses operands.
     * @param operands Operands of command.
     */
    @Override
    protected void parseOperands(CommandBase operands)
    {
        // Operands are read by position and only when present. Missing trailing operands leave
        // their fields unchanged, which is 0 on a fresh instance.
        if (operands.getParameterCount() > 0)
            this.x = TypeHelper.as(operands.getParameter(0).getValue(), PdfNumber.class).getValue();
        if (operands.getParameterCount() > 1)
            this.y = TypeHelper.as(operands.getParameter(1).getValue(), PdfNumber.class).getValue();
        if (operands.getParameterCount() > 2)
            this.width = TypeHelper.as(operands.getParameter(2).getValue(), PdfNumber.class).getValue();
        if (operands.getParameterCount() > 3)
            this.height = TypeHelper.as(operands.getParameter(3).getValue(), PdfNumber.class).getValue();
        super.parseOperands(operands);
    }

    /**
     * Creates content command, that representing this operator.
     * @return Created content command.
     */
    @Override
    protected CommandBase createContent() {
        // Built from the current fields, so the command reflects either the constructor values or
        // the parsed operands.
        return new RectangleCommand(x, y, width, height);
    }
}
