/*
 * Reports a file that could not be loaded, optionally keeping the file name and an inner cause.
 * getMessage falls back to a generated text naming the file when no message was given, and
 * toString assembles a report from a fixed type name, the message, the file name, the cause's
 * message and the stack trace.
 */
package com.belvovio.viewer.internal.c.a.cd.g.e.io;

import com.belvovio.viewer.internal.core.platform.framework.system.globalization.CultureInfo;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.SpecialFolders;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;

@MarkerAttribute
public class FileLoadException extends IoException {
    private String fileName;

    public FileLoadException() {
        super("Unable to find the specified file.");
    }

    public FileLoadException(String message) {
        super(message);
    }

    public FileLoadException(String message, Throwable innerException) {
        super(message, innerException);
    }

    public FileLoadException(String message, String fileName) {
        super(message);
        this.fileName = fileName;
    }

    public FileLoadException(String message, String fileName, Throwable innerException) {
        super(message, innerException);
        this.fileName = fileName;
    }

    @Override
    public String getMessage() {
        // The fallback applies only when the message passed in is null and a file name is set;
        // Strings.format puts fileName in place of {0} in the joined text.
        if (super.getMessage() == null && fileName != null) {
            return Strings.format(CultureInfo.getCurrentCulture(),
                    Strings.concat(new String[]{"Could not load file or assembly '{0}' or one of",
                            " its dependencies. The system cannot find the",
                            " file specified."}),
                    new Object[]{fileName});
        }
        return super.getMessage();
    }

    @Override
    public String toString() {
        // Each part after the message is preceded by SpecialFolders.userHome; the file name part
        // is skipped when the name is null or empty, and the cause part shows only the cause's
        // message, not its trace.
        StringBuilderWrapper w = new StringBuilderWrapper("com.belvovio.viewer.internal.c.a.cd.internal.ms.System.IO.FileNotFoundException");
        w.appendFormat(": {0}", this.getMessage());
        if (fileName != null && fileName.length() > 0) {
            w.append(SpecialFolders.userHome);
            w.appendFormat("File name: '{0}'", fileName);
        }

        if (this.getCause() != null)
            w.appendFormat(" ---> {0}", this.getCause().getMessage());

        if (this.getStackTrace() != null)
            for (StackTraceElement s : this.getStackTrace()) {
                w.append(SpecialFolders.userHome);
                w.append(s.toString());
            }

        return w.toString();
    }
}
