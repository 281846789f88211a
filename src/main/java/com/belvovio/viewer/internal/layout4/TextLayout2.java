/*
 * Builds wrapped text lines from a sequence of styled runs by feeding them to a LineLayout2, then
 * keeps the resulting LayoutBox list for reading and sizing. buildLayout takes one of three paths.
 * All-blank input becomes a single space in the largest font, other input is added run by run, and
 * input with no runs or an empty first run becomes one space box from createSpace. measureText
 * measures a plain string with a temporary font that it disposes afterwards.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DelegatePredicate;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.PortableFont;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.records2.RuntimeSettings;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.IGenericEnumerable;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.List;
import com.belvovio.viewer.internal.layout4.system.collections.ObjectModel.ReadOnlyCollection;

import java.util.ArrayList;

class TextLayout2 {
    protected TextLayout2(List<LayoutBox> lines) {
        this.lines = lines;
    }


    private final List<LayoutBox> lines;

    public final ReadOnlyCollection<LayoutBox> getLines() {
        return lines.asReadOnly();
    }

    public SizeF2 measure() {
        // Width is the largest getLeft() over all lines and height is the sum of their getTop():
        // lines with left 30 and 50 and top 12 and 14 give 50 x 26.
        SizeF2 siz = new SizeF2();
        for (LayoutBox ln : lines) {
            siz.setWidth(MathUtils.max(siz.getWidth(), ln.getLeft()));
            siz.setHeight(siz.getHeight() + ln.getTop());
        }
        return siz;
    }

    public static TextLayout2 buildLayout(IGenericEnumerable<TextRun> text, float width,
                                          TextStyle2 style, int wrap, Float indent, FontResolver ctx) {
        // Passes one less than the given width to the line builder; a null indent counts as 0.
        LineLayout2 ln = new LineLayout2(width - 1, style, wrap, indent != null ? indent : 0, ctx);

        // Only the first run's text is checked here, so an empty first run sends the whole input
        // to the default branch even if later runs have text.
        if (Enumerables.anyEnumerable(text) && !StringUtils.isNullOrEmpty(Enumerables.first(text).getText())) {
            boolean blank = Enumerables.allMatch(text, new DelegatePredicate<TextRun>() {
                @Override
                public boolean test(TextRun txt) {
                    if (StringUtils.isNullOrEmpty(txt.getText())) return true;
                    for (int i = 0; i < txt.getText().length(); i++) {
                        if (txt.getText().charAt(i) != ' ') return false;
                    }
                    return true;
                }
            });
            if (blank) {
                // The strict greater-than keeps the earliest run among those tied for the largest
                // effective size.
                FontSettings sz = Enumerables.first(text).getFont();
                for (TextRun txt : text) {
                    if (txt.getFont().getEffectiveFontSize() > sz.getEffectiveFontSize()) sz =
                            txt.getFont();
                }
                ln.addText(new TextRun(" ", sz));
            } else {
                // Zero-length runs wait in nulls and are emitted just before the next non-empty
                // run. Runs [A, empty, B, empty] therefore add A, empty, B, and the trailing empty
                // run is dropped.
                ArrayList<TextRun> nulls = new ArrayList<TextRun>(32);
                for (TextRun txt : text) {
                    if (txt.getLength() == 0) {
                        nulls.add(txt);
                        continue;
                    }

                    for (TextRun tx2 : nulls) {
                        ln.addText(tx2);
                    }
                    nulls.clear();
                    ln.addText(txt);
                }
            }

            // Closes the last open line so that its content reaches getLines().
            ln.flushLine();
            return new TextLayout2(ln.getLines());
        } else {
            List<LayoutBox> defaults = new List<LayoutBox>();
            TextRun first = Enumerables.firstOrDefault(text);
            // first is null only when text has no runs, and createSpace then receives a null font.
            defaults.addItem(ln.createSpace(first != null ? first.getFont() : null));

            return new TextLayout2(defaults);
        }
    }

    public static SizeF2 measureText(String txt, FontMetricsHolder font) {
        // The font is disposed in finally even if measuring throws.
        PortableFont ft = font.createAwtFont();
        try {
            return RuntimeSettings.getEnvironmentProvider().measureFont(txt, ft);
        } finally {
            if (ft != null) {
                ft.dispose();
            }
        }
    }
}
