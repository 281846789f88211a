/*
 * Collects a deduplicated list of small positive codes from a delimited record and hands them back
 * as an int array ending in -1. load clears the shared state, then passes every field after the
 * first to addIndex, either as a raw integer or, in string mode, after lookupCode has mapped a
 * keyword to its code. getIndexes has to be called after load. It writes the terminator at
 * position count and returns the internal array itself, so a later load overwrites what an earlier
 * caller holds.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.reflection4.KeywordTable;

class CodePageTable
{
    /**
     * Holds one slot more than seen needs. addIndex admits at most 51 distinct codes (1 to 51), so
     * count never goes above 51 and the -1 terminator always fits.
     */
    private final int[] indexes = new int[53];

    /**
     * seen[i] becomes true once code i has been placed in indexes, and load clears it for the next
     * record.
     */
    private final boolean[] seen = new boolean[52];

    private int count;

    /**
     * Drops 0, codes outside 0..51 and repeats, so field order is kept and each code appears once.
     * For fields 5, 5, 0, 60, 7 the result is indexes 5, 7 with count 2.
     */
    private void addIndex(int index)
    {
        if (index == 0)
        {
            return;
        }

        if (index < 0 || index >= seen.length)
        {
            return;
        }

        if (seen[index])
        {
            return;
        }

        seen[index] = true;
        indexes[count] = index;
        count++;
    }

    /**
     * Turns the keyword's position in nameTable into a code. Every code returned lies in 1..51, so
     * addIndex accepts it. Any position outside 0..34, including whatever indexOf gives for an
     * unknown name, yields 0, which addIndex drops.
     */
    private int lookupCode(String name)
    {
        {
            switch (nameTable.indexOf(name))
            {
                case 0:
                    return 1;
                case 1:
                    return 5;
                case 2:
                    return 6;
                case 3:
                    return 7;
                case 4:
                    return 8;
                case 5:
                    return 9;
                case 6:
                    return 2;
                case 7:
                    return 3;
                case 8:
                    return 4;
                case 9:
                    return 10;
                case 10:
                    return 11;
                case 11:
                    return 20;
                case 12:
                    return 21;
                case 13:
                    return 22;
                case 14:
                    return 23;
                case 15:
                    return 24;
                case 16:
                    return 25;
                case 17:
                    return 26;
                case 18:
                    return 30;
                case 19:
                    return 31;
                case 20:
                    return 32;
                case 21:
                    return 33;
                case 22:
                    return 34;
                case 23:
                    return 40;
                case 24:
                    return 41;
                case 25:
                    return 42;
                case 26:
                    return 43;
                case 27:
                    return 44;
                case 28:
                    return 45;
                case 29:
                    return 46;
                case 30:
                    return 47;
                case 31:
                    return 48;
                case 32:
                    return 49;
                case 33:
                    return 50;
                case 34:
                    return 51;
            }
        }
        return 0;
    }

    private static final KeywordTable nameTable = new KeywordTable(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}));

    public final int[] getIndexes()
    {
        // The terminator is rewritten on every call because slots past count can still hold codes
        // from a longer earlier record, so readers must stop at the first -1. After loading 5 and
        // 7 this returns 5, 7, -1.
        indexes[count] = -1;
        return indexes;
    }

    final void load(DelimitedValueReader record, boolean readAsString)
    {
        // Resetting first stops codes from an earlier record leaking in or being treated as
        // duplicates.
        count = 0;
        for (int i = 0; i < 52; i++)
        {
            seen[i] = false;
        }

        int limit = record.getCount();
        // Starts at 1 because the first field of the record is not read as a code.
        for (int i = 1; i < limit; i++)
        {
            if (readAsString)
            {
                String cpName = record.getStringAt(i);
                int cpIndex = lookupCode(cpName);
                addIndex(cpIndex);
            }
            else
            {
                int index = record.getIntAt(i);
                addIndex(index);
            }
        }
    }
}
