/*
 * Chooses bitCount as the smallest value from 1 upward for which 8^bitCount is at least length,
 * then places the three copy symbols right after 256 + bitCount * 8. For length 100, bitCount is
 * 3, the copy symbols are 280 to 282 and lastSymbol is 283.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontformat;

public class SymbolTable {
    public int bitCount = 1;
    public int copy2Symbol;
    public int copy4Symbol;
    public int copy6Symbol;
    public int lastSymbol;
    public int maxOffset = ((1 << (3 * this.bitCount)) + 1) - 1;

    public SymbolTable(int length) {
        while (true) {
            boolean greaterMaxOffset;
            if (this.maxOffset < length) {
                greaterMaxOffset = true;
            } else {
                greaterMaxOffset = false;
            }
            if (!greaterMaxOffset) {
                this.copy2Symbol = this.bitCount * 8;
                this.copy2Symbol += 256;
                this.copy4Symbol = this.copy2Symbol + 1;
                this.copy6Symbol = this.copy4Symbol + 1;
                this.lastSymbol = this.copy6Symbol + 1;
                return;
            }
            this.bitCount++;
            this.maxOffset = ((1 << (3 * this.bitCount)) + 1) - 1;
        }
    }
}
