/*
 * Represents a Type 1 font backed by a PageModel, turning glyph requests into outlines by running
 * charstrings. A glyph name is looked up in the resources' items map to get a charstring index.
 * glyphByIndex then interprets that charstring with a CharstringInterpreter whose
 * Type1CharstringDecoder handler writes into a new FontBoundsCalculator. Metrics and the character
 * map are created on first use under their own locks, and one glyphCache buffer serves every
 * interpretation.
 */
package com.belvovio.viewer.internal.common.shared.rendering.core.type1;

import com.belvovio.viewer.internal.core.common.graphics.support.buffers.ByteBufferReader;
import com.belvovio.viewer.internal.common.shared.rendering.core.charstrings.CharstringInterpreter;
import com.belvovio.viewer.internal.common.graphics.page.core.charstring.Type1CharstringDecoder;
import com.belvovio.viewer.internal.c.a.cd.support.diagnostics.CodecException;
import com.belvovio.viewer.internal.common.shared.rendering.core.collections.ObjectStack;
import com.belvovio.viewer.internal.core.common.graphics.support.content.Record;
import com.belvovio.viewer.internal.render.model.FontBase;
import com.belvovio.viewer.internal.render.model.FontBoundsCalculator;
import com.belvovio.viewer.internal.common.shared.rendering.core.fontmodel.FontMetrics;
import com.belvovio.viewer.internal.render.model.FontSize;
import com.belvovio.viewer.internal.render.model.GlyphCode;
import com.belvovio.viewer.internal.render.model.GlyphEncoding;
import com.belvovio.viewer.internal.render.model.NamedGlyphCode;
import com.belvovio.viewer.internal.render.model.NumericGlyphCode;
import com.belvovio.viewer.internal.common.graphics.page.core.fontdata.PsString;
import com.belvovio.viewer.internal.rendering.formats.postscript.support.model.PageModel;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class Type1Font extends FontBase {
    private PageModel fontData;
    private Record source;
    private FontMetrics2 metrics;
    private ObjectStack properties;
    private CharNameMap charMap;
    private Object fontLock = new Object();
    private Object glyphLock = new Object();
    private Object charMapLock = new Object();
    private Object metricsLock = new Object();
    /**
     * Shared by all glyphByIndex calls and guarded by glyphLock.
     */
    private ByteBufferReader glyphCache = new ByteBufferReader();

    public Type1Font(Record source) {
        fontData = new PageModel();
        this.source = source;
        this.properties = new ObjectStack();
    }

    public PageModel getFontData() {
        return this.fontData;
    }

    public final ObjectStack getProperties() {
        return this.properties;
    }

    @Override
    public String getName() {
        return this.getFontData().getName();
    }

    @Override
    public FontMetrics getMetrics() {
        // Double-checked creation: the metrics object is made once and reused, and it holds a
        // reference back to this font.
        if (metrics == null) {
            synchronized (metricsLock) {
                if (metrics == null) {
                    metrics = new FontMetrics2(this);
                }
            }
        }
        return metrics;
    }

    public GlyphEncoding getCharMap() {
        if (charMap == null) {
            synchronized (charMapLock) {
                if (charMap == null)
                    charMap = new CharNameMap(this);
            }
        }
        return charMap;
    }

    public FontBoundsCalculator glyphByName(String name, FontSize fontSize) {
        FontBoundsCalculator glyph = null;
        // An unknown name returns null rather than throwing.
        if (this.getFontData().getResources().items.containsKey(name))
            glyph = this.glyphByIndex(TypeHelper.unbox(this.getFontData().getResources().items.get(name), int.class).intValue());
        return glyph;
    }

    public final FontBoundsCalculator glyphByIndex(int id) {
        // The index is used directly on the charStrings array, so an index outside it throws
        // ArrayIndexOutOfBoundsException.
        PsString cs = this.getFontData().getResources().charStrings[id];
        FontBoundsCalculator glyph = new FontBoundsCalculator();
        // Each call gets its own interpreter, decoder and result, so the buffer is the only state
        // shared between calls.
        CharstringInterpreter interpreter = new CharstringInterpreter(this.getFontData().getPageInfo().getParameters());
        interpreter.setHandler(new Type1CharstringDecoder(interpreter, Type1Font.this, glyph));
        synchronized (glyphLock) {
            try {
                // Append and pop are paired under glyphLock so one thread's charstring bytes never
                // mix with another's, and pop runs even if interpretation throws.
                glyphCache.append(cs.getData());
                interpreter.interpret(glyphCache);
            } finally {
                glyphCache.pop();
            }
        }
        return glyph;
    }

    public FontBoundsCalculator glyphById(GlyphCode glyphCode, FontSize fontSize) {
        NamedGlyphCode ggc = TypeHelper.asType(glyphCode, NamedGlyphCode.class);
        if (ggc != null)
            return this.glyphByName(ggc.getName(), fontSize);
        NumericGlyphCode ngc = TypeHelper.asType(glyphCode, NumericGlyphCode.class);
        // Numeric codes serve directly as charstring indexes, without passing through the
        // character map.
        if (ngc != null)
            return this.glyphByIndex(ngc.getCode());
        // Codes that are neither named nor numeric are rejected.
        throw new CodecException("Integer Glyph ID is not supported for this font type.");
    }

    @Override
    public Record getDefinition() {
        return source;
    }
}
