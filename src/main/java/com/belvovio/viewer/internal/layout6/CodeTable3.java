/*
 * Keeps a fixed table from integer ids to FontKey entries, built once during class initialization
 * and shared through a single instance. getEntryMap, an override of RecordDispatcher, returns that
 * table, and nothing here changes it after buildTable returns.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;

@SuppressWarnings("unused")
class CodeTable3 extends RecordDispatcher
{
    /**
     * Assigned before instance, so the table is already built when the single object is created.
     */
    private static final Dictionary3<Integer, FontKey> entries = buildTable();
    private static final CodeTable3 instance = new CodeTable3();

    private CodeTable3()
    {
    }

    @Override
    protected Dictionary3<Integer, FontKey> getEntryMap()
    {
        // Hands back the shared table itself, so every caller of getInstance sees the same
        // entries.
        return entries;
    }

    public static CodeTable3 getInstance()
    {
        return instance;
    }

    private static Dictionary3<Integer, FontKey> buildTable()
    {
        Dictionary3<Integer, FontKey> table = new Dictionary2<Integer, FontKey>();
        // Each FontKey repeats its map key first. The byte carries one bit, stepping 1, 2, 4 … 64
        // and then -128 (bit pattern 0x80), after which the second argument rises by one. So
        // 205521031 holds 29 with -128, and 205521099 starts 31 at 1.
        table.addItem(Integer.valueOf(205521023), new FontKey(205521023, 28, (byte) -128));
        table.addItem(Integer.valueOf(205521024), new FontKey(205521024, 29, (byte) 1));
        table.addItem(Integer.valueOf(205521025), new FontKey(205521025, 29, (byte) 2));
        table.addItem(Integer.valueOf(205521026), new FontKey(205521026, 29, (byte) 4));
        table.addItem(Integer.valueOf(205521027), new FontKey(205521027, 29, (byte) 8));
        table.addItem(Integer.valueOf(205521028), new FontKey(205521028, 29, (byte) 16));
        table.addItem(Integer.valueOf(205521029), new FontKey(205521029, 29, (byte) 32));
        table.addItem(Integer.valueOf(205521030), new FontKey(205521030, 29, (byte) 64));
        table.addItem(Integer.valueOf(205521031), new FontKey(205521031, 29, (byte) -128));
        // 205521022 is added after the run for 29 although it precedes 205521023; it holds 28 with
        // 64, the bit just below the -128 of 205521023.
        table.addItem(Integer.valueOf(205521022), new FontKey(205521022, 28, (byte) 64));
        table.addItem(Integer.valueOf(205521091), new FontKey(205521091, 30, (byte) 1));
        table.addItem(Integer.valueOf(205521092), new FontKey(205521092, 30, (byte) 2));
        table.addItem(Integer.valueOf(205521093), new FontKey(205521093, 30, (byte) 4));
        table.addItem(Integer.valueOf(205521094), new FontKey(205521094, 30, (byte) 8));
        table.addItem(Integer.valueOf(205521095), new FontKey(205521095, 30, (byte) 16));
        table.addItem(Integer.valueOf(205521096), new FontKey(205521096, 30, (byte) 32));
        table.addItem(Integer.valueOf(205521097), new FontKey(205521097, 30, (byte) 64));
        table.addItem(Integer.valueOf(205521098), new FontKey(205521098, 30, (byte) -128));
        table.addItem(Integer.valueOf(205521099), new FontKey(205521099, 31, (byte) 1));
        table.addItem(Integer.valueOf(205521100), new FontKey(205521100, 31, (byte) 2));
        return table;
    }
}
