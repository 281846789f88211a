/*
 * Describes styled runs of text: a default style holder, a list of per-run style holders, a record
 * of run lengths and an integer flag. All four are registered with the inherited items collection
 * in that order, the flag under IsJoinable rather than Joinable. The run list and the length
 * record are independent references. Nothing here checks that they agree in size or updates one
 * when the other changes.
 */
package com.belvovio.viewer.internal.core.api.graphics.internal.enginedata;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.serialization.tree.PropertyDescriptor2;
import com.belvovio.viewer.internal.serialization.tree.ItemBase;
import com.belvovio.viewer.internal.core.api.graphics.internal.records.ArrayRecord;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class RunDataNode extends ItemBase {


    /**
     * Uses the same StyleSheetHolder type as each element of runArray.
     */
    private StyleSheetHolder defaultRunData;

    public final StyleSheetHolder getDefaultRunData() {
        return this.defaultRunData;
    }

    public final void setDefaultRunData(StyleSheetHolder value) {
        this.defaultRunData = value;

    }
    /**
     * Returned by reference from the getter, so adding or removing holders through it changes this
     * node directly.
     */
    private ObjectList<StyleSheetHolder> runArray;

    public final ObjectList<StyleSheetHolder> getRunArray() {
        return this.runArray;
    }

    public final void setRunArray(ObjectList<StyleSheetHolder> value) {
        this.runArray = value;

    }
    /**
     * Also returned by reference without copying, so changes made through the returned ArrayRecord
     * affect this node.
     */
    private ArrayRecord runLengthArray;

    public final ArrayRecord getRunLengthArray() {
        return this.runLengthArray;
    }

    public final void setRunLengthArray(ArrayRecord value) {
        this.runLengthArray = value;

    }
    /**
     * Kept as an int rather than a boolean. The setter callback converts any incoming Object with
     * TypeHelper.convert before unboxing.
     */
    private int joinable;

    public final int getJoinable() {
        return this.joinable;
    }

    public final void setJoinable(int value) {
        this.joinable = value;

    }

    public RunDataNode() {
        this.items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return RunDataNode.this.getDefaultRunData();
            }
        }, new ForEachAction<Object>() {
            @Override
            public void accept(Object obj) {
                RunDataNode.this.setDefaultRunData((StyleSheetHolder) obj);
            }
        }, TypeHelper.describe(StyleSheetHolder.class), "DefaultRunData"));

        this.items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return RunDataNode.this.getRunArray();
            }
        }, new ForEachAction<Object>() {
            @Override
            public void accept(Object obj) {
                // An unchecked cast: erasure means only the ObjectList class is verified here, not
                // that its elements are StyleSheetHolder objects.
                RunDataNode.this.setRunArray((ObjectList<StyleSheetHolder>) obj);
            }
        }, TypeHelper.describe(ObjectList.class), TypeHelper.describe(StyleSheetHolder.class), "RunArray"));

        this.items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return RunDataNode.this.getRunLengthArray();
            }
        }, new ForEachAction<Object>() {
            @Override
            public void accept(Object obj) {
                RunDataNode.this.setRunLengthArray((ArrayRecord) obj);
            }
        }, TypeHelper.describe(ArrayRecord.class), "RunLengthArray"));

        // Registered as IsJoinable, so name-based access must use that string rather than the
        // field or accessor name.
        this.items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return RunDataNode.this.getJoinable();
            }
        }, new ForEachAction<Object>() {
            @Override
            public void accept(Object obj) {
                RunDataNode.this.setJoinable(TypeHelper.convert(obj, int.class).intValue());
            }
        }, TypeHelper.describe(int.class), "IsJoinable"));

    }

}
