/*
 * Percent-encodes and percent-decodes URL data. encodeCodePoint asks a CodePointPredicate whether
 * a code point must be escaped; if so, it turns the code point into bytes with the default
 * TextEncoding and writes each byte through percentEncode. The three static set tests nest, so
 * each larger set takes in the smaller one. percentDecode works on raw bytes and turns valid
 * three-byte escapes back into single bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.url;

import com.belvovio.viewer.internal.c.a.pd.internal.html.TextEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class PercentEncoder
{
	/**
	 * Builds '%' followed by the two hex characters that Utils.byteToHexChars gives for the byte,
	 * so each call yields three characters.
	 */
	public String percentEncode(byte b)
	{
		TextBuilder result = new TextBuilder(3);
		result.append('%');
		result.append(Utils.byteToHexChars(b));
		return result.toString();
	}

	/**
	 * True for code points that CharClassifier calls control characters and for any code point
	 * above 126.
	 */
	public static boolean isC0ControlSet(int cp)
	{
		return CharClassifier.isControlChar(cp) || cp > 126;
	}

	/**
	 * Takes the C0 control set and adds a fixed list of further code points.
	 */
	public static boolean isFragmentSet(int cp)
	{
		return isC0ControlSet(cp) || cp == 32 || cp == 34 || cp == 35 || cp == 60 || cp == 62 || cp == 63 || cp == 96 || cp == 123 || cp == 125;
	}

	/**
	 * Takes the fragment set and adds more code points, so anything escaped for a fragment is also
	 * escaped in userinfo.
	 */
	public static boolean isUserinfoSet(int cp)
	{
		return isFragmentSet(cp) || cp == 47 || cp == 58 || cp == 59 || cp == 61 || cp == 64 || cp == 91 || cp == 92 || cp == 93 || cp == 94 || cp == 124;
	}

	/**
	 * Code points the predicate rejects come back as themselves. Accepted ones come back as one
	 * escape per encoded byte, so a code point that encodes to two bytes yields six characters.
	 */
	public String encodeCodePoint(int codePoint, CodePointPredicate pred)
	{
		if (!pred.accepts(codePoint))
			return Char.fromCodePoint(codePoint);

		byte[] bytes = TextEncoding.getDefault().getBytes(Char.fromCodePoint(codePoint));
		TextBuilder tb = new TextBuilder();
		for (byte b : bytes)
		{
			tb.append(percentEncode(b));
		}

		return tb.toString();
	}

	/**
	 * Copies bytes one by one. On a '%' it looks at the next two bytes, and if both are hex digits
	 * it emits their value and skips past them. For example "x%41y": at i=1 the digits '4' and '1'
	 * give 4*16+1 = 65, i moves to 3, and the loop then copies 'y'. "%zz" is copied unchanged.
	 */
	public GenericList<Byte> percentDecode(GenericList<Byte> input)
	{
		GenericList<Byte> output = new GenericList<Byte>();
		for (int i = 0; i < input.size(); i++)
		{
			if ((input.get_Item(i) & 255) != 37) // %
			{
                output.addItem(input.get_Item(i));
				continue;
			}

            if (i + 2 < input.size() && CharClassifier.isHexDigit(input.get_Item(i + 1) & 255) && CharClassifier.isHexDigit(input.get_Item(i + 2) & 255))
			{
				byte[] bytes = new byte[] { input.get_Item(i + 1), input.get_Item(i + 2) };
				char[] chars = TextEncoding.getDefault().getChars(bytes);
                output.addItem((byte)(CharClassifier.digitValue(chars[0]) * 16 + CharClassifier.digitValue(chars[1])));
				// Skips the two digit bytes; the loop's own i++ then moves past the escape.
				i += 2;
			}
			else
			{
				// not a valid escape: keep the '%' as is
                output.addItem(input.get_Item(i));
			}
		}

		return output;
	}

    /**
     * Wraps the escape test so it can run as a task: call enqueueEncode, then pass the AsyncResult
     * it returns to awaitResult.
     */
    public static abstract class CodePointPredicate extends AbstractResultTask
	{
		public abstract boolean accepts(int codePoint);


        public AsyncResult enqueueEncode(final int codePoint, com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction scheduledAction, Object state)
		{
            return TaskRunner.run(new TaskAction(this, scheduledAction, state)
			{
				@Override
				public void run()
				{
					// Stores the result on the task so awaitResult can read it through peekResult.
					CodePointPredicate.this.pushResult(CodePointPredicate.this.accepts(codePoint));
				}
			});
		}

        public boolean awaitResult(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult asyncResult)
		{
			// Blocks until the task finishes and rethrows its failure before the stored boolean is
			// unboxed.
			TaskRunner.waitAndThrow(this, asyncResult);
            return TypeHelper.unbox(peekResult(), boolean.class).booleanValue();
		}
	}
}
