/*
 * Wraps exactly one of an int, a long or a string, with a flag recording which constructor was
 * used. The static converters return the stored value only when the matching flag is set, and
 * otherwise throw NotSupportedException2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cmap2;

import com.belvovio.viewer.internal.pdf.structure.CMapException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException2;

/// <summary>
/// Class to hold CMapOperand
/// </summary>
public class CMapOperand
{
    private int intValue;
    private long longValue;
    private String stringValue;
    private boolean hasInt = false;
    private boolean hasLong = false;
    private boolean hasString = false;

    public CMapOperand(int intValue)
    {
        this.intValue = intValue;
        hasInt = true;
    }

    public CMapOperand(long longValue)
    {
        this.longValue = longValue;
        hasLong = true;
    }

    public CMapOperand(String stringValue)
    {
        this.stringValue = stringValue;
        hasString = true;
    }

    public static int toInt(CMapOperand operand)
    {
        if (operand != null && operand.hasInt)
        {
            return operand.intValue;
        }
        else
            throw new NotSupportedException2("int");
    }

    public static long toLong(CMapOperand operand)
    {
        if (operand != null && operand.hasLong)
            return operand.longValue;
        else
            throw new NotSupportedException2("uint");
    }

    public static String toText(CMapOperand operand)
    {
        // A null operand yields null here, whereas toInt and toLong throw for null.
        if (operand == null)
            return null;

        if (!operand.hasString)
            throw new NotSupportedException2("string");

        return operand.stringValue;
    }

    public int getIntValue()
    {
        // Same int check as toInt, but failure is reported as CMapException instead of
        // NotSupportedException2.
        if (!hasInt)
            throw new CMapException("Incorrect using of CMap object");

        return intValue;
    }
}
