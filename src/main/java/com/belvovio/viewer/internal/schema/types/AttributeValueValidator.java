/*
 * Parses text into a decimal for type code 40 in two stages. First the validator checks the
 * lexical form and may rewrite the string. Then the text is parsed as a decimal and the validator
 * checks the value. Errors are returned rather than thrown, and on success a copy of the parsed
 * decimal is placed in token[0].
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.arrays2.SystemDecimal;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.xml3.KeywordSource;
import com.belvovio.viewer.internal.xml3.ParseContext;
import com.belvovio.viewer.internal.xml3.ValueConverter;

public class AttributeValueValidator extends ValueComparator
{
	@Override
	public int getTypeCode()
	{
		return 40;
	}

	@Override
	public RuntimeException parseAndValidate(String value, KeywordSource stringRepresentationKind, ParseContext context, Object[] token)
	{
		// Clear the output slot first, so that every early error return leaves token[0] null.
		token[0] = null;

		// First validate lexical representation.
		{
			// validateLexical can replace the string through this one-element array, so the
			// possibly normalized text is read back before it is parsed.
			String[] reference = new String[] { value };
			RuntimeException error = this.getValidator().validateLexical(reference, this);

			value = reference[0];

			if (error != null)
				return error;
		}

		// Parse into a decimal value and validate it.
		{
			SystemDecimal temp = new SystemDecimal();
			SystemDecimal[] reference = new SystemDecimal[] { temp };

			InvalidStateException error = ValueConverter.parseDecimal(value, reference);
			// parseDecimal hands its result back through the array slot, so temp is re-read from
			// it rather than kept as the object created above.
			temp = reference[0];

			if (error != null)
				return error;
			else
			{
				Object validationResult;
				{
					RuntimeException error2 = this.getValidator().validateValue(temp.copy(), this);
					validationResult = error2;
				}

				if (validationResult != null)
				{
					return (RuntimeException)validationResult;
				}
				else
				{
					Object resultObject = temp.copy();
					token[0] = resultObject;
				}
			}
		}

		return null;
	}
}
