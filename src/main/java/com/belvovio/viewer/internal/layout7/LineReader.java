/*
 * Reads text lines from a byte source, examining at most the first 1024 bytes. readLine turns tabs
 * into four spaces and normalises CR, LF and CRLF to a single trailing '\n', shifting the line and
 * index list it held into the previous slots. While reading it keeps a running count of control
 * codes that the source's code page does not treat as control characters. The callers then query
 * the current and previous lines, whether the line changed and the read limit.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.layout7.internal.ByteUtils;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class LineReader
{
    private ByteUtils reader;
    private String previousLine;
    private String currentLine;
    private NodeArrayList<Integer> currentIndices;
    private NodeArrayList<Integer> previousIndices;
    /**
     * Counts across every readLine call and is never reset.
     */
    private int unprintableCount;

    LineReader(ByteUtils source)
    {
        this.reader = source;
    }

    /**
     * True when any index is 3 or 6; an empty list gives false, and null cannot be iterated.
     */
    static boolean hasSpecialIndex(NodeArrayList<Integer> indices)
    {
        for (int index : indices)
        {
            if (isSpecialCode(index))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true whenever a line was produced, including a last line with no terminator. For
     * "ab\r\ncd" the calls return "ab\n", then "cd", then false.
     */
    final boolean readLine() throws Exception
    {
        previousLine = currentLine;
        previousIndices = currentIndices;
        currentIndices = new NodeArrayList<Integer>();
        StringBuilder lineBuffer = new StringBuilder();

        while (canReadMore())
        {
            char ch = reader.readChar();
            if (TextDetector.isControlCode(ch) && !TextDetector.isControlChar(ch, this.reader.getCharset().getCodePage()))
            {
                ++unprintableCount;
            }

            switch (ch)
            {
                case '\t':
                    ArchiveUtil.append(lineBuffer, StringUtil.repeat(' ', 4));
                    break;
                case '\n':
                    lineBuffer.append('\n');
                    currentLine = lineBuffer.toString();
                    return true;
                case '\r':
                    lineBuffer.append('\n');
                    skipLineFeed('\n');
                    currentLine = lineBuffer.toString();
                    // The '\n' after a '\r' is consumed, so a CRLF pair yields one line instead of
                    // a second, empty line.
                    return true;
                default:
                    lineBuffer.append(ch);
            }
        }

        currentLine = lineBuffer.toString();
        if (currentLine.length() > 0)
        {
            return true;
        }

        return false;
    }

    /**
     * Reads one character ahead and pushes it back with unread unless it is '\n'.
     */
    private void skipLineFeed(char lineFeed) throws Exception
    {
        if (canReadMore())
        {
            if ('\n' != reader.readChar())
            {
                reader.unread();
            }
        }
    }

    final String getCurrentLine()
    {
        return currentLine;
    }

    /**
     * On the first read the previous line is null, so the check ends before the null previous
     * index list is used.
     */
    final boolean isLineChanged()
    {
        return (StringUtils.isNullOrEmpty(previousLine) || hasSpecialIndex(previousIndices));
    }

    final boolean hasPendingInput() throws Exception
    {
        if (!reader.isAtEnd())
        {
            return true;
        }

        return false;
    }

    final NodeArrayList<Integer> getCurrentIndices()
    {
        return currentIndices;
    }

    final NodeArrayList<Integer> getPreviousIndices()
    {
        return previousIndices;
    }

    final CharsetInfo getEncoding()
    {
        return reader.getCharset();
    }

    /**
     * The source capacity is capped at 1024, so a capacity of 300 gives 300 and one of 5000 gives
     * 1024.
     */
    final long getReadLimit() throws Exception
    {
        return Math.min(reader.getLimit().getCapacity(), 1024L);
    }

    final int getUnprintableCount()
    {
        return unprintableCount;
    }

    private static boolean isSpecialCode(int code)
    {
        switch (code)
        {
            case 3:
            case 6:
                return true;
            default:
                return false;
        }
    }

    // only the first 1024 characters of the source are examined
    private boolean canReadMore() throws Exception
    {
        if (this.reader.getBytesRead() >= 1024)
        {
            return false;
        }

        if (!reader.isAtEnd())
        {
            reader.fill();
            if (!reader.isAtEnd())
            {
                return false;
            }
        }

        return true;
    }
}
