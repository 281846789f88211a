/*
 * A kind-16 record holding an owner id, a timestamp and an optional string value.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.core.api.note.internal.runtime.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

public class PropertyContainer extends TypedRecord<ObjectId> {

	private ObjectId owner;

	public PropertyContainer(ObjectId id) {
		super(16, id);
		// Field initializers run before this line, so the zero file time set here replaces the new
		// DateTime from the declaration.
		setTimestamp(DateTime.fromFileTime(0L).copy());
	}

	public static PropertyContainer createDefault() {

		return new PropertyContainer(ObjectId.EMPTY);
	}

	private DateTime timestamp = new DateTime();

	public void setOwner(ObjectId value) {
		owner = value;
	}

	/**
	 * Copying on read and on write keeps callers from changing the stored timestamp.
	 */
	public DateTime getTimestamp() {
		return timestamp.copy();
	}

	public void setTimestamp(DateTime value) {
		timestamp = value.copy();
	}
	private StringPropertyValue stringValue;

	public StringPropertyValue getStringValue() {
		return stringValue;
	}

	public void setStringValue(StringPropertyValue value) {
		stringValue = value;
	}
}
