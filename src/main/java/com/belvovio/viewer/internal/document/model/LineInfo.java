/*
 * Node holding a single line count, exposed to the data tree through one PropertyBinding.
 * PageLayout uses it as the element type of its rendered-data run array.
 */
package com.belvovio.viewer.internal.document.model;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.datatree.DataNodeBase;
import com.belvovio.viewer.internal.datatree.PropertyBinding;

public class LineInfo extends DataNodeBase {
    private int lineCount;

    public final int getLineCount() {
        return lineCount;
    }

    public final void setLineCount(int value) {
        lineCount = value;
    }

    /**
     * The field starts at 0 until a setter runs, because it is a primitive int.
     */
    public LineInfo() {

        children.addItem(new PropertyBinding(
                new Functions.Function0<Object>() {
                    @Override
                    public Object get() {
                        // The int is autoboxed to Integer, because the binding getter returns
                        // Object.
                        return LineInfo.this.getLineCount();
                    }
                },
                new ActionDelegate<Object>() {
                    @Override
                    public void invoke(Object value) {
                        // The incoming Object goes through TypeHelper.unbox with int.class before
                        // intValue stores it in the primitive field. The binding is described as
                        // int, not Integer, to match.
                        LineInfo.this.setLineCount(TypeHelper.unbox(value, int.class).intValue());
                    }
                },
                TypeHelper.typeOf(int.class),
                "LineCount", ""));
    }
}
