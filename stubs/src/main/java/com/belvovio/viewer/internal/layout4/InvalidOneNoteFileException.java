// Stand-in for an absent class of the bundled engine: thrown when the data is not a OneNote section.
package com.belvovio.viewer.internal.layout4;

public class InvalidOneNoteFileException extends RuntimeException {

    public InvalidOneNoteFileException(final String message) {
        super(message);
    }
}
