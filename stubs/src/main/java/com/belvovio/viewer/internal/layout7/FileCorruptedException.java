// Stand-in for an absent class of the bundled engine: raised when the file could not be parsed.
package com.belvovio.viewer.internal.layout7;

/**
 * Raised when the file could not be parsed.
 */
public class FileCorruptedException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    FileCorruptedException(final String message)
    {
        super(message);
    }

    FileCorruptedException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
