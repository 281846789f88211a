package com.belvovio.viewer.internal.bundled.engine.core.internal.operands;

import com.belvovio.viewer.internal.bundled.engine.core.internal.Exceptions.ArgumentNullException;

/**
 * PostScript file operand.
 */
public class FileOperand extends OperandBase {

    /**
     * copy() is inherited and returns this instance, so every copy of a file operand shares one
     * tokenizer.
     */
    private final com.belvovio.viewer.internal.bundled.imaging.drawing.internal.eps.PostScriptTokenizer tokenReader;
    /**
     * Fixed at construction; there is no setter, unlike ArrayOperand. literal stays false.
     */
    private final boolean executable;

    /**
     * Initializes an instance of the File class.
     *
     * @param reader Source reader.
     */
    public FileOperand(com.belvovio.viewer.internal.bundled.imaging.drawing.internal.eps.PostScriptTokenizer reader) {
        // Files built through this overload are not executable.
        this(reader, false);
    }

    /**
     * Initializes an instance of the File class.
     *
     * @param reader     Source reader.
     * @param executable If set to <c>true</c> indicates that the file is executable.
     */
    public FileOperand(com.belvovio.viewer.internal.bundled.imaging.drawing.internal.eps.PostScriptTokenizer reader, boolean executable) {
        if (reader == null) {
            // A null reader is rejected, so getReader never returns null.
            throw new ArgumentNullException("tokenReader");
        }

        this.tokenReader = reader;
        this.executable = executable;
    }

    /**
     * Gets the file token reader.
     *
     * @return Returns the file token reader.
     */
    public final com.belvovio.viewer.internal.bundled.imaging.drawing.internal.eps.PostScriptTokenizer getReader() {
        return tokenReader;
    }

    /**
     * Gets a value indicating whether this instance is executable.
     *
     * @return The value indicating whether this instance is executable.
     */
    public final boolean isExecutable() {
        return executable;
    }
}
