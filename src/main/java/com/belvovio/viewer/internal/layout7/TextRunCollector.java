package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

import java.util.ArrayList;

//
// Collects text run data for word operations.
//
final class TextRunCollector
{
	private ArrayList<NamedValue> runs = new ArrayList<NamedValue>();
	private StringBuilder buffer = new StringBuilder();
	private String language;

	// 
	// Appends word text and language to accumulated text.
	// 
	// <param name="text">Word text.</param>
	// <param name="language">Word language.</param>
	final void append(String text, String language)
	{
		// A language change closes the current run first, so each run holds one language; texts in
		// the same language are joined with no separator.
		if (!StringUtil.areEqual(this.language, language))
			this.flushRun();

		ArchiveUtil.append(this.buffer, text);
		this.language = language;
	}

	// 
	// Gets associative array of text runs paired with their languages.
	// 
	// <returns>The associative array.</returns>
	final NamedValue[] getRuns()
	{
		// Flushes the pending text so the last run is included; a second call adds nothing new.
		this.flushRun();
		return this.runs.toArray(new NamedValue[0]);
	}

	private void flushRun()
	{
		// An empty buffer never becomes a run, for example on the first append or right after a
		// flush.
		if (this.buffer.length() > 0)
		{
			ListUtil.add(this.runs, new NamedValue(this.buffer.toString(), this.language));
			this.buffer.setLength(0);
		}
	}
}
