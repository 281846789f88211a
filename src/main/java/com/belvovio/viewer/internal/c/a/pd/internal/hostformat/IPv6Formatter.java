/*
 * Renders an IPv6Address's eight 16-bit pieces as text in two passes: the first finds the first
 * longest run of zero pieces, and the second writes every piece but collapses that run to "::".
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hostformat;

import com.belvovio.viewer.internal.c.a.pd.internal.hostvalues.IPv6Address;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class IPv6Formatter {

    public String format(IPv6Address self) {
        TextBuilder sb = new TextBuilder();
        int currentIndex = -1;
        // Starts at 1, so only a run of two or more zero pieces can win. A later run of equal
        // length does not replace an earlier one, because the comparison is strict.
        int longestIndex = 1;
        boolean inArray = false;
        int arrayIndex = -1;

        // Find the longest run of zero pieces, which is written as "::".
        for (int i = 0; i < self.getValue().length; i++) {
            if (inArray) {
                if ((self.getValue()[i] & 0xffff) != 0) {
                    inArray = false;
                    if (longestIndex < (i - arrayIndex)) {
                        longestIndex = i - arrayIndex;
                        currentIndex = arrayIndex;
                    }
                }
            } else {
                if ((self.getValue()[i] & 0xffff) == 0) {
                    inArray = true;
                    arrayIndex = i;
                }
            }
        }

        // A run that reaches the last piece never meets a nonzero piece inside the loop, so it is
        // measured here.
        if (inArray) {
            if (longestIndex < (self.getValue().length - arrayIndex)) {
                currentIndex = arrayIndex;
            }
        }

        boolean dropped = false;
        for (int i = 0; i < self.getValue().length; i++) {
            int entry = self.getValue()[i];
            if (dropped) {
                if ((entry & 0xffff) != 0) {
                    dropped = false;
                } else {
                    continue;
                }
            }

            if (currentIndex == i) {
                // At index 0 nothing precedes the gap, so both colons are written here. Elsewhere
                // the previous piece already appended one. For example, [2001, db8, 0, 0, 0, 0, 0,
                // 1] gives 2001:db8::1.
                sb.append(i == 0 ? "::" : ":");
                dropped = true;
            } else {
                sb.appendFormat("{0:x}", entry);
                if (i != (self.getValue().length - 1)) {
                    sb.append(':');
                }
            }
        }

        return sb.toString();
    }


}
