/*
 * Wraps a paragraph TextStyle and derives a parent index from it. When no style object is present,
 * it falls back to the container's raw attributes.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.textstyles;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;

public class ParagraphSheet extends PropertyContainer {
    // Fields
    private TextStyle sheet;

    // Properties
    public final TextStyle getSheet() {
        return this.sheet;
    }

    public final void setSheet(TextStyle value) {
        this.sheet = value;
    }

    // Falls back to the raw attribute "0" when no sheet is set
    public final int getParentIndex() {
        // getSheet() is a plain field read, so the check and the call on the next line see the
        // same value.
        if (this.getSheet() != null) {
            return this.getSheet().getParent();
        } else {
            // "0" is the same key that the ParagraphSheet entry below is registered under. The
            // value stored there is converted to a primitive int.
            return TypeHelper.convert(this.getAttributes().get_Item("0"), int.class);
        }
    }

    public ParagraphSheet() {
        {
            // The only entry. It is named ParagraphSheet rather than Sheet and casts incoming
            // values to TextStyle.
            this.items.add(new PropertyEntry(
                    new ResultActions.Func0<Object>() {
                        @Override
                        public Object execute() {
                            return ParagraphSheet.this.sheet;
                        }
                    },
                    new ValueCallback<Object>() {
                        @Override
                        public void set(Object value) {
                            ParagraphSheet.this.sheet = (TextStyle) value;
                        }
                    }, TypeHelper.typeOf(TextStyle.class), "ParagraphSheet", "0"));
        }
    }

}
