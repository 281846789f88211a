/*
 * Treats every code as mapping to itself instead of consulting a table. Reverse lookups return the
 * given int passed through castToUInt32, containsCode accepts every code, and operandAt wraps the
 * code as a long operand. Every method that would add, clear, enumerate, compact or flush
 * mappings, along with isMapped and invalidate, throws InvalidOperationException, so this object
 * cannot be changed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cmap2;

import com.belvovio.viewer.internal.pdf.structure.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/// <summary>
/// Identity simple CMap implementation 
/// </summary>
public class IdentityCMap implements ICMapCore
{
    private static final String PROHIBITED_MESSAGE = "Using of this method is prohibited for identity objects";

    public IdentityCMap(CMapBase2 base)
    {
        CMapBase2 unusedBase = base;
    }

    @Override
    public CMapOperand operandAt(long code)
    {
        // The operand is long-backed, so it works with CMapOperand.toLong but not with toInt or
        // getIntValue.
        return new CMapOperand(code);
    }

    @Override
    public boolean containsCode(long code)
    {
        return true;
    }

    @Override
    public long getMappedCodeOf(int value)
    {
        // No lookup takes place: the code is the value itself, passed through
        // TypeHelper.castToUInt32.
        return TypeHelper.castToUInt32(value, 9);
    }

    @Override
    public GenericList<Long> getMappedCodesOf(int value)
    {
        // Same value as getMappedCodeOf, wrapped in a one-element list.
        return new GenericList<>(ArrayUtil.asEnumerable(ArrayUtil.fromJavaArray(new long[]{TypeHelper.castToUInt32(Integer.valueOf(value), 9)})));
    }

    @Override
    public void addCode(long code, int value)
    {
        throw new InvalidOperationException(PROHIBITED_MESSAGE);
    }

    @Override
    public void setCodeValue(long code, long value)
    {
        throw new InvalidOperationException(PROHIBITED_MESSAGE);
    }

    @Override
    public void addChar(long code, char value)
    {
        throw new InvalidOperationException(PROHIBITED_MESSAGE);
    }

    @Override
    public int countOfCode(long code)
    {
        // The code itself, narrowed to an int, is reported as its count.
        return TypeHelper.castToInt32(code, 10);
    }

    @Override
    public long codeOf(CMapOperand operand)
    {
        // The operand must be int-backed; getIntValue throws CMapException for operands built from
        // a long or a string, including those returned by operandAt.
        return getMappedCodeOf(operand.getIntValue());
    }

    @Override
    public GenericList<Long> codesOf(CMapOperand operand)
    {
        return getMappedCodesOf(operand.getIntValue());
    }

    @Override
    public GenericList<Long> allCodes()
    {
        throw new InvalidOperationException(PROHIBITED_MESSAGE);
    }

    @Override
    public void addOperand(long code, CMapOperand operand)
    {
        throw new InvalidOperationException(PROHIBITED_MESSAGE);
    }

    @Override
    public void clearAll()
    {
        throw new InvalidOperationException(PROHIBITED_MESSAGE);
    }

    @Override
    public void compact()
    {
        throw new InvalidOperationException(PROHIBITED_MESSAGE);
    }

    @Override
    public void flush()
    {
        throw new InvalidOperationException(PROHIBITED_MESSAGE);
    }

    @Override
    public boolean isMapped(long code)
    {
        throw new InvalidOperationException(PROHIBITED_MESSAGE);
    }

    @Override
    public void invalidate()
    {
        throw new InvalidOperationException(PROHIBITED_MESSAGE);
    }

    /// <summary>
    /// Inner count of code
    /// </summary>
    @Override
    public int countOf(long code)
    {
        // Always 0 whatever the code, unlike countOfCode, which echoes the code.
        return 0;
    }

    @Override
    public int size()
    {
        // Reported as 1 regardless of the code queried, since there is no table of entries to
        // count.
        return 1;
    }
}
