/*
 * Builds a shared integer-keyed table of message strings once and hands the same instance to every
 * caller. getMessageTable takes a static lock on each call. It creates the dictionary only while
 * the field is still null, and fills keys 0 through 62 with strings that StringDecoder produces
 * from byte arrays. It releases the lock in a finally block before returning. No set-up call is
 * needed first, and the first request pays the cost of building the table.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class MessageTable
{
    /**
     * Created lazily by the first getMessageTable call and never reassigned afterwards in this
     * class, so every later call returns this same dictionary instance.
     */
    private static Dictionary2<Integer, String> table;
    /**
     * Guards the null check and the fill below, so two threads calling at once cannot both see
     * null and build separate tables.
     */
    private static Lock lock = new ReentrantLock();

    /**
     * Returns the shared table and builds it on first use; later calls skip the fill and only take
     * and release the lock.
     */
    public static Dictionary2<Integer, String> getMessageTable()
    {
        lock.lock();

        try
        {
            // Only the first caller to hold the lock finds null here; any thread waiting on the
            // lock sees the finished table once it is released.
            if (table == null)
            {
                table = new Dictionary2<Integer, String>();
                // Each key from 0 to 62 is added exactly once, with its text produced by
                // StringDecoder from the byte array given on that line.
                table.addItem(0, StringDecoder.decode(new byte[] { }));
                table.addItem(1, StringDecoder.decode(new byte[] { }));
                table.addItem(2, StringDecoder.decode(new byte[] { }));
                table.addItem(3, StringDecoder.decode(new byte[] { }));
                table.addItem(4, StringDecoder.decode(new byte[] { }));
                table.addItem(5, StringDecoder.decode(new byte[] { }));
                table.addItem(6, StringDecoder.decode(new byte[] { }));
                table.addItem(7, StringDecoder.decode(new byte[] { }));
                table.addItem(8, StringDecoder.decode(new byte[] { }));
                table.addItem(9, StringDecoder.decode(new byte[] { }));
                table.addItem(10, StringDecoder.decode(new byte[] { }));
                table.addItem(11, StringDecoder.decode(new byte[] { }));
                table.addItem(12, StringDecoder.decode(new byte[] { }));
                table.addItem(13, StringDecoder.decode(new byte[] { }));
                table.addItem(14, StringDecoder.decode(new byte[] { }));
                table.addItem(15, StringDecoder.decode(new byte[] { }));
                table.addItem(16, StringDecoder.decode(new byte[] { }));
                table.addItem(17, StringDecoder.decode(new byte[] { }));
                table.addItem(18, StringDecoder.decode(new byte[] { }));
                table.addItem(19, StringDecoder.decode(new byte[] { }));
                table.addItem(20, StringDecoder.decode(new byte[] { }));
                table.addItem(21, StringDecoder.decode(new byte[] { }));
                table.addItem(22, StringDecoder.decode(new byte[] { }));
                table.addItem(23, StringDecoder.decode(new byte[] { }));
                table.addItem(24, StringDecoder.decode(new byte[] { }));
                table.addItem(25, StringDecoder.decode(new byte[] { }));
                table.addItem(26, StringDecoder.decode(new byte[] { }));
                table.addItem(27, StringDecoder.decode(new byte[] { }));
                table.addItem(28, StringDecoder.decode(new byte[] { }));
                // Key 29 is not added at this point in the sequence; it goes in after key 60, so
                // insertion order differs from numeric key order while the full set of keys stays
                // the same.
                table.addItem(30, StringDecoder.decode(new byte[] { }));
                table.addItem(31, StringDecoder.decode(new byte[] { }));
                table.addItem(32, StringDecoder.decode(new byte[] { }));
                table.addItem(33, StringDecoder.decode(new byte[] { }));
                table.addItem(34, StringDecoder.decode(new byte[] { }));
                table.addItem(35, StringDecoder.decode(new byte[] { }));
                table.addItem(36, StringDecoder.decode(new byte[] { }));
                table.addItem(37, StringDecoder.decode(new byte[] { }));
                table.addItem(38, StringDecoder.decode(new byte[] { }));
                table.addItem(39, StringDecoder.decode(new byte[] { }));
                table.addItem(40, StringDecoder.decode(new byte[] { }));
                table.addItem(41, StringDecoder.decode(new byte[] { }));
                table.addItem(42, StringDecoder.decode(new byte[] { }));
                table.addItem(43, StringDecoder.decode(new byte[] { }));
                table.addItem(44, StringDecoder.decode(new byte[] { }));
                table.addItem(45, StringDecoder.decode(new byte[] { }));
                table.addItem(46, StringDecoder.decode(new byte[] { }));
                table.addItem(47, StringDecoder.decode(new byte[] { }));
                table.addItem(48, StringDecoder.decode(new byte[] { }));
                table.addItem(49, StringDecoder.decode(new byte[] { }));
                table.addItem(50, StringDecoder.decode(new byte[] { }));
                table.addItem(51, StringDecoder.decode(new byte[] { }));
                table.addItem(52, StringDecoder.decode(new byte[] { }));
                table.addItem(53, StringDecoder.decode(new byte[] { }));
                table.addItem(54, StringDecoder.decode(new byte[] { }));
                table.addItem(55, StringDecoder.decode(new byte[] { }));
                table.addItem(56, StringDecoder.decode(new byte[] { }));
                table.addItem(57, StringDecoder.decode(new byte[] { }));
                table.addItem(58, StringDecoder.decode(new byte[] { }));
                table.addItem(59, StringDecoder.decode(new byte[] { }));
                table.addItem(60, StringDecoder.decode(new byte[] { }));
                table.addItem(29, StringDecoder.decode(new byte[] { }));
                table.addItem(61, StringDecoder.decode(new byte[] { }));
                table.addItem(62, StringDecoder.decode(new byte[] { }));
            }
        }
        finally
        {
            // Unlocking in finally releases the lock even if a decode or addItem call throws, so
            // later callers are not left blocked.
            lock.unlock();
        }

        // Read after the lock is released; by then the field has been set by this call or an
        // earlier one.
        return table;
    }
}
