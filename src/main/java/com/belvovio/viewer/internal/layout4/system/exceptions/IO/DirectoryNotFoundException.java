/*
 * I/O exception for a path that is not on the disk, with a default or caller-supplied message.
 */
package com.belvovio.viewer.internal.layout4.system.exceptions.IO;

public class DirectoryNotFoundException extends IOException {
    public DirectoryNotFoundException() {
        super("Attempted to access a path that is not on the disk.");
    }

    public DirectoryNotFoundException(String message) {
        super(message);
    }
}
