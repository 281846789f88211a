/*
 * Builds list overrides from tokens. Each group with document value 69 creates a ListLevel3
 * numbered by the font table's nextListId, and \listid and \ls fill its style index and level. On
 * group end the override is registered with the session's font table. If listsById holds that
 * style index, the entry's paragraph properties get the level applied.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.PrCache;

final class ListOverrideHandler2 extends ContextHandler
{
	private PrCache<GroupChild> listsById;
	private ListLevel3 listOverride;
	/**
	 * Index 0 is \listid and 1 is \ls; any other attribute name calls finish.
	 */
	private static final NameIndex LIST_OVERRIDE_TOKENS = new NameIndex("\\listid", "\\ls");

	ListOverrideHandler2(final Registrar registrar, final PrCache<GroupChild> listsById)
	{
		super(registrar);
		this.listsById = listsById;
	}

	@Override
	final void onStart(final TokenBuffer token)
	{
		if (getDocument().getValue() == 69)
		{
			final int num = host.getDocumentModel().getFontTable().nextListId();
			listOverride = new ListLevel3(getSession(), num);
		}
	}

	@Override
	final void onEnd()
	{
		if (getDocument().getValue() == 69)
		{
			getSession().getFontTable().register(listOverride);
			GroupChild list;
			if ((list = listsById.get(listOverride.getStyleIndex())) != null)
            {
                list.getParagraphProps().applyListLevel(listOverride.getLevel());
            }
		}
	}

	@Override
	final void onAttribute(final TokenBuffer token) throws Exception
	{
		switch (LIST_OVERRIDE_TOKENS.indexOf(token.readString()))
		{
			case 0:
				listOverride.setStyleIndex(token.parseInt());
			return;
			case 1:
				listOverride.setLevel(token.parseInt());
			return;
			default:
				finish(token);
			return;
		}
	}

	@Override
	final ContextHandler childHandler(final NamedValue2 t)
	{
		switch (t.getValue())
		{
			case 69:
				return this;
			case 70:
				// Nested value-70 groups fill the same override object created in onStart.
				return new ListOverrideHandler(host, listOverride);
			default:
				return null;
		}
	}
}
