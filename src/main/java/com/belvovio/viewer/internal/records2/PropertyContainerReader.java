/*
 * Builds a SeriesRecord by walking the properties of the element's kind in order; a few ids are
 * handled here, drawing on shared object and context reference queues, and every other property
 * goes to applyOperation.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

/**
 * Reads SeriesRecord elements from documents.
 */
class PropertyContainerReader extends ReferenceQueueBase<SeriesRecord> {

	public PropertyContainerReader(ElementRecord elementRecord, ElementSource elementSource, ObjectId revisionId) {
		super(elementRecord, elementSource, revisionId);
	}

	public SeriesRecord readContainer() {

		SeriesRecord result = new SeriesRecord(getDocument().getSource());
		for (Property property : getDocument().getKind().getProperties()) {
			switch (property.getPropertyId().getId())					{
				case 7545: 
				{
					// Dequeued even when the lookup below fails, so later reference-consuming
					// properties stay aligned with the queue.
					ObjectId objectId = (ObjectId)getObjectRefs().dequeue();
					{
						Element2[] label = { null };
						// On success the resolved element is cast to StringPropertyValue, the type
						// StringPropertyWriter stores under this same code; otherwise the label
						// stays unset.
						if (getReader().tryGetElement(objectId, label, getRevisionId(), 1179649L)) {
							StringPropertyValue labelType = (StringPropertyValue)label[0];
							result.setLabelType(labelType);
						}
					}
					break;
				}
				case 7433: 
				{
					result.setFormat(PropertyReader.readFileTime(property).copy());
					break;
				}
				case 7543: 
				{
					result.setOutlineFormat(PropertyReader.readFileTime(property).copy());
					break;
				}
				case 13435: 
				{
					// Takes exactly getReferenceCount entries from the context queue; a count of 0
					// takes none.
					for (int i = 0; i < TypeCast.cast(property.getReferenceCount(), 10); i++) {
						result.getItems().addItem(getContextRefs().dequeue());
					}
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
		return readContainer();
	}
}
