package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.StringArrayUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.layout7.util.Cursor;

class MathTextConverter
{
	interface TextSink
	{
		int getLength();

		void appendChar(char value);

		void appendString(String value);

		void truncate(int length);
	}

	final static class StringSink implements TextSink
	{
		StringSink()
		{
			this.buffer = new StringBuilder();
		}

		@Override
		public final int getLength()
		{
			return this.buffer.length();
		}

		@Override
		public final void appendChar(char value)
		{
			this.buffer.append(value);
		}

		@Override
		public final void appendString(String value)
		{
			ArchiveUtil.append(this.buffer, value);
		}

		@Override
		public final void truncate(int length)
		{
			this.buffer.setLength(length);
		}

		@Override
		public final String toString()
		{
			return this.buffer.toString();
		}

		private StringBuilder buffer;
	}

	final static class ListSink implements TextSink
	{
		ListSink()
		{
			this.items = new java.util.ArrayList<String>();
		}

		@Override
		public final int getLength()
		{
			return this.items.size();
		}

		@Override
		public final void appendChar(char value)
		{
			ListUtil.<String>add(this.items, String.valueOf(value));
		}

		@Override
		public final void appendString(String value)
		{
			ListUtil.<String>add(this.items, value);
		}

		@Override
		public final void truncate(int length)
		{
		}

		final String[] toArray()
		{
			return this.items.<String>toArray(new String[0]);
		}

		private java.util.ArrayList<String> items;
	}

	// Listener used when none is supplied: accepts every character and leaves positions unchanged.
	static final class NoOpListener implements CharStream
	{
		static CharStream INSTANCE = new NoOpListener();

		private NoOpListener()
		{
		}

		@Override
		public final boolean isSeparator(char value)
		{
			return true;
		}

		@Override
		public final int readAt(int pos)
		{
			return pos;
		}

		@Override
		public final int peekAt(int pos)
		{
			return pos;
		}

		@Override
		public final void advance(int count)
		{
		}
	}

	MathTextConverter() throws Exception
	{
		this.nodeCache = new NodeCache();
		this.chainCache = new StreamHeader2();
		this.setResultHandler(null);
		this.setDepth(0);
	}

	NodeCache getNodeCache()
	{
		return this.nodeCache;
	}

	StreamHeader2 getChainCache()
	{
		return this.chainCache;
	}

	ElementWriter3 getResultHandler()
	{
		return this.resultHandler;
	}

	void setResultHandler(ElementWriter3 value)
	{
		this.resultHandler = value;
	}

	int getDepth()
	{
		return this.depth;
	}

	void setDepth(int value)
	{
		this.depth = value;
	}

	private NodeCache nodeCache;
	private StreamHeader2 chainCache;
	private ElementWriter3 resultHandler;
	private int depth;

	static boolean convertFormula(Cell node, ElementCache chain, int formatIdx)
	{
		int convertType = resolveMode(node, formatIdx);
		int fontId = ((Integer)node.getPropertyWithFallback(1120, formatIdx));
		FontEntry font = node.getDocument().getFontTable().getById(fontId);
		if (font == null)
		{
			convertType = 3;
		}

		boolean hasFormula = convertType != 3;
		if (hasFormula)
		{
			TextShape state = chain.getOrCreateWith(font, (Integer)node.getPropertyWithFallback(1110, formatIdx));
			state.setTag(node.createCursor().getTag());
			if (convertType == 1)
			{
				String[] text = buildText(state, false);
				String[] textAlt = buildText(state, true);
				node.getFrameFormat().setLabels(text, textAlt, state.copy(), formatIdx);
				if (formatIdx == 0)
				{
					node.getFrameFormat().setLabels(text, textAlt, state.copy(), 1);
				}
				return true;
			}
		}

		node.resetFormatting(formatIdx);
		if (formatIdx == 0)
		{
			node.resetFormatting(1);
		}

		return hasFormula;
	}

	static boolean isConvertible(Cell node, int formatIdx)
	{
		int convertType = resolveMode(node, formatIdx);
		return convertType != 2 && convertType != 3;
	}

	private static int resolveMode(Cell node, int formatIdx)
	{
		if (formatIdx == 1)
		{
			if (node.isKeepLines() == true)
			{
				return 3;
			}
		}

		if (formatIdx == 0)
		{
			if (node.isKeepWithNext() == true)
			{
				return 3;
			}
		}

		int presentationHint = ((Integer)node.getPropertyWithFallback(1120, formatIdx));
		if (presentationHint == 0)
		{
			return 3;
		}

		if (node.isInTable())
		{
			if (node.getTableNode().getOptions().isEnabled())
			{
				return 3;
			}
		}

		int scanResult = scanRuns(node);
		if (scanResult == 0)
		{
			if (node.isFirstListItem() && !node.isLastBeforeSection())
			{
				if (!NodeHelper.isExcluded(node.getParentNode()))
				{
					return 3;
				}

				return 1;
			}

			return 1;
		}

		return scanResult;
	}

	private static int scanRuns(Cell node)
	{
		int hitCount = 0;
		for (Object item2 : node)
		{
			Node2 item = (Node2)item2;
			switch (item.getNodeType())
			{
				case 21:
				{
					ImageElement run = (ImageElement)item;
					String runText = run.getText();
					if (StringUtils.isNotEmpty(runText))
					{
						if (requiresBlock(node) || hasVisibleText(runText))
						{
							return 1;
						}

						hitCount = 2;
					}
				}
				break;
				case 9:
				case 10:
				case 11:
				case 12:
                    break;
				default:
					return 1;
			}
		}

		return hitCount;
	}

