/*
 * Exception for XML parse errors that can carry a line number, a line position and context text,
 * given either directly or through a BoundsInfo whose minimum and maximum are read as line and
 * position. The constructors that take a location first chain through the message-and-cause
 * constructor and then fill in those fields. getMessage appends the location and context only when
 * the line number is non-zero.
 */
package com.belvovio.viewer.internal.shaded.thirdparty.cad.support.exceptions2.xml;

import com.belvovio.viewer.internal.c.a.cd.support.serialization.BoundsInfo;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.exceptions2.SystemException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

@MarkerAttribute
public class XmlParseException extends SystemException2
{
    private int lineNumber;
    private int linePosition;
    private String context;
    private String defaultMessage2;

    public XmlParseException()
    {
        defaultMessage2 = "An XML error has occurred";
        messageArguments = new String[1];
    }

    public XmlParseException(String message, BaseException ex)
    {
        super(message, ex);
        defaultMessage2 = "{0}";
        messageArguments = new String[] { message };
    }

    public XmlParseException(String message)
    {
        super(message);
        defaultMessage2 = "{0}";
        messageArguments = new String[] { message };
    }

    public XmlParseException(BoundsInfo info, String context, String message)
    {
        this(info, null, context, message);
    }

    public XmlParseException(BoundsInfo info, BaseException ex, String context, String message)
    {
        this(message, ex);

        // A null info leaves the line number at 0, so getMessage then returns the bare base
        // message.
        if (info != null)
        {
            this.lineNumber = info.getMinimum();
            this.linePosition = info.getMaximum();
        }
        this.context = context;
    }

    public XmlParseException(String message, BaseException ex, int lineNumber, int linePosition)
    {
        this(message, ex);
        this.lineNumber = lineNumber;
        this.linePosition = linePosition;
    }

    private String[] messageArguments;

    @Override
    public String getMessage()
    {
        if (lineNumber == 0)
        {
            return super.getMessage();
        }
        return Strings.format(Binder.getCulture(), "{0} {3} Line {1}, position {2}.", new Object[] { super.getMessage(), lineNumber, linePosition, context });
    }
}
