/*
 * Holds four nested model objects, a TextValue, a StyleRun, a ParagraphRun and a ShapeDocument,
 * and exposes each one by two routes: typed getters and setters, and a PropertyEntry added to the
 * inherited items list. Each entry pairs a reader and a writer that work on the same field, along
 * with that field's class and a string key, so a write by either route is seen by the other.
 * Neither route checks or copies the values it is given.
 */
package com.belvovio.viewer.internal.photoshop.model;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;

public class EditorDocument extends PropertyContainer {
    private TextValue editor;
    private StyleRun styleRun;
    private ParagraphRun paragraphRun;
    private ShapeDocument rendered;

    public final TextValue getEditor() {
        return this.editor;
    }

    public final void setEditor(TextValue value) {
        this.editor = value;
    }

    public final StyleRun getStyleRun() {
        return this.styleRun;
    }

    public final void setStyleRun(StyleRun value) {
        this.styleRun = value;
    }

    public final ParagraphRun getParagraphRun() {
        return this.paragraphRun;
    }

    public final void setParagraphRun(ParagraphRun value) {
        this.paragraphRun = value;
    }

    public final ShapeDocument getRendered() {
        return this.rendered;
    }

    public final void setRendered(ShapeDocument value) {
        this.rendered = value;
    }

    /**
     * Registers the four entries in a fixed order: Editor, StyleRun, ParagraphRun, Rendered. The
     * key strings are separate from the Java field names, so renaming a field leaves its key
     * unchanged.
     */
    public EditorDocument() {
        // Each anonymous reader and writer refers to EditorDocument.this, so the entry is bound to
        // this instance and reads the field when it is called, not a snapshot taken at
        // construction.
        this.items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return EditorDocument.this.editor;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void accept(Object o) {
                // The cast throws ClassCastException for a value of any other class, while null
                // passes the cast and clears the field.
                EditorDocument.this.editor = (TextValue) o;
            }
        }, TypeHelper.of(TextValue.class), "Editor"));
        this.items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return EditorDocument.this.styleRun;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void accept(Object o) {
                EditorDocument.this.styleRun = (StyleRun) o;
            }
        }, TypeHelper.of(StyleRun.class), "StyleRun"));
        this.items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return EditorDocument.this.paragraphRun;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void accept(Object o) {
                EditorDocument.this.paragraphRun = (ParagraphRun) o;
            }
        }, TypeHelper.of(ParagraphRun.class), "ParagraphRun"));
        this.items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return EditorDocument.this.rendered;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void accept(Object o) {
                EditorDocument.this.rendered = (ShapeDocument) o;
            }
        }, TypeHelper.of(ShapeDocument.class), "Rendered"));
    }
}
