/*
 * Walks a string one code point at a time while keeping the original UTF-16 text for char-level
 * work. The constructor splits the input into entries, each holding the code point, the char index
 * where it starts, and whether it came from a surrogate pair. A single mutable position indexes
 * those entries. It starts at -1, so callers call advance() before the first current(), and
 * position reaching length marks the end. Look-ahead, retreat and digit-class checks all count in
 * entries; startsWith compares raw chars from the next entry's index.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.url;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class StringCursor
{
	/**
	 * Holds one char comparison so it can run either directly or as a task through enqueueCompare
	 * and then awaitResult.
	 */
	private static abstract class CharComparer extends AbstractResultTask
	{
		public abstract boolean sameChar(char a, char b);


        public AsyncResult enqueueCompare(final char char1, final char char2, ScheduledAction scheduledAction, Object state) {
            return TaskRunner.run(new TaskAction(this, scheduledAction, state) {
                @Override
                public void run() {
                    CharComparer.this.pushResult(CharComparer.this.sameChar(char1, char2));
                }
            });
        }

        public boolean awaitResult(AsyncResult asyncResult) {
            TaskRunner.waitAndThrow(this, asyncResult);
            return TypeHelper.unbox(peekResult(), boolean.class).booleanValue();
        }
	}

	private final String input;
	/**
	 * One entry per code point, so a surrogate pair takes a single slot; length is this list's
	 * size and not the string's char count.
	 */
	private final GenericList<CodePointEntry> codePoints;
	/**
	 * -1 means "before the first code point", the same value as EOF, which the retreat methods
	 * reset to.
	 */
	private int position = -1;
	private final int length;

	public StringCursor(String s)
	{
		input = s;
		codePoints = new GenericList<CodePointEntry>();
		for (int i = 0; i < s.length(); i++)
		{
			CodePointEntry entry = new CodePointEntry();
			entry.index = i;
			if (i + 1 < s.length() && Char.isSurrogatePair(s.charAt(i), s.charAt(i + 1)))
			{
				entry.surrogate = true;
				entry.codePoint = Char.toCodePoint(s.charAt(i), s.charAt(i + 1));
				// Skips the low surrogate, which this entry already covers.
				i++;
			}
			else
			{
				entry.codePoint = (int) s.charAt(i);
			}

            codePoints.addItem(entry);
		}

		length = codePoints.size();
	}

	public static final int EOF = -1;

	private static class CodePointEntry
	{
		public int codePoint;
		public int index;
		public boolean surrogate;
	}

	public int current()
	{
		// Gives EOF once the cursor has moved past the last entry.
		if (isEnd()) return EOF;

		return codePoints.get_Item(position).codePoint;
	}

	public boolean isEnd()
	{
		return position >= length;
	}

	public void reset()
	{
		position = -1;
	}

	/**
	 * Writes the current code point in its original chars. A surrogate pair is written as both of
	 * its chars and is never lowercased; ignoreCase lowercases only single chars.
	 */
	public void appendCurrent(TextBuilder b, boolean ignoreCase)
	{
		CodePointEntry entry = codePoints.get_Item(position);
		if (entry.surrogate)
		{
			b.append(input.charAt(entry.index));
			b.append(input.charAt(entry.index + 1));
		}
		else
		{
			b.append(ignoreCase ? Char.toLower(input.charAt(entry.index)) : input.charAt(entry.index));
		}
	}

	/**
	 * Counts the entries after the current one: with length 5 and position 1 it gives 3.
	 */
	public int remaining()
	{
		return length - position - 1;
	}

	/**
	 * Looks count entries ahead of the current one without moving the cursor, and gives EOF when
	 * that would be at or past the end.
	 */
	public int peek(int count)
	{
		if (position + count >= length)
		{
			return EOF;
		}
		else
		{
			return codePoints.get_Item(position + count).codePoint;
		}
	}

	public void advance()
	{
		position++;
	}

	public void retreat()
	{
		position--;
	}

	/**
	 * Moves back one entry per step. An entry flagged as a surrogate uses up one extra step of
	 * count. Going below zero puts the cursor back in its before-start state and stops.
	 */
	public void retreatCodePoints(int count)
	{
		for (; count > 0; count--)
		{
			position--;
			if (position < 0)
			{
				position = EOF;
				return;
			}

			if (codePoints.get_Item(position).surrogate)
			{
				count--;
			}
		}
	}

	/**
	 * Steps back count entries in one move and goes back to the before-start state if the result
	 * is negative.
	 */
	public void retreatBy(int count)
	{
		position -= count;
		if (position < 0)
			position = EOF;
	}

	public boolean matchesAhead(int radix)
	{
		return matchesAhead(radix, true);
	}

	/**
	 * Checks every remaining entry, from the current one or the one after it, against the radix's
	 * digit class.
	 */
	public boolean matchesAhead(int radix, boolean includeCurrent)
	{
		return matchesCharClass(radix, includeCurrent, length - (includeCurrent ? position : position + 1));
	}

	/**
	 * Checks count entries starting at the current entry, or at the next one when includeCurrent
	 * is false. With position 2, includeCurrent false and count 3, entries 3 to 5 are tested and
	 * length must be at least 6. Only radix 8, 10 and 16 are accepted; any other radix throws
	 * ArgumentException.
	 */
	public boolean matchesCharClass(int radix, boolean includeCurrent, int count)
	{
		int start = includeCurrent ? position : position + 1;
		int end = start + count;
		if (end > length)
			return false;

		switch (radix)
		{
			case 8: // octal
				for (int i = start; i < end; i++)
				{
					if (!CharClassifier.isOctalDigit(codePoints.get_Item(i).codePoint))
						return false;
				}

				break;
			case 10: // decimal
				for (int i = start; i < end; i++)
				{
					if (!CharClassifier.isDecimalDigit(codePoints.get_Item(i).codePoint))
						return false;
				}

				break;
			case 16: // hexadecimal
				for (int i = start; i < end; i++)
				{
					if (!CharClassifier.isHexDigit(codePoints.get_Item(i).codePoint))
						return false;
				}

				break;
			default:
				throw new ArgumentException("unknown radix", "radix");
		}

		return true;
	}

	public int length()
	{
		return length;
	}

	public boolean nextIs(char c)
	{
		return peek(1) == c;
	}

    public boolean startsWith(String s)
	{
		return startsWith(s, false);
	}

    /**
     * Compares s char by char against the raw input starting at the next entry, so a surrogate
     * pair must match as two chars. Case folding applies only when ignoreCase is set. It returns
     * false when fewer chars remain than s has.
     */
    public boolean startsWith(String s, boolean ignoreCase)
	{
        CharComparer comparer;

		if (ignoreCase)
		{
			comparer = new CharComparer()
			{
				@Override
				public boolean sameChar(char a, char b)
				{
					return Char.foldCase(a) == Char.foldCase(b);
				}
			};
		}
		else
		{
			comparer = new CharComparer()
			{
				@Override
				public boolean sameChar(char a, char b)
				{
					return a == b;
				}
			};
		}

		int length = s.length();
		// Past the last entry there is no next entry, so the start becomes input.length() and any
		// non-empty s then fails the length check.
		int inputIndex = position + 1 < this.length ? codePoints.get_Item(position + 1).index : input.length();
		if (length > input.length() - inputIndex)
			return false;

		for (int i = 0; i < length; i++)
		{
			if (!comparer.sameChar(s.charAt(i), input.charAt(inputIndex + i)))
				return false;
		}

		return true;
	}

    @Override
    public String toString()
	{
		TextBuilder b = new TextBuilder();
		b.append("Current char: ");
		appendCurrent(b, false);
		return b.toString();
	}
}
