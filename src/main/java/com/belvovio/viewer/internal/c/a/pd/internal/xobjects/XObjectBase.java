/*
 * Base for XObject streams, giving the Type and Subtype lookups that both subclasses use. The
 * constructor for parsed objects checks an existing Type entry and throws when it is not accepted.
 * The constructor for new objects writes Type XObject, so objects built that way pass the same
 * check. Subclass constructors run after this check, so they can read Subtype straight away.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.LazyStream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;

/**
 * Base class for XObject objects (e.g. Form, PostScript).
 */
public abstract class XObjectBase extends LazyStream implements IXObject
{
	protected XObjectBase(Array2 source)
	{
		super(source);

		// The checks run only when Type is present and differs from "XObject", ignoring case and
		// using the default culture; a missing Type is accepted.
		if (this.getType() != null
				&& (StringHelper.compare(getType().getValue(), "XObject", true, CultureInfo2.getDefault()) != 0))
		{
			boolean isTypePs = ByteStreamHelper.matchesText(
			getType().getValue(), "XObject", false, true);
					boolean isTypePs2 = ByteStreamHelper.matchesText(getType().getValue(), "XObject", true, true);
					 boolean isTypePs3 = ByteStreamHelper.containsText(getType().getValue(), "XObject");

			boolean semanticallyCorrectType = isTypePs || isTypePs2 || isTypePs3;
			boolean shouldIgnoreType = StringHelper.compare(getType().getValue(), "XObject", true, CultureInfo2.getDefault()) == 0;

			// A Type of exactly "Object" is also accepted, so an object with that type does not
			// throw.
			boolean wrongSizeObject = ((getType().getValue().length() == 6) && ("Object".equals(getType().getValue())));

			// The object is accepted if any of the text matches above succeeds; otherwise
			// construction fails.
			if (semanticallyCorrectType || shouldIgnoreType || wrongSizeObject)
			{
			}
			else
			{
				throw new ArgumentException3("Invalid type of object.");
			}
		}
	}

	protected XObjectBase(EngineObjectStore store)
	{
		super(store);

		store("Type", PdfObjectFactory.createName2("XObject"));
	}

	/**
	 * Gets the type of the object, or null when it has none.
	 */
	@Override
	public PdfName2 getType()
	{
		// The key is checked first so that a missing Type yields null instead of going through
		// lookupValue.
		if (this.containsKey("Type"))
		{
			return this.lookupValue("Type").toName();
		}

		return null;
	}

	/**
	 * Gets the subtype of the object.
	 */
	@Override
	public PdfName2 getSubtype()
	{
		// Unlike getType, there is no containsKey check here, so a missing Subtype is left to
		// lookupValue.
		return this.lookupValue("Subtype").toName();
	}
}
