/*
 * IO exception for a file that could not be loaded, optionally carrying the file's name, which
 * toString adds to a multi-line report.
 */
package com.belvovio.viewer.internal.common.dotnet.runtime.internal.Exceptions.IO;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Environment2;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public class FileLoadException extends IOException {
    /**
     * Stays null unless a constructor that takes a file name is used.
     */
    private String fileName;


    public FileLoadException() {
        super("Could not load the specified file.");
    }

    public FileLoadException(String message) {
        super(message);
    }

    public FileLoadException(String message, String fileName) {
        super(message);
        this.fileName = fileName;
    }

    public FileLoadException(String message, Throwable inner) {
        super(message, inner);
    }

    public FileLoadException(String message, String fileName, Throwable inner) {
        super(message, inner);
        this.fileName = fileName;
    }

    public String getFileName() {
        return this.fileName;
    }

    @Override
    public String toString() {
        // The report is the fixed type name, then ": message", then " : fileName" when a name is
        // set, then " ----> " plus the cause's message when there is a cause, then one line per
        // stack frame. For example, message "bad" and file "a.bin" with no cause give the type
        // name followed by ": bad : a.bin".
        TextBuilder builder = new TextBuilder("com.aspose.tmp.ms.System.IO.FileLoadException"); //$NON-NLS-1$
        builder.appendFormat(": {0}", new Object[]{getMessage()}); //$NON-NLS-1$
        if (this.fileName != null)
            builder.appendFormat(" : {0}", new Object[]{this.fileName}); //$NON-NLS-1$
        if (getCause() != null)
            builder.appendFormat(" ----> {0}", new Object[]{getCause().getMessage()}); //$NON-NLS-1$
        if (getStackTrace() != null) {
            for (StackTraceElement element : getStackTrace()) {
                builder.append(Environment2.newLine);
                builder.append(element.toString());
            }
        }
        return builder.toString();
    }
}
