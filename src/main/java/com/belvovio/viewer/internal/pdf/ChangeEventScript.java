package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents an object that can accept input from the user.
 */
public class ChangeEventScript extends TextFormField
{
    private String digits = "0123456789";

    /**
     * Initializes a new instance of the <c>ChangeEventScript</c> class.
     */
    public ChangeEventScript()
    {
        regenerateWithFlag();
    }

    /**
     * Creates a new instance of the <c>ChangeEventScript</c> class attached to a page.
     */
    public ChangeEventScript(Page2 page, Rectangle3 rect)
    {
        super(page, rect);
        regenerateWithFlag();
    }

    // Attaches a script that rejects every change which is not one of the digits.
    private void regenerateWithFlag()
    {
        // Builds "if (event.change != 0 && event.change != 1 && ... && event.change != 9)
        // {event.rc = false;};". Any change that is not one of the listed digits is rejected.
        String script = "if (";
        for (int i = 0; i < digits.length(); i++)
        {
            script += StringHelper.concat("event.change != ", digits.charAt(i));
            // The separator goes only between terms, never after the last digit.
            if ((i != digits.length() - 1))
            {
                script += " && ";
            }
        }
        script += ") {event.rc = false;};";
        getWidgetState().setAction(new JavaScriptAction(script));
    }


}
