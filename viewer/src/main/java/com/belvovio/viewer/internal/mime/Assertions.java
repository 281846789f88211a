/*
 * Runs assertion checks through Logger2 only when assertEnabled is true; by default they do
 * nothing.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.logging.Logger2;

class Assertions
{
    static boolean assertEnabled = false;

    /**
     * The caller still evaluates condition even when checks are off, so it should have no side
     * effects.
     */
    public static void check(boolean condition)
    {
        if (assertEnabled)
        {
            Logger2.checkAssertion(condition);
        }
    }

    public static void check(boolean condition, String message)
    {
        if (assertEnabled)
        {
            Logger2.assertWithMessage(condition, message);
        }
    }
}
