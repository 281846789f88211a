package com.belvovio.viewer.internal.visio;

/**
 * Names the FORMULAEXISTS function, and Paragraph interprets the integer 1.
 */
class FormulaExistsFunction extends Paragraph {
    public FormulaExistsFunction() {
        super(1, "FORMULAEXISTS");
    }
}
