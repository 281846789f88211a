/*
 * Date-time edit widget that turns a stored value into display text using the field's date
 * picture. An empty value gives empty text, and any other picture leaves the value unchanged.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.logging.Level;
import java.util.logging.Logger;

class DateTimeEdit extends XfaTextEdit
{

	private static final Logger logger = Diagnostics.createLogger(DateTimeEdit.class.getName());

	public DateTimeEdit()
	{
		ElementAttributeFactory.createObjectAttribute(this, "picker", TypeHelper.enumValue(XfaEnums.HostMode.host));
	}

	@Override
	ContentElement2 newElement()
	{
		return new DateTimeEdit();
	}

	static String dateTimeEditName()
	{
		return "dateTimeEdit";
	}

	@Override
	String getElementName()
	{
		return dateTimeEditName();
	}

	@Override
	String[] getChildNames()
	{
		return new String[] { BorderElement.borderName(), CombElement.getTagName(), Extras.extrasName(), MarginElement.marginName() };
	}

	@Override
	String resolveText(String value, Picture picture)
	{
		if (StringHelper.isNullOrEmpty(value))
		{
			return StringHelper.Empty;
		}

		// The check is case-sensitive: only a picture containing "date", or one equal to
		// "MM/DD/YYYY", is converted.
		if (picture == null || StringHelper.isNullOrEmpty(picture.getValue()) ||
				!(StringHelper.contains(picture.getValue(), "date") || StringHelper.equals(picture.getValue(), "MM/DD/YYYY")))
		{
			return value;
		}

		// Only the part before the first '|' is used as the pattern.
		String format = StringHelper.split(picture.getValue(), new char[] { '|' })[0];

		try
		{
			TextBuilder tb = new TextBuilder();
			char symbol;

			// For example, "date{MM/DD/YYYY}" loses the word date and the braces, Y becomes y and
			// D becomes d, giving the pattern "MM/dd/yyyy".
			for (int i = 0; i < format.length(); i++)
			{
				symbol = picture.getValue().charAt(i);

				switch (symbol)
				{
					case 'Y':
						tb.append('y');
						break;
					case 'M':
						tb.append('M');
						break;
					case 'D':
						tb.append('d');
						break;
					case '{':
					case '}':
						break;
					case 'd':
						// A lowercase d is never copied; when it starts the word date, the next
						// three letters are skipped as well.
						if (((i + 3) < format.length()) && (format.charAt(i + 1) == 'a') && (format.charAt(i + 2) == 't') && (format.charAt(i + 3) == 'e'))
						{
							i += 3;
						}
						break;
					default:
						tb.append(symbol);
						break;
				}
			}

			// The value is parsed and formatted with the invariant culture. If either step fails,
			// the error is logged and the original value is returned.
			return DateTime.parse(value, CultureInfo2.invariant()).getFormatter().format(tb.toString(), CultureInfo2.invariant());
		}
		catch (RuntimeException ex)
		{
			logger.log(Level.INFO, "Exception occur", ex);
			ByteStreamHelper.logError(ex);
		}

		return value;
	}
}
