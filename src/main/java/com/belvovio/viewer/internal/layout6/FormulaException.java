/*
 * Package-private LinkException subtype that forwards an optional message to its parent
 * constructor.
 */
package com.belvovio.viewer.internal.layout6;

class FormulaException extends LinkException
{
    FormulaException(String message)
    {
        super(message);
    }

    FormulaException()
    {
        super();
    }
}
