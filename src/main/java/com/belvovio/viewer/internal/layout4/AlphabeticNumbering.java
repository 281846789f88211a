/*
 * Turns a positive sequence number into bijective base-26 letters. 1 to 26 give A to Z, and larger
 * values are built right to left in a seven-character buffer.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.CharUtil;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

class AlphabeticNumbering extends TextFormatter
{
    @Override
    public String format(int sequenceNumber)
    {
        final String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        final int totalWidth = 7;

        // Zero and negative values are rejected, because this letter scheme has no digit for zero.
        if (sequenceNumber <= 0) {
            throw new ArgumentOutOfRangeException("sequenceNumber", "Must be a positive number");
        }
        if (sequenceNumber <= alphabet.length()) {
            return CharUtil.charToString(alphabet.charAt(sequenceNumber - 1));
        }

        MessageBuilder sb = new MessageBuilder().append(' ', totalWidth);
        int i = totalWidth;
        int currentNum = sequenceNumber;
        while (currentNum > 0)
        {
            // Decrementing before each digit makes the digits run A to Z with no zero. For
            // example, 27 writes A at index 6, then A at index 5, which leaves i = 5 and the label
            // AA.
            currentNum--;
            sb.setCharAt(--i, alphabet.charAt(currentNum % alphabet.length()));
            currentNum /= alphabet.length();
        }
        return sb.substring(i, totalWidth - i);
    }
}
