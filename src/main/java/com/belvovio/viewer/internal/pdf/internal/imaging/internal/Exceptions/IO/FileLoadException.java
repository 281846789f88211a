package com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.IO;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.PlatformInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public class FileLoadException extends com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.IO.IOException {
    /**
     * This stays null unless one of the two constructors taking a file name is used.
     */
    private String fileName;

    /**
     * Initializes a new instance of the FileLoadException class.
     **/
    public FileLoadException() {
        super("Could not load the specified file.");
    }

    /**
     * Initializes a new instance of the FileLoadException class with a specified error message.
     *
     * @param message The message that describes the error.
     **/
    public FileLoadException(String message) {
        super(message);
    }

    /**
     * Initializes a new instance of the FileLoadException class with the name of the file that could not be loaded.
     *
     * @param message  The error message that explains the reason for the exception.
     * @param fileName The full name of the file that could not be loaded.
     **/
    public FileLoadException(String message, String fileName) {
        super(message);

        this.fileName = fileName;
    }

    /**
     * Initializes a new instance of the FileLoadException class with a specified error message and a reference to the inner exception that is the cause of this exception.
     *
     * @param message The error message that explains the reason for the exception.
     * @param inner   The exception that is the cause of the current exception, or null if no inner exception is specified.
     **/
    public FileLoadException(String message, Throwable inner) {
        super(message, inner);
    }

    /**
     * Initializes a new instance of the FileLoadException class with the name of the file that could not be loaded and a reference to the inner exception that is the cause of this exception.
     *
     * @param message  The error message that explains the reason for the exception.
     * @param fileName The full name of the file that could not be loaded.
     * @param inner    The exception that is the cause of the current exception, or null if no inner exception is specified.
     **/
    public FileLoadException(String message, String fileName, Throwable inner) {
        super(message, inner);

        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }


    @Override
    public String toString() {

        // The prefix is a fixed literal rather than getClass(), so subclasses print the same type
        // name.
        TextBuilder text = new TextBuilder("com.aspose.tmp.ms.System.IO.FileLoadException");


        text.appendFormat(": {0}", new Object[]{getMessage()});

        // Only null is skipped, so an empty file name still adds " : ".
        if (fileName != null) {
            text.appendFormat(" : {0}", new Object[]{fileName});
        }

        if (getCause() != null) {
            text.appendFormat(" ----> {0}", new Object[]{getCause().getMessage()});
        }

        if (getStackTrace() != null) {
            for (StackTraceElement ste : getStackTrace()) {
                text.append(PlatformInfo.NEWLINE);
                text.append(ste.toString());
            }
        }

        return text.toString();
    }
}
