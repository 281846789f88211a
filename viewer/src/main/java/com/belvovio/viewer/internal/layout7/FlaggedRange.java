/*
 * Range that carries one extra boolean flag alongside its offset and start index.
 */
package com.belvovio.viewer.internal.layout7;

final class FlaggedRange extends IntRange2
{
    boolean flag;

    FlaggedRange(int offset, int startIndex, boolean flag)
    {
        super(offset, startIndex);
        this.flag = flag;
    }
}
