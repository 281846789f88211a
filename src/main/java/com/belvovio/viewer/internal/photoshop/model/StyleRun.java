/*
 * Holds style run data: a default StyleSheetHolder, a list of holders, a list of integer lengths
 * and an int isJoinable flag. It mirrors ParagraphRun with StyleSheetHolder in place of
 * ParagraphSheetHolder. Each field is reachable through typed accessors and through a named entry
 * in the inherited items list.
 */
package com.belvovio.viewer.internal.photoshop.model;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.imaging.engine.ps.system.collections.generic.EntryIterable;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

public class StyleRun extends PropertyContainer {
    /**
     * Null until set through setDefaultRunData or the DefaultRunData entry.
     */
    private StyleSheetHolder defaultRunData;

    public final StyleSheetHolder getDefaultRunData() {
        return defaultRunData;
    }

    public final void setDefaultRunData(StyleSheetHolder value) {
        defaultRunData = value;
    }

    /**
     * Element type is StyleSheetHolder; the matching entry token records this for the value stored
     * under RunArray.
     */
    private EntryIterable<StyleSheetHolder> runArray;

    public final EntryIterable<StyleSheetHolder> getRunArray() {
        return runArray;
    }

    public final void setRunArray(EntryIterable<StyleSheetHolder> value) {
        runArray = value;
    }

    /**
     * A list separate from runArray; this class does not check that the two lists have the same
     * size.
     */
    private EntryIterable<Integer> runLengthArray;

    public final EntryIterable<Integer> getRunLengthArray() {
        return runLengthArray;
    }

    public final void setRunLengthArray(EntryIterable<Integer> value) {
        runLengthArray = value;
    }

    /**
     * An int that defaults to 0 until a value is assigned.
     */
    private int isJoinable;

    public final int getIsJoinable() {
        return isJoinable;
    }

    public final void setIsJoinable(int value) {
        isJoinable = value;
    }

    /**
     * Adds the entries in the order DefaultRunData, RunArray, RunLengthArray, IsJoinable. Each
     * writer assigns its field directly, bypassing the public setters.
     */
    public StyleRun() {
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return defaultRunData;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void call(Object value) {
                defaultRunData = (StyleSheetHolder) value;
            }
        }, TypeHelper.of(StyleSheetHolder.class), "DefaultRunData"));
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return runArray;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void call(Object value) {
                // Raw cast, so the elements are not checked against StyleSheetHolder when the list
                // is stored.
                runArray = (EntryIterable) value;
            }
        }, ParameterizedTypeImpl.make(EntryIterable.class, new Class[]{StyleSheetHolder.class}, null), "RunArray"));
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return runLengthArray;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void call(Object value) {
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
