package com.belvovio.viewer.utils.comparison;

import java.util.Comparator;

/**
 * Orders names as people read them: runs of digits compare by their value, so "file2" comes
 * before "file10"; letters compare ignoring case, and names equal so far compare as plain text.
 */
public class NaturalOrderComparer implements Comparator<String>, AutoCloseable {
    @Override
    public int compare(String left, String right) {
        if (left == null || right == null) {
            return left == null ? (right == null ? 0 : -1) : 1;
        }
        int i = 0;
        int j = 0;
        while (i < left.length() && j < right.length()) {
            char a = left.charAt(i);
            char b = right.charAt(j);
            if (Character.isDigit(a) && Character.isDigit(b)) {
                int endA = i;
                while (endA < left.length() && Character.isDigit(left.charAt(endA))) {
                    endA++;
                }
                int endB = j;
                while (endB < right.length() && Character.isDigit(right.charAt(endB))) {
                    endB++;
                }
                String numberA = stripZeros(left.substring(i, endA));
                String numberB = stripZeros(right.substring(j, endB));
                if (numberA.length() != numberB.length()) {
                    return numberA.length() - numberB.length();
                }
                int byValue = numberA.compareTo(numberB);
                if (byValue != 0) {
                    return byValue;
                }
                i = endA;
                j = endB;
            } else {
                int byChar = Character.compare(Character.toLowerCase(a), Character.toLowerCase(b));
                if (byChar != 0) {
                    return byChar;
                }
                i++;
                j++;
            }
        }
        int byLength = (left.length() - i) - (right.length() - j);
        return byLength != 0 ? byLength : left.compareTo(right);
    }

    private static String stripZeros(String digits) {
        int k = 0;
        while (k < digits.length() - 1 && digits.charAt(k) == '0') {
            k++;
        }
        return digits.substring(k);
    }

    /**
     * Nothing to release.
     */
    @Override
    public void close() {
    }
}
