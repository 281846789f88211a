package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

abstract class CharToken2 {
    static final int maxChar = 4095;
    static final int activeBase = 256;
    static final int singleBase = 512;
    static final int nullCsBase = 512;
    static final int hashBase = 768;
    static final int frozenBase = 768;
    static final int dimenBase = 1024;
    static final int scriptBase = 1280;
    static final int skipBase = 2592;
    static final int muSkipBase = 2816;
    static final int boxBase = 3072;
    static final int tokBase = 3328;
    static final int tokParamBase = 3584;
    static final int tokListEnd = 3585;
    static final int intBase = 3111;
    static final int catCodeBase = 3106;
    static final int mathCodeBase = 3168;
    static final int delCodeBase = 3118;
    static final int countBase = 3116;
    static final int intParamEnd = 3120;
    static final int dimenParamBase = 2881;
    static final int dimenParamEnd = 3137;
    static final CharToken2 nullToken;
    static final CharToken2 startToken;

    abstract int getCode();

    static {
        nullToken = new CharToken('\0', 14);
        startToken = new CharToken('\u0001', 14);
    }
}
