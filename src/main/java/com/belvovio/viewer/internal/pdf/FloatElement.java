package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.logging.Level;
import java.util.logging.Logger;

class FloatElement extends ContentElement2 implements Matchable {
	private static final Logger logger = Diagnostics.createLogger(FloatElement.class.getName());

	/**
	 * Initializes a new instance of the FloatElement class.
	 */
	public FloatElement() {
		ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.EMPTY);
		ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.EMPTY);
	}

	private Float value = 0.0f;

	public Float getValue() {
		return value;
	}

	public void setValue(Float value) {
		this.value = value;
	}

	/**
	 * Creates a deep copy of this element.
	 *
	 * @return Object.
	 */
	@Override
	public Object deepClone() {
		FloatElement result = (FloatElement) super.deepClone();
		result.value = this.value;
		return result;
	}

	/**
	 * Binds the attributes.
	 *
	 * @param context The context.
	 * @param parent  The parent.
	 */
	@Override
	void bindAttributes(ParseContext context, XmlNode2 parent) {
		this.value = context.parseOptionalLength(parent);
		super.bindAttributes(context, parent);
	}

	@Override
	ContentElement2 newElement() {
		return new FloatElement();
	}

	@Override
	String getElementName() {
		return "float";
	}

	/**
	 * Gets or sets the use.
	 *
	 * @return The use.
	 */
	String getUse() {
		return (String) this.getProperty("use").getTag();
	}

	void setUse(String value) {
		this.getProperty("use").setTag(value);
	}

	/**
	 * Gets or sets the use href.
	 *
	 * @return The use href.
	 */

	String getUseHref() {
		return (String) this.getProperty("usehref").getTag();
	}

	void setUseHref(String value) {
		this.getProperty("usehref").setTag(value);
	}

	/**
	 * Formats the value.
	 *
	 * @param culture The culture.
	 * @return The string value.
	 */
	@Override
	public String formatValue(CultureInfo2 culture) {
		if (this.value == null) {
			return null;
		}

		return FloatHelper.format(this.value.floatValue(), culture);
	}

	/**
	 * Parses the value.
	 *
	 * @param value The value.
	 * @return <c>true</c> if the parsed value equals the current one, otherwise, <c>false</c>.
	 */
	@Override
	public boolean parseValue(String value) {
		if (this.value == null) {
			return false;
		}

		try {
			return FloatHelper.equal(FloatHelper.parse(value, CultureInfo2.getInvariantCulture()), this.value.floatValue());
		} catch (RuntimeException exception) {
			logger.log(Level.INFO, "Exception occur", exception);
			return false;
		}
	}
}
