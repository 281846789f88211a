/*
 * Adaptive statistics for one coding mode: an error-magnitude sum, a sample count and a count of
 * negative errors. All three are halved together when the count reaches the limit. computeLength
 * derives a code length from them, and adjustSign and predictSign use the share of negative errors
 * to choose a sign.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

public class SymbolStatistics {

    private int mean;
    private int base;
    private int limit;
    private int count;
    private int negCount;

    public SymbolStatistics() {
    }

    public SymbolStatistics(int m, int b, int l) {
        this.mean = m;
        this.base = b;
        // Only the low 8 bits of l are kept, so 64 stays 64.
        this.limit = ((byte) l) & 0xFF;
        this.count = 1;
        this.negCount = 0;
    }

    public int getBase() {
        return this.base;
    }

    /**
     * Returns the smallest k with count<<k >= mean + (count/2)*base; e.g. count 4, mean 10 and
     * base 1 give 2.
     */
    public int computeLength() {
        int safeCount = (this.count >> 1) * this.base;
        int threshold = this.mean + safeCount;
        int power = this.count;
        int length = 0;
        while (power < threshold) {
            power <<= 1;
            length++;
        }
        return length;
    }

    public void update(int errorValue, int mappedError) {
        if (errorValue < 0) {
            this.negCount++;
        }
        this.mean += ((mappedError + 1) - this.base) >> 1;
        if (this.count == this.limit) {
            this.mean >>= 1;
            this.count >>= 1;
            this.negCount >>= 1;
        }
        this.count++;
    }

    /**
     * E.g. mappedError 5 gives magnitude 3, which is negated when runType is nonzero.
     */
    public int adjustSign(int mappedError, int runType) {
        int i = mappedError & 1;
        int s = (mappedError + i) / 2;
        boolean r = i == 1;
        boolean c = !(runType == 0 && (2 * this.negCount) < this.count);
        return c == r ? -s : s;
    }

    public int predictSign(int errorValue, int runType) {
        if (!(runType != 0 || (errorValue <= 0 || (2 * this.negCount) >= this.count))) {
            return 1;
        }
        if (errorValue < 0) {
            if ((2 * this.negCount) >= this.count || runType != 0) {
                return 1;
            }
            return 0;
        }
        return 0;
    }
}
