/*
 * Builds a Footnote node while reading a group whose destination id is 80, and hands other groups
 * and keywords to ElementHandler. startGroup must run before endGroup or the \ftnalt keyword,
 * because both use the note it creates.
 */
package com.belvovio.viewer.internal.layout7;

final class FootnoteHandler extends ElementHandler
{
	FootnoteHandler(Registrar oh, boolean isEndnote)
	{
		super(oh);
		m_endnote = isEndnote;
	}

	private Footnote m_note;
	private boolean m_endnote;

	@Override
	final void startGroup(TokenBuffer cmd) throws Exception
	{
		switch (getCurrentDestination().getId())
		{
			case 80:
				m_note = new Footnote(getDocument(), 0, m_endnote, null, getReaderState().getFormatting());
				getBuilder().beginNode(m_note);
				beginNestedContent();
				if (!m_endnote)
				{
					// For a footnote, a drawing left last in the first cell becomes the custom
					// mark: its text and run format are copied, then the drawing is removed. With
					// no drawing, the default mark is used.
					Cell p = m_note.getFirstCell();
					ImageElement d = p.findLastDrawing(false);

					if (d != null)
					{
						m_note.setCustomMark(d.getText());
						m_note.setMarkFormat(d.getRunFormat());

						d.remove();
					}
					else
						m_note.setCustomMark(Defaults.DEFAULT_MARK);
				}
				break;
			default:
				super.startGroup(cmd);
				break;
		}

	}

	@Override
	final void endGroup() throws Exception
	{
		switch (getCurrentDestination().getId())
		{
			case 80:
				getBuilder().endNode(m_note);
				break;
			default:
				super.endGroup();
				break;
		}
	}

	@Override
	final void handleKeyword(TokenBuffer cmd) throws Exception
	{
		if ("\\ftnalt".equals(cmd.readString()))
			m_note.markAsEndnote(1);
		else
			super.handleKeyword(cmd);
	}

}
