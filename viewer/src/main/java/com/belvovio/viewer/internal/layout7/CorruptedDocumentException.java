/*
 * Checked exception for unreadable documents; wrapping a cause always gives the fixed
 * corrupted-document message, while the message-only form takes any text.
 */
package com.belvovio.viewer.internal.layout7;

public class CorruptedDocumentException extends Exception
{
    CorruptedDocumentException(String message) {
        super(message);
    }

    private CorruptedDocumentException(String message, Exception exception) {
        super(message, exception);
    }

    CorruptedDocumentException(Exception exception) {
        this("The document appears to be corrupted and cannot be loaded.", exception);
    }
}
