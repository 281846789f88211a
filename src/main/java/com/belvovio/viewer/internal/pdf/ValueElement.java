/*
 * Script binding for SchemaNode values. registerAttributes declares a value attribute and records
 * this binding in the static instance field, which stays set until reset clears it. invoke returns
 * the host's value as a string or null and sends both default and value assignment to setValue.
 * Every other name goes to the base class.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.interop.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;

class ValueElement extends PictureFrame {

    static final RuntimeType TYPE_VALUE = TypeHelper.<SchemaNode>typeOf(SchemaNode.class);
    static ValueElement instance;

	@Override
	public void registerAttributes() {
        declare("value", 3);
		instance = this;
	}

	@Override
	public RuntimeType getType() {
		return TYPE_VALUE;
	}

    private static final NameIndex valueNames = new NameIndex("get_value",
                                                              "set_{default}",
                                                              "set_value");

	@Override
	protected JsValue invoke(String name, JsValue _this, JsValue[] args) {
		SchemaNode host = (SchemaNode) _this.getHostObject();
		switch (valueNames.indexOf(name)) {
		case 0:
			// A null value reaches the script as null, not as an empty string.
			return host.getValue() == null ? nullValue() : stringLiteral(host.getValue());
		case 1:
		case 2:
			// The argument is converted with toString before it is stored, so a number arrives as
			// its text form.
			host.setValue(args[0].toString());
			return undefinedValue();
		}
		return super.invoke(name, _this, args);
	}

    public static void reset() {
    	instance = null;
    }

    @Override
    protected void addRelatedNames(ProcessContext o, Dictionary3<String, Boolean> names) {
        // A null object adds nothing; otherwise only its child names are added.
        if (o == null)
            return;
        addChildNames(o, names);
    }

    @Override
    protected void bind(JsValue scriptObject) {
        super.bind(scriptObject);
    }

    @Override
    protected RuntimeType getParentType() {
        return BinaryBase.containerType;
    }
}
