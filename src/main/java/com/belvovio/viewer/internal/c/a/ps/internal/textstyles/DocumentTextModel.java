/*
 * Groups a document's settings, its list of text objects and its base character and paragraph
 * formatting into one property container. Each field has a plain getter and setter. The
 * constructor also registers one reader/writer pair per field in the inherited items list, tagged
 * with the field's type, a name and a key from "0" to "3". The accessors and those entries read
 * and write the same fields, so a write through either path is seen by the other.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.textstyles;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.FontMetricsBase;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.ParagraphFormat;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.EntryIterable;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

public class DocumentTextModel extends PropertyContainer {
    // Fields
    private DocumentSettings documentSettings;
    /**
     * Nothing checks the element type TextObject at runtime, so any EntryIterable can be stored
     * through the generic entry.
     */
    private EntryIterable<TextObject> textObjects;
    /**
     * Returned and replaced by reference; the accessors here neither copy nor check it.
     */
    private FontMetricsBase originalNormalStyleFeatures;
    private ParagraphFormat originalNormalParagraphFeatures;

    // Properties
    public final DocumentSettings getDocumentSettings() {
        return this.documentSettings;
    }

    public final void setDocumentSettings(DocumentSettings value) {
        this.documentSettings = value;
    }

    public final EntryIterable<TextObject> getTextObjects() {
        return this.textObjects;
    }

    public final void setTextObjects(EntryIterable<TextObject> value) {
        this.textObjects = value;
    }

    public final FontMetricsBase getOriginalNormalStyleFeatures() {
        return this.originalNormalStyleFeatures;
    }

    public final void setOriginalNormalStyleFeatures(FontMetricsBase value) {
        this.originalNormalStyleFeatures = value;
    }

    public final ParagraphFormat getOriginalNormalParagraphFeatures() {
        return this.originalNormalParagraphFeatures;
    }

    public final void setOriginalNormalParagraphFeatures(ParagraphFormat value) {
        this.originalNormalParagraphFeatures = value;
    }

    /**
     * Registers four entries in the order DocumentSettings, TextObjects,
     * OriginalNormalStyleFeatures, OriginalNormalParagraphFeatures, with keys "0" through "3". All
     * four fields start as null.
     */
    public DocumentTextModel() {
        {
            // The reader returns the live field. The writer casts the Object to DocumentSettings,
            // so a value of another class throws ClassCastException, while null is stored as is.
            this.items.add(new PropertyEntry(
                    new ResultActions.Func0<Object>() {
                        @Override
                        public Object execute() {
                            return DocumentTextModel.this.documentSettings;
                        }
                    },
                    new ValueCallback<Object>() {
                        @Override
                        public void set(Object value) {
                            DocumentTextModel.this.documentSettings = (DocumentSettings) value;
                        }
                    }, TypeHelper.typeOf(DocumentSettings.class), "DocumentSettings", "0"));

            // The declared type is built with ParameterizedTypeImpl.make because a Class literal
            // cannot express EntryIterable<TextObject>; the null owner type marks a top-level
            // class.
            this.items.add(new PropertyEntry(
                    new ResultActions.Func0<Object>() {
                        @Override
                        public Object execute() {
                            return DocumentTextModel.this.textObjects;
                        }
                    },
                    new ValueCallback<Object>() {
                        @Override
                        public void set(Object value) {
                            // This cast checks only the raw EntryIterable class. Element types are
                            // not verified here and fail later, where an element is read as a
                            // TextObject.
                            DocumentTextModel.this.textObjects = (EntryIterable<TextObject>) value;
                        }
                    }, ParameterizedTypeImpl.make(EntryIterable.class, new Class<?>[]{TextObject.class}, null), "TextObjects", "1"));

            this.items.add(new PropertyEntry(
                    new ResultActions.Func0<Object>() {
                        @Override
                        public Object execute() {
                            return DocumentTextModel.this.originalNormalStyleFeatures;
                        }
                    },
                    new ValueCallback<Object>() {
                        @Override
                        public void set(Object value) {
                            DocumentTextModel.this.originalNormalStyleFeatures = (FontMetricsBase) value;
                        }
                    }, TypeHelper.typeOf(FontMetricsBase.class), "OriginalNormalStyleFeatures", "2"));

            // Last entry, key "3"; the writer keeps the ParagraphFormat instance by reference.
            this.items.add(new PropertyEntry(
                    new ResultActions.Func0<Object>() {
                        @Override
                        public Object execute() {
                            return DocumentTextModel.this.originalNormalParagraphFeatures;
                        }
                    },
                    new ValueCallback<Object>() {
                        @Override
                        public void set(Object value) {
                            DocumentTextModel.this.originalNormalParagraphFeatures = (ParagraphFormat) value;
                        }
                    }, TypeHelper.typeOf(ParagraphFormat.class), "OriginalNormalParagraphFeatures", "3"));
        }
    }

}
