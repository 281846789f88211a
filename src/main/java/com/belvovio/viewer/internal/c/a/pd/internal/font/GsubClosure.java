/*
 * Extends the saver's glyph closure. Glyph 0 is added to the wrapper's item list if it is missing,
 * then each component that the font collects for a listed glyph is added once, and the base
 * computeClosure runs on the enlarged list. Components are gathered in a separate list so that the
 * item list is not changed while it is being iterated, and components of newly added glyphs are
 * not expanded by this pass.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import java.util.Iterator;

class GsubClosure extends FontSaver
{
    @Override
    public void computeClosure()
    {
        LazyTableWrapper wrapper = (LazyTableWrapper)this.font;
        if (!wrapper.getItems().containsItem(LongObject.getZero()))
        {
            wrapper.getItems().addItem(LongObject.getZero());
        }
        ObservableItemList currentGlyphComponents = new ObservableItemList();
        ObservableItemList newComponents = new ObservableItemList();
        for (Iterator iterator = wrapper.getItems().iterator(); iterator.hasNext();)
        {
            Paint2 glyph = (Paint2)iterator.next();
            currentGlyphComponents.clear();
            ((TrueTypeFont)wrapper.getFont()).collectComponents(glyph, currentGlyphComponents);
            if (currentGlyphComponents.size() == 0)
            {
                continue;
            }
            for (Iterator componentIterator = currentGlyphComponents.iterator(); componentIterator.hasNext();)
            {
                Paint2 component = (Paint2)componentIterator.next();
                // Skips components that are already listed or were already collected from an
                // earlier glyph.
                if (!wrapper.getItems().containsItem(component) && !newComponents.containsItem(component))
                {
                    newComponents.addItem(component);
                }
            }
        }
        // Переносим собранные компоненты в items
        for (Iterator newIterator = newComponents.iterator(); newIterator.hasNext();)
        {
            Paint2 c = (Paint2)newIterator.next();
            if (!wrapper.getItems().containsItem(c))
            {
                wrapper.getItems().addItem(c);
            }
        }
        super.computeClosure();
    }
}
