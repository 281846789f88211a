/*
 * IO exception for a missing file that can carry the file's name. getMessage falls back to a
 * message built from that name, and toString lays out the message, name, cause and stack trace.
 */
package com.belvovio.viewer.internal.common.dotnet.runtime.internal.Exceptions.IO;

import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Environment2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public class FileNotFoundException extends IOException {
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

    public String getFileName() {
        return this.fileName;
    }

    @Override
    public String getMessage() {
        // The fallback applies only when the base message is null and a file name is set, and the
        // no-argument constructor never leaves the message null. The three pieces are joined into
        // one template whose {0} receives the name.
        if (super.getMessage() == null && this.fileName != null) {
            return StringHelper.format(InvokeContext.getCurrent(), StringHelper.concat(new String[]{"Could not load file or assembly \'{0}\' or one of", " its dependencies. The system cannot find the", " file specified."}), new Object[]{this.fileName}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        return super.getMessage();
    }

    @Override
    public String toString() {
        TextBuilder builder = new TextBuilder("com.aspose.tmp.ms.System.IO.FileNotFoundException"); //$NON-NLS-1$
        builder.appendFormat(": {0}", new Object[]{getMessage()}); //$NON-NLS-1$
        // Unlike the null check in getMessage, this also skips an empty name, and a name goes on
        // its own line after the message.
        if (this.fileName != null && this.fileName.length() > 0) {
            builder.append(Environment2.newLine);
            builder.appendFormat("File name: \'{0}\'", new Object[]{this.fileName}); //$NON-NLS-1$
        }
        // The cause's message is appended with " ---> " directly after the last text written,
        // before the stack frames, which follow one per line.
        if (getCause() != null)
            builder.appendFormat(" ---> {0}", new Object[]{getCause().getMessage()}); //$NON-NLS-1$
        if (getStackTrace() != null) {
            for (StackTraceElement element : getStackTrace()) {
                builder.append(Environment2.newLine);
                builder.append(element.toString());
            }
        }
        return builder.toString();
    }
}
