/*
 * Holds three nested property objects, one EditorDocument and two StyleSets, and exposes each in
 * two ways: through typed getters and setters, and through a named PropertyEntry added to the
 * inherited items list. The entries read and write the same fields directly, so a value stored
 * through one route is seen through the other.
 */
package com.belvovio.viewer.internal.photoshop.model;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.types.TypeHelper;

public class DocumentDicts extends PropertyContainer {
    private EditorDocument engineDict;
    /**
     * Same type as documentResources; the two are told apart only by their entry names,
     * ResourceDict and DocumentResources.
     */
    private StyleSets resourceDict;
    private StyleSets documentResources;

    public final EditorDocument getEngineDict() {
        return engineDict;
    }

    public final void setEngineDict(EditorDocument value) {
        engineDict = value;
    }

    public final StyleSets getResourceDict() {
        return resourceDict;
    }

    public final void setResourceDict(StyleSets value) {
        resourceDict = value;
    }

    public final StyleSets getDocumentResources() {
        return documentResources;
    }

    public final void setDocumentResources(StyleSets value) {
        documentResources = value;
    }

    /**
     * Adds one entry per field in the order EngineDict, ResourceDict, DocumentResources. Each
     * entry pairs a reader that returns the field, a writer that casts the incoming Object to the
     * field's type, a TypeHelper type token and the name string.
     */
    public DocumentDicts() {
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return engineDict;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void call(Object value) {
                // A value of any other type throws ClassCastException here, while null is stored
                // as is.
                engineDict = (EditorDocument) value;
            }
        }, TypeHelper.of(EditorDocument.class), "EngineDict"));
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return resourceDict;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void call(Object value) {
                resourceDict = (StyleSets) value;
            }
        }, TypeHelper.of(StyleSets.class), "ResourceDict"));
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return documentResources;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void call(Object value) {
                documentResources = (StyleSets) value;
            }
        }, TypeHelper.of(StyleSets.class), "DocumentResources"));
    }
}
