/*
 * Builds shorthand declarations from a CSS value list by letting child components claim runs of
 * values in any order, each component claiming at most one run. Leftover components then add their
 * relative declarations, unless one is marked keep-source, which rejects the whole shorthand with
 * null.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

abstract class StyleListBuilder extends GroupFormula {
    protected StyleListBuilder(String name, boolean flag) {
        super(name, flag);
    }

    @Override
    protected StyleDeclarations buildInner(CssValueList values, boolean important, boolean strict) {
        if (values.size() == 0) {
            return null;
        } else {
            ItemList8 result = new ItemList8();
            // Matched components are removed from this list, so each can claim only one run.
            ArrayList remaining = ListUtil.cast(this.getChildren());

            // Each value run must be consumed by one of the not yet matched components.
            for(int position = 0; position < values.size();) {
                boolean matched = false;

                // Tries the remaining components in order; the first whose layout returns non-null
                // claims the run at position, and the cursor reports how many values it consumed.
                for(int index = 0; index < remaining.size() && !matched; ++index) {
                    ImageWrapper component;
                    com.belvovio.viewer.internal.layout7.util.Cursor cursor;
                    StyleDeclarations declarations = (component=(ImageWrapper)remaining.get(index)).layout(values, position, important, strict, cursor=new com.belvovio.viewer.internal.layout7.util.Cursor(0));
                    int consumed = cursor.getConsumed();
                    if (declarations != null) {
                        matched = true;
                        result.putAllEntries(declarations);
                        remaining.remove(index);
                        // With values [a, b, c], a first component consuming 2 moves position from
                        // 0 to 2, and the next pass matches c.
                        position += consumed;
                    }
                }

                // If no remaining component accepts the value at position, the whole list is
                // rejected.
                if (!matched) {
                    return null;
                }
            }

            // Null is also returned when matching produced no entries.
            if (result.getSnapshotCount() == 0) {
                return null;
            } else {
                Iterator iterator = remaining.iterator();

                while(iterator.hasNext()) {
                    ImageWrapper component;
                    StyleDeclarations declarations;
                    // Any leftover keep-source component rejects the result, even though all
                    // values were matched.
                    if ((component=(ImageWrapper)iterator.next()).isKeepSource()) {
                        return null;
                    }
                    if ((declarations=component.getRelative(important)) != null) {
                        result.putAllEntries(declarations);
                    }
                }

                return result.snapshot();
            }
        }
    }
}
