/*
 * Holds one generic list of RunBlock<T> values as a property container, with accessors and a
 * single entry tagged 0. The constructor needs the element Class at runtime because it builds the
 * nested type EntryIterable<RunBlock<T>> for the entry descriptor, which erasure would otherwise
 * drop.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.textstyles;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.RunBlock;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.EntryIterable;

import java.lang.reflect.Type;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

/**
 * 
 *         Holds the RunArray property.
 * @param <T>
 */
public class RunArrayHolder<T> extends PropertyContainer {

    /**
     * Stores RunBlock<T> elements; the compiler ties T to the Class passed to the constructor.
     */
    @SuppressWarnings("rawtypes")
    private EntryIterable<RunBlock<T>> runArray;

    public final EntryIterable<RunBlock<T>> getRunArray() {
        return this.runArray;
    }

    public final void setRunArray(EntryIterable<RunBlock<T>> value) {
        this.runArray = value;
    }

    /**
     * For example, new RunArrayHolder<>(X.class) describes its property as
     * EntryIterable<RunBlock<X>>, built from an inner ParameterizedTypeImpl wrapped in an outer
     * one.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public RunArrayHolder(Class<T> type) {
        super();
        // The writer casts to the raw EntryIterable, so the element type is not checked on
        // assignment.
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return RunArrayHolder.this.runArray;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void set(Object value) {
                RunArrayHolder.this.runArray = (EntryIterable) value;
            }
        }, ParameterizedTypeImpl.make(EntryIterable.class, new Type[]{ParameterizedTypeImpl.make(RunBlock.class, new Class[]{type}, null)}, null), "RunArray", "0"));
    }
}
