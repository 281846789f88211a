/*
 * Holds a document's settings and its model and registers both in the descriptor list inherited
 * from ItemBase, so generic tree code can read and write them through getItems without knowing
 * this class. The constructor adds the descriptors in a fixed order: settings first, under the
 * names "DocumentResources" and "0", then the model under "DocumentObjects" and "1".
 */
package com.belvovio.viewer.internal.serialization.tree;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Func0;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.elements3.DocumentSettings;
import com.belvovio.viewer.internal.c.a.i.internal.properties.DocumentModel;

/**
 * Item holding the document resources and the document objects.
 */
public final class DocumentItem extends ItemBase {
    private DocumentSettings documentResources;

    private DocumentModel documentObjects;

    public DocumentSettings getDocumentResources() {
        return documentResources;
    }

    /**
     * Both setAttributes overloads here share their name with ItemBase's dictionary setter, so
     * which field is written depends only on the compile-time type of the argument.
     */
    public void setAttributes(DocumentSettings value) {
        documentResources = value;
    }

    public DocumentModel getDocumentObjects() {
        return documentObjects;
    }

    public void setAttributes(DocumentModel value) {
        documentObjects = value;
    }

    /**
     * Instantiates a new DocumentItem.
     */
    public DocumentItem() {
        items.addItem(new PropertyDescriptor2(new Func0<Object>() {
            @Override
            public Object invoke() {
                return getDocumentResources();
            }
        }, new ForEachAction<Object>() {
            @Override
            public void invoke(Object s) {
                // The cast selects the DocumentSettings overload; a value of any other type throws
                // ClassCastException here.
                setAttributes((DocumentSettings) s);
            }
        }, TypeHelper.typeOf(DocumentSettings.class), "DocumentResources", "0"));
        items.addItem(new PropertyDescriptor2(new Func0<Object>() {
            @Override
            public Object invoke() {
                return getDocumentObjects();
            }
        }, new ForEachAction<Object>() {
            @Override
            public void invoke(Object s) {
                // The cast selects the DocumentModel overload rather than the settings one; a
                // value of another type throws ClassCastException.
                setAttributes((DocumentModel) s);
            }
        }, TypeHelper.typeOf(DocumentModel.class), "DocumentObjects", "1"));
    }
}
