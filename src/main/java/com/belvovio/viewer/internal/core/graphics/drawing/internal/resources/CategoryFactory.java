/*
 * Builds a new dictionary for a category name that procSetKey recognises, and throws for an empty
 * or unknown name.
 */
package com.belvovio.viewer.internal.core.graphics.drawing.internal.resources;

import com.belvovio.viewer.internal.core.graphics.drawing.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.DictionaryOperand;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public final class CategoryFactory {

    public static final StringIndex procSetKey
            = new StringIndex("Category", "ProcSet");

    public static Object createCategory(String category) {
        int categoryID;

        if (StringHelper.isNullOrEmpty(category)) {
            throw new ArgumentException("category");
        }

        // A negative index means procSetKey does not know the name, so control falls through to
        // NotSupportedException; any other index gets a new dictionary on each call.
        if ((categoryID = procSetKey.indexOf(category)) >= 0) {
            DictionaryOperand dict = new DictionaryOperand();
            switch (categoryID) {
                // Only index 1 gets content, an initialize entry holding the string nop; any other
                // known index returns an empty dictionary.
                case 1:
                    dict.putNonNull("initialize", "nop");
                    break;
            }
            return dict;
        }

        throw new NotSupportedException(
                StringHelper.format("Category '{0}' is not supported", new Object[]{category}));
    }

    private CategoryFactory() {
    }
}
