/*
 * Grows the glyph set of the font being written with the glyphs reachable from those already in
 * it, and then lets the base writer run. Glyph zero is put in the set before the scan. For each
 * glyph in the set, the callback fills a scratch collection with the glyphs it leads to. New ones
 * are gathered separately and merged only after the scan. The expansion goes one level deep:
 * glyphs reached only through newly added glyphs are not followed in this call.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

/**
 * Glyph closure table writer. 
 * Expands the subset of glyphs by adding the glyphs reachable from it.
 */
public class GlyphClosureBuilder extends TtfTableWriter {

    /**
     * Loops through all existing glyphs, collects the glyphs each one leads to
     * and adds those that are not yet present.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public void write() {
        ObservableFontProgram program = (ObservableFontProgram) this.font;

        if (!program.getGsub().contains(GlyphId.ZERO)) {
            program.getGsub().add(GlyphId.ZERO);
        }

        // callIndex is reused for each glyph and cleared before the callback fills it, while
        // nextKeys gathers candidates across all glyphs.
        FontEventDispatcher callIndex = new FontEventDispatcher();
        FontEventDispatcher nextKeys = new FontEventDispatcher();

        Iterator iterator = program.getGsub().iterator();
        try {
            while (true) {
                if (!(iterator.hasNext()))
                    break;
                    
                Object itemAnonymous = iterator.next();
                FontKey item = (FontKey) itemAnonymous;

                callIndex.clear();

                ((TrueTypeFont) program.getGpos()).setGlyphCallback(item, callIndex);

                if (callIndex.size() <= 0) {
                    continue;
                }

                Iterator anonymous = callIndex.iterator();
                try {
                    while (true) {
                        if (!(anonymous.hasNext()))
                            break;
                            
                        Object indexPairAnonymous = anonymous.next();
                        FontKey indexPair = (FontKey) indexPairAnonymous;

                        // Skipping glyphs already in the set or already gathered keeps each new
                        // glyph in nextKeys only once.
                        if (program.getGsub().contains(indexPair) || nextKeys.contains(indexPair))
                            continue;
                            
                        nextKeys.add(indexPair);
                    }
                } finally {
                    if (TypeUtil.isAssignable(anonymous, Disposable.class)) {
                        ((Disposable) anonymous).dispose();
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Merging after the scan keeps the set unchanged while it is being iterated.
        Iterator anonymous = nextKeys.iterator();
        try {
            while (true) {
                if (!(anonymous.hasNext()))
                    break;
                    
                Object itemAnonymous = anonymous.next();
                FontKey item = (FontKey) itemAnonymous;
                if (!program.getGsub().contains(item)) {
                    program.getGsub().add(item);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(anonymous, Disposable.class)) {
                ((Disposable) anonymous).dispose();
            }
        }

        // The base writer runs only after the set has been expanded.
        super.write();
    }

}
