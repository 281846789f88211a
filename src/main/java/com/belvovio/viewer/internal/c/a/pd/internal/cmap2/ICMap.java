package com.belvovio.viewer.internal.c.a.pd.internal.cmap2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/// <summary>
/// Interface that represents a CMap mapping codes to lists of character codes
/// </summary>
public interface ICMap extends ICMapBase
{
    /// <summary>
    /// Decodes a CMap code into a string of characters
    /// </summary>
    /// <param name="code">CMap code to decode</param>
    /// <returns>String with decoded characters</returns>
    String decodeName(long code);

    /**
     * Returns the values a code decodes to. In CMap this is empty for an unmapped code.
     */
    GenericList<Integer> getCodes(long code);

    int getFirstCode(long code);

    long getMappedCode(GenericList<Integer> codeList);

    /**
     * Reverse lookup of a single value. CMap returns 0 when nothing maps to it.
     */
    long getMappedCodeOf(int value);

    GenericList<Long> getMappedCodes(GenericList<Integer> codeList);

    GenericList<Long> getMappedCodesOf(int value);

    void addCode(long code, int value);

    void addChar(long code, char value);

    void addCodeValue(long code, long value);

    void addCodeList(long code, GenericList<Integer> codeList);

    void addCodeArray(long code, Integer[] codes);

    void addSingleCode(long code, int value);

    /**
     * Replaces the code's values rather than appending to them as the add methods do.
     */
    void setCodeList(long code, GenericList<Integer> codeList);
}
