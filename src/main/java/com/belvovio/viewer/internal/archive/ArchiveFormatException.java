/*
 * Signals an archive error as an ArchiveException subtype, with an optional message.
 */
package com.belvovio.viewer.internal.archive;

public class ArchiveFormatException extends ArchiveException {
    public ArchiveFormatException() {
    }

    public ArchiveFormatException(String message) {
        super(message);
    }
}
