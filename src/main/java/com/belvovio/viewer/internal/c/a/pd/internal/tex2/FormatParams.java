/*
 * Holds fixed capacity limits for a TeX engine's internal tables, plus lists of parameter
 * descriptors, and sums both in getTotal. The constructor drains the FontEncoding, SkipParameter
 * and TokenListParam getAll() enumerators into fonts, skips and tokenLists, and builds intParams
 * and dimenParams from the IntParameter and DimenParameter registries. The private limit fields
 * have no setters, so getTotal varies only with the sizes of the six lists. The tokens and
 * operators lists start empty, and nothing in this class adds to them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.lk;

/**
 * A container for TeX internal variables limits
 */
class FormatParams {
    /**
     * Same value as the initial charCount limit of 2100.
     */
    static final int DEFAULT_MAX = 2100;
    static final int ZERO_CODE = 0;
    private int fontCount = 256;
    private int encodingCount = 256;
    private int charCount = 2100;
    private int ligatureCount = 257;

    private int tokenCount = 256;
    private int glueCount = 256;
    private int skipCount = 256;
    private int kernCount = 256;
    private int paramCount = 48;
    private int boxCount = 256;
    private int dimenCount = 256;
    private int penaltyCount = 256;
    private int mathCount = 256;

    private int countCount = 256;
    private int listCount = 256;
    private int macroCount = 256;
    private int stackCount = 256;

    /**
     * The initializers for fonts, skips and tokenLists run before this body even though they
     * appear below it, so the lists already exist when the loops add to them.
     */
    FormatParams() {
        lk fontValues = FontEncoding.getAll();

        // Each loop pulls items until hasNext reports none, which keeps the enumerator's order.
        while (fontValues.hasNext()) {
            ((List) this.fonts).addItem(fontValues.next());
        }

        lk skipValues = SkipParameter.getAll();

        while (skipValues.hasNext()) {
            ((List) this.skips).addItem(skipValues.next());
        }

        lk tokenListValues = TokenListParam.getAll();

        while (tokenListValues.hasNext()) {
            ((List) this.tokenLists).addItem(tokenListValues.next());
        }

        // These two final fields have no initializer, so they must be assigned here; the order
        // taken from each registry fixes the indexes that getIntParamName and getDimenParamName
        // accept.
        this.intParams = new List<IntParameter>(IntParameter.getRegistry());
        this.dimenParams = new List<DimenParameter>(DimenParameter.getRegistry());
    }

    private final List<FontEncoding> fonts = new List<FontEncoding>();
    private final List<SkipParameter> skips = new List<SkipParameter>();

    int getFontCount() {
        return fontCount;
    }

    int getEncodingCount() {
        return encodingCount;
    }

    int getCharCount() {
        return charCount;
    }

    List<FontEncoding> getFonts() {
        return fonts;
    }

    int getLigatureCount() {
        return ligatureCount;
    }

    List<SkipParameter> getSkips() {
        return skips;
    }

    int getTokenCount() {
        return tokenCount;
    }

    int getGlueCount() {
        return glueCount;
    }

    private final List<TokenListParam> tokenLists = new List<TokenListParam>();

    List<TokenListParam> getTokenLists() {
        return tokenLists;
    }

    int getSkipCount() {
        return skipCount;
    }

    private final List<TokenKind> tokens = new List<TokenKind>();

    List<TokenKind> getTokens() {
        return tokens;
    }

    int getKernCount() {
        return kernCount;
    }

    int getParamCount() {
        return paramCount;
    }

    int getBoxCount() {
        return boxCount;
    }

    int getDimenCount() {
        return dimenCount;
    }

    int getPenaltyCount() {
        return penaltyCount;
    }

    int getMathCount() {
        return mathCount;
    }

    int getCountCount() {
        return countCount;
    }

    protected final List<IntParameter> intParams;

    List<IntParameter> getIntParams() {
        return intParams;
    }

    int getListCount() {
        return listCount;
    }

    int getMacroCount() {
        return macroCount;
    }

    protected final List<DimenParameter> dimenParams;

    List<DimenParameter> getDimenParams() {
        return dimenParams;
    }

    int getStackCount() {
        return stackCount;
    }

    private final List<PdfOperators> operators = new List<PdfOperators>();

    List<PdfOperators> getOperators() {
        return operators;
    }

    /**
     * Adds all seventeen limits, the sizes of the six lists, and adjustments of +1, -1, +1, +1 and
     * +1 (net +3). With the default limits the fixed part is 14 × 256 + 2100 + 257 + 48 + 3 =
     * 5992. Empty lists therefore give 5992, and 10 fonts with 20 integer parameters give 6022.
     */
    int getTotal() {
        return fontCount + encodingCount + 1 + getCharCount() + fonts.size() - 1 + ligatureCount + 1 + skips.size()
                + tokenCount + glueCount + 1 + tokenLists.size() + tokens.size() + skipCount + kernCount + 1
                + paramCount + boxCount + dimenCount + penaltyCount + mathCount + countCount
                + intParams.size()
                + listCount
                + macroCount
                + dimenParams.size()
                + stackCount;
    }

    /**
     * Looks up by position, so i follows the registry order copied into intParams;
     * getDimenParamName works the same way on dimenParams.
     */
    String getIntParamName(int i) {
        return intParams.get(i).getName();
    }

    String getDimenParamName(int i) {
        return dimenParams.get(i).getName();
    }
}
