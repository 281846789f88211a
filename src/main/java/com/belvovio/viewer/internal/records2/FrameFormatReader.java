/*
 * Builds a FrameFormat2 from one stored element by walking its properties in stored order. Each
 * recognized property id goes to the matching setter, and unrecognized ids go to readBaseProperty.
 * Style records are not stored inline: their property holds a count, and the matching elements are
 * fetched through the shared object-reference queue. getElement delegates to readFrameFormat, so
 * each call builds a new object.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

class FrameFormatReader extends ReferenceQueueBase<FrameFormat2> {
	public FrameFormatReader(ElementRecord record, ElementSource document, ObjectId objectId) {
		super(record, document, objectId);
	}

	public FrameFormat2 readFrameFormat() {
		FrameFormat2 format = new FrameFormat2(getDocument().getSource());
		for (Property property : getDocument().getKind().getProperties()) {
			switch (property.getId().getValue()) {
			case 7230:
				format.setHorizontalAlignment(Alignment.parse(property));
				break;
			case 7300:
				format.setVerticalAlignment(Alignment.parse(property));
				break;
			case 7188:
				format.setOffsetX(PropertyReader.readFloat(property));
				break;
			case 7189:
				format.setOffsetY(PropertyReader.readFloat(property));
				break;
			case 7409:
				format.setIndex(PropertyReader.readInt(property));
				break;
			// The integer value is the count the writer stored from the list size, and it is
			// passed to queryElements with the reference queue and revision. Each returned element
			// is cast to StyleRecord, so any other kind throws ClassCastException.
			case 7200:
				for (Element2 styleRecord : getReader().queryElements(getObjectRefs(), getRevisionId(),
						property.getIntegerValue(), 393228L)) {
					format.getStyleRecords().addItem((StyleRecord) styleRecord);
				}
				break;
			case 7546: {
				format.setDateTime(PropertyReader.readFileTime(property).copy());
				break;
			}

			case 7574:
				format.setHidden(PropertyReader.readBoolean(property));
				break;
			case 7643:
				format.setLocked(PropertyReader.readBoolean(property));
				break;
			default:
				readBaseProperty(format, property);
				break;
			}
		}
		return format;
	}

	@Override
	public Element2 getElement() {
		return readFrameFormat();
	}
}
