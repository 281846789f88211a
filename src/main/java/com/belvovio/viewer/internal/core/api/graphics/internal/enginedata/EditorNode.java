/*
 * Holds a text entry and a style-run node as two mutable references. It registers both with the
 * inherited items collection, Editor first and then StyleRun, so each can be read or written by
 * name. Each registration pairs a getter callback, a setter callback, a type descriptor and a
 * property name.
 */
package com.belvovio.viewer.internal.core.api.graphics.internal.enginedata;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.serialization.tree.PropertyDescriptor2;
import com.belvovio.viewer.internal.serialization.tree.ItemBase;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;

public class EditorNode extends ItemBase {


    private TextEntry editor;

    public final TextEntry getEditor() {
        return this.editor;
    }

    public final void setEditor(TextEntry value) {
        this.editor = value;

    }
    private RunDataNode styleRun;

    public final RunDataNode getStyleRun() {
        return this.styleRun;
    }

    public final void setStyleRun(RunDataNode value) {
        this.styleRun = value;

    }

    /**
     * Each setter callback casts the incoming Object straight to the field's type. A value of any
     * other class throws ClassCastException, while null passes the cast and clears the field. Both
     * fields start null because nothing here creates the children.
     */
    public EditorNode() {
        this.items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return EditorNode.this.getEditor();
            }
        }, new ForEachAction<Object>() {
            @Override
            public void accept(Object obj) {
                EditorNode.this.setEditor((TextEntry) obj);
            }
        }, TypeHelper.describe(TextEntry.class), "Editor"));

        this.items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return EditorNode.this.getStyleRun();
            }
        }, new ForEachAction<Object>() {
            @Override
            public void accept(Object obj) {
                EditorNode.this.setStyleRun((RunDataNode) obj);
            }
        }, TypeHelper.describe(RunDataNode.class), "StyleRun"));

    }

}
