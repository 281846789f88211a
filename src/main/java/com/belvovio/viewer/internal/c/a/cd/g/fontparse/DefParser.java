/*
 * Matches an array definition that begins at "array" and ends at "def", "readonly def", or "ND" or
 * "|-" followed by CR or LF, and collects the PsValue of each child match into a PsListHolder.
 * Operands ending in "for" are read by ForParser and each "dup" entry by DupPutParser. The first
 * DupPutParser report switches the ForParser off.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontparse;

import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.c.a.cd.support.matching.ByteMatcher;
import com.belvovio.viewer.internal.common.graphics.page.core.fontdata.PsListHolder;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class DefParser extends BaseParser
{

	private PsListHolder defBuilder;

	public final PsListHolder getDefBuilder()
	{
		return this.defBuilder;
	}

	public DefParser(ParseState context, BaseParser parent)
	{
		super(context, parent);

		super.setConsuming(true);

		this.prefixes = new byte[][]{Charsets.getDefault().getBytes("array")};
		this.suffixes = new byte[][]{Charsets.getDefault().getBytes("def"), Charsets.getDefault().getBytes("readonly def"), Charsets.getDefault().getBytes("ND\r"), Charsets.getDefault().getBytes("ND\n"), Charsets.getDefault().getBytes("|-\r"), Charsets.getDefault().getBytes("|-\n")};

		// onEvent casts child 0 to ForParser, so this order must stay.
		super.setChildren(new ByteMatcher[]{new ForParser(context, this), new DupPutParser(context, this)});
	}

	@Override
	public void reset()
	{
		// A new holder per match keeps the entries of an earlier array out of the next one.
		this.defBuilder = new PsListHolder();
		super.reset();
	}

	@Override
	protected void advance(int position)
	{
		super.advance(position);
	}

	@Override
	public void onEvent(Object value)
	{
		DupPutParser dpp = TypeHelper.tryCast(value, DupPutParser.class);
		if (dpp != null)
		{
			((ForParser) this.getChildren()[0]).setEnabled(false);
			this.defBuilder.getList().addValue(dpp.getNameBuilder());
		}
		else
		{
			ForParser fp = TypeHelper.tryCast(value, ForParser.class);
			if (fp != null)
			{
				this.defBuilder.getList().addValue(fp.getNameBuilder());

			}
		}
		super.onEvent(value);

	}

}
