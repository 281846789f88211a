/*
 * Holds the mutable state shared during one font parse: graphics state, tokens, value stack,
 * operand buffer, char strings, subroutine sets, dictionary, private data and font name. The
 * constructor fills every field except privateData and fontName, which stay null until their
 * setters run. Code reading getPrivateData must therefore handle null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class ParseContext {
    private GraphicsState2 buffer;
    private PrivateDictData privateData;
    private TokenList tokens;
    private RunData charStrings;
    private RunData subrs;
    private ValueStack stack;
    private OperandBuffer operands;
    private RunData defaultSubrs;
    private CmapSubtable2 dictionary;
    private String fontName;

    ParseContext(boolean flag) {
        this.buffer = new GraphicsState2();
        this.privateData = null;
        this.tokens = new TokenList();
        this.charStrings = new RunData();
        // Both subroutine sets receive this context, unlike charStrings. setSubrs and
        // setDefaultSubrs may later replace them with other instances.
        this.subrs = new RunData(this);
        this.stack = new ValueStack();
        this.operands = new OperandBuffer();
        this.defaultSubrs = new RunData(this);
        this.dictionary = new CmapSubtable2();
    }

    public GraphicsState2 getBuffer() {
        return this.buffer;
    }

    public PrivateDictData getPrivateData() {
        return this.privateData;
    }

    void setPrivateData(PrivateDictData privateDictData) {
        this.privateData = privateDictData;
    }

    public TokenList getTokens() {
        return this.tokens;
    }

    /**
     * There is no setter, so the char strings object stays the same for the context's lifetime.
     */
    RunData getCharStrings() {
        return this.charStrings;
    }

    public RunData getSubrs() {
        return this.subrs;
    }

    void setSubrs(RunData subrs) {
        this.subrs = subrs;
    }

    void setDefaultSubrs(RunData defaultSubrs) {
        this.defaultSubrs = defaultSubrs;
    }

    void setDictionary(CmapSubtable2 dictionary) {
        this.dictionary = dictionary;
    }

    public ValueStack getStack() {
        return this.stack;
    }

    public RunData getDefaultSubrs() {
        return this.defaultSubrs;
    }

    public CmapSubtable2 getDictionary() {
        return this.dictionary;
    }

    public OperandBuffer getOperands() {
        return this.operands;
    }

    String getFontName() {
        return this.fontName;
    }

    void setFontName(String fontName) {
        this.fontName = fontName;
    }
}
