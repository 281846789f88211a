/*
 * Exception for a missing file that can carry the file's name. getMessage falls back to a
 * generated text naming the file when no message was passed. toString assembles a multi-line
 * report from the type name, that message, the file name, the cause's message and the stack trace.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.IO;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.PlatformInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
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
        // The fallback needs both a null message and a file name, which only the fileName
        // constructors called with a null message produce. The name fills {0} of the concatenated
        // template.
        if ((super.getMessage() == null) && (this.fileName != null)) {

            return StringUtils.format(CultureInfo3.getLoadErrorMessage(), StringUtils.concat(new String[]{"Could not load file or assembly '{0}' or one of", " its dependencies. The system cannot find the", " file specified."}), new Object[]{fileName});
        }
        return super.getMessage();
    }


    @Override
    public String toString() {
        TextBuilder text = new TextBuilder("com.aspose.tmp.ms.System.IO.FileNotFoundException");

        text.appendFormat(": {0}", new Object[]{getMessage()});

        // An empty name is left out here, although getMessage still uses a non-null empty name in
        // its fallback.
        if (this.fileName != null && this.fileName.length() > 0) {
            text.append(PlatformInfo.NEWLINE);
            text.appendFormat("File name: '{0}'", new Object[]{fileName});
        }


        if (getCause() != null) {
            // Only the cause's message is appended, not its type or its stack.
            text.appendFormat(" ---> {0}", new Object[]{getCause().getMessage()});
        }

        if (getStackTrace() != null) {
            // Each stack frame goes on its own line after the header text.
            for (StackTraceElement ste : getStackTrace()) {
                text.append(PlatformInfo.NEWLINE);
                text.append(ste.toString());
            }
        }

        return text.toString();

    }
}
