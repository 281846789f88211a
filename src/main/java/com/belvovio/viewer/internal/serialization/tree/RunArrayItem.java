/*
 * Wraps a list of RunDataItem values of type T and registers it as a single descriptor named
 * "RunArray" and "0". The constructor's valueType is recorded together with RunDataItem as the
 * list's type arguments, since T itself is not available at runtime.
 */
package com.belvovio.viewer.internal.serialization.tree;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Func0;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class RunArrayItem<T> extends ItemBase {
    private ObjectList<RunDataItem<T>> runs;

    public final ObjectList<RunDataItem<T>> getRuns() {
        return runs;
    }

    public final void setRuns(ObjectList<RunDataItem<T>> value) {
        runs = value;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RunArrayItem(RuntimeType valueType1) {
        items.addItem(new PropertyDescriptor2(new Func0<Object>() {
            @Override
            public Object invoke() {
                return getRuns();
            }
        }, new ForEachAction<Object>() {
            @Override
            public void accept(Object s) {
                // Unchecked cast: element types are not verified when the list is stored.
                setRuns((ObjectList<RunDataItem<T>>) s);
            }
        }, TypeHelper.typeOf(ObjectList.class),
                new RuntimeType[]{TypeHelper.typeOf(RunDataItem.class), valueType1}, "RunArray",
                "0"));
    }
}
