/*
 * Matches a run of operands that may start at any position where NumberParser sees a number and
 * ends at "for". Every byte advanced over becomes the value of a PsValue with position 1. After
 * its first match it disables itself, and reset here does not turn it back on.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontparse;

import com.belvovio.viewer.internal.core.base.document.engine.collections.ObjectStack;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.common.graphics.page.core.type1.NumberParser;
import com.belvovio.viewer.internal.common.graphics.page.core.fontdata.PsValue;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ForParser extends BaseParser
{

	private PsValue nameBuilder;

	public final PsValue getNameBuilder()
	{
		return this.nameBuilder;
	}

	private ObjectStack operands;

	public ForParser(ParseState context, BaseParser parent)
	{
		super(context, parent);

		this.prefixes = new byte[][]{};
		this.suffixes = new byte[][]{Charsets.getDefault().getBytes("for")};
	}

	@Override
	public void reset()
	{
		this.nameBuilder = new PsValue();
		this.operands = new ObjectStack();
		super.reset();
	}

	@Override
	protected boolean matchPrefix(int startIndex, byte[][] result, int[] indexRef)
	{
		// there is no prefix text: a match starts wherever a number begins
		indexRef[0] = -1;
		result[0] = null;

		if (NumberParser.isNumericAt(this.data, startIndex))
		{
			indexRef[0] = startIndex;
			// An empty array reports a zero-length prefix at startIndex.
			result[0] = new byte[0];
			return true;
		}
		return false;
	}

	@Override
	protected void advance(int position)
	{
		this.operands.addItem(this.data[position]);
		super.advance(position);
	}

	@Override
	protected void endMatch()
	{
		this.nameBuilder.setValue(TypeHelper.cast(this.operands.toArray(TypeHelper.typeOf(byte.class)), byte[].class));
		this.nameBuilder.setPosition(1);
		super.setEnabled(false);
		super.endMatch();
	}

}
