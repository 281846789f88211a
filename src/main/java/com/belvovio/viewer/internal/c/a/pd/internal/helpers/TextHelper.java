/*
 * Holds text utilities: a punctuation test, escaping of four HTML-special characters, and removal
 * of whitespace. The two string methods borrow a TextBuilder from a shared pool. They release it
 * in a finally block, so the builder is released even when an exception is thrown.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.helpers;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.ObjectPool;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class TextHelper {
    public static boolean isPunctuation(int charCode) {
        return isPunctuation((char) charCode);
    }

    public static boolean isPunctuation(char ch) {
        // Characters up to 255 are tested only against the ASCII punctuation ranges, so a Latin-1
        // sign such as '§' returns false.
        if (ch <= 255) {
            return (ch >= '!' && ch <= '/') || ((ch >= ':' && ch <= '@') || ((ch >= '[' && ch <= '`') || (ch >= '{' && ch <= '~')));
        }
        // Above 255 the Java general category decides: 23 is connector punctuation, and 20, 21,
        // 22, 29, 30 and 24 are dash, start, end, initial-quote, final-quote and other
        // punctuation.
        if (Character.getType(ch) != 23) {
            if (Character.getType(ch) == 20 || Character.getType(ch) == 21 || Character.getType(ch) == 22 || Character.getType(ch) == 29 || Character.getType(ch) == 30 || Character.getType(ch) == 24) {
                return true;
            }
            return false;
        }
        return true;
    }

    public static String escapeHtml(String str) {
        ObjectPool.Lease lease = ObjectPool.getInstance().lease();
        try {
            TextBuilder sb = (TextBuilder) lease.get();
            // Only double quote, ampersand, less-than and greater-than are replaced; all else is
            // copied, so "a<b" becomes "a&lt;b".
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                switch (c) {
                    case '\"':
                        sb.append("&quot;");
                        break;
                    case '&':
                        sb.append("&amp;");
                        break;
                    case '<':
                        sb.append("&lt;");
                        break;
                    case '>':
                        sb.append("&gt;");
                        break;
                    default:
                        sb.append(c);
                        break;
                }
            }
            return sb.toString();
        } finally {
            if (lease != null) {
                lease.dispose();
            }
        }
    }

    public static String trimSpaces(String str) {
        ObjectPool.Lease lease = ObjectPool.getInstance().lease();
        try {
            TextBuilder sb = (TextBuilder) lease.get();
            sb.append(str);
            // Mark whitespace characters with NUL, then strip all NULs.
            sb.replace(' ', '\0');
            sb.replace('\t', '\0');
            sb.replace('\n', '\0');
            sb.replace('\r', '\0');
            sb.replace('\f', '\0');
            // Every whitespace character is removed, not only those at the ends: " a b\n" becomes
            // "ab". Any NUL already in the input is dropped too.
            sb.replace(CharHelper.toString('\0'), StringHelper.EMPTY);
            return sb.toString();
        } finally {
            if (lease != null) {
                lease.dispose();
            }
        }
    }
}
