package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;

/**
 * Integer parameters, each an immutable pairing of a code and a lowercase name, kept in one static
 * list in creation order. The 55 static constants, codes 0 to 54, add themselves to the list as
 * their field initializers run, so the list is already filled when the static block runs.
 * iterateAll and the static block refill the list through registerAll only when it is empty, and
 * getRegistry hands out the live list. The plain int codes from 55 to 66 are not parameter objects
 * and never appear in the list.
 */
final class IntParameter {
    /**
     * Must be declared before the constants: static fields initialise in textual order and each
     * constant's constructor adds itself here, so a later declaration would leave this null when
     * the first constant is built.
     */
    private static final GenericList<IntParameter> registry = new GenericList<IntParameter>();
    private static final int version = 1;
    /**
     * Codes run from 0 upward in declaration order, so right after class initialisation the list
     * holds these constants with index equal to code; for example mag, code 17, sits at index 17.
     */
    static final IntParameter pretolerance = new IntParameter(0, "pretolerance");
    static final IntParameter tolerance = new IntParameter(1, "tolerance");
    static final IntParameter linePenalty = new IntParameter(2, "linepenalty");
    static final IntParameter hyphenPenalty = new IntParameter(3, "hyphenpenalty");
    static final IntParameter exHyphenPenalty = new IntParameter(4, "exhyphenpenalty");
    static final IntParameter clubPenalty = new IntParameter(5, "clubpenalty");
    static final IntParameter widowPenalty = new IntParameter(6, "widowpenalty");
    static final IntParameter displayWidowPenalty = new IntParameter(7, "displaywidowpenalty");
    static final IntParameter brokenPenalty = new IntParameter(8, "brokenpenalty");
    static final IntParameter binOpPenalty = new IntParameter(9, "binoppenalty");
    static final IntParameter relPenalty = new IntParameter(10, "relpenalty");
    static final IntParameter preDisplayPenalty = new IntParameter(11, "predisplaypenalty");
    static final IntParameter postDisplayPenalty = new IntParameter(12, "postdisplaypenalty");
    static final IntParameter interLinePenalty = new IntParameter(13, "interlinepenalty");
    static final IntParameter doubleHyphenDemerits = new IntParameter(14, "doublehyphendemerits");
    static final IntParameter finalHyphenDemerits = new IntParameter(15, "finalhyphendemerits");
    static final IntParameter adjDemerits = new IntParameter(16, "adjdemerits");
    static final IntParameter mag = new IntParameter(17, "mag");
    static final IntParameter delimiterFactor = new IntParameter(18, "delimiterfactor");
    static final IntParameter looseness = new IntParameter(19, "looseness");
    static final IntParameter time = new IntParameter(20, "time");
    static final IntParameter day = new IntParameter(21, "day");
    static final IntParameter month = new IntParameter(22, "month");
    static final IntParameter year = new IntParameter(23, "year");
    static final IntParameter showBoxBreadth = new IntParameter(24, "showboxbreadth");
    static final IntParameter showBoxDepth = new IntParameter(25, "showboxdepth");
    static final IntParameter hBadness = new IntParameter(26, "hbadness");
    static final IntParameter vBadness = new IntParameter(27, "vbadness");
    static final IntParameter pausing = new IntParameter(28, "pausing");
    static final IntParameter tracingOnline = new IntParameter(29, "tracingonline");
    static final IntParameter tracingMacros = new IntParameter(30, "tracingmacros");
    static final IntParameter tracingStats = new IntParameter(31, "tracingstats");
    static final IntParameter tracingParagraphs = new IntParameter(32, "tracingparagraphs");
    static final IntParameter tracingPages = new IntParameter(33, "tracingpages");
    static final IntParameter tracingOutput = new IntParameter(34, "tracingoutput");
    static final IntParameter tracingLostChars = new IntParameter(35, "tracinglostchars");
    static final IntParameter tracingCommands = new IntParameter(36, "tracingcommands");
    static final IntParameter tracingRestores = new IntParameter(37, "tracingrestores");
    static final IntParameter uchyph = new IntParameter(38, "uchyph");
    static final IntParameter outputPenalty = new IntParameter(39, "outputpenalty");
    static final IntParameter maxDeadCycles = new IntParameter(40, "maxdeadcycles");
    static final IntParameter hangAfter = new IntParameter(41, "hangafter");
    static final IntParameter floatingPenalty = new IntParameter(42, "floatingpenalty");
    static final IntParameter globalDefs = new IntParameter(43, "globaldefs");
    static final IntParameter fam = new IntParameter(44, "fam");
    static final IntParameter escapeChar = new IntParameter(45, "escapechar");
    static final IntParameter defaultHyphenChar = new IntParameter(46, "defaulthyphenchar");
    static final IntParameter defaultSkewChar = new IntParameter(47, "defaultskewchar");
    static final IntParameter endLineChar = new IntParameter(48, "endlinechar");
    static final IntParameter newLineChar = new IntParameter(49, "newlinechar");
    static final IntParameter language = new IntParameter(50, "language");
    static final IntParameter leftHyphenMin = new IntParameter(51, "lefthyphenmin");
    static final IntParameter rightHyphenMin = new IntParameter(52, "righthyphenmin");
    static final IntParameter holdingInserts = new IntParameter(53, "holdinginserts");
    static final IntParameter errorContextLines = new IntParameter(54, "errorcontextlines");
    /**
     * These ints are bare codes, not IntParameter objects, so they have no name and are never
     * returned by iterateAll; firstCode and limitCode share baseCode's value of 55.
     */
    private static final int baseCode = 55;
    static final int firstCode = 55;
    static final int limitCode = 55;
    static final int code56 = 56;
    static final int code57 = 57;
    static final int code58 = 58;
    static final int code59 = 59;
    static final int code60 = 60;
    static final int code61 = 61;
    static final int code62 = 62;
    static final int code63 = 63;
    static final int code64 = 64;
    static final int code65 = 65;
    /**
     * Three names share the value 65: code65, altCode65 and altCode65b.
     */
    static final int altCode65 = 65;
    static final int altCode65b = 65;
    static final int code66 = 66;
    private final int code;
    private final String name;

