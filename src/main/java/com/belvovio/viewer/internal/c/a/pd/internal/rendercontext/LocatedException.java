package com.belvovio.viewer.internal.c.a.pd.internal.rendercontext;

import com.belvovio.viewer.internal.c.a.pd.internal.sax.ElementHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Exception which may carry knowledge about a file location.
 */
public class LocatedException extends ArgumentException2 {

    private String fileName;
    private int line;
    private int column;

    /**
     * Creates simple located exception.
     *
     * @param message exception message.
     */
    public LocatedException(String message) {
        // Line stays 0, so getMessage returns the bare message until a location is set.
        super(message);
    }

    /**
     * Creates located exception with specified file location.
     *
     * @param message  exception message.
     * @param fileName file name.
     * @param line     line number.
     * @param column   column number.
     */
    public LocatedException(String message, String fileName, int line,
                            int column) {
        super(message);
        this.fileName = fileName;
        this.line = line;
        this.column = column;
    }

    /**
     * Creates located exception with file location from {@link ElementHandler}.
     *
     * @param message        exception message.
     * @param elementHandler {@link ElementHandler}.
     */
    public LocatedException(String message,
                            ElementHandler elementHandler) {
        super(message);
        // With a null handler the location stays unset and line remains 0.
        setLocation(elementHandler);
    }

    /**
     * Sets file location from {@link ElementHandler}.
     * @param elementHandler {@link ElementHandler}.
     */
    public void setLocation(ElementHandler elementHandler) {
        // A null handler leaves any earlier location untouched.
        if (elementHandler != null) {
            fileName = elementHandler.getFileName();
            line = elementHandler.getLine();
            column = elementHandler.getColumn();
        }
    }

    /**
     * Sets file location from fileName, lineNumber and columnNumber.
     * @param fileName file name.
     * @param line     line number.
     * @param column   column number.
     */
    public void setLocation(String fileName, int line,
                            int column) {
        this.fileName = fileName;
        this.line = line;
        this.column = column;
    }

	/**
	 * Checks if exception contains file location.
	 * @return {@code true} if exception contains file location, otherwise {@code false}.
	 */
    public boolean hasLocation() {
        // Location counts as present only for line > 0, so line 0 or a negative line hides
        // fileName and column.
        return line > 0;
    }

	/**
	 * Gets the message, prefixed with the file location if there is one.
	 * @return message.
	 */
    @Override
    public String getMessage() {
        if (hasLocation()) {
            // Formats as file:line:column: message, e.g. a.xml, 3, 7 and "bad" give "a.xml:3:7:
            // bad".
            return StringHelper.concat(new String[]{this.fileName, ":", IntParser.toString(line), ":",
                    IntParser.toString(column), ": ", super.getMessage()});
        } else {
            return super.getMessage();
        }
    }
}
