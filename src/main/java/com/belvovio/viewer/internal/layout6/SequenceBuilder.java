package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.sheets.layout.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.core.sheets.layout.runtime.system.Disposable;

import java.util.Iterator;

/**
 Builds a TokenSequence from appended text runs, measured items and line-break
 markers.

 <p>Text is appended to WordTokenizer runs grouped by (font, column, mode).
 {@link #build()} converts the collected parts into a TokenSequence.</p>
 */
final class SequenceBuilder {
    private int mode;                // mode tagged onto appended items
    private FontDescriptor section;  // font section the current run belongs to
    private int charCount;           // charCount/2 is the current run's column

    private final VersionedList<BuilderElement> parts = new VersionedList<>();

    // Appends raw text to the current WordTokenizer run.
    public final void appendText(String text) {
        currentRun().appendText(text);
    }

    // Appends a single character to the current WordTokenizer run.
    public final void appendChar(char c) {
        currentRun().appendChar(c);
    }

    public final void appendItem(BoxMetrics item) {
        this.parts.addItem(new MeasuredBox(item, mode));
    }

    public final void appendNewline() {
        this.parts.addItem(new LineBreakMarker());
    }

    // Collects the parts and returns them as a TokenSequence. Trims a trailing
    // line-break marker; a WordTokenizer is turned into its run, a sequence
    // element stays whole, anything else is rejected.
    public final TokenSequence build() {
        // Drop a trailing line-break marker, if present.
        if (parts.size() > 0 && TypeHelper.isInstanceOf(parts.getAt(parts.size() - 1), LineBreakMarker.class)) {
            this.parts.removeAt(parts.size() - 1);
        }

        SequenceElement[] result = new SequenceElement[this.parts.size()];
        for (int k = 0; k < result.length; k++) {
            BuilderElement item = this.parts.getAt(k);
            WordTokenizer word = TypeHelper.as(item, WordTokenizer.class);
            SequenceElement token = TypeHelper.as(item, SequenceElement.class);

            if (word != null) {                 // WordTokenizer run: turn into its element
                result[k] = word.createRun();
            } else if (token != null) {          // already a sequence element
                result[k] = (SequenceElement) item;
            } else {
                throw new InvalidOperationException(EncodedStrings.decode(new byte[]{}) + item);
            }
        }

        return new TokenSequence(result);
    }

    private WordTokenizer currentRun() {
        WordTokenizer run = this.parts.size() > 0 ? TypeHelper.as(this.parts.getAt(this.parts.size() - 1), WordTokenizer.class) : null;
        if (run == null || run.getFont() != this.section || run.getColumn() != this.charCount / 2 || run.getIndex() != this.mode) {
            run = new WordTokenizer(this.section, this.charCount / 2, this.mode);
            this.parts.addItem(run);
        }
        return run;
    }

    // Concatenates the text of all runs, with a separator string for each line-break marker.
    public final String toText() {
        TextBuilder sb = new TextBuilder();
        Iterator iterator = this.parts.iterate();
        try {
            while (iterator.hasNext()) {
                BuilderElement item = (BuilderElement) iterator.next();
                if (TypeHelper.isInstanceOf(item, LineBreakMarker.class)) {
                    sb.appendString(EncodedStrings.decode(new byte[]{}));
                    continue;
                }
                WordTokenizer word = TypeHelper.as(item, WordTokenizer.class);
                if (word != null) {
                    sb.appendString(word.getText());
                }
            }
        } finally {
            if (TypeHelper.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return sb.toString();
    }

    // Resets the builder to start appending a new sequence.
    public final void reset() {
        this.section = null;
        this.charCount = 0;
        this.mode = 1;
    }

    // Sets the mode tagged onto subsequently appended items.
    public final void setMode(int mode) {
        this.mode = mode;
    }

    // Sets the font section the next run appended belongs to.
    public final void setSection(FontDescriptor section, int charCount) {
        this.section = section;
        this.charCount = charCount;
    }

    // Passes the character to the nearest of the trailing runs that is not empty.
    public final void appendCharInRun(char v) {
        int i = this.parts.size() - 1;
        WordTokenizer word = this.parts.size() > 0 ? TypeHelper.as(this.parts.getAt(i), WordTokenizer.class) : null;
        while (word != null) {
            if (!word.isEmpty()) {
                word.removeTrailing(v);
                break;
            }
            i--;
            word = i >= 0 ? TypeHelper.as(this.parts.getAt(i), WordTokenizer.class) : null;
        }
    }
}