    /**
     * Used by the static constants; it always registers.
     */
    private IntParameter(int code, String name) {
        this(code, name, true);
    }

    /**
     * Package-visible so other code can create a parameter; with register true it is appended
     * after the constants, and with false it is kept out of the list, so iterateAll never returns
     * it.
     */
    IntParameter(int code, String name, boolean register) {
        this.code = code;
        this.name = name;
        if (register) {
            register(this);
        }
    }

    int getCode() {
        return this.code;
    }

    String getName() {
        return this.name;
    }

    /**
     * Does no duplicate check of its own; it only appends to the list.
     */
    private static void register(IntParameter parameter) {
        registry.addItem(parameter);
    }

    /**
     * Returns the live list itself, not a copy, so a caller that adds or removes items changes
     * what iterateAll yields.
     */
    static GenericList<IntParameter> getRegistry() {
        return registry;
    }

    /**
     * Re-adds the 55 existing constants in code order without creating new objects; both callers
     * first check that the list is empty, because this calls register for all 55 whatever the list
     * already holds.
     */
    private static void registerAll() {
        register(pretolerance);
        register(tolerance);
        register(linePenalty);
        register(hyphenPenalty);
        register(exHyphenPenalty);
        register(clubPenalty);
        register(widowPenalty);
        register(displayWidowPenalty);
        register(brokenPenalty);
        register(binOpPenalty);
        register(relPenalty);
        register(preDisplayPenalty);
        register(postDisplayPenalty);
        register(interLinePenalty);
        register(doubleHyphenDemerits);
        register(finalHyphenDemerits);
        register(adjDemerits);
        register(mag);
        register(delimiterFactor);
        register(looseness);
        register(time);
        register(day);
        register(month);
        register(year);
        register(showBoxBreadth);
        register(showBoxDepth);
        register(hBadness);
        register(vBadness);
        register(pausing);
        register(tracingOnline);
        register(tracingMacros);
        register(tracingStats);
        register(tracingParagraphs);
        register(tracingPages);
        register(tracingOutput);
        register(tracingLostChars);
        register(tracingCommands);
        register(tracingRestores);
        register(uchyph);
        register(outputPenalty);
        register(maxDeadCycles);
        register(hangAfter);
        register(floatingPenalty);
        register(globalDefs);
        register(fam);
        register(escapeChar);
        register(defaultHyphenChar);
        register(defaultSkewChar);
        register(endLineChar);
        register(newLineChar);
        register(language);
        register(leftHyphenMin);
        register(rightHyphenMin);
        register(holdingInserts);
        register(errorContextLines);
    }

    /**
     * Refills only a fully empty list: if a caller removed some items, the rest are iterated as
     * they are and the removed constants are not restored; otherwise the list is iterated as is,
     * including any parameters registered from outside.
     */
    static ElementIterator<IntParameter> iterateAll() {
        if (registry.size() == 0) {
            registerAll();
        }
        return registry.iterator();
    }

    static {
        // By the time this runs the constants' initializers have put 55 entries in the list, so
        // this condition is false and registerAll is not called here.
        if (registry.size() == 0) {
            registerAll();
        }
    }
}
