// Stand-in for an absent class of the bundled engine: thrown when a OneNote section is protected by a password that was not given or is wrong.
package com.belvovio.viewer.internal.layout4;

public class OneNotePasswordException extends RuntimeException {

    public OneNotePasswordException(final String message) {
        super(message);
    }
}
