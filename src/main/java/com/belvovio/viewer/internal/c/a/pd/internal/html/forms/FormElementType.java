package com.belvovio.viewer.internal.c.a.pd.internal.html.forms;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Enum defining the type of form element.
 */
public final class FormElementType extends
		EnumBase {

	/**
	 * The numbers are plain ints; the names registered in the static block must keep the same
	 * numbers.
	 */
	public static final int Unknown = 0;

	/**
	 * A form input element
	 */
	public static final int Input = 1;

	/**
	 * A form select element
	 */
	public static final int Select = 2;

	/**
	 * A form textarea element
	 */
	public static final int TextArea = 3;

	/**
	 * An option element inside a SelectElement
	 */
	public static final int Option = 4;

	/**
	 * A form button element
	 */
	public static final int Button = 5;

	/**
	 * A datalist element
	 */
	public static final int DataList = 6;

	/**
	 * The private constructor means no instances exist; only the constants are used.
	 */
	private FormElementType() {
	}

	static {
		// Registers every name with EnumBase; each addConstant value must equal the int field of
		// the same name.
		EnumBase.register(new EnumBase.EnumBuilder(FormElementType.class,
				Integer.class) {
			{
				addConstant("Unknown", 0L);
				addConstant("Input", 1L);
				addConstant("Select", 2L);
				addConstant("TextArea", 3L);
				addConstant("Option", 4L);
				addConstant("Button", 5L);
				addConstant("DataList", 6L);
			}
		});
	}

}