	private static boolean requiresBlock(Cell node)
	{
		if (node.isInTable())
		{
			return true;
		}

		if (node.getDocument().getRelations().settings.isEnabled())
		{
			return true;
		}

		return false;
	}

	private static boolean hasVisibleText(String text)
	{
		for (int idx = 0; idx < text.length(); idx++)
		{
			char ch = text.charAt(idx);
			if (ch != '\u000c')
			{
				return true;
			}
		}

		return false;
	}

	private static String[] buildText(TextShape state, boolean asFormula)
	{
		Cursor aux = new Cursor(0);
		String[] result = collectNode(state, state.getCurrent(), (CharStream)null, asFormula, aux);
		aux.getValue();
		return result;
	}

	static String buildLabel(TextShape state, int targetLevel, CharStream numbers, String toc)
	{
		StringBuilder result = new StringBuilder();
		int pos = state.getIndex() + 1;
		for (int i = state.getIndex(); i >= targetLevel; i--)
		{
			if (i < pos)
			{
				if (isFlagSet(state, i))
				{
					ListFormat level = state.getElementAt(i);
					Cursor aux = new Cursor(0);
					String text = convertNode(state, level, numbers, aux);
					int saved = aux.getValue();
					if (StringUtil.endsWith(text, ".", MatchOptions.ORDINAL))
					{
						if (result.length() > 0)
						{
							if (result.charAt(0) == '(')
							{
								text = StringUtil.remove(text, text.length() - 1);
							}
						}
					}

					if (!StringUtil.isNullOrEmpty(toc))
					{
						if (result.length() != 0)
						{
							result.insert(0, toc);
						}
					}

					result.insert(0, text);
					if (saved < pos)
					{
						pos = saved;
					}
				}
			}
		}

		return result.toString();
	}

	private static boolean isFlagSet(TextShape state, int pos)
	{
		int fullRemaining = 511 >> 9 - pos;
		if (ArchiveUtil.hasFlag(state.getBitmask(), 1 << pos))
		{
			return true;
		}

		if ((state.getBitmask() & fullRemaining) == 0)
		{
			return true;
		}

		return false;
	}

	private static String convertNode(TextShape state, ListFormat format, CharStream listener, Cursor aux)
	{
		String[] result = collectNode(state, format, listener, false, aux);
		return StringArrayUtil.concat(result);
	}

	private static String[] collectNode(TextShape state, ListFormat format, CharStream listener, boolean asFormula, Cursor aux)
	{
		MathTextConverter.ListSink buffer = newListSink();
		int minIdx = appendChildren(buffer, state, format, listener, asFormula);
		aux.setValue(minIdx);
		return buffer.toArray();
	}

	private static int appendChildren(TextSink buffer, TextShape state, ListFormat format, CharStream listener, boolean asFormula)
	{
		if (listener == null)
		{
			listener = NoOpListener.INSTANCE;
		}

		int minIdx = format.getListLevelCount();
		for (int idx = 0; idx < format.getStyleName().length(); idx++)
		{
			char item = format.getStyleName().charAt(idx);
			int type = Character.getType(item);
			// Format characters are skipped, except the soft hyphen.
			if (type != 16 || item == 173)
			{
				if (ListFormat.isValidLevel(item))
				{
					ListFormat level = state.getElementAt(item);
					int levelId = level.getKind();
					if (isValidType(levelId))
					{
						String fmt = convertChild(state, format, item, asFormula, listener);
						if (fmt.length() > 0)
						{
							buffer.appendString(fmt);
							listener.advance(buffer.getLength());
						}

						if (minIdx > item)
						{
							minIdx = item;
						}
					}
				}
				else if (!asFormula)
				{
					if (listener.isSeparator(item))
					{
						buffer.appendChar(item);
					}
				}
			}
		}

		buffer.truncate(listener.peekAt(buffer.getLength()));
		return minIdx;
	}

	private static String convertChild(TextShape state, ListFormat format, int token, boolean asFormula, CharStream listener)
	{
		int levelNum = state.getRemaining(token);
		ListFormat level = state.getElementAt(token);
		if (level.hasList())
		{
			return "";
		}

		int levelId = level.getKind();
		levelId = listener.readAt(levelId);
		if (levelId == 23)
		{
			return level.getStyleName();
		}

		if (asFormula || (format.isKeepWithNext() && isValidType(levelId) && levelId != 22))
		{
			levelId = 0;
		}

		return NumberFormatter.formatNumberStyled(levelNum, levelId, level.getCustomText(), true, state.getTag());
	}

	static String toText(TextShape state, CharStream listener)
	{
		MathTextConverter.StringSink sb = newTextSink();
		appendChildren(sb, state, state.getCurrent(), listener, false);
		return sb.toString();
	}

	private static MathTextConverter.StringSink newTextSink()
	{
		MathTextConverter.StringSink s = new MathTextConverter.StringSink();
		return s;
	}

	private static MathTextConverter.ListSink newListSink()
	{
		MathTextConverter.ListSink l = new MathTextConverter.ListSink();
		return l;
	}

	static boolean isValidType(int levelId)
	{
		switch (levelId)
		{
            case 255:
                return false;
            case 23:
                return false;
            default:
                return true;
		}
	}
}
