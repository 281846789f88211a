// Stand-in for an absent class of the bundled engine: raised when the document is encrypted and no or a wrong password was given.
package com.belvovio.viewer.internal.layout7;

/**
 * Raised when the document is encrypted and no or a wrong password was given.
 */
public class WordsPasswordException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    WordsPasswordException(final String message)
    {
        super(message);
    }

    WordsPasswordException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
