package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrColor2;

/**
 * Writes named properties as attributes through an XmlAttributeWriter, skipping null values and
 * values equal to their default. Booleans become "t" or "f", DrColor2 values go through
 * ColorConverter2, and anything else is passed to the writer's generic write.
 */
final class PropertyWriter {
	private XmlAttributeWriter writer;

	PropertyWriter(XmlAttributeWriter writer) {
		this.writer = writer;
	}

	final void writeIfChanged(String name, Object value, Object defaultValue) {
		if (value != null) {
			// Uses value.equals, so a null default never suppresses a non-null value.
			if (!value.equals(defaultValue)) {
				this.writeValue(name, value);
			}
		}
	}

	final void writeValue(String name, Object value) {
		if (value instanceof Boolean) {
			this.writer.writeAttribute(name, ((Boolean) value).booleanValue() ? "t" : "f");
		} else if (value instanceof DrColor2) {
			this.writer.writeAttribute(name, ColorConverter2.toColorString((DrColor2) value));
		} else {
			this.writer.write(name, value);
		}
	}

	final void writeBooleanIfChanged(String name, boolean value, boolean defaultValue) {
		if (value != defaultValue) {
			this.writer.writeFlag(name, value ? "t" : "f");
		}
	}
}
