/*
 * Collects font-table entries while the document value is 136. Each group start clears the name,
 * and a text token sets it, resolved against the document's source path. The \fid attribute sets
 * the id, and the group end stores the id-to-name pair in the host's font map.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class FontTableHandler extends ContextHandler
{
	private int fontId;
	private String fontName;
	/**
	 * Only \fid is recognised; any other attribute name goes to reportUnknown.
	 */
	private static final NameIndex FONT_ID_TOKEN = new NameIndex("\\fid");

	FontTableHandler(final Registrar registrar)
	{
		super(registrar);
	}

	@Override
	final void onStart(final TokenBuffer token)
	{
		if (getDocument().getValue() == 136)
        {
            fontName = null;
        }
	}

	@Override
	final void onEnd()
	{
		if (getDocument().getValue() == 136)
        {
            // fontId is not reset per entry, so an entry without \fid reuses the previous id, and
            // one without text stores a null name.
            host.getFontMap().put(fontId, fontName);
        }
	}

	@Override
	final void onText(final TokenBuffer token) throws Exception
	{
		if (getDocument().getValue() == 136)
        {
            fontName = HyperlinkUtil.resolveName(host.getDocumentModel().getSourcePath(),
                token.getText());
        }
	}

	@Override
	final void onAttribute(final TokenBuffer token) throws Exception
	{
		switch (FONT_ID_TOKEN.indexOf(token.readString()))
		{
			case 0:
				fontId = token.parseInt();
				return;
			default:
				host.reportUnknown(token.readString());
				return;
		}
	}

	@Override
	final ContextHandler childHandler(final NamedValue2 t)
	{
		switch (t.getValue())
		{
			case 136:
				return this;
			default:
				return null;
		}
	}
}
