package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.simplecommands.EmptyCommand;

    /**
     * Operator that has no operands.
     */
    public class NoOperandOperator extends AppearanceElement {
        /**
         * Initializes a new instance of the {@link NoOperandOperator} class.
         */
        public NoOperandOperator() {
            // The line index -1 lies outside the zero-based range, so it marks an operator built
            // in code rather than parsed.
            super(-1, null);
        }

        /**
         * Initializes a new instance of the {@link NoOperandOperator} class.
         *
         * @param lineIndex Zero-based index of line in source content.
         * @param operands Operands of command.
         */
        public NoOperandOperator(int lineIndex, CommandBase operands) {
            super(lineIndex, operands);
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

        /**
         * Creates content command, that representing this operator.
         *
         * @return Created content command.
         */
        @Override
        protected CommandBase createContent() {
            // There are no operands to carry, so an empty command is enough.
            return new EmptyCommand();
        }
    }
