/*
 * Exposes seven fixed named colors to scripting as read-only properties. The constructor fills a
 * name-to-color table, build declares one property per name, and resolveProperty answers get_
 * accessors from that table. Any other name, including every set_ call, gives undefined.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.jsbinding.FunctionBuilderBase;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

import java.util.Iterator;

class NamedColors extends FunctionBuilderBase {
    public static final RuntimeType targetType = TypeHelper.typeOf(ColorConstants.class);
	
	@Override
	public RuntimeType getReturnType() {
		return targetType;
	}

    /**
     * Keys are the property names declared in build, so adding an entry here also adds a scripting
     * property.
     */
    private Dictionary3<String, Color2> colorsByName = new Dictionary3<String, Color2>();

    public NamedColors() {
        colorsByName.addItem("transparent", Color2.getTransparent().copy());
        colorsByName.addItem("black", Color2.getBlack().copy());
        colorsByName.addItem("blue", Color2.getBlue().copy());
        colorsByName.addItem("green", Color2.getGreen().copy());
        colorsByName.addItem("red", Color2.getRed().copy());
        colorsByName.addItem("yellow", Color2.getYellow().copy());
        colorsByName.addItem("white", Color2.getWhite().copy());
    }

    @Override
    public void build() {
        // Iterates the table's keys, so the declared properties always match the constructor's
        // entries.
        Iterator iterator = colorsByName.getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                declareParameters((String) iterator.next(), 1);
            }
        } finally {
            // the key enumerator may hold resources that need releasing
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    protected JsValue resolveProperty(String name, JsValue instance, JsValue[] arguments) {
        // The prefix is stripped by start and length: for "get_red" the length is 7 - 4 = 3,
        // reading from index 4 to give "red".
        if (StringHelper.startsWith(name, "get_")) {
            name = StringHelper.substring(name, "get_".length(), name.length() - "get_".length());
            // A name that is missing from the table falls through to undefined instead of
            // throwing.
            if (colorsByName.containsKey(name)) {
                return toJsValue(colorsByName.get_Item(name).getValue());
            }
        }
        return getUndefined();
    }

}
