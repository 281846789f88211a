/*
 * Builds text views comparing a decoded barcode string with a reference string, telling '0' apart
 * from any other character. diffBits gives one line of per-position flags; the report methods give
 * three lines of equal length: the first string with selected runs marked, an alternating ruler,
 * and the second string marked. Base values skip a 4-character quiet zone at each end, and each
 * line is padded with '0' to the longer input's length.
 */
package com.belvovio.viewer.internal.barcode2;

public class BarcodeDiff
{
    public static String buildDiffReport(String bits, String check, int[] bars, int[] errors)
    {
        return buildDiffReportWithFlags(bits, check, bars, errors, false, false);
    }

    public static String diffBits(String bits, String check)
    {
        byte quietZone = 4;
        byte[] errorBits = new byte[Math.max(bits.length(), check.length())];
        // Where both agree the flag is 1 for '0' and 0 otherwise; where they disagree it is the
        // inverse of the previous flag. So "000001100000" against "000001000000" gives
        // "000010110000".
        for (int i = quietZone; i < errorBits.length - quietZone; i++)
        {
            // Stops at the end of the shorter string; the remaining positions stay 0.
            if (bits.length() <= i || check.length() <= i)
            {
                break;
            }
            if (bits.charAt(i) == check.charAt(i))
            {
                errorBits[i] = (byte) ('0' != bits.charAt(i) ? 0 : 1);
            }
            else
            {
                errorBits[i] = (byte) (0 != errorBits[i - 1] ? 0 : 1);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < errorBits.length; i++)
        {
            sb.append((char) ('0' + errorBits[i]));
        }
        return sb.toString();
    }

    public static String buildDiffReportWithFlags(String bits, String check, int[] bars, int[] errors, boolean reverseBits,
            boolean reverseCheck)
    {
        byte quietZone = 4;
        // Both strings use the same length so the three lines align column by column.
        int maxLength = Math.max(bits.length(), check.length());
        String bitsString = markRuns(bits, bars, reverseBits, quietZone, maxLength);
        String barsString = alternatingBits(quietZone, maxLength);
        String checkString = markRuns(check, errors, reverseCheck, quietZone, maxLength);
        return bitsString + "\n" + barsString + "\n" + checkString;
    }

    /**
     * Marks runs in the barcode string up to 15 bars long.
     */
    private static String markRuns(String bc, int[] markings, boolean reversed, int sidesMargin, int maxLength)
    {
        byte markingBarMaxWidth = 15;
        byte[] bits = new byte[maxLength];

        // The base value is inverted: 1 marks a '0' character and 0 marks anything else.
        for (int i = sidesMargin; i < bc.length() - sidesMargin; i++)
        {
            bits[i] = (byte) ('0' != bc.charAt(i) ? 0 : 1);
        }

        for (int i = 0; i < markings.length; i++)
        {
            int barIndex = markings[i];
            // Indices 0 and 1, and any index at or past the string's end, are skipped.
            if (barIndex <= 1 || bc.length() <= barIndex)
            {
                continue;
            }

            boolean previouslyLabelledBar = false;
            boolean realOdd = true;
            for (int up = 0; up < markingBarMaxWidth; up++)
            {
                // Forward walks barIndex to barIndex+14; reversed walks barIndex+15 down to
                // barIndex+1.
                int shift = barIndex + (reversed ? markingBarMaxWidth - up : up);

                if (shift < 0)
                {
                    break;
                }

                if (bc.length() <= shift)
                {
                    break;
                }

                // Each new run of '0' characters restarts the alternation at 1, so a run "000" is
                // marked 1,0,1 and the next run starts at 1 again.
                if ('0' == bc.charAt(shift) && previouslyLabelledBar == false)
                {
                    previouslyLabelledBar = true;
                    realOdd = true;
                }

                if ('0' != bc.charAt(shift))
                {
                    previouslyLabelledBar = false;
                }
                else
                {
                    // Marking overwrites the base value set above and can reach into the quiet
                    // zone.
                    bits[shift] = (byte) (realOdd ? 1 : 0);
                    realOdd = !realOdd;
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bits.length; i++)
        {
            sb.append((char) ('0' + bits[i]));
        }
        return sb.toString();
    }

    /**
     * The ruler starts at 0 on the first position after the margin; maxLength 12 with margin 4
     * gives "000001010000".
     */
    private static String alternatingBits(int sidesMargin, int maxLength)
    {
        byte[] bits = new byte[maxLength];
        boolean realOdd = false;
        for (int i = sidesMargin; i < maxLength - sidesMargin; i++)
        {
            bits[i] = (byte) (realOdd ? 1 : 0);
            realOdd = !realOdd;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bits.length; i++)
        {
            sb.append((char) ('0' + bits[i]));
        }
        return sb.toString();
    }
}
