/*
 * Root of the text document model: it holds the document settings, the list of text objects and
 * the saved normal character and paragraph features. The constructor registers one PropertyBinding
 * per field in the inherited children collection. Each binding reads and writes through the public
 * accessors, so the tree and direct callers share the same four fields. No field is set at
 * construction, so each getter returns null until a setter or a binding write fills it. Nested
 * nodes such as TextObject register their own bindings in the same way, which builds the full tree
 * one level at a time.
 */
package com.belvovio.viewer.internal.document.model;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.datatree.DataNodeBase;
import com.belvovio.viewer.internal.datatree.PropertyBinding;
import com.belvovio.viewer.internal.datatree.TextStyle;
import com.belvovio.viewer.internal.datatree.ParagraphProperties;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class Document2 extends DataNodeBase {
    /**
     * Null until set. The binding's getter returns whatever is here at call time, including null.
     */
    private DocumentSettings documentSettings;
    /**
     * Each TextObject in the list carries its own model and view (see TextObject), so the bindings
     * below this node come from those objects.
     */
    private ItemList<TextObject> textObjects;
    /**
     * Stored as given. No copy is made here, so a caller that later changes the TextStyle it
     * passed in also changes what this getter returns.
     */
    private TextStyle originalNormalStyleFeatures;
    private ParagraphProperties originalNormalParagraphFeatures;

    public final DocumentSettings getDocumentSettings() {
        return documentSettings;
    }

    public final void setDocumentSettings(DocumentSettings value) {
        documentSettings = value;
    }

    public final ItemList<TextObject> getTextObjects() {
        return textObjects;
    }

    public final void setTextObjects(ItemList<TextObject> value) {
        textObjects = value;
    }

    public final TextStyle getOriginalNormalStyleFeatures() {
        return originalNormalStyleFeatures;
    }

    public final void setOriginalNormalStyleFeatures(TextStyle value) {
        originalNormalStyleFeatures = value;
    }

    public final ParagraphProperties getOriginalNormalParagraphFeatures() {
        return originalNormalParagraphFeatures;
    }

    public final void setOriginalNormalParagraphFeatures(ParagraphProperties value) {
        originalNormalParagraphFeatures = value;
    }

    /**
     * Each binding gets a getter, a setter, a type description and two strings; the first string
     * is the property name as it appears in the tree.
     */
    public Document2() {

        // The getter closes over Document2.this, so reads always reflect the current field and not
        // a snapshot taken here.
        children.addItem(new PropertyBinding(
                new Functions.Function0<Object>() {
                    @Override
                    public Object get() {
                        return Document2.this.getDocumentSettings();
                    }
                },
                new ActionDelegate<Object>() {
                    @Override
                    public void invoke(Object value) {
                        Document2.this.setDocumentSettings((DocumentSettings) value);
                    }
                },
                TypeHelper.typeOf(DocumentSettings.class),
                "DocumentSettings", "0"));



        // Generic types are erased at run time, so the binding is given the ItemList descriptor
        // and the TextObject element descriptor as separate arguments.
        children.addItem(new PropertyBinding(
                new Functions.Function0<Object>() {
                    @Override
                    public Object get() {
                        return Document2.this.getTextObjects();
                    }
                },
                new ActionDelegate<Object>() {
                    @Override
                    public void invoke(Object value) {
                        // Because of erasure this cast checks only that the value is an ItemList.
                        // A list holding other element types is accepted here and fails later,
                        // when an element is read as a TextObject.
                        Document2.this.setTextObjects((ItemList<TextObject>) value);
                    }
                },
                TypeHelper.typeOf(ItemList.class),
                TypeHelper.typeOf(TextObject.class),
                "TextObjects", "1"));



        // Same pattern as the settings binding: a single non-generic type descriptor, with a cast
        // in the setter that rejects non-TextStyle values.
        children.addItem(new PropertyBinding(
                new Functions.Function0<Object>() {
                    @Override
                    public Object get() {
                        return Document2.this.getOriginalNormalStyleFeatures();
                    }
                },
                new ActionDelegate<Object>() {
                    @Override
                    public void invoke(Object value) {
                        Document2.this.setOriginalNormalStyleFeatures((TextStyle) value);
                    }
                },
                TypeHelper.typeOf(TextStyle.class),
                "OriginalNormalStyleFeatures", "2"));



        // ParagraphProperties pairs with the TextStyle above. Replacing one of them through its
        // setter leaves the other unchanged.
        children.addItem(new PropertyBinding(
                new Functions.Function0<Object>() {
                    @Override
                    public Object get() {
                        return Document2.this.getOriginalNormalParagraphFeatures();
                    }
                },
                new ActionDelegate<Object>() {
                    @Override
                    public void invoke(Object value) {
                        Document2.this.setOriginalNormalParagraphFeatures((ParagraphProperties) value);
                    }
                },
                TypeHelper.typeOf(ParagraphProperties.class),
                "OriginalNormalParagraphFeatures", "3"));
    }
}
