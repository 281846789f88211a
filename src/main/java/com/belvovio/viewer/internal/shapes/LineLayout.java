/*
 * Lays out a paragraph's text runs into lines and consumes the laid-out runs from the front of the
 * input list. Auto-fit settings go through layoutWrapped, which reports how many full lines fit
 * and where the next line breaks. Other settings place runs on one line up to the first run of
 * size 16. Each placed run goes through layoutRun with a running width held in a one-element
 * array. The accumulated height and width and the truncated flag are then stored on the layout.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.ArgumentSource;
import com.belvovio.viewer.internal.office.engine.shapes.runtime.system.StringUtils;
import com.belvovio.viewer.internal.office.engine.shapes.runtime.system.collections.ListUtils;
import com.belvovio.viewer.internal.color.TextSize;
import java.util.ArrayList;

/**
 * Text line layout.
 */
class LineLayout extends ChartAxis2 {
    /**
     * Creates text line layout.
     */
    LineLayout(boolean rtl, boolean[] truncated, float y, float mx, LayoutOptions my,
               float mz, double[] psi) {
        // Every argument is passed unchanged to ChartAxis2.
        super(rtl, truncated, y, mx, my, mz, psi);
    }

    /**
     * Performs line layout.
     */
    @Override
    void layoutLines() throws Exception {
        // This list is changed in place: runs are removed as they are laid out, so the caller is
        // left with the runs still pending.
        ArrayList runs = input.getRuns();

        FontInfo3 defaultFont = input.getSettings().getFont();
        // -1 marks "not yet known"; layoutWrapped overwrites these, and a negative value
        // afterwards marks a failed fit.
        int remainingLines = -1;
        int extraSpacePx = -1;
        float maxLineWidth = 0;
        // True only when the settings' alpha equals 255.
        boolean skipLayout = input.getSettings().getAlpha() == 255;
        float totalWidth = 0;
        boolean last = false;

        if (LayoutBase.isAutoLayout(input.getSettings())) //auto-fit layout
        {
            // One-element arrays serve as out parameters, since Java passes primitives by value;
            // their values are read back right after the call.
            int[] linesCount =
                    {
                            remainingLines
                    };
            int[] extraSpace =
                    {
                            extraSpacePx
                    };
            TextSize[] size =
                    {
                            this.size
                    };
            float[] maxWidth =
                    {
                            maxLineWidth
                    };
            last = layoutWrapped(defaultFont, source, runs, options, truncated, bounds, input.getSettings().getAlpha(), skipLayout,
                    linesCount, extraSpace, size, maxWidth);
            remainingLines = linesCount[0];
            extraSpacePx = extraSpace[0];
            this.size = size[0];
            maxLineWidth = maxWidth[0];
            // Fallback path: every run with text, or every run when input.force is set, is laid
            // out on the running width, and then the whole list is cleared.
            if (!last || extraSpacePx < 0 || remainingLines < 0) //at failed layout layout as much as possible
            {
                float[] width =
                        {
                                totalWidth
                        };
                for (int i = 0; i < runs.size(); i++) {
                    TextRun3 run = (TextRun3) runs.get(i);
                    if ((run.text != null && run.text.length() > 0) || input.force) {
                        // A run without a font takes the default font, so layoutRun always has
                        // one.
                        if (run.font == null) run.font = defaultFont;

                        layoutRun(run, width);
                    }
                }
                totalWidth = width[0];
                ListUtils.removeRange(runs, 0, runs.size());
            } else {
                TextRun3 restLine;
                // The first remainingLines runs are complete lines. Each pass takes index 0 and
                // removes it, so the list shrinks by one each time, and empty runs are dropped
                // without layout.
                for (int i = 0; i < remainingLines; i++) //layout completed lines
                {
                    restLine = (TextRun3) runs.get(0);
                    if (restLine.text != null && restLine.text.length() > 0) {
                        float[] width =
                                {
                                        totalWidth
                                };
                        layoutRun(restLine, width);
                        totalWidth = width[0];
                    }

                    //remove line
                    runs.remove(0);
                }

                //layout incompleted line, if any
                if (runs.size() > 0) {
                    restLine = (TextRun3) runs.get(0);
                    if (restLine.text != null && restLine.text.length() > 0) {
                        TextRun3 run = new TextRun3();

                        // Integer.MAX_VALUE from layoutWrapped means the whole rest of the run
                        // fits on this line.
                        if (extraSpacePx == Integer.MAX_VALUE) //the whole rest of the run is laid out
                        {
                            //remove left spaces
                            restLine.text = StringUtils.trim(restLine.text);

                            float[] width =
                                    {
                                            totalWidth
                                    };
                            layoutRun(restLine, width);
                            totalWidth = width[0];

                            //remove the run as it is fully laid out
                            runs.remove(0);
                        } else //char count extra space
                        {
                            //the broken line part
                            run.text = restLine.text.substring(0, 0 + extraSpacePx);

                            //the rest line
                            restLine.text = restLine.text.substring(extraSpacePx);

                            //don't allow spaces to go to next line
                            restLine.text = StringUtils.stripTrailing(restLine.text);

                            //setup runs
                            run.font = restLine.font;

                            //remove left spaces
                            run.text = StringUtils.trim(run.text);

                            // With text "hello world" and extraSpacePx 6, the broken part becomes
                            // "hello " and is then trimmed to "hello", while "world" stays at
                            // index 0 for the next call. A rest that is empty after stripping is
                            // removed here.
                            if (restLine.text.length() == 0) runs.remove(restLine);

                            if (run.text.length() != 0) {
                                //set run position
                                float[] width =
                                        {
                                                totalWidth
                                        };
                                layoutRun(run, width);
                                totalWidth = width[0];
                            }
                        }
                    } else //empty line, remove
                    {
                        runs.remove(0);
                    }
                }

                //remove trailing line
                if (runs.size() > 0) {
                    restLine = (TextRun3) runs.get(0);
                    // A leading run of size 16 is dropped unless the text was truncated.
                    if (!truncated[0] && restLine.size == 16) runs.remove(0);
                }
            }
        } else //no wrap layout, get all elements up to the line break on single line
        {
            // The source and height are measured again only when a run's font differs by reference
            // from the previous run's.
            ArgumentSource cachedSource = null;
            FontInfo3 cachedFont = null;
            int i;
            // The loop stops at the first run of size 16. With five runs and such a run at index
            // 2, i is 2 and runs 0 to 2 are removed; with no such run, i reaches 5 and the removal
            // is clamped to 5.
            for (i = 0; i < runs.size(); i++) {
                TextRun3 run = (TextRun3) runs.get(i);
                if (run.size == 16) break;
                if (run.font == null) run.font = defaultFont;

                //measure line height once per font
                if (cachedSource == null || cachedFont == null || run.font != cachedFont) {
                    cachedSource = FontCache.getInstance().getSource(run.font.getName(), run.font.getStyle(), false);
                    float height = measureLength(cachedSource, run);
                    // The line height grows to that of the tallest font seen.
                    if (size.getHeight() < height) size.setHeight(height);
                    cachedFont = run.font;
                }

                if (!StringUtils.isNullOrEmpty(run.text) || input.force) {
                    // NUL characters are stripped before the run is placed.
                    run.text = StringUtils.replace(run.text, "\0", "");
                    float[] width =
                            {
                                    totalWidth
                            };
                    layoutRun(run, width);
                    totalWidth = width[0];
                }
            }

            //remove laid out runs including the line break
            ListUtils.removeRange(runs, 0, i + 1 > runs.size() ? runs.size() : i + 1);
        }

        //make text size in points
        totalHeight = size.getHeight() * 72.0f / unitScale * (float) scales[1];
        layoutWidth = totalWidth;
        // The height is set to zero when nothing produced a line, nothing was truncated, the
        // wrapped layout reported last, and layout was not skipped.
        if (lines.size() == 0 && !truncated[0] && last && !skipLayout) totalHeight = 0;

        //save truncated
        wasTruncated = truncated[0];
    }

    @Override
    protected float scaleValue(double value, float scale) {
        return LayoutBase.convertUnits(value, scale);
    }

    @Override
    protected float measureText(String text, float width, int align) {
        //ignore
        return 0;
    }

    @Override
    protected float measureLength(ArgumentSource source, TextRun3 line) {
        // The result is multiplied by unitScale/72; the height computed after layout divides that
        // factor back out and applies scales[1].
        return source.measure(scaleValue(line.font.getFontSize(), 1)) * unitScale / 72.0f;
    }

}
