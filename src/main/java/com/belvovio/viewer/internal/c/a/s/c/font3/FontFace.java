/*
 * Represents a font whose glyphs are built by running byte code. buildGlyph chooses a
 * GraphicsState for the glyph and looks up the glyph's start and length in the table from
 * getMetrics().getTableFive(). It then runs a Type2Interpreter, first with an AttributeKey that
 * links it to the output Element3 and then with a ByteStack over that data range. getGlyph accepts
 * a GlyphId directly, or a GlyphName that is resolved through the cmap's name map to a character
 * and then to a glyph index. defaultBlock must be set before buildGlyph or isItalic is called.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class FontFace extends Font2 {
    private String fontName;
    private GraphicsState defaultBlock;
    private GraphicsState[] glyphBlocks;
    private int state;
    private GlyphWidthProvider glyphWidths;
    private CompressionState metrics;
    private TextString cmap;
    private FontDescriptor2 fontSource;
    /**
     * Starts empty, and callers fill it through getGlyphIdList.
     */
    private ItemList<Integer> glyphIds;

    private Object syncLock = new Object();
    private Object metricsLock = new Object();

    public FontFace(FontDescriptor2 fontSource) {
        this.glyphWidths = new GlyphWidthProvider(this);
        this.metrics = new CompressionState();
        this.cmap = new TextString(this);

        this.fontSource = fontSource;
        state = 0;

        glyphIds = new ItemList<Integer>();
    }

    public final CompressionState getMetrics() {
        return metrics;
    }

    public final GraphicsState[] getGlyphBlocks() {
        return glyphBlocks;
    }

    public final void setGlyphBlocks(GraphicsState[] value) {
        glyphBlocks = value;
    }

    public final GraphicsState getDefaultBlock() {
        return defaultBlock;
    }

    public final void setDefaultBlock(GraphicsState value) {
        defaultBlock = value;
    }

    public final ItemList<Integer> getGlyphIdList() {
        return glyphIds;
    }

    @Override
    public int getGlyphCount() {
        return 2;
    }

    @Override
    public String getName() {
        return fontName;
    }

    public final boolean isItalic() {
        return getDefaultBlock().getTransform().italic;
    }

    /**
     * The count is taken from the table that buildGlyph reads glyph data from.
     */
    public int getGlyphCount3() {
        return getMetrics().getTableFive().getCount();
    }

    @Override
    public TextMeasurer2 getGlyphs() {
        return glyphWidths;
    }

    @Override
    public CharMapper2 getCmap() {
        return cmap;
    }

    @Override
    public FontDescriptor2 getSource() {
        return fontSource;
    }

    @Override
    public LayoutTables getTableDirectory() {
        // Each call creates a new CompositeLayer.
        return new CompositeLayer(this);
    }

    @Override
    public Element3 getGlyph(FontObject fdGlyphId) {
        GlyphId glyphId;
        if ((glyphId = TypeUtil.cast(fdGlyphId, GlyphId.class)) != null) {
            return buildGlyph(glyphId.getIndex());
        }

        GlyphName glyphName;
        if ((glyphName = TypeUtil.cast(fdGlyphId, GlyphName.class)) != null) {
            return getGlyphByName(glyphName.getName());
        }

        // Any other kind of glyph id ends in TextElement2.
        throw new TextElement2("string name Glyph ID is not supported for this font type.");
    }

    public final Element3 getGlyphByName(String glyphName) {
        int glyphIndex = this.getGlyphIdByName(glyphName);
        // A result of -1 means the name is unknown, and this method then returns null instead of
        // throwing.
        if (glyphIndex != -1) {
            return buildGlyph(glyphIndex);
        }

        return null;
    }

    public final int getGlyphIdByName(String glyphName) {
        // Only a TextString cmap has a name map, so any other cmap gives -1.
        TextString tableCandidate = TypeUtil.cast(this.getCmap(), TextString.class);
        if (tableCandidate != null) {
            NamedIntMap nameDict = tableCandidate.getNameMap();
            if (nameDict.containsKey(glyphName)) {
                // Narrowing to char keeps only the low 16 bits, so a stored 0x10041 becomes
                // 0x0041. The cast requires getSecondMap to return a GlyphId for that character.
                char unicode = (char) nameDict.getInt(glyphName);
                return ((GlyphId) this.getCmap().getSecondMap(unicode)).getIndex();
            }
        }
        return -1;
    }

    public final Element3 buildGlyph(int glyphId) {
        int resultStart = 0;
        int resultLength = 0;
        GraphicsState glyphState = null;
        double strokeWidth = 0;

        glyphState = getDefaultBlock();
        // With no glyph blocks, the default block is used. Otherwise the glyph's unsigned byte
        // from the metrics writer picks a block, and a byte at or past the array length keeps the
        // default. With three blocks, byte 2 selects glyphBlocks[2] and byte 5 keeps the default.
        if (glyphBlocks != null && glyphBlocks.length != 0) {
            byte state = getMetrics().getWriter().getByteAt(glyphId);
            if ((state & 0xff) < glyphBlocks.length) {
                glyphState = glyphBlocks[state & 0xff];
            }
        }
        strokeWidth = glyphState.getStroke().strokeWidth;

        // Single-element arrays act as out parameters, which lookup fills with the glyph's start
        // and length in the table data.
        int[] startHolder = new int[1];
        int[] lengthHolder = new int[1];
        getMetrics().getTableFive().lookup(glyphId, startHolder, lengthHolder);
        int start2 = startHolder[0];
        int length2 = lengthHolder[0];

        // The interpreter is sized from the default block even when a per-glyph block was chosen
        // above.
        Type2Interpreter rasterizer = new Type2Interpreter(getDefaultBlock().getTransform().maxPoints);
        Element3 glyphBuilder = new Element3();
        AttributeKey parameters = new AttributeKey(rasterizer, this, glyphState, glyphBuilder);
        // The setup step runs first and then receives the chosen block's stroke width. Only after
        // that does the bytecode step run over the glyph's data, and glyphBuilder, passed in at
        // setup, is returned.
        rasterizer.executeStep(parameters);
        parameters.getSettings().setWidth(strokeWidth);

        ByteStack bytecodeInterpreter = new ByteStack(getMetrics().getTableFive().getData(), start2, length2);
        rasterizer.executeStep(bytecodeInterpreter);
        return glyphBuilder;
    }
}
