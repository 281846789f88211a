/*
 * Pairs a string with the clip path it belongs to. The clip is fixed at construction, while append
 * replaces the text with a new string made of the old text followed by the added part.
 */
package com.belvovio.viewer.internal.core.render.layout;

import com.belvovio.viewer.internal.crypto.internal.ClipPath;

final class ClippedText
{
	private String text;
	private ClipPath clip;

	ClippedText(String s, ClipPath path)
	{
		text = s;
		clip = path;
	}

	final void append(String s)
	{
		StringBuilder builder = new StringBuilder();
		text = builder.append(text).append(s).toString();
	}

	final String getText()
	{
		return text;
	}

	final ClipPath getClip()
	{
		return clip;
	}
}
