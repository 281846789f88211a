package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.mime.common.io.Stream;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.mime.system.io.StringTextReader;
import com.belvovio.viewer.internal.mime.system.io.TextReader;

/**
 * The class provides functionality for reading RTF data.
 */
class RtfReader implements Disposable
{
	private Stream stream = null;
	private TextReader reader = null;
	private RtfTokenizer tokenizer = null;
	private RtfToken currentToken = null;
	private boolean startedGroup = false;

	private RtfToken previousToken = null;
	private int groupDepth = 0;

	public RtfReader()
	{
	}

	/**
	 * Opens the reader over the given RTF text.
	 *
	 * @param source
	 *            The RTF text.
	 * @return true if the text was opened for reading.
	 */
	public final boolean open(String source)
	{
		this.currentToken = null;

		if (source == null || source.length() <= 3)
			return false;

		this.reader = new StringTextReader(source);
		this.tokenizer = new RtfTokenizer(this.reader);
		return true;
	}

	/**
	 * Closes this instance.
	 */
	public final void close()
	{
		if (this.reader != null)
		{
			this.reader.close();
			this.reader = null;
		}
	}

	/**
	 * Returns the current RtfToken being processed.
	 *
	 * @return The current RtfToken.
	 */
	public final RtfToken getCurrentToken()
	{
		return this.currentToken;
	}

	/**
	 * Gets the type of the token.
	 *
	 * @return The type of the token.
	 */
	public final int getTokenType()
	{
		if (this.currentToken == null)
			return 0;

		return this.currentToken.getType();
	}

	/**
	 * Gets the text of the token.
	 *
	 * @return The text.
	 */
	public final String getTokenText()
	{
		if (this.currentToken == null)
			return null;

		return this.currentToken.getText();
	}

	/**
	 *
	 * Advances to the next token, checks for the group terminator, and handles
	 * StartGroup state.
	 *
	 * @return A lexical RTF token, or null at the end of the stream.
	 */
	public final RtfToken nextToken()
	{
		this.startedGroup = false;

		// store the previous token
		this.previousToken = currentToken;

		if (this.previousToken != null)
		{
			// if the last token was a group start, set the flag
			if (this.previousToken.getType() == 6)
				this.startedGroup = true;
		}

		this.currentToken = this.tokenizer.readNext();

		if (this.currentToken == null || this.currentToken.getType() == 5)
		{
			this.currentToken = null;
		}
		else
		{
			// gather some statistics
			this.tokenCount++;

			if (currentToken.getType() == 6)
			{
				groupDepth++;
			}
			else if (currentToken.getType() == 7)
			{
				groupDepth--;
			}

			return currentToken;
		}

		return null;
	}

	/**
	 *
	 * Explicitly performs cleanup of the class
	 */
	@Override
	public final void dispose()
	{
		this.close();
	}

	/**
	 *
	 * Returns a string representation of this RtfReader at its current position
	 *
	 * @return string representation with the nesting level and the current
	 *         token text
	 */
	@Override
	public String toString()
	{
		return StringHelper.concatStrings(new String[] { XorStrings.decode(new byte[] {  }), Int32.toStringDefault(this.groupDepth), " ", this.getTokenText() });
	}

	/**
	 * The number of tokens read.
	 */
	private int tokenCount = 0;
}
