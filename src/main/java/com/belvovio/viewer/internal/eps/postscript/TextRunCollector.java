/*
 * Groups glyphs drawn one after another into runs that share a font, recording the text, per-glyph
 * widths and total width of each run. setFont must be called before appendGlyph, since its first
 * call creates the run list and buffers. Later calls close the pending run when the font's FID id
 * changes. flush adds the last pending run, after which getRuns lists the runs in drawing order
 * and getBounds sizes the group from its origin and transform.
 */
package com.belvovio.viewer.internal.eps.postscript;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 連続して出力された文字列をグループ化して保持するクラスです。
 */
public class TextRunCollector implements Serializable {
    private static final long VERSION_ID = 5592548733896099495L;
    float originX;
    float originY;
    /**
     * Sum of all glyph widths across runs in unscaled units, whereas runWidth covers only the
     * pending run.
     */
    float width;    // テキスト部の幅
    float height;

    AffineTransform transform;
    List<TextRun> runs;
    float runWidth;
    StringBuilder text;
    PsDictionary font;
    AffineTransform fontTransform;
    List<Float> charWidths;

    public class TextRun implements Serializable {
        private static final long VERSION_ID = 5592548733896088495L;
        public String text;
        public PsDictionary font;
        public AffineTransform transform;
        public float width;
        public List<Float> charWidths;

        public TextRun(String text, PsDictionary font, AffineTransform transform, float width, List<Float> charWidths) {
            this.text = text;
            this.font = font;
            this.transform = transform;
            this.width = width;
            this.charWidths = charWidths;
        }
    }

    public TextRunCollector(float x, float y, AffineTransform transform) {
        this.originX = x;
        this.originY = y;
        this.transform = transform;
    }

    public void setFont(PsDictionary font, AffineTransform fontTransform) {
        // The first font sets up fresh run state. With a later font, the transform passed in is
        // kept only when the FID id differs.
        if (this.font == null) {
            runs = new ArrayList<TextRun>();
            runWidth = 0;

            this.font = font;
            this.fontTransform = fontTransform;

            charWidths = new ArrayList<Float>();
            text = new StringBuilder();
        }
        else {
            // フォントが変わった場合は現在の文字列を確定する
            if (((PsFontKey) this.font.lookup("FID")).getId() != ((PsFontKey) font.lookup("FID")).getId()) {

                // Only non-empty text becomes a run, yet the font switches even when nothing was
                // pending. New buffers are created so the closed run keeps its own text and width
                // list.
                if (text.length() != 0) {
                    runs.add(new TextRun(text.toString(), this.font, this.fontTransform, runWidth, charWidths));
                    text = new StringBuilder();
                    runWidth = 0;
                    charWidths = new ArrayList<Float>();
                }

                this.font = font;
                this.fontTransform = fontTransform;
            }
        }
    }

    public PsDictionary getFont() {
        return font;
    }

    public void appendGlyph(PsGlyph glyph) {
        text.append(glyph.getChar());
        charWidths.add(glyph.width);
        runWidth += glyph.width;

        // Totals across all runs, unlike runWidth, which restarts with each run.
        width += glyph.width;
        height += glyph.height;
    }

    public void flush() {
        // The buffers are not cleared, so appending after flush extends the same text, and a
        // second flush adds it again as another run.
        if (text.length() != 0) {
            runs.add(new TextRun(text.toString(), font, fontTransform, runWidth, charWidths));
        }
    }

    public Rectangle2D.Float getBounds(int formCharCount) {
        // Width is the summed glyph width times the x scale, so 10 × 2 gives 20. The height is the
        // y scale itself.
        return new Rectangle2D.Float(originX, originY, width * (float) transform.getScaleX(), (float) transform.getScaleY());
    }

    public List<TextRun> getRuns() {
        return runs;
    }

    public AffineTransform getTransform() {
        return transform;
    }

    public float getScaleX() {
        return (float) transform.getScaleX();
    }
    public float getScaleY() {
        return (float) transform.getScaleY();
    }
}
