/*
 * Named glue parameters, 18 constants with codes 0 to 17, kept in a code-keyed dictionary that the
 * static block fills once. getNameOf looks names up by code, getAll walks the stored parameters,
 * and GlueNode2 stores a parameter's code plus one as its subtype.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;

final class SkipParameter {
    /**
     * The constructor does not register because byCode is declared after these constants and
     * static fields initialise in textual order, so byCode is still null while they are built; the
     * static block registers them once byCode exists.
     */
    static final SkipParameter lineSkip = new SkipParameter(0, "lineskip");
    static final SkipParameter baselineSkip = new SkipParameter(1, "baselineskip");
    static final SkipParameter parSkip = new SkipParameter(2, "parskip");
    static final SkipParameter aboveDisplaySkip = new SkipParameter(3, "abovedisplayskip");
    static final SkipParameter belowDisplaySkip = new SkipParameter(4, "belowdisplayskip");
    static final SkipParameter aboveDisplayShortSkip = new SkipParameter(5, "abovedisplayshortskip");
    static final SkipParameter belowDisplayShortSkip = new SkipParameter(6, "belowdisplayshortskip");
    static final SkipParameter leftSkip = new SkipParameter(7, "leftskip");
    static final SkipParameter rightSkip = new SkipParameter(8, "rightskip");
    static final SkipParameter topSkip = new SkipParameter(9, "topskip");
    static final SkipParameter splitTopSkip = new SkipParameter(10, "splittopskip");
    static final SkipParameter tabSkip = new SkipParameter(11, "tabskip");
    static final SkipParameter spaceSkip = new SkipParameter(12, "spaceskip");
    static final SkipParameter xSpaceSkip = new SkipParameter(13, "xspaceskip");
    static final SkipParameter parFillSkip = new SkipParameter(14, "parfillskip");
    static final SkipParameter thinMuSkip = new SkipParameter(15, "thinmuskip");
    static final SkipParameter medMuSkip = new SkipParameter(16, "medmuskip");
    static final SkipParameter thickMuSkip = new SkipParameter(17, "thickmuskip");
    static final int maxCode = 15;
    private static final Dictionary3<Integer, SkipParameter> byCode = new Dictionary3<Integer, SkipParameter>();
    private final int code;
    private final String name;

    private SkipParameter(int code, String name) {
        this.code = code;
        this.name = name;
    }

    int getCode() {
        return this.code;
    }

    String getName() {
        return this.name;
    }

    // codes from 15 on are the math (mu) skips
    int getGlueType() {
        // Gives 75 below code 15 and 76 from 15 up; for example parFillSkip, code 14, gives 75 and
        // thinMuSkip, code 15, gives 76.
        return this.code < 15 ? 75 : 76;
    }

    static String getNameOf(int code) {
        // The codes registered are 0 to 17; the result is the lowercase name, such as baselineskip
        // for code 1.
        return byCode.get_Item(code).name;
    }

    private static void register(SkipParameter param) {
        byCode.addItem(param.code, param);
    }

    static Enumerator<SkipParameter> getAll() {
        return byCode.getValues().iterator();
    }

    static {
        // Registers each constant under its own code; every code here is distinct, so each key is
        // added once.
        register(lineSkip);
        register(baselineSkip);
        register(parSkip);
        register(aboveDisplaySkip);
        register(belowDisplaySkip);
        register(aboveDisplayShortSkip);
        register(belowDisplayShortSkip);
        register(leftSkip);
        register(rightSkip);
        register(topSkip);
        register(splitTopSkip);
        register(tabSkip);
        register(spaceSkip);
        register(xSpaceSkip);
        register(parFillSkip);
        register(thinMuSkip);
        register(medMuSkip);
        register(thickMuSkip);
    }
}
