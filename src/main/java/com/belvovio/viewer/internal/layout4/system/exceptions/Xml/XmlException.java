/*
 * System exception for XML errors that can record a line, a position and a source URI, taken from
 * an AsyncResult or from explicit numbers. The format fields hold a fixed default text or "{0}"
 * with the message as the only argument. getMessage adds the location only when the line number is
 * non-zero.
 */
package com.belvovio.viewer.internal.layout4.system.exceptions.Xml;

import com.belvovio.viewer.internal.layout4.internal.expressions.AsyncResult;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.Exception;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.SystemException;

public class XmlException extends SystemException {
    private int lineNumber;
    private int linePosition;
    private String sourceUri;
    private String messageFormat;
    private String[] messageArgs;

    /**
     * Calls the base no-argument constructor, so the message comes from there; only the format
     * field holds this class's default text.
     */
    public XmlException() {
        this.messageFormat = "An XML error has occurred";
        this.messageArgs = new String[1];
    }

    public XmlException(String message, Exception innerException) {
        super(message, innerException);
        this.messageFormat = "{0}";
        this.messageArgs = new String[]{message};
    }

    public XmlException(String message) {
        super(message);
        this.messageFormat = "{0}";
        this.messageArgs = new String[]{message};
    }

    public XmlException(AsyncResult res, String sourceUri, String message) {
        this(res, (Exception) null, sourceUri, message);
    }

    public XmlException(AsyncResult res, Exception innerException, String sourceUri, String message) {
        this(message, innerException);
        // A null AsyncResult leaves line and position at 0, so getMessage returns the plain
        // message.
        if (res != null) {
            this.lineNumber = res.getLineNumber();
            this.linePosition = res.getLinePosition();
        }

        this.sourceUri = sourceUri;
    }

    public XmlException(String message, Exception innerException, int lineNumber, int linePosition) {
        this(message, innerException);
        this.lineNumber = lineNumber;
        this.linePosition = linePosition;
    }

    @Override
    public String getMessage() {
        return this.lineNumber == 0 ? super.getMessage() : StringUtils.formatCulture(CultureInfo2.getInvariantCulture(), "{0} {3} Line {1}, position {2}.", new Object[]{super.getMessage(), this.lineNumber, this.linePosition, this.sourceUri});
    }
}
