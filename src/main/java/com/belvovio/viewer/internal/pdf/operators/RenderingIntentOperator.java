package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.graphicsstate.RenderingIntentCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.typing.NameIndex;

/**
 * ri operator: selects a rendering intent by name.
 */
public class RenderingIntentOperator extends AppearanceElement {

    /// <summary>
    /// Gets name of rendering intent.
    /// </summary>
    private String intentName;

    /// <summary>
    /// Initializes a new instance of the <see cref="RenderingIntentOperator"/> class.
    /// </summary>
    public RenderingIntentOperator() {
        super(-1, null);
    }


    /// <summary>
    /// Initializes a new instance of the <see cref="RenderingIntentOperator"/> class.
    /// </summary>
    /// <param name="lineIndex">Zero-based index of line in source content.</param>
    /// <param name="operands">Operands of command.</param>
    public RenderingIntentOperator(int lineIndex, CommandBase operands) {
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
    protected void parseOperands(CommandBase operands) {
        // Reads the first operand without checking the count and keeps its string form for the
        // exact comparison in createContent.
        this.intentName = operands.getParameter(0).toString();
    }

private static final NameIndex emptyName = new NameIndex("");

/// <summary>
/// Creates content command, that representing this operator.
/// </summary>
/// <returns>Created content command.</returns>
@Override
protected

CommandBase createContent() {
        // Names map to fixed codes: AbsoluteColorimetric 0, RelativeColorimetric 1, Saturation 2,
        // Perceptual 3. Any other or null name falls back to 0, and matching is case-sensitive.
        int intent = 0;
        if ("AbsoluteColorimetric".equals(this.intentName)) {
        intent=0;
        } else if ( "Perceptual".equals(this.intentName)) {
        intent = 3;
        } else if ("RelativeColorimetric".equals(this.intentName)) {
        intent=1;
        } else if ("Saturation".equals(this.intentName)) {
        intent=2;
        }
        return new RenderingIntentCommand(intent);
        }

}
