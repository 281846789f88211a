package com.belvovio.viewer.internal.c.a.pd.internal.cmap2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/// <summary>
/// CMap interface
/// </summary>
public interface ICMapBase
{
    /*Simple properties set*/

    CMapOperand operandAt(long code);

    /*Simple mapping iface*/

    long codeOf(CMapOperand operand);

    /**
     * Returns every code mapped to the operand, while codeOf yields a single one.
     */
    GenericList<Long> codesOf(CMapOperand operand);

    /*Special service properties*/

    GenericList<Long> allCodes();

    /*Internal interface*/

    void addOperand(long code, CMapOperand operand);

    void clearAll();

    void compact();

    void flush();

    boolean isMapped(long code);

    int countOf(long code);

    boolean containsCode(long code);

    /**
     * Counts mapped codes. An identity map always reports 1 here.
     */
    int size();

    /// <summary>
    /// Notify that this CMap is modified 
    /// </summary>
    void invalidate();
}
