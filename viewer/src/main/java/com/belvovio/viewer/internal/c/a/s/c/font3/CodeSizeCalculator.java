package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 * Finds the smallest bit width whose value range covers the given size and derives the reserved codes from it.
 */
class CodeSizeCalculator {
    public int bitWidth = 1;
    public int maxValue;
    public int baseCode;
    public int stopCode;
    public int lookupCode;
    public int maxCode;

    /**
     * maxValue is 2^(3 * bitWidth). For example, maxSize 100 gives bitWidth 3, maxValue 512,
     * baseCode 280, stopCode 281, lookupCode 282 and maxCode 283.
     */
    public CodeSizeCalculator(int maxSize) {
        maxValue = (1 << 3 * bitWidth) + 1 - 1;
        while (maxValue < maxSize) {
            maxValue = (1 << 3 * ++bitWidth) + 1 - 1;
        }

        baseCode = 256 + 8 * bitWidth;
        stopCode = baseCode + 1;
        lookupCode = stopCode + 1;
        maxCode = lookupCode + 1;
    }
}
