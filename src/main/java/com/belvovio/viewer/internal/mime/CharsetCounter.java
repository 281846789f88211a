package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.array.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.mime.array.exceptions.ArgumentOutOfRangeException2;

/// <summary>
/// Counts characters.
/// </summary>
class CharsetCounter {
    private CharsetDetector2 detector = new CharsetDetector2();

    /// <summary>
    /// Creates new character counter instance.
    /// </summary>
    public CharsetCounter() {
        this.detector.allocateCounts();
    }

    /// <summary>
    /// Adds character.
    /// </summary>
    /// <param name="c">Character to count.</param>
    public final void addChar(char c) {
        this.detector.countChar(c);
    }

    /// <summary>
    /// Adds string.
    /// </summary>
    /// <param name="s">String to count.</param>
    public final void addString(String s) {
        if (s == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[] {}));
        }

        this.detector.countString(s, 0, s.length());
    }

    /// <summary>
    /// Adds characters.
    /// </summary>
    /// <param name="chars">Array of characters.</param>
    /// <param name="index">Offset.</param>
    /// <param name="count">Count.</param>
    public final void addChars(char[] chars, int index, int count) {
        if (chars == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[] {}));
        }

        if (index < 0 || index > chars.length) {
            throw new ArgumentOutOfRangeException2(XorStrings.decode(new byte[] {}));
        }

        if (count < 0 || count > chars.length) {
            throw new ArgumentOutOfRangeException2(XorStrings.decode(new byte[] {}));
        }

        if (chars.length - index < count) {
            throw new ArgumentOutOfRangeException2(XorStrings.decode(new byte[] {}));
        }

        this.detector.countChars(chars, index, count);
    }

    /// <summary>
    /// Detects.
    /// </summary>
    /// <returns>Detection result.</returns>
    public final int detect() {
        return this.detector.detect(false, false);
    }

    /// <summary>
    /// Resets counters.
    /// </summary>
    public final void reset() {
        this.detector.clearCounts();
    }
}
