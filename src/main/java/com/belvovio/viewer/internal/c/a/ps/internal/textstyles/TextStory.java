/*
 * Holds a text story: the string, run arrays for paragraph styles, character styles, kerning and
 * alternate glyphs, and a GlyphRenderOptions story sheet. getText and setText pass the text
 * through ByteOrderMarkUtil.ensureBom. The Text reader/writer entry in the inherited items list
 * reads and writes the raw field, so text written through that entry is normalised only the next
 * time getText runs. buildRuns replaces the style runs with one default style per given length.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.textstyles;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.ByteOrderMarkUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.FontMetricsBase;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.RunBlock;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.IGenericArray;

import java.util.Iterator;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

public class TextStory extends PropertyContainer {
    // Fields
    private String text;
    private RunArrayHolder<ParagraphSheet> paragraphRuns;
    private RunArrayHolder<StyleSheetHolder> styleRuns;
    /**
     * The run type here is Object, so kern values are not checked by type at all.
     */
    private RunArrayHolder<Object> kernRuns;
    private RunArrayHolder<Object> alternateGlyphRuns;
    private GlyphRenderOptions storySheet;

    // Properties

    public final String getText() {
        // The getter writes the normalised text back to the field, so calling it changes what the
        // Text entry's reader returns afterwards.
        this.text = ByteOrderMarkUtil.ensureBom(this.text);
        return this.text;
    }

    public final void setText(String value) {
        // Normalises on write as well, so the field already holds the ensureBom result when the
        // Text entry reads it.
        this.text = ByteOrderMarkUtil.ensureBom(value);
    }

    public final RunArrayHolder<ParagraphSheet> getParagraphRuns() {
        return this.paragraphRuns;
    }

    public final void setParagraphRuns(RunArrayHolder<ParagraphSheet> value) {
        this.paragraphRuns = value;
    }

    public final RunArrayHolder<StyleSheetHolder> getStyleRuns() {
        return this.styleRuns;
    }

    public final void setStyleRuns(RunArrayHolder<StyleSheetHolder> value) {
        this.styleRuns = value;
    }

    public final RunArrayHolder<Object> getKernRuns() {
        return this.kernRuns;
    }

    public final void setKernRuns(RunArrayHolder<Object> value) {
        this.kernRuns = value;
    }

    public final RunArrayHolder<Object> getAlternateGlyphRuns() {
        return this.alternateGlyphRuns;
    }

    public final void setAlternateGlyphRuns(RunArrayHolder<Object> value) {
        this.alternateGlyphRuns = value;
    }

    public final GlyphRenderOptions getStorySheet() {
        return this.storySheet;
    }

    public final void setStorySheet(GlyphRenderOptions value) {
        this.storySheet = value;
    }

    /**
     * Builds a new style run array with one run per element of lineLengths. Each run carries a new
     * StyleEntry whose only set field is a new FontMetricsBase, and the array is then swapped in
     * as the style runs. For lengths [5, 3], the result holds two runs of length 5 and 3 with
     * separate style objects; for an empty array it holds no runs. The previous style runs are
     * dropped, not merged.
     */
    public final void buildRuns(IGenericArray<Integer> lineLengths) {
        RunArrayHolder<StyleSheetHolder> styles = new RunArrayHolder<StyleSheetHolder>(StyleSheetHolder.class);
        // The run array must be set before the loop, because each run is added through
        // getRunArray().
        styles.setRunArray(new EntryIterable<RunBlock<StyleSheetHolder>>());

        Iterator<Integer> iterator = lineLengths.iterator();
        try {
            while (iterator.hasNext()) {
                int ln = TypeHelper.convert(iterator.next(), int.class);
                // A new StyleEntry for each run, so changing one run's style never alters
                // another's.
                StyleEntry se = new StyleEntry();
                se.setFeatures(new FontMetricsBase());

                StyleSheetHolder sheetHolder = new StyleSheetHolder();
                sheetHolder.setStyleSheet(se);
                RunBlock<StyleSheetHolder> runBlock = new RunBlock<StyleSheetHolder>(StyleSheetHolder.class);
                runBlock.setValue(sheetHolder);
                runBlock.setLength(ln);

                styles.getRunArray().addItem(runBlock);
            }
        } finally {
            // Disposes the iterator when it implements Disposable, including when a conversion or
            // add throws partway through the loop.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Assigned only after the loop completes, so if any step throws, the previous style runs
        // stay in place.
        this.setStyleRuns(styles);
    }

    /**
     * Registers six entries in order: Text "0", ParagraphRun "5", StyleRun "6", KernRun,
     * AlternateGlyphRun, and StorySheet "10".
     */
    public TextStory() {
        {
            this.items.add(new PropertyEntry(
                    new ResultActions.Func0<Object>() {
                        @Override
                        public Object execute() {
                            return TextStory.this.text;
                        }
                    },
                    new ValueCallback<Object>() {
                        @Override
                        public void set(Object value) {
                            // Stores the raw string without ensureBom, unlike setText.
                            TextStory.this.text = (String) value;
                        }
                    }, TypeHelper.typeOf(String.class), "Text", "0"));

            // The entry name is ParagraphRun, singular, unlike the paragraphRuns field and its
            // accessors.
            this.items.add(new PropertyEntry(
                    new ResultActions.Func0<Object>() {
                        @Override
                        public Object execute() {
                            return TextStory.this.paragraphRuns;
                        }
                    },
                    new ValueCallback<Object>() {
                        @Override
                        public void set(Object value) {
                            TextStory.this.paragraphRuns = (RunArrayHolder<ParagraphSheet>) value;
                        }
                    }, ParameterizedTypeImpl.make(RunArrayHolder.class, new Class<?>[]{ParagraphSheet.class}, null), "ParagraphRun", "5"));

            this.items.add(new PropertyEntry(
                    new ResultActions.Func0<Object>() {
                        @Override
                        public Object execute() {
                            return TextStory.this.styleRuns;
                        }
                    },
                    new ValueCallback<Object>() {
                        @Override
                        public void set(Object value) {
                            TextStory.this.styleRuns = (RunArrayHolder<StyleSheetHolder>) value;
                        }
                    }, ParameterizedTypeImpl.make(RunArrayHolder.class, new Class<?>[]{StyleSheetHolder.class}, null), "StyleRun", "6"));

            // The kern and alternate glyph entries share the RunArrayHolder<Object> type, so their
            // writers check only the raw holder class.
            this.items.add(new PropertyEntry(
                    new ResultActions.Func0<Object>() {
                        @Override
                        public Object execute() {
                            return TextStory.this.kernRuns;
                        }
                    },
                    new ValueCallback<Object>() {
                        @Override
                        public void set(Object value) {
                            TextStory.this.kernRuns = (RunArrayHolder<Object>) value;
                        }
                    }, ParameterizedTypeImpl.make(RunArrayHolder.class, new Class<?>[]{Object.class}, null), "KernRun", ""));

            this.items.add(new PropertyEntry(
                    new ResultActions.Func0<Object>() {
                        @Override
                        public Object execute() {
                            return TextStory.this.alternateGlyphRuns;
                        }
                    },
                    new ValueCallback<Object>() {
                        @Override
                        public void set(Object value) {
                            TextStory.this.alternateGlyphRuns = (RunArrayHolder<Object>) value;
                        }
                    }, ParameterizedTypeImpl.make(RunArrayHolder.class, new Class<?>[]{Object.class}, null), "AlternateGlyphRun", ""));

            // Last entry, key "10"; the writer keeps the GlyphRenderOptions by reference.
            this.items.add(new PropertyEntry(
                    new ResultActions.Func0<Object>() {
                        @Override
                        public Object execute() {
                            return TextStory.this.storySheet;
                        }
                    },
                    new ValueCallback<Object>() {
                        @Override
                        public void set(Object value) {
                            TextStory.this.storySheet = (GlyphRenderOptions) value;
                        }
                    }, TypeHelper.typeOf(GlyphRenderOptions.class), "StorySheet", "10"));
        }
    }
}
