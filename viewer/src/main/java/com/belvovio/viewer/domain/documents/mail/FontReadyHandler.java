/*
 * Callback that sets how font resources are stored when they become ready: storing mode 2 while
 * enabled, which is the default, and mode 0 once disabled.
 */
package com.belvovio.viewer.domain.documents.mail;

import com.belvovio.viewer.internal.c.a.i.h.t.FontStoringArgs;

public class FontReadyHandler extends com.belvovio.viewer.internal.c.a.i.h.t.EmbeddingSvgResourceCallback
{
	private boolean enabled = true;
	public boolean isEnabled()
	{
		return this.enabled;
	}
	public void setEnabled(boolean value)
	{
		this.enabled = value;
	}

	@Override
	public void onFontResourceReady(FontStoringArgs args)
	{
		// The flag is read on every callback, so changing it affects fonts reported afterwards.
		if (!isEnabled())
		{
			args.setStoringMode(0);
			return;
		}
		else
		{
			args.setStoringMode(2);
		}
	}
}
