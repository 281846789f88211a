/*
 * Reports whether two strings match by checking that MessageFormatter.compare, given a third
 * argument of true, returns zero.
 */
package com.belvovio.viewer.internal.util3;

import com.belvovio.viewer.internal.visio.port.system.MessageFormatter;

public class CaseInsensitiveComparer
{

    public static boolean equalsIgnoreCase(String a, String b)
    {
        return MessageFormatter.compare(a, b, true) == 0;
    }

}
