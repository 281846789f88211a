/*
 * Holds a decoded font and produces glyph outlines on request. The DocumentState and glyph sets
 * must be filled before any glyph is asked for; the parser passes this object to its StreamDecoder
 * for that. getGlyph sends numeric codes to getGlyphByIndex and named codes through the GlyphNames
 * index. getGlyphByIndex runs the glyph's stored charstring through a CharStringInterpreter into a
 * FontBoundsCalculator. GlyphMetrics and GlyphNames get a reference back to this object and read
 * its font file and default glyph set.
 */
package com.belvovio.viewer.internal.c.a.cd.g.handlers;

import com.belvovio.viewer.internal.vendor.engine.document.core.collections.ObjectStack;
import com.belvovio.viewer.internal.c.a.cd.support.diagnostics.CodecException;
import com.belvovio.viewer.internal.core.common.graphics.support.buffers.ByteBufferReader;
import com.belvovio.viewer.internal.core.common.graphics.support.content.Record;
import com.belvovio.viewer.internal.font.cff.charstring.CharStringInterpreter;
import com.belvovio.viewer.internal.font.cff.charstring.CharStringInterpreter2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.render.model.FontBase;
import com.belvovio.viewer.internal.render.model.FontBoundsCalculator;
import com.belvovio.viewer.internal.render.model.FontMetrics2;
import com.belvovio.viewer.internal.render.model.FontSize;
import com.belvovio.viewer.internal.render.model.GlyphCode;
import com.belvovio.viewer.internal.render.model.GlyphEncoding;
import com.belvovio.viewer.internal.render.model.IntProperties;
import com.belvovio.viewer.internal.render.model.NamedGlyphCode;
import com.belvovio.viewer.internal.render.model.NumericGlyphCode;
import com.belvovio.viewer.internal.c.a.cd.g.raster.DocumentState;
import com.belvovio.viewer.internal.vendor.engine.document.core.raster.RenderState;

public class CffGlyphSource extends FontBase {
    private String name;
    private Record source;
    private RenderState[] glyphSets;
    private RenderState defaultGlyphSet;
    private GlyphMetrics metrics;
    private GlyphNames glyphNames;
    private DocumentState fontFile;
    private ObjectStack cache;
    private int mode;

    //region Synchronization
    private Object glyphLock;
    private Object nameLock;
    //endregion


    CffGlyphSource(Record source) {
        glyphLock = new Object();
        nameLock = new Object();
        metrics = new GlyphMetrics(this);
        fontFile = new DocumentState();
        glyphNames = new GlyphNames(this);
        this.source = source;
        mode = 0;
        cache = new ObjectStack();
    }


    public final DocumentState getFontFile() {
        return fontFile;
    }


    public final RenderState[] getGlyphSets() {
        return glyphSets;
    }

    public final void setGlyphSets(RenderState[] value) {
        glyphSets = value;
    }


    public final RenderState getDefaultGlyphSet() {
        return defaultGlyphSet;
    }

    public final void setDefaultGlyphSet(RenderState value) {
        defaultGlyphSet = value;
    }


    public final ObjectStack getCache() {
        return cache;
    }

    @Override
    public String getName() {
        return name;
    }


    /**
     * Needs a default glyph set to have been set first, as do getGlyphByIndex and the GlyphMetrics
     * methods.
     */
    public final boolean isFlagSet() {
        return (getDefaultGlyphSet().getSettings().enabled);
    }


    public int getGlyphCount() {
        return (getFontFile().getXIndex().getCount());
    }


    @Override
    public FontMetrics2 getMetrics() {
        return metrics;
    }


    public GlyphEncoding getGlyphNames() {
        return glyphNames;
    }

    @Override
    public Record getDefinition() {
        return source;
    }


    public FontBoundsCalculator getGlyph(GlyphCode code, FontSize size) {
        NumericGlyphCode ncode;

        if ((ncode = TypeHelper.as(code, NumericGlyphCode.class)) != null)
            return getGlyphByIndex(ncode.getCode());
        NamedGlyphCode scode;
        if ((scode = TypeHelper.as(code, NamedGlyphCode.class)) != null)
            return getGlyphByName(scode.getName());
        throw new CodecException("string name Glyph ID is not supported for this font type.");
    }

    /**
     * Returns null, not an exception, when the name has no string id in this font.
     */
    public final FontBoundsCalculator getGlyphByName(String name) {
        int i = lookupGlyphId(name);
        if (i != -1)
            return getGlyphByIndex(i);
        else
            return null;
    }

    /**
     * Maps a name to a glyph id in two steps. The name index gives its string id, and that id is
     * passed as a char to GlyphNames.lookup, which reads the char code table. If the index maps
     * "space" to 1, the result is charCodes[1] & 0xffff, or 0 when the table has fewer than two
     * entries; an unknown name gives -1.
     */
    final int lookupGlyphId(String character) {
        GlyphNames names = TypeHelper.as(getGlyphNames(), GlyphNames.class);
        if (names != null) {
            IntProperties nameIndex = names.getNameIndex();
            if (nameIndex.hasKey(character))
                return ((NumericGlyphCode) getGlyphNames().lookup((char) nameIndex.getInt(character))).getCode();
            else
                return -1;
        } else
            return -1;
    }


    public final FontBoundsCalculator getGlyphByIndex(int index) {
        int p0 = 0;
        int p1 = 0;
        double p2 = 0;
        FontBoundsCalculator result;

        RenderState set = null;

        set = getDefaultGlyphSet();
        // A non-empty glyphSets array overrides the default set per glyph. The low byte of the run
        // table value selects the set, and an out-of-range selector keeps the default. A run value
        // of 0x102 gives 2, which picks glyphSets[2] only when there are at least three sets.
        if (glyphSets != null && glyphSets.length != 0) {
            int idx = getFontFile().getRunTable().getRunValue(index) & 0xff;
            if (idx < glyphSets.length)
                set = glyphSets[idx];
        }
        double dx = set.getOffset().x;

        // One-element arrays serve as out parameters for locate, which writes this entry's two
        // position values. index must be a valid entry of the x index.
        int[] q0 = new int[]{p0};
        int[] q1 = new int[]{p1};
        fontFile.getXIndex().locate(index, q0, q1);
        p0 = q0[0];
        p1 = q1[0];

        // Precision always comes from the default set, even when another set was selected above.
        CharStringInterpreter v = new CharStringInterpreter(getDefaultGlyphSet().getSettings().precision);
        result = new FontBoundsCalculator();
        CharStringInterpreter2 op = new CharStringInterpreter2(v, this, set, result);
        // The operator object goes to the interpreter before any glyph bytes. The start x is then
        // seeded with the selected set's offset, and only after that do the charstring bytes run
        // into result.
        v.executeToken(op);
        op.getGlyph().setMinX(dx);
        v.executeToken(new ByteBufferReader(fontFile.getXIndex().getBuffer(), p0, p1));
        return result;
    }


}
