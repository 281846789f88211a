/*
 * Registers the e-TeX extension primitives on top of the base set by appending them to the lists
 * the base class exposes: one token-list parameter, four token kinds, ten integer parameters and a
 * long list of named operators. The parameter objects are static and built once in the static
 * initialiser, which runs before any constructor, so every instance adds the same objects.
 * getIdentifier offsets the inherited identifier by a fixed amount, so this set reports a value
 * apart from the base.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

class ETeXPrimitives extends TexPrimitives {

    static final int BASE = 0;
    /**
     * Declared without initialisers; all are assigned in the static block at the end of the class.
     */
    static final TokenListParam everyEof;
    static final TokenKind interlinePenalties;
    static final TokenKind clubPenalties;
    static final TokenKind widowPenalties;
    static final TokenKind displayWidowPenalties;
    static final IntParameter tracingAssigns;
    static final IntParameter tracingGroups;
    static final IntParameter tracingIfs;
    static final IntParameter tracingScanTokens;
    static final IntParameter tracingNesting;
    static final IntParameter predisplayDirection;
    static final IntParameter lastLineFit;
    static final IntParameter savingVdiscards;
    static final IntParameter savingHyphCodes;
    static final IntParameter texXeTState;

    /**
     * Items are added in declaration order. Each constructor call creates new PdfOperators
     * objects, while the parameter objects it adds are the shared statics.
     */
    ETeXPrimitives() {
        getTokenListParams().add(everyEof);
        getTokenKinds().add(interlinePenalties);
        getTokenKinds().add(clubPenalties);
        getTokenKinds().add(widowPenalties);
        getTokenKinds().add(displayWidowPenalties);
        getIntParameters().add(tracingAssigns);
        getIntParameters().add(tracingGroups);
        getIntParameters().add(tracingIfs);
        getIntParameters().add(tracingScanTokens);
        getIntParameters().add(tracingNesting);
        getIntParameters().add(predisplayDirection);
        getIntParameters().add(lastLineFit);
        getIntParameters().add(savingVdiscards);
        getIntParameters().add(savingHyphCodes);
        getIntParameters().add(texXeTState);
        // The three show operators share first value 19 and take 4, 5 and 6 as second value.
        getOperators().add(new PdfOperators("showgroups", 19, 4));
        getOperators().add(new PdfOperators("showtokens", 19, 5));
        getOperators().add(new PdfOperators("showifs", 19, 6));
        // beginL and endL take 6 and 7, and beginR and endR take 10 and 11, all under first value
        // 33.
        getOperators().add(new PdfOperators("beginL", 33, 6));
        getOperators().add(new PdfOperators("endL", 33, 7));
        getOperators().add(new PdfOperators("beginR", 33, 10));
        getOperators().add(new PdfOperators("endR", 33, 11));
        // Entries with first value 70 use second value 3, then 20 through 38 in sequence. The
        // expression primitives below continue the same run at 39 to 42.
        getOperators().add(new PdfOperators("lastnodetype", 70, 3));
        getOperators().add(new PdfOperators("eTeXversion", 70, 20));
        getOperators().add(new PdfOperators("currentgrouplevel", 70, 21));
        getOperators().add(new PdfOperators("currentgrouptype", 70, 22));
        getOperators().add(new PdfOperators("currentiflevel", 70, 23));
        getOperators().add(new PdfOperators("currentiftype", 70, 24));
        getOperators().add(new PdfOperators("currentifbranch", 70, 25));
        getOperators().add(new PdfOperators("gluestretchorder", 70, 26));
        getOperators().add(new PdfOperators("glueshrinkorder", 70, 27));
        getOperators().add(new PdfOperators("fontcharwd", 70, 28));
        getOperators().add(new PdfOperators("fontcharht", 70, 29));
        getOperators().add(new PdfOperators("fontchardp", 70, 30));
        getOperators().add(new PdfOperators("fontcharic", 70, 31));
        getOperators().add(new PdfOperators("parshapelength", 70, 32));
        getOperators().add(new PdfOperators("parshapeindent", 70, 33));
        getOperators().add(new PdfOperators("parshapedimen", 70, 34));
        getOperators().add(new PdfOperators("gluestretch", 70, 35));
        getOperators().add(new PdfOperators("glueshrink", 70, 36));
        getOperators().add(new PdfOperators("mutoglue", 70, 37));
        getOperators().add(new PdfOperators("gluetomu", 70, 38));
        // marks uses 18, while the five mark readers below share 110 with second values 5 to 9.
        getOperators().add(new PdfOperators("marks", 18, 5));
        getOperators().add(new PdfOperators("topmarks", 110, 5));
        getOperators().add(new PdfOperators("firstmarks", 110, 6));
        getOperators().add(new PdfOperators("botmarks", 110, 7));
        getOperators().add(new PdfOperators("splitfirstmarks", 110, 8));
        getOperators().add(new PdfOperators("splitbotmarks", 110, 9));
        getOperators().add(new PdfOperators("numexpr", 70, 39));
        getOperators().add(new PdfOperators("dimexpr", 70, 40));
        getOperators().add(new PdfOperators("glueexpr", 70, 41));
        getOperators().add(new PdfOperators("muexpr", 70, 42));
        // Most of the remaining entries have a first value of their own. 105 holds the three
        // conditionals with 17 to 19, 108 holds 5 and 6, and 109 holds 1 and 5.
        getOperators().add(new PdfOperators("interactionmode", 82, 2));
        getOperators().add(new PdfOperators("middle", 49, 1));
        getOperators().add(new PdfOperators("protected", 93, 8));
        getOperators().add(new PdfOperators("readline", 96, 1));
        getOperators().add(new PdfOperators("unless", 102, 1));
        getOperators().add(new PdfOperators("scantokens", 104, 2));
        getOperators().add(new PdfOperators("ifdefined", 105, 17));
        getOperators().add(new PdfOperators("ifcsname", 105, 18));
        getOperators().add(new PdfOperators("iffontchar", 105, 19));
        getOperators().add(new PdfOperators("eTeXrevision", 108, 5));
        getOperators().add(new PdfOperators("expanded", 108, 6));
        getOperators().add(new PdfOperators("unexpanded", 109, 1));
        getOperators().add(new PdfOperators("detokenize", 109, 5));
        // The two discard entries share 24 with second values 2 and 3.
        getOperators().add(new PdfOperators("pagediscards", 24, 2));
        getOperators().add(new PdfOperators("splitdiscards", 24, 3));
    }

    @Override
    int getIdentifier() {
        // For example, if the inherited identifier were 100, this returns 38000.
        return super.getIdentifier() + 37900;
    }

    static {
        // Indices are contiguous: token kinds run 0 to 3 and integer parameters 55 to 64, each
        // created with false as the third argument.
        everyEof = new TokenListParam(10, "everyeof");
        interlinePenalties = new TokenKind(0, "interlinepenalties");
        clubPenalties = new TokenKind(1, "clubpenalties");
        widowPenalties = new TokenKind(2, "widowpenalties");
        displayWidowPenalties = new TokenKind(3, "displaywidowpenalties");
        tracingAssigns = new IntParameter(55, "tracingassigns", false);
        tracingGroups = new IntParameter(56, "tracinggroups", false);
        tracingIfs = new IntParameter(57, "tracingifs", false);
        tracingScanTokens = new IntParameter(58, "tracingscantokens", false);
        tracingNesting = new IntParameter(59, "tracingnesting", false);
        predisplayDirection = new IntParameter(60, "predisplaydirection", false);
        lastLineFit = new IntParameter(61, "lastlinefit", false);
        savingVdiscards = new IntParameter(62, "savingvdiscards", false);
        savingHyphCodes = new IntParameter(63, "savinghyphcodes", false);
        texXeTState = new IntParameter(64, "TeXXeTstate", false);
    }
}
