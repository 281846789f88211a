/*
 * Lays out one run of text from a TextSource with a font callback set up in initialize, which must
 * run before getLayout or getCurrentLayout because both use it. getLayout builds a new TextLine
 * from the clip text, with a width summed from per-character widths and the source's color, border
 * and background attached. getCurrentLayout derives a second line from the existing layout and
 * copies its properties. finishRun then resets that line's text and publishes a Spacing through
 * the static ItemMerger.spacing field, which every instance writes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout9;

import com.belvovio.viewer.internal.pdf.internal.fo.TextSource;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.Callback;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.FontKey;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.RenderDevice;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Spacing;
import com.belvovio.viewer.internal.pdf.internal.layout5.ClipRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutState;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutWriter;
import com.belvovio.viewer.internal.pdf.internal.util.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.pdf.internal.textlayout.Element2;
import com.belvovio.viewer.internal.pdf.internal.textlayout.TextLine;

import java.util.Iterator;

public class TextRunBuilder extends AbstractLayoutProcessor {
    private TextSource source;
    private Callback callback;

    public TextRunBuilder(TextSource context) {
        super(context);
        this.source = context;
    }

    @Override
    public void initialize() {
        // Uses the first font key the catalog returns for the device, so the catalog must yield at
        // least one.
        RenderDevice device = this.source.getContext().getRenderDevice();
        FontKey[] keys = this.source.getFontCatalog().getFonts(device);
        FontKey key = keys[0];
        this.callback = device.createCallback(key, this.source.getFontCatalog().defaultFamily.resolve(this), key.getDepth());
        this.getLayoutContext(this.source.getLayoutState());
    }

    @Override
    protected LineInfo getLayoutContext(LayoutState state) {
        return new LineInfo(this.callback, this.source.getStyles().getValue(this).getLength().resolve(this), this.source.getFontSize(), this.source.getLeading(), this.source.getAscent(), this.source.getDescent(), state.getLimit());
    }

    @Override
    public Element2 getLayout(LayoutState state) {
        TextLine result = new TextLine();
        String appearance = this.getClip().getText();
        int width = this.measureText(appearance);
        result.appendText(appearance, 0);
        result.setWidth(width);
        // The offset is the callback's height minus its baseline; for example, height 12 and
        // baseline 9 give 3.
        result.setOffset(this.callback.getHeight() - this.callback.getBaseline());
        result.setLineHeight(this.callback.getHeight());
        LayoutWriter.writeObject(result, this.callback);
        result.setProperty(ClipRecord.propertyKey, TypeHelper.convert(this.source.getFontColor()));
        LayoutWriter.writeObject(result, this.source.getBorder());
        LayoutWriter.writeObject(result, this.source.getBackground());
        return result;
    }

    @Override
    protected Element2 getCurrentLayout() {
        // The current layout must be a TextLine, or the cast fails.
        TextLine line = (TextLine)this.layout;
        TextLine last = new TextLine();
        LayoutWriter.writeObject(last, this.source.getAppearance());
        last.setWidth(line.getOffset());
        last.setOffset(line.getHeight());
        last.setSegment(line.getSegmentIndex());
        last.setLineHeight(line.getLineHeight());
        last.setProperty(ClipRecord.propertyKey, TypeHelper.convert(this.source.getFontColor()));
        // Copying runs after the color is set, so any entry in the old line's properties,
        // including the color key, overwrites the value just set.
        Iterator iterator = line.getProperties().iterator();

        while(iterator.hasNext()) {
            DictionaryEntry2 entry = (DictionaryEntry2)iterator.next();
            ((Dictionary3)last.getProperties()).set_Item(entry.getKey(), entry.getValue());
        }

        this.finishRun(last);
        return last;
    }

    private void finishRun(TextLine last) {
        last.clearText();
        last.appendText(this.getClip().getText(), 0);
        // The width adjustment is the measured width minus the line's offset, for example 40 - 12
        // = 28.
        last.setWidthAdjust(this.measureText(last.getText()) - last.getOffset());
        Spacing it = Spacing.of(last.getOffset());
        ItemMerger.spacing = it;
    }

    /**
     * Adds the callback's width for each character with no pairwise adjustment, so an empty string
     * gives 0.
     */
    private int measureText(String text) {
        int width = 0;

        for(int i = 0; i < text.length(); ++i) {
            width += this.callback.getCharWidth(text.charAt(i));
        }

        return width;
    }
}
