// Stand-in for an absent class of the bundled engine: thrown when compressed data is damaged.
package com.belvovio.viewer.internal.vendor.lib.codepages.archive;

/**
 * Thrown when compressed data is damaged and cannot be read.
 */
public class CorruptDataException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception.
     *
     * @param message what is damaged.
     */
    public CorruptDataException(final String message) {
        super(message);
    }

    /**
     * Creates the exception with its cause.
     *
     * @param message what is damaged.
     * @param cause   the failure that showed the damage.
     */
    public CorruptDataException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
