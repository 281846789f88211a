/*
 * Script schema for XfaScript records whose attribute list grows at run time. initialize adds one
 * attribute for each key in the host's property dictionary. invokeMethod serves record, plus get_
 * and set_ calls on those keys, from the matching DefaultValue entries.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;

import java.util.Iterator;

class RecordElementSchema extends PresentationDocument {
    static final RuntimeType typeRef = TypeHelper.getRuntimeType(XfaScript.class);

    private static final NameIndex methodIds = new NameIndex("get_record");

    @Override
    public void build() {
        addAttribute("use", 3);
        addAttribute("usehref", 3);
        addAttribute("record", 1);
    }

    @Override
    public RuntimeType getReturnType() {
        return typeRef;
    }

    @Override
    protected void initialize(JsValue thisValue) {
        super.initialize(thisValue);
        XfaScript contentRecord = TypeHelper.tryCast(thisValue.getHost(), XfaScript.class);
        // A null from tryCast, a null dictionary or a record already marked initialized all skip
        // the loop.
        if (contentRecord != null && contentRecord.getProperties2() != null && !contentRecord.isInitialized()) {
            for (Iterator iterator = contentRecord.getProperties2().iterator(); iterator.hasNext(); ) {
                // Each dictionary key is registered with the same value, 3, that build uses.
                addAttribute((String) ((DictionaryEntry2) iterator.next()).getKey(), 3);
            }
            // Set after the loop, so a later initialize call on the same record finds it done and
            // adds nothing more.
            contentRecord.setInitialized(true);
        }
    }

    @Override
    protected JsValue invokeMethod(String name, JsValue thisValue, JsValue[] arguments) {
        XfaScript instance = (XfaScript) thisValue.getHost();
        switch (methodIds.indexOf(name)) {
            case 0:
                // get_record wraps the schema owner's SchemaNode together with its runtime type.
                SchemaNode sp = instance.getSchemaOwner().getSchemaNode();
                return wrapTypedValue(sp, ObjectHelper.getType(sp));
        }

        if (instance.getProperties2() != null) {
            if (StringHelper.startsWith(name, "get_")) {
                // Drops the four-character prefix, so "get_total" looks up the key "total".
                String key = StringHelper.substring(name, 4);
                DefaultValue p;
                DefaultValue[] p_tmp = {null};
                // The one-element array receives the entry that is found. When the key is absent,
                // the call falls through to the base class.
                boolean resultGotten = instance.getProperties2().tryGetValue(key, p_tmp);
                p = p_tmp[0];
                if (resultGotten) {
                    return wrapTypedValue(p, ObjectHelper.getType(p));
                }
            } else if (StringHelper.startsWith(name, "set_")) {
                String key = StringHelper.substring(name, 4);
                DefaultValue p;
                DefaultValue[] p_tmp = {null};
                boolean resultGotten = instance.getProperties2().tryGetValue(key, p_tmp);
                p = p_tmp[0];
                // Writes the argument's string form into the entry, and control then still reaches
                // the base class call.
                if (resultGotten)
                    p.value = arguments[0].toString();
            }
        }
        return super.invokeMethod(name, thisValue, arguments);
    }

    @Override
    protected RuntimeType getParentType() {
        return BinaryBase.containerType;
    }
}
