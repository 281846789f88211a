/*
 * Represents a font whose glyphs are built by running charstring programs from its font program
 * tables. Its metrics and outline-mapping objects are created lazily, each under its own lock with
 * a second null check, so concurrent callers share one instance. Glyphs are looked up by name
 * through the name-to-index map or directly by index. Every glyph build pushes its data onto one
 * shared byte stack guarded by sharedLock.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class OpenTypeFont extends Font2 {

    private FontProgram tables;
    private GlyphEncodingMap outlines;
    private FontInfo glyphs;
    private FontDescriptor2 fontDefinition;
    /**
     * A single charstring stack shared by every glyph build.
     */
    private ByteStack buffer;
    private ItemList<Double> widths;

    private Object tablesLock = new Object();
    private Object sharedLock = new Object();
    private Object outlinesLock = new Object();
    private Object glyphsLock = new Object();

    public OpenTypeFont(FontDescriptor2 source) {
        this.tables = new FontProgram();
        this.buffer = new ByteStack();
        this.fontDefinition = source;
        this.widths = new ItemList<Double>();
    }

    public FontProgram getTables() {
        return tables;
    }

    public final ItemList<Double> getWidths() {
        return widths;
    }

    @Override
    public int getGlyphCount() {
        // Returning 1 makes GlyphProcessor take the font-wide matrix path rather than per-glyph
        // matrices.
        return 1;
    }

    @Override
    public String getName() {
        return getTables().getFontName();
    }

    @Override
    public TextMeasurer2 getGlyphs() {
        if (glyphs == null) {
            synchronized (glyphsLock) {
                if (glyphs == null) {
                    glyphs = new FontInfo(this);
                }
            }
        }
        return glyphs;
    }

    @Override
    public CharMapper2 getOutlines() {
        if (outlines == null) {
            synchronized (outlinesLock) {
                if (outlines == null) {
                    outlines = new GlyphEncodingMap(this);
                }
            }
        }
        return outlines;
    }

    public Element3 getGlyphByName(String name) {
        Element3 result = null;
        // Unknown names give null instead of an exception.
        if (getTables().getMetrics().nameToIndex.containsKey(name)) {
            result = getGlyphByIndex(TypeUtil.convert(getTables().getMetrics().nameToIndex.get_Item(name), int.class).intValue());
        }

        return result;
    }

    public final Element3 getGlyphByIndex(int index) {
        // An index outside the entries array throws ArrayIndexOutOfBoundsException.
        NamedBlob cs = getTables().getMetrics().entries[index];
        Element3 result = new Element3();
        CharStringInterpreter charString = new CharStringInterpreter(getTables().getCidInfo().getCharStrings());
        // The interpreter first runs with a collector that writes into result, then runs again
        // below on the glyph's own data.
        charString.execute(new CharStringCollector(charString, this, result));

        // The lock keeps two glyph builds from interleaving pushes and pops on the shared stack.
        synchronized (sharedLock) {
            try {
                buffer.push(cs.getData());
                charString.execute(buffer);
            } finally //Pops the given data off of the top of the stack.        
            {
                buffer.pop();
            }
        }

        return result;
    }

    @Override
    public Element3 getGlyph(FontObject id) {
        GlyphName fl1 = TypeUtil.cast(id, GlyphName.class);
        if (fl1 != null) {
            return getGlyphByName(fl1.getName());
        }
        GlyphId g1 = TypeUtil.cast(id, GlyphId.class);
        if (g1 != null) {
            return getGlyphByIndex(g1.getIndex());
        }

        // Only GlyphName and GlyphId ids are handled; anything else throws.
        throw new TextElement2("Integer Glyph ID is not supported for this font type.");
    }

    @Override
    public FontDescriptor2 getSource() {
        return fontDefinition;
    }

    @Override
    public LayoutTables getTableDirectory() {
        // Instances of MetricFont are rejected before the directory is built.
        if (TypeUtil.isInstance(this, MetricFont.class))
            throw new FontMetricsException("Requested font type subsetting is not supported.");

        return new DrawingContext(this);
    }

}
