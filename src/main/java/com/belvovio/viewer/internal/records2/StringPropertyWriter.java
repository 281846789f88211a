/*
 * Serializes a StringPropertyValue as one object carrying a single Unicode-string operation under
 * property 7541, stored under the record's id with type code 1179649.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceBody;
import com.belvovio.viewer.internal.core.api.note.system.collections.Generic.List;

class StringPropertyWriter extends ContentWriter<StringPropertyValue> {

	public StringPropertyWriter(ChangeWriter writer) {
		super(writer);
	}

	public void writeStringProperty(StringPropertyValue record) {

		List operations = new List<>();
		operations.addItem(SprmFactory.createUnicodeString(7541, record.getValue()));
		getWriter().writeObject(new ObjectSpaceBody(operations), record.getId(), 1179649L);
	}
}
