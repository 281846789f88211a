/*
 * Signals use of an object after disposal. When an object name is known, getMessage adds a
 * formatted name line after the base message.
 */
package com.belvovio.viewer.internal.exceptions;

import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

public class ObjectDisposedException2 extends InvalidOperationException2
{
    private String objectName;

    /**
     * This constructor is private, so outside code must pass a name, even a null one. Inside, the
     * null name leaves getMessage with only the base text.
     */
    private ObjectDisposedException2()
    {
        this(null, "Cannot access a disposed object.");
    }

    public ObjectDisposedException2(String objectName)
    {
        this(objectName, "Cannot access a disposed object.");
    }

    public ObjectDisposedException2(String objectName, String message)
    {
        super(message);
        this.objectName = objectName;
    }

    public String getMessage()
    {
        // A null or empty name returns the plain message, while any other name adds a newline and
        // the formatted object-name line.
        if (this.objectName != null && this.objectName.length() > 0)
        {
            return super.getMessage() + "\n" + StringUtils.format("Object name: '{0}'.", new Object[] { this.objectName });
        }
        else
        {
            return super.getMessage();
        }
    }
}
