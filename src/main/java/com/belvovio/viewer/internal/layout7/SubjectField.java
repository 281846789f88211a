/*
 * Returns the document's built-in subject. When a first argument is present, it is first written
 * into the properties, so the field both sets and reads the subject. The FACTORY path does the
 * same and wraps the result as a StringValue.
 */
package com.belvovio.viewer.internal.layout7;

/**
 * Represents SUBJECT field.
 */
public class SubjectField extends Field2 {
	static SettingBase FACTORY = new Factory();

	@Override
	final SeriesLegendEntry createOwnerNode() throws Exception {
		SubjectField self = this;
		return new DefaultField(this, buildSubject(getTableFormat().getDocument(), getResultInfo()));
	}

	private static String buildSubject(Document2 document, StringTable arguments) throws Exception {
		DocumentProperties2 properties = document.getBuiltInProperties();
		String subject;
		if ((subject = arguments.getName(0)) != null) {
			properties.setSubject(subject);
		}
		return properties.getSubject();
	}

	static final class Factory implements SettingBase {
		private Factory() {
		}

		@Override
		public final LayoutResult create(Document2 document, StringTable arguments) throws Exception {
			return new StringValue(buildSubject(document, arguments));
		}
	}
}
