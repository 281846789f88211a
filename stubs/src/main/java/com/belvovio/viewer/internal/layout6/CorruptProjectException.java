// Stand-in for an absent class of the bundled engine: thrown when a project file is damaged.
package com.belvovio.viewer.internal.layout6;

public class CorruptProjectException extends RuntimeException {

    public CorruptProjectException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
