package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetNonStrokeColorN;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

import java.awt.Color;

/// <summary>
/// Pattern fill color operator.
/// </summary>
    public class PatternStrokeColorOperator extends PatternOperator {
        /// <summary>
        /// Gets filling color of this operator.
        /// </summary>
        @Override
        public Color getColor() {
            // A pattern cannot be reduced to a single color, so this always throws. Check the
            // operator type before asking for a color.
            throw new NotSupportedException4();
        }

        /// <summary>
        /// Initializes a new instance of the <see cref="PatternStrokeColorOperator"/> class.
        /// </summary>
        /// <param name="lineIndex">Zero-based index of line in source content.</param>
        /// <param name="operands">Operands of command.</param>
        public PatternStrokeColorOperator(int lineIndex, CommandBase operands)
                 {
            super(lineIndex, operands);
        }

        /// <summary>
        /// Initializes a new instance of the <see cref="PatternStrokeColorOperator"/> class.
        /// </summary>
        public PatternStrokeColorOperator() {
            // Leaves values and patternName null, so createContent returns the parameterless
            // command.
            super(-1, null);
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
        /// Creates content command, that representing this operator.
        /// </summary>
        /// <returns>Created content command.</returns>
        @Override
        protected CommandBase createContent() {
            // The pattern name is checked first, so it wins even when values is null. Otherwise,
            // no values gives the empty command and plain components give a numeric one.
            if (patternName != null) {
                return new SetNonStrokeColorN(values, patternName);
            } else if (values == null) {
                return new SetNonStrokeColorN();
            } else {
                return new SetNonStrokeColorN(values);
            }
        }

        /// <summary>
        /// Initializes a new instance of the <see cref="PatternStrokeColorOperator"/> class.
        /// </summary>
        /// <param name="component">Pattern color component.</param>
        /// <param name="patternName">Pattern name.</param>
        public PatternStrokeColorOperator(double component, String patternName) {
            super(-1, null);
            // One underlying color component, followed by the pattern name.
            values = new double[]{component};
            this.patternName = patternName;
        }

        /// <summary>
        /// Initializes a new instance of the <see cref="PatternStrokeColorOperator"/> class.
        /// </summary>
        /// <param name="red">Color red component.</param>
        /// <param name="green">Color green component.</param>
        /// <param name="blue">Color blue component.</param>
        /// <param name="patternName">Pattern name.</param>
        public PatternStrokeColorOperator(double red, double green, double blue,
                                           String patternName) {
            super(-1, null);
            // Three components in red, green, blue order, paired with the pattern name.
            values = new double[]{red, green, blue};
            this.patternName = patternName;
        }

    }
