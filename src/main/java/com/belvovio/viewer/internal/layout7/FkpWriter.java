/*
 * Adds property entries to pages that a subclass creates and moves each full page into a completed
 * list. Later it writes every completed page to a stream and builds a PlcfList that maps each
 * page's start and end to its page number. The first addEntry allocates the first page. writeTable
 * flushes the page still open before it writes anything.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

/// Writer class that generates multiple FKPs and the required PLCF that point to them.
/// 
abstract class FkpWriter
{
	private FkpPage currentFkp;
	private boolean needsAllocation;
	private ArrayList<LabelEntry> completed;

	protected FkpWriter()
	{
		this.completed = new ArrayList<LabelEntry>();
		this.needsAllocation = true;
	}

	final void addEntry(int start, int end, ElementWriter properties) throws Exception
	{
		if (this.needsAllocation)
		{
			this.currentFkp = this.createPage();
			this.needsAllocation = false;
		}

		// When the current page rejects an entry, that page is finished and the entry is tried
		// again on a fresh page. An entry that does not fit even an empty page is an error.
		if (!this.currentFkp.add(start, end, properties))
		{
			this.flush();
			this.currentFkp = this.createPage();

			if (!this.currentFkp.add(start, end, properties))
			{
				throw new IllegalStateException("Cannot add PX to the FKP.");
			}
		}
	}

	final PlcfList writeTable(Document3 stream) throws Exception
	{
		if (this.currentFkp != null)
		{
			this.flush();
		}

		PlcfList table = new PlcfList(4);

		for (int i = 0; i < this.completed.size(); i++)
		{
			LabelEntry fkp = this.completed.get(i);

			// Write the compressed data and add the entry to the PLCF.
			int fkpNumber = (int) (stream.getPosition()) / 512;
			stream.write(fkp.getData(), 0, fkp.getData().length);
			table.put(fkp.getKey().getStart(), fkp.getKey().getEnd(), new IntValueWriter(fkpNumber));
		}

		return table;
	}

	private void flush() throws Exception
	{
		LabelEntry fkp = this.currentFkp.finish();

		ListUtil.add(this.completed, fkp);

		this.currentFkp = null;
	}

	protected abstract FkpPage createPage();
}
