/*
 * Holds a set of formatting codes, flags and counters together with their starting values.
 */
package com.belvovio.viewer.internal.shapes;

class FormatState2 {
    int codeA;
    int codeB;
    int flagsA;
    boolean flagA;
    int countA;
    boolean flagB;
    boolean flagC;
    boolean flagD;
    boolean flagE;
    boolean flagF;
    short shortA;
    short shortB;
    short shortC;
    short shortD;
    short shortE;
    short shortF;
    int countB;
    boolean flagG;
    boolean flagH;
    boolean flagI;
    boolean flagJ;
    boolean flagK;
    boolean flagL;

    /**
     * A lastIndex of -1 together with hasLastIndex false means no index has been recorded.
     */
    int lastIndex;
    boolean hasLastIndex;

    FormatState2() {
        this.lastIndex = -1;
        this.hasLastIndex = false;
        this.shortA = 0;
        this.shortB = 0;
        this.shortC = 0;
        this.shortD = 0;
        this.shortE = 0;
        // shortF alone among the short fields starts at -1, and flagC alone among the flags starts
        // true.
        this.shortF = -1;
        this.flagG = false;
        this.flagH = false;
        this.flagI = false;
        this.flagJ = false;
        this.flagK = false;
        this.flagL = false;
        // countB, flagE and flagF are not assigned here and so keep Java's defaults of 0 and
        // false.
        this.codeA = 1792;
        this.codeB = 1802;
        this.flagsA = 0;
        this.flagA = false;
        this.countA = 0;
        this.flagB = false;
        this.flagC = true;
        this.flagD = false;
    }
}
