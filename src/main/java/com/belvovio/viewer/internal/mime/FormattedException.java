package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

public class FormattedException extends BaseException
{
    /**
     Initializes a new instance of the <see cref="FormattedException" /> class.
     */
    public FormattedException()
    {
    }

    /**
     Initializes a new instance of the <see cref="FormattedException" /> class with a formatted error message.
     @param format The formatted error message string.
     @param obj0   The argument to format.
     */
    public FormattedException(String format, int obj0)
    {
        super(StringHelper.format(format, new Object[]{Integer.valueOf(obj0)}));
    }

    /**
     Initializes a new instance of the <see cref="FormattedException" /> class with a formatted error message.
     @param format The formatted error message string.
     @param obj0   The first argument to format.
     */
    public FormattedException(String format, String obj0)
    {
        super(StringHelper.format(format, new Object[]{obj0}));
    }

    /**
     Gets a message that describes the current exception; a combined text is returned when extra details are set.
     */
    @Override
    public String getMessage()
    {
        String baseMessage = super.getMessage();

        if (!StringHelper.isNullOrEmpty(this.formattedMessage))
        {
            return StringHelper.concatStrings(new String[]{});
        }

        return baseMessage;
    }

    private String formattedMessage;
}
