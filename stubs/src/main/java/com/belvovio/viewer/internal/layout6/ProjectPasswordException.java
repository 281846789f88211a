// Stand-in for an absent class of the bundled engine: thrown when a project file is protected by a password that was not given or is wrong.
package com.belvovio.viewer.internal.layout6;

public class ProjectPasswordException extends RuntimeException {

    public ProjectPasswordException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
