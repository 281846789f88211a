/*
 * Represents a rule of the form step·n + offset that selects 1-based page numbers, tested by
 * matches and written back as text by toFormatString.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;

final class PageNumberRule
{
    PageNumberRule(final int step, final int offset)
    {
        this.step = step;
        this.offset = offset;
    }

    /**
     * Converts the 0-based index to a page number and subtracts the offset. With step 2 and offset
     * 1, indexes 0 and 2 match (pages 1 and 3), while index 1 does not. A negative step selects
     * pages at or before the offset: with step -1 and offset 3, pages 1 to 3 match. A step of 0
     * matches only the page equal to offset.
     */
    final boolean matches(final int pageIndex)
    {
        final int n = pageIndex + 1 - this.offset;
        if (this.step > 0)
        {
            // The n >= 0 guard is needed because Java's remainder of a negative n can still be
            // zero.
            return n >= 0 && n % this.step == 0;
        }
        if (this.step < 0)
        {
            return n <= 0 && n % this.step == 0;
        }
        return n == 0;
    }

    /**
     * Writes the step part (nothing for 0, "n" for 1, "-n" for -1, otherwise the number followed
     * by n) and then the offset. A "+" is added only for a positive offset after a step term. For
     * example, step -1 and offset 3 give "-n+3", step 0 and offset 5 give "5", and step 1 and
     * offset 0 give "n".
     */
    final String toFormatString()
    {
        final StringBuilder sb;
        switch (this.step)
        {
            case 0:
            {
                sb = new StringBuilder();
                break;
            }
            case 1:
            {
                (sb = new StringBuilder()).append('n');
                break;
            }
            case -1:
            {
                ArchiveUtil.append(sb = new StringBuilder(), "-n");
                break;
            }
            default:
            {
                ArchiveUtil.append(sb = new StringBuilder(), IntFormatter.format(this.step)).append('n');
                break;
            }
        }
        if (this.offset != 0 || this.step == 0)
        {
            if (this.offset > 0 && this.step != 0)
            {
                sb.append('+');
            }
            ArchiveUtil.append(sb, IntFormatter.format(this.offset));
        }
        return sb.toString();
    }

    private int step;
    private int offset;
}
