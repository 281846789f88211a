/*
 * Visitor that records integers taken from instance nodes and ignores object, property and
 * properties nodes; the results are read afterwards through getValues.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tree;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class InstanceCollector implements ModelVisitor {
    private ItemList<Integer> values;

    /**
     * Stays null until the first instance is visited, so a caller that visited no instance gets
     * null rather than an empty list.
     */
    public final ItemList<Integer> getValues() {
        return values;
    }

    private void setValues(ItemList<Integer> value) {
        values = value;
    }

    // Collects the distinct numeric "nodes" values of instances without a children reference.
    @Override
    public final void visitInstance(InstanceNode node) {
        if (getValues() == null) {
            setValues(new ItemList<Integer>());
        }

        if (node.getChildrenRef() != null) {
            return;
        }

        int idValue;
        int[] i2iHolder = new int[1];
        // Example: instances with nodes "12", "12" and "4" leave 12 and 4 recorded once each; a
        // value the parser rejects adds nothing.
        boolean i2iSuccess = IntFormatter.tryParse(node.getNodes(), i2iHolder);
        idValue = i2iHolder[0];

        if (!i2iSuccess) {
            return;
        }

        if (getValues().containsItem(idValue)) {
            return;
        }

        getValues().addItem(idValue);
    }

    @Override
    public final void visitObject(ObjectNode node) {

    }

    @Override
    public final void visitProperty(PropertyNode node) {

    }

    @Override
    public final void visitProperties(PropertiesNode node) {

    }

}
