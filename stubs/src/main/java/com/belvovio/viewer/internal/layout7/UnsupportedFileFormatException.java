// Stand-in for an absent class of the bundled engine: raised when the file's format is not one the loader reads.
package com.belvovio.viewer.internal.layout7;

/**
 * Raised when the file's format is not one the loader reads.
 */
public class UnsupportedFileFormatException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    UnsupportedFileFormatException(final String message)
    {
        super(message);
    }
}
