/*
 * Exposes an ItemList to scripts. registerAttributes declares the append, insert, item, namedItem
 * and remove methods plus a length property. invoke maps the incoming name to its position in
 * collectionNames and forwards the call to the host list taken from the script's this value. Found
 * nodes are wrapped with their runtime type, and the calls that change the list return undefined.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.jsbinding.FunctionBuilderBase;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ScriptException;

class NodeCollection extends FunctionBuilderBase {
    private static final RuntimeType TYPE_COLLECTION = TypeHelper.<ItemList>typeOf(ItemList.class);

    @Override
    public void registerAttributes() {
        declareLocal("append");
        declareLocal("insert");
        declareLocal("item");
        declareLocal("namedItem");
        declareLocal("remove");
        declare("length", 1);
    }

    @Override
    public RuntimeType getType() {
        return TYPE_COLLECTION;
    }

    /**
     * The order must match the case labels in invoke; the length property is reached under the
     * name get_length at index 5.
     */
    private static final NameIndex collectionNames = new NameIndex("append", "insert", "item", "namedItem", "remove", "get_length");
    @Override
    protected JsValue invoke(String name, JsValue _this, JsValue[] args) {
        ItemList host = (ItemList) _this.getHostObject();
        switch (collectionNames.indexOf(name)) {
        case 0:
            host.add((ProcessContext) args[0].asObject());
            return undefinedValue();
        case 1:
            // Both arguments are cast to ProcessContext; the first is the node to insert and the
            // second the node it is placed before.
            host.insertBefore((ProcessContext) args[0].asObject(), (ProcessContext) args[1].asObject());
            return undefinedValue();
        case 2:
            ProcessContext p = host.getItemAt(args[0].asInt());
            // A missing item gives the script undefined rather than null.
            if (p == null)
                return undefinedValue();
            return wrapTypedValue(p, ObjectHelper.getType(p));
        case 3:
            ProcessContext n = host.findByName(args[0].toString());
            if (n == null)
                return undefinedValue();
            return wrapTypedValue(n, ObjectHelper.getType(n));
        case 4:
            host.remove((ProcessContext) args[0].asObject());
            return undefinedValue();
        case 5:
            return wrapValue(host.getCount());
        }
        // Reached for any name that matches no case label above.
        throw new ScriptException("unknown function");
    }
}
