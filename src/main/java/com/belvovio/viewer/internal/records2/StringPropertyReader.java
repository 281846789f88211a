/*
 * Builds a StringPropertyValue from a stored element: property 7541, the id StringPropertyWriter
 * writes, is decoded as a Unicode string into the value, and every other property goes to
 * applyOperation.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.objectdeclarations.Property;

class StringPropertyReader extends ReferenceQueueBase<StringPropertyValue> {

	public StringPropertyReader(ElementRecord elementRecord, ElementSource elementSource) {
		super(elementRecord, elementSource);
	}

	public StringPropertyValue readStringProperty() {

		StringPropertyValue result = new StringPropertyValue(getDocument().getSource());
		for (Property property : getDocument().getKind().getProperties()) {
			switch (property.getPropertyId().getId())					{
				case 7541: 
				{
					result.setValue(PropertyReader.readUnicodeString(property));
					break;
				}
				default: 
				{
					applyOperation(result, property);
					break;
				}
			}
		}
		return result;
	}

	@Override
	public Element2 getElement() {
		// Each call decodes again and returns a new instance.
		return readStringProperty();
	}
}
