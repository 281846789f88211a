/*
 * Publishes one named global value and can give it members from a script. build wraps the stored
 * object with the runtime type object for the value's type, or makes an empty object when none was
 * given. It registers that object under memberName, then parses typeName as script text and
 * applies a BindingVisitor to the object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jsbinding;

import com.belvovio.viewer.internal.c.a.pd.internal.script2.ScriptParser;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsArrayLike;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.Program;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class ValueMemberBase extends ScriptModule {
	private String memberName;
	private String typeName;
	private Object value;

	public ValueMemberBase(String memberName) {
		this.memberName = memberName;
	}

	public ValueMemberBase(String memberName, String typeName) {
		this(memberName);
		this.typeName = typeName;
	}

	public ValueMemberBase(String memberName, Object value) {
		this(memberName);
		this.value = value;
	}

	public ValueMemberBase(String memberName, Object value, String typeName) {
		this(memberName, value);
		this.typeName = typeName;
	}

	protected void registerValue(JsValue value) {
		getRuntime().setGlobal(getName(), value);
	}

	@Override
	public void build() {
		JsValue jsValue;
		if (value != null) {
			jsValue = getRuntime().getTypeObject(ObjectHelper.getType(value)).wrapObject(value);
		} else {
			jsValue = getRuntime().getObjectType().createEmptyObject();
		}
		registerValue(jsValue);
		if (!StringHelper.isNullOrEmpty(typeName)) {
			// Any RuntimeException, including a failed parse or a ClassCastException from the
			// JsArrayLike cast, is swallowed, leaving the global registered without the scripted
			// members.
			try {
				Program stream = ScriptParser.parse(typeName);
				if (stream != null) {
					stream.accept(new BindingVisitor((JsArrayLike) jsValue,
							getRuntime()));
				}
			} catch (RuntimeException e) {
				// a type script that cannot be parsed is skipped
			}
		}
	}

	@Override
	public String getName() {
		return memberName;
	}
}
