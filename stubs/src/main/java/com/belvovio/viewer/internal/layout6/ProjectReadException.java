// Stand-in for an absent class of the bundled engine: thrown when a project file cannot be read.
package com.belvovio.viewer.internal.layout6;

public class ProjectReadException extends RuntimeException {

    public ProjectReadException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
