// Stand-in for an absent class of the bundled engine: a spreadsheet error with its code (4 unsupported format, 8 password, 20 corrupted).
package com.belvovio.viewer.internal.shapes;

/**
 * A spreadsheet error with a code.
 */
public class SpreadsheetException extends RuntimeException
{
    private static final long serialVersionUID = 1L;
    private final int code;

    SpreadsheetException(final int code, final String message, final Throwable cause)
    {
        super(message, cause);
        this.code = code;
    }

    /**
     * Gets the code: 4 unsupported format, 8 password missing or wrong, 19 missing encryption
     * information, 20 corrupted file.
     */
    public int getCode()
    {
        return this.code;
    }
}
