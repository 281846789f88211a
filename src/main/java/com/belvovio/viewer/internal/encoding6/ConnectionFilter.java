package com.belvovio.viewer.internal.encoding6;

import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException;
import java.util.concurrent.atomic.AtomicReference;

public final class ConnectionFilter extends Bounds {

    private char fallbackChar = '\0';
    private CaretAnnotation provider;
    private int remaining = -1;
    private int maxCount;

    public ConnectionFilter(CaretAnnotation fallback) {
        this.provider = fallback;

        // Need to build table
        if (this.provider.mapping == null) {
            // The mapping is built at most once per provider and shared by every buffer made from
            // it.
            synchronized (getLock()) {
                if (this.provider.mapping == null) {
                    this.provider.mapping = fallback.encoding.buildMapping();
                }
            }
        }
    }

    private static AtomicReference<Object> LOCK_HOLDER = new AtomicReference<Object>();

    private static Object getLock() {
        if (LOCK_HOLDER.get() == null) {
            Object newLock = new Object();
            LOCK_HOLDER.set(newLock);
        }
        return LOCK_HOLDER.get();
    }

    @Override
    public boolean fallback(char charUnknown, int index) {
        maxCount = 1;
        remaining = 1;

        // Get our char if it exists
        fallbackChar = lookup(charUnknown);

        // How'd it work?
        if (fallbackChar == '\0')
            fallbackChar = '?';

        // Success
        return true;
    }

    /**
     * Both halves of a surrogate pair are replaced by one '?' each, so two chars are produced.
     */
    @Override
    public boolean fallback(char charUnknownHigh, char charUnknownLow, int index) {
        // Is it really unisolated high surrogate?
        if (!CharUtils.isHighSurrogate(charUnknownHigh))
            throw new ArgumentOutOfRangeException("charUnknownHigh", Formats.formatPair("Valid values are between {0} and {1}, inclusive.", (int) (0xd800),
                    (int) (0xdbff)));

        // Is it really unisolated low surrogate?
        if (!CharUtils.isLowSurrogate(charUnknownLow))
            throw new ArgumentOutOfRangeException("charUnknownLow", Formats.formatPair("Valid values are between {0} and {1}, inclusive.", (int) (0xdc00),
                    (int) (0xdfff)));

        fallbackChar = '?';
        maxCount = 2;
        remaining = 2;

        // Success
        return true;
    }

    @Override
    public char nextChar() {
        // See if we do have one
        remaining--;

        // No chars left? (Might have been at zero before subtraction)
        if (remaining < 0)
            return '\0';

        // Check for wrap around
        if (remaining == Integer.MAX_VALUE) {
            remaining = -1;
            return '\0';
        }

        // Return it
        return fallbackChar;
    }

    @Override
    public boolean moveNext() {
        // See if the previous one finished, (-1 means we didn't even start)
        if (remaining >= 0)
            remaining++;

        // Now did we finish?
        if (remaining < 0 || remaining > maxCount)
            return false;

        return true;
    }

    @Override
    public int remainingCount() {
        return remaining > 0 ? remaining : 0;
    }

    @Override
    public void reset() {
        remaining = -1;
        srcOffset = 0;
        active = false;
    }

    // Looks up the replacement in the sorted (char, replacement) pair table
    private char lookup(char cInput) {
        int min = 0;
        int max = provider.mapping.length;
        int iSearch;
        int iDiff;

        for (; ; ) {
            iDiff = max - min;

            // Quit if nothing left
            if (iDiff <= 6)
                break;

            // Midpoint rounded to even
            iSearch = (min + iDiff / 2) & 0xfffe;

            // Look done here?
            if (provider.mapping[iSearch] == cInput)
                return provider.mapping[iSearch + 1];

            // Wrong way?
            if (provider.mapping[iSearch] < cInput)
                min = iSearch;
            else
                max = iSearch;
        }

        // Might have to finish with a linear search
        for (iSearch = min; iSearch < max; iSearch += 2) {
            // Look done here?
            if (provider.mapping[iSearch] == cInput)
                return (char) provider.mapping[iSearch + 1];
        }

        return '\0';
    }
}
