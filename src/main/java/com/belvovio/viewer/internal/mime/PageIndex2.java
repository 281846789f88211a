/*
 * Holds everything DocumentReader3 reads about a store at construction, plus the one block
 * currently loaded. The order in the constructor matters. The offset tables come from the header's
 * primary map and the page map from its secondary map. readPageMap must run before entries are
 * collected, because it sets the reader's pageLinks list that the last step walks. Only
 * currentPage changes after construction, and the reader sets it when it loads a block.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.collections4.BoundedMap;
import com.belvovio.viewer.internal.collections4.ItemList;

import java.util.Iterator;

/**
 * Index built by a DocumentReader3: header, id and offset lists, page map,
 * collected entries and the currently loaded page block.
 */
class PageIndex2
{
	private final PointerTable header;
	private final ItemList<Long> idList;
	private final ItemList<Long> offsetList;
	private final ItemList<RawEntry2> entryList = new ItemList<RawEntry2>();
	private final BoundedMap<Integer, DirectoryKey> pageMap;
	private ChunkIndex2 currentPage;

	PageIndex2(DocumentReader3 reader)
	{
		this.header = reader.readHeader();
		ItemList<ItemList<Long>> set = reader.readOffsetTables(this.header.getPrimaryMap().getIndex());
		this.idList = (ItemList<Long>)set.get_Item(0);
		this.offsetList = (ItemList<Long>)set.get_Item(1);
		this.pageMap = reader.readPageMap(this.header.getSecondaryMap().getIndex());
		Iterator iterator = reader.pageLinks.iterator();
		while (iterator.hasNext())
			reader.collectEntries(((UInt32Pair)iterator.next()).offset, this.entryList);
	}

	final PointerTable getHeader()
	{
		return this.header;
	}

	final ItemList<Long> getIdList()
	{
		return this.idList;
	}

	final ItemList<Long> getOffsetList()
	{
		return this.offsetList;
	}

	final ItemList<RawEntry2> getEntryList()
	{
		return this.entryList;
	}

	final BoundedMap<Integer, DirectoryKey> getPageMap()
	{
		return this.pageMap;
	}

	public final ChunkIndex2 getCurrentPage()
	{
		return this.currentPage;
	}

	public final void setCurrentPage(ChunkIndex2 value)
	{
		this.currentPage = value;
	}

}
