/*
 * Matches an array element written from "dup" up to "put", "|" or "NP", and builds a PsValue from
 * its children's reports. The first number becomes the marker, and every number is also pushed on
 * the value stack that getValueStack exposes. A slash name or the data of an EexecSection becomes
 * the value, and matchSuffix sets the value's position from the terminator that ended the match.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontparse;

import com.belvovio.viewer.internal.c.a.cd.g.matching.ByteSequenceMatcher;
import com.belvovio.viewer.internal.core.base.document.engine.collections.ObjectStack;
import com.belvovio.viewer.internal.core.base.document.engine.collections.ValueStack;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.c.a.cd.support.matching.ByteMatcher;
import com.belvovio.viewer.internal.c.a.cd.support.matching.ValueStackProvider;
import com.belvovio.viewer.internal.common.graphics.page.core.fontdata.PsValue;
import com.belvovio.viewer.internal.postscript.tokens.NumberToken;
import com.belvovio.viewer.internal.postscript.tokens.SlashNameToken;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class DupPutParser extends BaseParser implements ValueStackProvider
{

	private PsValue nameBuilder;

	/**
	 * Gathers each byte passed to advance; a fresh stack is made on every reset.
	 */
	private ObjectStack operands;

	private ValueStack values;

	public DupPutParser(ParseState context, BaseParser parent)
	{
		super(context, parent);

		this.prefixes = new byte[][]{Charsets.getDefault().getBytes("dup")};
		this.suffixes = new byte[][]{Charsets.getDefault().getBytes("|\r"), Charsets.getDefault().getBytes("|\n"), Charsets.getDefault().getBytes("NP\r"), Charsets.getDefault().getBytes("NP\n"), Charsets.getDefault().getBytes("put\r"), Charsets.getDefault().getBytes("put\n"), Charsets.getDefault().getBytes("put")};

		super.setChildren(new ByteMatcher[]{new NumberToken(this, context.getBytes()), new SlashNameToken(this, context.getBytes()), new EexecSection(context, this)});
	}

	@Override
	public final ValueStack getValueStack()
	{
		return this.values;
	}

	public final PsValue getNameBuilder()
	{
		return this.nameBuilder;
	}

	@Override
	public void reset()
	{
		// Fresh stack, value and byte list on every reset, so nothing from the previous element
		// carries into the next.
		this.values = new ValueStack();
		this.nameBuilder = new PsValue();
		this.operands = new ObjectStack();
		super.reset();
	}

	@Override
	protected byte[] matchSuffix(int startIndex, int[] indexRef)
	{
		byte[] ret = super.matchSuffix(startIndex, indexRef);
		if (ret != null)
		{
			// entries closed by "|" or "NP" get position 3, all others 2
			if (ByteSequenceMatcher.containsSequence(ret, Charsets.getDefault().getBytes("|\r")) || ByteSequenceMatcher.containsSequence(ret, Charsets.getDefault().getBytes("|\n")) || ByteSequenceMatcher.containsSequence(ret, Charsets.getDefault().getBytes("NP\r")) || ByteSequenceMatcher.containsSequence(ret, Charsets.getDefault().getBytes("NP\n")))
			{
				this.nameBuilder.setPosition(3);
			}
			else
			{
				this.nameBuilder.setPosition(2);
			}
		}
		return ret;
	}

	@Override
	protected void advance(int position)
	{
		this.operands.addItem(this.data[position]);
		super.advance(position);
	}

	@Override
	public void onEvent(Object value)
	{
		NumberToken number = TypeHelper.tryCast(value, NumberToken.class);
		if (number != null)
		{
			// Only the first number of an element sets the marker (converted with
			// TypeHelper.toInt), because later numbers find it no longer equal to
			// Integer.MIN_VALUE, which the code treats as unset. For numbers 5 then 12 the marker
			// is 5, while the value stack holds both 5 and 12.
			if (this.nameBuilder.getMarker() == Integer.MIN_VALUE)
			{
				this.nameBuilder.setMarker(TypeHelper.toInt(number.getNumber()));
			}
			this.getValueStack().push(number.getNumber());
		}
		else
		{
			EexecSection eexec = TypeHelper.tryCast(value, EexecSection.class);
			if (eexec != null)
			{
				// A slash name and an eexec section both write the value, so whichever is reported
				// last wins.
				this.nameBuilder.setValue(eexec.getDecryptedData());
			}
			else
			{
				SlashNameToken slash = TypeHelper.tryCast(value, SlashNameToken.class);
				if (slash != null)
				{
					this.nameBuilder.setValue(Charsets.getDefault().getBytes(slash.getText()));
				}
			}
		}
		super.onEvent(value);
	}

}
