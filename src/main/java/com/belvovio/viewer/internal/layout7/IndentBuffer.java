/*
 * Keeps a list of string builders and a current index; getCurrentBuilder grows the list on demand
 * so the current index always has a builder, while getBuilder only reads existing entries.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.docs.words.internal.ListUtil;

import java.util.ArrayList;

final class IndentBuffer
{
    private int currentIndex;
    private ArrayList<StringBuilder> buffers = new ArrayList<StringBuilder>();

    final StringBuilder getCurrentBuilder()
    {
        // With index 3 and one buffer the difference is 3, so three builders are added and index 3
        // exists; a zero or negative difference adds none.
        int bufferCountDiff = currentIndex - buffers.size() + 1;
        for (int i = 0; i < bufferCountDiff; i++)
        {
            ListUtil.addItem(buffers, new StringBuilder());
        }

        return getBuilder(currentIndex);
    }

    final int getIndex()
    {
        return currentIndex;
    }

    final void setIndex(int value)
    {
        currentIndex = value;
    }

    final int getBufferCount()
    {
        return buffers.size();
    }

    final StringBuilder getBuilder(int index)
    {
        return buffers.get(index);
    }

    final int getMaxLength()
    {
        // Returns 0 when there are no buffers.
        int maxLen = 0;
        for (StringBuilder sb : buffers)
        {
            maxLen = Math.max(maxLen, sb.length());
        }

        return maxLen;
    }

    final void reset()
    {
        currentIndex = 0;
        buffers.clear();
    }

    final void advance()
    {
        ++currentIndex;
    }
}
