/*
 * Checked exception that carries only a message; its constructor is package-private.
 */
package com.belvovio.viewer.internal.layout7;

public class FormatException2 extends Exception
{
    FormatException2(String message)
    {
        super(message);
    }
}
