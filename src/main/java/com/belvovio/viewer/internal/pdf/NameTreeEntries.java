/*
 * Flattens the document's Dests name tree into a list of name/value entries and finds destinations
 * by name. The list is read at construction and again whenever findEntry is called with useCache
 * false. Iteration runs through NameTreeIterator over the same list, which reports positions to
 * RenderContext5.trackPosition together with the catalog.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.engine.core.pdf.internal.collections.EntryMap;
import com.belvovio.viewer.internal.engine.core.pdf.internal.iteration.Enumerator;
import com.belvovio.viewer.internal.engine.core.pdf.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.engine.core.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.engine.core.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.engine.core.pdf.internal.names.NameTreeNode;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.engine.core.pdf.internal.structure.NameTreeReader;
import com.belvovio.viewer.internal.engine.core.pdf.internal.structure.Trailer;

import java.util.Iterator;

public final class NameTreeEntries implements Iterable<DictionaryEntry2<String, Object>>
{
	private GenericList<DictionaryEntry2<String, Object>> entries = new GenericList();
	private final Trailer nameTree;

	NameTreeEntries(Document2 parent)
	{
		this.nameTree = parent.getTrailer();
		loadEntries();
	}

	private void loadEntries()
	{
		EntryMap nameDictionary = new EntryMap();
		this.entries.clear();
		// If any link from the trailer down to the Dests root is missing, the list stays empty; it
		// is also empty when the root has neither Names nor Kids.
		if ((this.nameTree != null) && (this.nameTree.getCatalog() != null) && (this.nameTree.getCatalog().getRoot(false) != null)
				&& (this.nameTree.getCatalog().getNameDictionary() != null)
				&& (this.nameTree.getCatalog().getNameDictionary().getDests() != null)) {
			NameTreeNode root = this.nameTree.getCatalog().getNameDictionary().getDests();
			nameDictionary = (root == null) || ((root.getNames() == null) && (root.getKids() == null))
					? new EntryMap()
					: NameTreeReader.readEntries(root, new EntryMap());
		}
		this.entries.addRange(nameDictionary);
	}

	/**
	 * Returns the first entry whose key equals name and whose value yields an array, either
	 * directly or through a dictionary's D key. An entry that yields neither is skipped and the
	 * search goes on. A null or empty name returns null without reloading.
	 */
	public final Destination2 findEntry(String name, boolean useCache)
	{
		if (StringHelper.isNullOrEmpty(name)) {
			return null;
		}
		if (!useCache) {
			loadEntries();
		}
		for (DictionaryEntry2<String, Object> entry : this.entries) {
			if (StringHelper.areEqual(((String) entry.getKey()).toString(), name))
			{
				PdfArray destinationArray;

				PdfDictionary2 dictionary = ((PdfObject) entry.getValue()).toDictionary();
				if ((dictionary != null) && dictionary.containsKey("D")) {
					destinationArray = dictionary.getOrDefault("D").toArray();
				} else {
					destinationArray = ((PdfObject) entry.getValue()).toArray();
				}
				if (destinationArray != null) {
					return Destination2.fromArray(destinationArray);
				}
			}
		}
		return null;
	}

	@Override
	public Enumerator<DictionaryEntry2<String, Object>> iterator()
	{
		return new NameTreeIterator(this, this.entries);
	}

	static class NameTreeIterator implements Enumerator
	{
		private boolean started = false;
		private final Iterable<DictionaryEntry2<String, Object>> source;
		private Iterator<DictionaryEntry2<String, Object>> currentIterator;
		private int position;
		private NameTreeEntries owner;

		public NameTreeIterator(NameTreeEntries owner, Iterable<DictionaryEntry2<String, Object>> source)
		{
			this.source = source;
			this.owner = owner;
		}

		/**
		 * The first call only creates the underlying iterator. Each later call reports position +
		 * 1 and then advances position, so position counts the hasNext calls after the first, not
		 * the entries returned.
		 */
		@Override
		public boolean hasNext()
		{
			if (!this.started)
			{
				if (this.source == null) {
					return false;
				}
				this.currentIterator = this.source.iterator();
				this.started = true;
			}
			else
			{
				RenderContext5.trackPosition(this.owner.nameTree.getCatalog(), this.position + 1);
				this.position += 1;
			}
			return this.currentIterator.hasNext();
		}

		@Override
		public void reset()
		{
			this.started = false;
			this.position = 0;
			this.currentIterator = this.source.iterator();
		}

		/**
		 * Reports position + 1 before returning the next entry, but does not advance position
		 * itself.
		 */
		public DictionaryEntry2<String, Object> nextEntry()
		{
			RenderContext5.trackPosition(this.owner.nameTree.getCatalog(), this.position + 1);

			return this.currentIterator.next();
		}

		@Override
		public void remove()
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public Object next()
		{
			return nextEntry();
		}
	}
}
