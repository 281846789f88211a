/*
 * Expands the glyph set of a lazily loaded font with the glyph codes that each glyph in it
 * reports, then hands the enlarged set to the inherited save. Every code already in getTables2()
 * is passed to the builder's drawCharacter, which fills a scratch list; codes not yet in the set
 * are queued in a second list. The queue is merged into the set only after the walk, and only then
 * does super.save() run.
 */
package com.belvovio.viewer.internal.font.opentype.closure;

import com.belvovio.viewer.internal.common.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.render.model.GlyphCode;
import com.belvovio.viewer.internal.render.model.GlyphCodeList;
import com.belvovio.viewer.internal.render.model.NumericGlyphCode;

import java.util.Iterator;

public class GlyphClosureSubstitution extends TtfTableWriter {
    @Override
    public void save() {
        LazyFontTable font = (LazyFontTable) this.font;
        // Code zero is added before the walk, so the codes it reports are collected like those of
        // any other glyph.
        if (!font.getTables2().contains(NumericGlyphCode.ZERO))
            font.getTables2().add(NumericGlyphCode.ZERO);

        // tmp is reused and cleared for each key. delta holds new codes so that getTables2() is
        // not changed while its own iterator is still active.
        GlyphCodeList tmp = new GlyphCodeList();
        GlyphCodeList delta = new GlyphCodeList();
        Iterator<GlyphCode> iterator = font.getTables2().iterator();
        try {
            while (iterator.hasNext()) {
                GlyphCode key = iterator.next();
                tmp.clear();
                TtfFontBuilder delegate = ((TtfFontBuilder) font.getDelegate());
                delegate.drawCharacter(key, tmp);
                if (tmp.size() > 0) {
                    Iterator<GlyphCode> iterator2 = tmp.iterator();
                    try {
                        while (iterator2.hasNext()) {
                            GlyphCode code = iterator2.next();
                            // Both checks are needed: skip codes already in the set or already
                            // queued, so if keys 3 and 7 both report code 12, it is queued once.
                            if (!font.getTables2().contains(code))
                                if (!delta.contains(code))
                                    delta.add(code);
                        }
                    } finally {
                        if (TypeHelper.isInstance(iterator2, Disposable.class)) ((Disposable) iterator2).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) ((Disposable) iterator).dispose();
        }
        // Codes merged here are not themselves passed to drawCharacter in this call, so only codes
        // reported for the starting set are added.
        Iterator<GlyphCode> iterator3 = delta.iterator();
        try {
            while (iterator3.hasNext()) {
                GlyphCode code = iterator3.next();
                if (!font.getTables2().contains(code)) {
                    font.getTables2().add(code);
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator3, Disposable.class)) ((Disposable) iterator3).dispose();
        }

        // The base save runs only after the merge, so it sees the enlarged set.
        super.save();
    }
}
