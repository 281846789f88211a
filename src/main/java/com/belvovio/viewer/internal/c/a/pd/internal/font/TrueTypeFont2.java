/*
 * Exposes a parsed font program through the FontProgram interface. Names enter through
 * package-private setters while the public setters throw; glyph counts and codes come from the
 * main ParseContext's run data; and buildGlyph turns a glyph ID into a DrawingObject by choosing a
 * parse context, locating the glyph's bytes and wiring a hint handler to a visitor created around
 * that object. Name and post records are created on first use under separate locks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class TrueTypeFont2 extends FontProgram {
    private String familyName;
    private String subFamily;
    private String postScriptName;
    private ParseContext parseContext;
    private ParseContext[] fdParseContexts;
    private int styleCount;
    private FontMetrics3 metrics;
    private HintStore hintStore;
    private ScalingVisitor charMap;
    private FontProgram2 source;
    private FontDescriptor2 nameRecord;
    private FontDescriptor2 postTable;
    private GenericList<Integer> glyphIndexes;
    /**
     * Two locks let the name and post records be created independently.
     */
    private Object nameLock = new Object();
    private Object postLock = new Object();

    TrueTypeFont2(FontProgram2 source) {
        metrics = new FontMetrics3(this);
        this.hintStore = new HintStore();
        charMap = new ScalingVisitor(this);
        this.source = source;
        styleCount = 0;
        glyphIndexes = new GenericList<Integer>();
    }

    HintStore getGlyphCount2() {
        return hintStore;
    }

    ParseContext[] getFdParseContexts() {
        return fdParseContexts;
    }

    void setFdParseContexts(ParseContext[] fdParseContexts) {
        this.fdParseContexts = fdParseContexts;
    }

    ParseContext getParseContext() {
        return parseContext;
    }

    void setParseContext(ParseContext parseContext) {
        this.parseContext = parseContext;
    }

    GenericList<Integer> getGlyphIndexes() {
        return glyphIndexes;
    }

    @Override
    public FontFormat getFontType() {
        return FontFormat.CFF;
    }

    @Override
    public String getFamilyName() {
        return subFamily;
    }

    @Override
    public void setFamilyName(String value) {
        throw new UnsupportedOperationException();
    }

    void setSubFamily(String subFamily) {
        this.subFamily = subFamily;
    }

    @Override
    public String getStyleName() {
        return familyName;
    }

    @Override
    public void setStyleName(String value) {
        throw new UnsupportedOperationException();
    }

    void setFamilyNameValue(String familyName) {
        this.familyName = familyName;
    }

    @Override
    public FontDescriptor2 getNameRecord()
    {
        // The outer test skips locking once the record exists; the inner one keeps two threads
        // that both saw null from each creating one. The record is named from getStyleName, or
        // empty when that is null.
        if (nameRecord == null) {
            synchronized (nameLock) {
                if (nameRecord == null) {
                    nameRecord = new FontDescriptor2(getStyleName() != null ? getStyleName() : StringHelper.EMPTY);
                }
            }
        }
        return nameRecord;
    }

    @Override
    void setNameRecord(FontDescriptor2 nameRecord) {
        this.nameRecord = nameRecord;
    }

    @Override
    public FontDescriptor2 getPostTable() {
        if (postTable == null) {
            synchronized (postLock) {
                if (postTable == null) {
                    postTable = new FontDescriptor2(getStyleName() != null ? getStyleName() : StringHelper.EMPTY);
                }
            }
        }
        return postTable;
    }

    @Override
    void setPostTable(FontDescriptor2 postTable) {
        this.postTable = postTable;
    }

    @Override
    public String getFontName() {
        return postScriptName;
    }

    @Override
    public void setFontName(String value) {
        throw new UnsupportedOperationException();
    }

    void setPostScriptName(String postScriptName) {
        this.postScriptName = postScriptName;
        // Recomputed from the new name on every call, so the count follows the last name set.
        styleCount = getStyleFlags(this.postScriptName);
    }

    @Override
    public int getStyleCount() {
        return styleCount;
    }

    public boolean isEnabled() {
        return getParseContext().getBuffer().isEnabled();
    }

    @Override
    public int getGlyphCount() {
        // Counts entries of the main context only; the FD contexts are not consulted.
        return getParseContext().getSubrs().getCount();
    }

    @Override
    public CharstringState getMetrics() {
        return metrics;
    }

    @Override
    public CharMap getCharMap() {
        return charMap;
    }

    @Override
    public IndexType getIndexType() {
        return IndexType.Int32Index;
    }

    @Override
    public FontProgram2 getSource() {
        return source;
    }

    @Override
    SymbolFont createTableWriter() {
        return new CachedFontWrapper(this);
    }

    @Override
    public DrawingObject getGlyph(Paint2 glyphId) {
        LongObject numericId;
        // LongObject IDs are glyph indexes, GlyphName IDs go through the char map, and any other
        // kind throws FontException.
        if ((numericId = TypeHelper.as(glyphId, LongObject.class)) != null) {
            return getGlyphById(numericId.getValue());
        }

        GlyphName nameId;
        if ((nameId = TypeHelper.as(glyphId, GlyphName.class)) != null) {
            return getGlyphByName(nameId.getName());
        }

        throw new FontException("String name Glyph ID is not supported for this font type.");
    }

    public DrawingObject getGlyphByName(String glyphName) {
        int index = findGlyphIndex(glyphName);
        if (index != -1) {
            return buildGlyph(index);
        }
        return null;
    }

    int findGlyphIndex(String glyphName)
    {
        // Names resolve only through a ScalingVisitor char map, which the constructor installs:
        // the name's char code is looked up and the result read as a LongObject index. An unknown
        // name gives -1, and getGlyphByName then returns null.
        ScalingVisitor scalingVisitor = TypeHelper.as(getCharMap(), ScalingVisitor.class);
        if (scalingVisitor != null) {
            CharMapping charMapping = scalingVisitor.getCharMapping();

            if (charMapping.containsName(glyphName)) {
                return (int) ((LongObject) getCharMap().lookup((char) charMapping.getCharCode(glyphName))).getValue();
            }
        }

        return -1;
    }

    public DrawingObject buildGlyph(long glyphId) {
        int offset = 0;
        int width = 0;
        double defaultWidth = 0;

        ParseContext context = getParseContext();
        // With FD contexts, this glyph's byte in the dictionary picks one, read unsigned; a byte
        // past the array keeps the main context. With 3 contexts, byte 2 selects
        // fdParseContexts[2] and byte 5 keeps the main one.
        if (fdParseContexts != null && fdParseContexts.length != 0) {
            byte invokeHint = getParseContext().getDictionary().getByte((int) glyphId);
            if ((invokeHint & 0xFF) < fdParseContexts.length) {
                context = fdParseContexts[invokeHint & 0xFF];
            }
        }
        defaultWidth = FontStateReader.getDefaultWidthX(context);

        // One-element arrays act as out-parameters for computeRun, giving the glyph's start offset
        // and length in the run bytes; both start at 0.
        int[] o = new int[] { offset };
        int[] l = new int[] { width };

        RunData runData = context.getSubrs();
        runData.computeRun((int)glyphId, o, l);
        int offset2 = o[0];
        int width2 = l[0];

        // The selected context's buffer supplies the lineCap value passed as the handler's flag.
        int flag = context.getBuffer().getLineCap();

        HintCommandHandler hintCommand = new HintCommandHandler(flag);

        DrawingObject drawingObject = new DrawingObject();
        XpsElementVisitor visitor = new XpsElementVisitor(hintCommand, this, context, drawingObject);
        // Handler and visitor refer to each other, so the visitor is attached after both exist.
        hintCommand.setVisitor(visitor);

        // The default width is placed on the visitor state before the reader is attached.
        visitor.getState().setWidth(defaultWidth);

        // The reader spans only this glyph's slice of the shared run bytes.
        hintCommand.setReader(new SegmentedBuffer(runData.getBytes(), offset2, width2));
        glyphCache.clear();

        return drawingObject;
    }

    @Override
    public Paint2[] getCharCodes() {
        // Codes are LongObject 0 to count - 1, one per run entry of the main context; a count of 3
        // gives 0, 1, 2.
        Paint2[] codes = new Paint2[getParseContext().getSubrs().getCount()];

        int index = 0;
        for (int i = 0; i < getParseContext().getSubrs().getCount(); i++) {
            codes[index] = new LongObject(i);
            index++;
        }
        return codes;
    }

    @Override
    public FontProgram getFontTypeFor(FontFormat fontFormat) {
        if (fontFormat == FontFormat.TTF) {
            // Only TTF is offered, as a copy of what the FontServiceLocator's resolver returns for
            // this font; any other format throws NotSupportedFontException.
            return FontServiceLocator.getInstance().getCharsetResolver().resolve(this).copy();
        }
        throw new NotSupportedFontException();
    }

    int[] getStackValues() {
        return getParseContext().getStack().toArray();
    }

    double getStackWidth(int index) {
        // A negative index or one past the stack array returns -1; otherwise the entry is parsed
        // as a glyph ID, that glyph is built afresh and its skew returned, so every call rebuilds
        // a glyph.
        if (index >= 0 && getParseContext().getStack().getArray().length > index) {
            long valu = TypeHelper.parseIntValue(getParseContext().getStack().getArray()[index], 8);
            DrawingObject gb = buildGlyph(valu);
            return gb.getSkew();
        }
        return -1;
    }
}
