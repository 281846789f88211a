/*
 * Builds the line area for a field and fills the font cache on first use. On a miss it creates a
 * text field for the source key, stores it in the cache and takes its baseline from placeholder
 * text. Later calls for the same key find that entry and build a plain line holding the cached
 * name across the full width. Either way fromCache records the branch and the line is registered.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout9;

import com.belvovio.viewer.internal.c.a.pd.internal.area.AreaElement;
import com.belvovio.viewer.internal.c.a.pd.internal.textlayout.TextField;
import com.belvovio.viewer.internal.c.a.pd.internal.area.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.Fragment;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.CachedName;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.FontCache;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutState;

public class NewLineLayouter extends FieldLayouterBase {

    public NewLineLayouter(Fragment source) {
        super(source);
        this.source = source;
    }

    @Override
    public AreaElement getLayout(LayoutState state) {
        layout = createLine(layoutNode);
        return layout;
    }

    private AreaElement createLine(LayoutNode node) {
        TextLine line = null;
        int width = getLineWidth();
        // The cache is checked by key only, so the first layout for a key always takes this branch
        // and every later one takes the else branch.
        if (!getFontCache().containsKey(source.getKey())) {
            // The cast in the put below needs this TextField to also be a CachedName; otherwise it
            // fails with ClassCastException.
            line = new TextField(source.getKey(), style, TextField.defaultFlag);
            ((FontCache) getFontCache()).put(source.getKey(), (CachedName) line);
            // nothing cached yet: measure a placeholder text
            int baseline = measureText("MMM");
            line.setWidth(width);
            line.setBaseline(baseline);
            fromCache = false;
        } else {
            // The cached name is measured for the baseline and appended from position 0 up to the
            // line width.
            String existingName = getFontCache().get(source.getKey()).getName();
            line = new TextLine();
            int baseline = measureText(existingName);
            line.setWidth(width);
            line.appendText(existingName, 0, width);
            line.setBaseline(baseline);
            fromCache = true;
        }
        registerLine(line);
        return  line;
    }
}
