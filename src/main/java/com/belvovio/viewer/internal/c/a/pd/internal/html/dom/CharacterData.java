package com.belvovio.viewer.internal.c.a.pd.internal.html.dom;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMTreatNullAsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.mutations.MutationRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;

@DOMObjectAttribute
@DOMNameAttribute(name = "CharacterData")
public abstract class CharacterData extends Node
{
	/**
	 * Stores the data.
	 */
	private String data;

	/**
	 * Initializes a new instance of the CharacterData class.
	 *
	 * @param data  The data this node shall carry.
	 * @param  doc The document this node belongs to.
	 */
	protected CharacterData(String data, Document doc)
	{
		super(doc);
		this.data = data;
	}

	/**
	 * Gets the data of the node, or an empty string if none is set.
	 */

	@DOMNameAttribute(name = "data")
	@DOMTreatNullAsAttribute(type = String.class, value = "")
	public String getData()
	{
		// Null data reads as an empty string, and getLength likewise reports 0.
		return this.data != null ? this.data : StringHelper.EMPTY;
	}


	@DOMNameAttribute(name = "data")
	@DOMTreatNullAsAttribute(type = String.class, value = "")
	public void setData(String data)
	{
		// Replaces the entire data, so it goes through the same range checks and mutation queueing
		// as every other edit.
		replaceData(0, getLength(), data);
	}

	/**
	 * Returns the length of the given text.
	 */
	@DOMNameAttribute(name = "length")
	public int getLength()
	{
		return this.data != null ? this.data.length() : 0;
	}


	/**
	 * Returns a part of the text.
	 *
	 * @param offset The offset to retrieve characters from.
	 * @param count  The number of characters to retrieve.
	 *
	 * @return The substring of the nodes data.
	 */
	@DOMNameAttribute(name = "substringData")
	public String substringData(int offset, int count)
	{
		// With no data, any offset and count give an empty string without a range check.
		if (getLength() == 0)
		{
			return StringHelper.EMPTY;
		}
		return StringHelper.substring(this.data, offset, count);
	}


	/**
	 * Appends the given data to the end of the node.
	 *
	 * @param data The data to append.
	 */
	@DOMNameAttribute(name = "appendData")
	public void appendData(String data)
	{
		replaceData(getLength(), 0, data);
	}


	/**
	 * Inserts the given data into the node.
	 *
	 * @param offset The offset to insert the data at.
	 * @param data   The data to insert.
	 */
	@DOMNameAttribute(name = "insertData")
	public void insertData(int offset, String data)
	{
		replaceData(offset, 0, data);
	}


	/**
	 * Deletes segment of the node.
	 *
	 * @param offset The offset where to start deleting.
	 * @param count  The number of characters to delete.
	 */
	@DOMNameAttribute(name = "deleteData")
	public void deleteData(int offset, int count)
	{
		replaceData(offset, count, StringHelper.EMPTY);
	}


	/**
	 * Replaces a segment of text by the given data.
	 *
	 * @param offset The offset of where to replace characters.
	 * @param count  The number of characters to replace.
	 * @param data   The data to use as a replacement.
	 */
	@DOMNameAttribute(name = "replaceData")
	public void replaceData(int offset, int count, String data)
	{
		// An offset beyond the length throws an index size error. A count running past the end is
		// clipped, so with length 5, offset 3 and count 10 only 2 characters are replaced.
		int length = getLength();
		if (offset > length)
		{
			throw DomExceptions.indexSizeError();
		}
		if (offset + count > length)
		{
			count = length - offset;
		}
		// The mutation is queued before the data changes, so the record carries the previous
		// value.
		String oldData = this.data;
		((BrowsingContext) this.nodeDocument.getContext()).queueMutation("characterData", this, null, null, oldData, MutationRecord.EMPTY_NODES, MutationRecord.EMPTY_NODES, null, null);
		this.data = new TextBuilder(this.data).remove(offset, count).insert(offset, data).toString();
		// Only text nodes (type 3) that have a parent trigger a notification, and it is sent for
		// the parent rather than this node.
		if (getNodeType() == 3 && getParentNode() != null)
		{
			BrowsingContext.getFactory().notifyNodeRemoved(getParentNode());
		}
	}


	@Override
	public String toString()
	{
		return getData();
	}
}
