/*
 * Matches a dictionary block from "dict begin" or "dict dup begin" to "end". It reads the entries
 * with a single ProcParser child and adds each reported PsEntry to a PsEntryHolder that reset
 * replaces for every match.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontparse;

import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.c.a.cd.support.matching.ByteMatcher;
import com.belvovio.viewer.internal.common.graphics.page.core.fontdata.PsEntryHolder;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class DictParser extends BaseParser
{

	private PsEntryHolder dictBuilder;

	public final PsEntryHolder getDictBuilder()
	{
		return this.dictBuilder;
	}

	public DictParser(ParseState context, BaseParser parent, boolean allowConsume)
	{
		super(context, parent);

		super.setConsuming(true);

		this.prefixes = new byte[][]{Charsets.getDefault().getBytes("dict begin"), Charsets.getDefault().getBytes("dict dup begin")};
		this.suffixes = new byte[][]{Charsets.getDefault().getBytes("end")};

		// allowConsume becomes the ProcParser's allowNested flag, and ProcParser hands false down.
		// A DictParser built with true therefore allows one nested dictionary whose entries cannot
		// nest again; without this the constructors would recurse without end.
		super.setChildren(new ByteMatcher[]{new ProcParser(context, this, allowConsume, false)});
	}

	@Override
	public void reset()
	{
		this.dictBuilder = new PsEntryHolder();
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
		ProcParser sub = TypeHelper.tryCast(value, ProcParser.class);
		if (sub != null)
		{
			this.dictBuilder.getEntries().addEntry(sub.getProcBuilder());
		}
		super.onEvent(value);
	}

}
