/*
 * Base for XSLT element handlers, with checks run on the current node of the state's reader.
 * validateAttributes rejects each attribute without a prefix that a subclass does not claim.
 * validateContent requires empty content, and requireAttribute enforces mandatory attributes.
 * Every check reports failure with an XmlException.
 */
package com.belvovio.viewer.internal.core.shared.runtime.components.xslt;

import com.belvovio.viewer.internal.core.shared.runtime.exceptions.XmlException;

public abstract class XsltElement extends ChartCategoryData
{
	/**
	 * Subclasses override this to accept the attribute the reader is on. Returning false makes
	 * validateAttributes report it as invalid.
	 */
	public boolean handleUnknownAttribute(BlendSpec state)
	{
		return false;
	}

	public final void validateAttributes(BlendSpec state)
	{
		MaskSpec pr = state.getReader();
		String s = pr.getName();

		if (pr.moveToFirstAttribute())
		{
			do
			{
				// Only attributes without a namespace prefix go through the check.
				if (pr.getName().equals(pr.getLocalName()))
				{
					try
					{
						if (!handleUnknownAttribute(state))
						{
							throw XmlException.create("'{0}' is an invalid attribute for the '{1}' element.", pr.getName(), s);
						}
					}
					catch (RuntimeException exception)
					{
						if (!state.isIgnoringErrors())
						{
							throw exception;
						}
					}
				}
			}
			
			while (pr.moveToNextAttribute());
			// Moves the reader back from the attributes to the element so later reads start from
			// the element.
			pr.moveToElement();
		}
	}

	public final void validateContent(BlendSpec state)
	{
		String name = state.getReader().getLocalName();
		if (state.hasContent())
		{
			do
			{
				int nt = state.getReader().getNodeType();
				// Each node until readNext returns false must have type 6, 8 or 7. Any other node
				// type throws at once.
				if (nt != 6 && nt != 8 && nt != 7)
				{
					throw XmlException.create("The contents of '{0}' must be empty.", name);
				}
			}
			
			while (state.readNext());

			state.skipElement();
		}
	}

	public final void requireAttribute(BlendSpec state, Object value, String attr)
	{
		requireAttribute(state, value != null, attr);
	}

	public final void requireAttribute(BlendSpec state, boolean value, String attr)
	{
		if (!value)
		{
			throw XmlException.create("Missing mandatory attribute '{0}'.", attr);
		}
	}

	/**
	 * Reads the value in the first slot once and clears the slot, so a second call returns null.
	 * It also returns null when the slot is empty or has no value.
	 */
	public static String takeString(GraphicsState[] s)
	{
		String str = null;
		if (s[0] != null && s[0].hasValue())
		{
			str = s[0].getValue(null, null);
			s[0] = null;
		}

		return str;
	}
}
