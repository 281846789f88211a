/*
 * I/O exception for a missing file that can also carry the file name and a cause. getMessage falls
 * back to a text built from the file name when no message exists. toString puts together a fixed
 * type label, that message, the file name, the cause's message and every stack frame into one
 * string.
 */
package com.belvovio.viewer.internal.layout4.system.exceptions.IO;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.PlatformInfo;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;

public class  FileNotFoundException extends IOException {
    /**
     * Set only by the constructors that take a file name; null otherwise.
     */
    private String fileName;

    public FileNotFoundException() {
        super("Unable to find the specified file.");
    }

    public FileNotFoundException(String message) {
        super(message);
    }

    public FileNotFoundException(String message, Throwable innerException) {
        super(message, innerException);
    }

    public FileNotFoundException(String message, String fileName) {
        super(message);
        this.fileName = fileName;
    }

    public FileNotFoundException(String message, String fileName, Throwable innerException) {
        super(message, innerException);
        this.fileName = fileName;
    }

    @Override
    public String getMessage() {
        // The fallback applies only when the message is null and a file name exists; the three
        // pieces are joined into one pattern, and the name fills {0} using the current culture.
        if (super.getMessage() == null && this.fileName != null)
            return StringUtils.formatCulture(CultureInfo2.getCurrentCulture(), StringUtils.concat(new String[]{"Could not load file or assembly '{0}' or one of", " its dependencies. The system cannot find the", " file specified."}), this.fileName);
        else
            return super.getMessage();
    }

    @Override
    public String toString() {
        MessageBuilder builder = new MessageBuilder("com.belvovio.viewer.internal.c.a.n.system.exceptions.IO.FileNotFoundException");
        builder.appendFormat(": {0}", getMessage());
        // Null and empty file names are both left out of the text.
        if (this.fileName != null && this.fileName.length() > 0) {
            builder.append(PlatformInfo.version);
            builder.appendFormat("File name: '{0}'", this.fileName);
        }
        // Only the cause's message is added, not its type or its stack frames.
        if (getCause() != null)
            builder.appendFormat(" ---> {0}", getCause().getMessage());
        // Each frame is preceded by PlatformInfo.version, so the frames do not run together.
        if (getStackTrace() != null) {
            StackTraceElement[] elements = getStackTrace();
            int count = elements.length;
            for (int index = 0; index < count; ++index) {
                StackTraceElement trace = elements[index];
                builder.append(PlatformInfo.version);
                builder.append(trace.toString());
            }
        }
        return builder.toString();
    }
}
