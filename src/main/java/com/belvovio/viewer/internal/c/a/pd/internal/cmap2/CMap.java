/*
 * Keeps a two-way mapping between long CMap codes and lists of int character codes. codeMap sends
 * each code to its character list, and reverseMap sends a character list to every code registered
 * for it, comparing lists by content through CodeListComparer. The add methods append characters
 * to an existing code, while setCodeList replaces a code's list. Each mutator that changes the
 * tables, other than clearAll, then calls invalidate. Lookups fall back to empty results or 0 when
 * a key is absent, and decodeName turns a code's list into text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cmap2;

import com.belvovio.viewer.internal.pdf.structure.CMapException;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericEqualityComparer;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class CMap extends CMapBase implements ICMap
{
    /**
     * Forward table; a code added more than once through the add methods accumulates all its
     * values in one list, so addCode(3, 65) followed by addCode(3, 66) leaves [65, 66] under 3.
     */
    public final Dictionary3<Long, GenericList<Integer>> codeMap = new Dictionary3<Long, GenericList<Integer>>();
    /**
     * Reverse table keyed by list content rather than identity, so a freshly built single-element
     * list finds the entry that a separate add call created; each value lists codes in the order
     * they were registered.
     */
    public final Dictionary3<GenericList<Integer>, GenericList<Long>> reverseMap = new Dictionary3<GenericList<Integer>, GenericList<Long>>(new CodeListComparer());

    public CMap(CMapBase2 base)
    {
        super(base);
    }

    /// <summary>
    /// Decodes multi code name to string
    /// </summary>
    /// <param name="code">Code to decode</param>
    /// <returns>String of decoded chars</returns>
    @Override
    public String decodeName(long code)
    {
        if (!codeMap.containsKey(code))
            return StringHelper.EMPTY;

        TextBuilder textBuilder = new TextBuilder();

        for (Object item : codeMap.get_Item(code))
        {
            int k = TypeHelper.castTo(item, int.class).intValue();
            // Each stored int is converted as a UTF-32 code point; when convertFromUtf32 throws a
            // RuntimeException for a value it rejects, the int is narrowed to a single char,
            // keeping its low 16 bits, so decoding carries on instead of failing.
            try
            {
                textBuilder.append(Char.convertFromUtf32(k));
            }
            catch (RuntimeException e)
            {
                textBuilder.append((char) k);
            }
        }

        return textBuilder.toString();
    }

    /*Simple properties set*/
    @Override
    public GenericList<Integer> getCodes(long code)
    {
        if (!codeMap.containsKey(code))
            return new GenericList<Integer>();
        else
            return codeMap.get_Item(code);
    }

    @Override
    public int getFirstCode(long code)
    {
        // 0 is returned both for an absent code and for a code whose first character is 0; use
        // containsCode to tell them apart.
        if (!codeMap.containsKey(code))
            return 0;
        else
            return codeMap.get_Item(code).get_Item(0);
    }

    @Override
    public boolean containsCode(long code)
    {
        return codeMap.containsKey(code);
    }

    /*Simple mapping iface*/

    @Override
    public long getMappedCode(GenericList<Integer> codeList)
    {
        // Gives the earliest code registered for this list; after addCode(5, 65) and addCode(9,
        // 65) the list [65] maps to [5, 9], so this returns 5.
        if (!reverseMap.containsKey(codeList))
            return 0;
        else
            return reverseMap.get_Item(codeList).get_Item(0);
    }

    @Override
    public long getMappedCodeOf(int value)
    {
        return getMappedCode(new GenericList<Integer>(ArrayUtil.asEnumerable(ArrayUtil.fromJavaArray(new int[]{value}))));
    }

    @Override
    public GenericList<Long> getMappedCodes(GenericList<Integer> codeList)
    {
        if (!reverseMap.containsKey(codeList))
            return new GenericList<Long>();
        else
            return reverseMap.get_Item(codeList);
    }

    @Override
    public GenericList<Long> getMappedCodesOf(int value)
    {
        return getMappedCodes(new GenericList<Integer>(ArrayUtil.asEnumerable(ArrayUtil.fromJavaArray(new int[]{value}))));
    }

    /*Special service properties*/

    @Override
    public GenericList<Long> allCodes()
    {
        return new GenericList<Long>(codeMap.getKeys());
    }

    @Override
    public void addCodeList(long code, GenericList<Integer> codeList)
    {
        // When the modified flag is set, only codes present in cMap are accepted; any other code
        // is dropped without touching either table.
        if (modified && !cMap.containsLong(code))
            return;

        // A new code takes the passed list object itself as its entry, so later appends for that
        // code grow this same list.
        if (!codeMap.containsKey(code))
            codeMap.set_Item(code, codeList);
        else
            codeMap.get_Item(code).addRange(codeList);

        // The reverse entry is keyed by the list passed in this call, not by the merged forward
        // list.
        if (!reverseMap.containsKey(codeList))
            reverseMap.set_Item(codeList, new GenericList<Long>());

        reverseMap.get_Item(codeList).addItem(code);

        invalidate();
    }

    @Override
    public void addCodeArray(long code, Integer[] codes)
    {
        if (modified && !cMap.containsLong(code))
            return;

        GenericList codeList = new GenericList<Integer>(ArrayUtil.asEnumerable(ArrayUtil.fromJavaArray((Object) codes)));

        if (!codeMap.containsKey(code))
            codeMap.set_Item(code, codeList);
        else
            codeMap.get_Item(code).addRange(ArrayUtil.asEnumerable(ArrayUtil.fromJavaArray((Object) codes)));

        if (!reverseMap.containsKey(codeList))
            reverseMap.set_Item(codeList, new GenericList<Long>());

        reverseMap.get_Item(codeList).addItem(code);

        invalidate();
    }

    @Override
    public void addSingleCode(long code, int value)
    {
        // Unlike addCode, this replaces any existing list for the code instead of appending to it.
        setCodeList(code, new GenericList<Integer>(ArrayUtil.asEnumerable(ArrayUtil.fromJavaArray(new int[]{value}))));
    }

    @Override
    public void setCodeList(long code, GenericList<Integer> codeList)
    {
        codeMap.set_Item(code, codeList);

        if (!reverseMap.containsKey(codeList))
            reverseMap.set_Item(codeList, new GenericList<Long>());

        reverseMap.get_Item(codeList).addItem(code);

        invalidate();
    }

    /*Internal interface*/

    @Override
    public void addCode(long code, int value)
    {
        addCodeList(code, new GenericList<Integer>(ArrayUtil.asEnumerable(ArrayUtil.fromJavaArray(new int[]{value}))));
    }

    @Override
    public void addCodeValue(long code, long value)
    {
        // The long is narrowed through TypeHelper.castToInt32 before being stored as a one-element
        // list.
        addCodeList(code, new GenericList<Integer>(ArrayUtil.asEnumerable(ArrayUtil.fromJavaArray(new int[]{TypeHelper.castToInt32(Long.valueOf(value), 10)}))));
    }

    @Override
    public void addChar(long code, char value)
    {
        addCodeList(code, new GenericList<Integer>(ArrayUtil.asEnumerable(ArrayUtil.fromJavaArray(new int[]{value}))));
    }

    @Override
    public CMapOperand operandAt(long code)
    {
        return new CMapOperand(decodeName(code));
    }

    @Override
    public long codeOf(CMapOperand operand)
    {
        // The operand must hold an int; CMapOperand.toInt throws for operands built from a long or
        // a string.
        return getMappedCodeOf(CMapOperand.toInt(operand));
    }

    @Override
    public GenericList<Long> codesOf(CMapOperand operand)
    {
        return getMappedCodesOf(CMapOperand.toInt(operand));
    }

    @Override
    public void addOperand(long code, CMapOperand operand)
    {
        try
        {
            addCode(code, CMapOperand.toInt(operand));
        }
        catch (ClassCastException ex)
        {
            throw new CMapException("Incorrect using of CMap object");
        }
    }

    @Override
    public void clearAll()
    {
        // Both tables are cleared together so that reverse lookups cannot return codes that
        // codeMap no longer holds.
        codeMap.clear();
        reverseMap.clear();
    }

    @Override
    public int size()
    {
        // Counts distinct codes, not characters; a code with several appended values counts once.
        return codeMap.getKeys().size();
    }

    /**
     * Compares TLists of operands
     */
    public static class CodeListComparer implements GenericEqualityComparer<GenericList<Integer>>
    {
        @Override
        public boolean equals(GenericList<Integer> codeList1, GenericList<Integer> codeList2)
        {
            // Lists are equal only when they have the same length and the same Integer values in
            // the same order.
            if (codeList1.size() != codeList2.size())
                return false;

            for (int i = 0; i < codeList1.size(); i++)
            {
                if (!codeList1.get_Item(i).equals(codeList2.get_Item(i)))
                    return false;
            }

            return true;
        }

        @Override
        public int getHashCode(GenericList<Integer> codeList)
        {
            // Overflow is fine, just wrap
            int hash = 17;

            for (int index = 0; index < codeList.size(); index += 1)
            {
                // Worked example: [65] hashes to 17*23+65 = 456, and [65, 66] hashes to 456*23+66
                // = 10554, so lists that equals accepts always get equal hashes.
                hash = hash * 23 + codeList.get_Item(index);
            }

            return hash;
        }
    }
}
