package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetStrokeColorN;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

import java.awt.Color;

/**
 * Color operator whose color is a named pattern, optionally with underlying color components.
 */
public class PatternFillColorOperator extends PatternOperator {


    /**
     * Gets filling color of this operator.
     */
    @Override
    public Color getColor() {
        // A pattern has no single color, so this always throws. Callers must not treat this like
        // other color operators.
        throw new NotSupportedException4();
    }


    /**
     * Initializes a new instance of the {@link PatternFillColorOperator} class.
     *
     * @param lineIndex Zero-based index of line in source content.
     * @param operands Operands of command.
     */
    public PatternFillColorOperator(int lineIndex, CommandBase operands) {
        super(lineIndex, operands);
    }

    /**
     * Initializes a new instance of the {@link PatternFillColorOperator} class.
     *
     * @param component Color component.
     * @param patternName Pattern name.
     */
    public PatternFillColorOperator(double component, String patternName) {
        super(-1, null);
        // One component plus the pattern name.
        this.values = new double[]{component};
        this.patternName = patternName;
    }

    /**
     * Initializes a new instance of the {@link PatternFillColorOperator} class.
     *
     * @param red Color red component.
     * @param green Color green component.
     * @param blue Color blue component.
     * @param patternName Pattern name.
     */
    public PatternFillColorOperator(double red,
                                    double green,
                                    double blue,
                                    String patternName) {
        super(-1, null);
        this.values = new double[]{red, green, blue};
        this.patternName = patternName;
    }

    /**
     * Initializes a new instance of the {@link PatternFillColorOperator} class.
     */
    public PatternFillColorOperator() {
        // Leaves values and patternName null, so createContent returns the parameterless command.
        super(-1, null);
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
     * Creates content command, that representing this operator.
     *
     * @return Created content command.
     */
    @Override
    protected CommandBase createContent() {
        // A pattern name takes priority over values, even a null one. Null values without a name
        // give the empty command.
        if (patternName != null) {
            return new SetStrokeColorN(values, patternName);
        } else if (values == null) {
            return new SetStrokeColorN();
        } else {
            return new SetStrokeColorN(values);
        }
    }
}
