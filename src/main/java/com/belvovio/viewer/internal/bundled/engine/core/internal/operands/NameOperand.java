package com.belvovio.viewer.internal.bundled.engine.core.internal.operands;

import com.belvovio.viewer.internal.bundled.engine.core.internal.Exceptions.ArgumentNullException;

/**
 * PostScript name operand. Represents identifiers of variables, operators and procedures.
 */
public class NameOperand extends OperandBase {

    private final String name;
    private final boolean executable;

    /**
     * Initializes an instance of the NameOperand class.
     *
     * @param name Name.
     */
    public NameOperand(String name) {
        // A name that is neither literal nor executable is pushed as data by OperatorExecutor, not
        // looked up.
        this(name, false, false);
    }

    /**
     * Initializes an instance of the NameOperand class.
     *
     * @param name    Identifier name.
     * @param literal Literal value.
     */
    public NameOperand(String name, boolean literal) {
        this(name, literal, false);
    }

    /**
     * Initializes an instance of the NameOperand class.
     *
     * @param name       Name.
     * @param literal    Literal value.
     * @param executable Indicates whether name is executable.
     */
    public NameOperand(String name, boolean literal, boolean executable) {
        // super must come first, so the literal flag is set before the null check. A null name
        // still throws.
        super(literal);

        if (name == null) {
            throw new ArgumentNullException("name");
        }

        this.name = name;
        this.executable = executable;
    }

    /**
     * Gets a name.
     *
     * @return Returns a name.
     */
    public final String getName() {
        return name;
    }

    /**
     * Gets a value indicating whether this instance is executable.
     *
     * @return The value indicating whether this instance is executable.
     */
    public final boolean isExecutable() {
        return executable;
    }

    /**
     * Creates a copy of name operand.
     *
     * @return Returns a copy of name operand.
     */
    @Override
    public PsOperand copy() {
        // The copy keeps the name and both flags, but its precedence resets to 3, because it is
        // built through the constructor.
        return new NameOperand(name, super.isLiteral(), executable);
    }

    @Override
    public String toString() {
        // Only the bare name is returned, with no marker for literal or executable.
        return name;
    }
}
