/*
 * Holds paragraph run data: a default ParagraphSheetHolder, a list of holders, a list of integer
 * lengths and an int isJoinable flag. Each field is reachable through typed accessors and through
 * a named entry in the inherited items list. The list entries carry ParameterizedType tokens, so
 * their element types are described alongside each value.
 */
package com.belvovio.viewer.internal.photoshop.model;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.imaging.engine.ps.system.collections.generic.EntryIterable;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

public class ParagraphRun extends PropertyContainer {
    private ParagraphSheetHolder defaultRunData;
    /**
     * runArray and runLengthArray are kept as separate lists, and nothing in this class ties their
     * sizes together.
     */
    private EntryIterable<ParagraphSheetHolder> runArray;
    private EntryIterable<Integer> runLengthArray;
    private int isJoinable;

    public final ParagraphSheetHolder getDefaultRunData() {
        return defaultRunData;
    }

    public final void setDefaultRunData(ParagraphSheetHolder value) {
        defaultRunData = value;
    }

    public final EntryIterable<ParagraphSheetHolder> getRunArray() {
        return runArray;
    }

    public final void setRunArray(EntryIterable<ParagraphSheetHolder> value) {
        runArray = value;
    }

    public final EntryIterable<Integer> getRunLengthArray() {
        return runLengthArray;
    }

    public final void setRunLengthArray(EntryIterable<Integer> value) {
        runLengthArray = value;
    }

    public final int getIsJoinable() {
        return isJoinable;
    }

    public final void setIsJoinable(int value) {
        isJoinable = value;
    }

    /**
     * Adds the entries in the order DefaultRunData, RunArray, RunLengthArray, IsJoinable. Each
     * entry's reader and writer act on the field directly, bypassing the setters.
     */
    public ParagraphRun() {
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return defaultRunData;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void call(Object value) {
                defaultRunData = (ParagraphSheetHolder) value;
            }
        }, TypeHelper.of(ParagraphSheetHolder.class), "DefaultRunData"));
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return runArray;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void call(Object value) {
                // Raw cast, so the elements are not checked against ParagraphSheetHolder when the
                // list is stored.
                runArray = (EntryIterable) value;
            }
        }, ParameterizedTypeImpl.make(EntryIterable.class, new Class[]{ParagraphSheetHolder.class}, null), "RunArray"));
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return runLengthArray;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void call(Object value) {
                // Also a raw cast; Integer elements are not verified here.
                runLengthArray = (EntryIterable) value;
            }
        }, ParameterizedTypeImpl.make(EntryIterable.class, new Class[]{Integer.class}, null), "RunLengthArray"));
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return isJoinable;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void call(Object value) {
                // null throws NullPointerException on unboxing into the int field.
                isJoinable = (Integer) value;
            }
        }, TypeHelper.of(Integer.class), "IsJoinable"));
    }
}
