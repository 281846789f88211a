/*
 * Holds the comment tables of a binary document: author names, comment records, comment ranges,
 * paragraph pairs, bookmarks and a list of object ids. The first constructor starts empty and is
 * filled through addComment, addParagraph and addBookmark before write. The second constructor
 * loads each table from the offset (horizontal) and length (vertical) pairs in a RecordHeader5.
 * write emits the tables in a fixed order and stores each table's start offset and the size
 * returned by its writer back into the same header fields.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.IdTracker;
import com.belvovio.viewer.internal.crypto.internal.IntMap;
import com.belvovio.viewer.internal.crypto.internal.LimitedCollection;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

import java.util.ArrayList;

final class CommentsWriter
{
	private ElementCollection comments = new ElementCollection();
	private DefaultValueHolder commentRanges = new DefaultValueHolder();

	/**
	 * A name's position in this list is the author index that addComment stores in a record's
	 * width field.
	 */
	private ArrayList<String> authors = new ArrayList<String>();

	private ParagraphList paragraphs = new ParagraphList();
	private PlcfList bookmarks = new PlcfList(0);
	private IntListRecord objectMap = new IntListRecord();
	/**
	 * Created only by the reading constructor; maps a paragraph pair's first value to that pair's
	 * position, for getObjectIdAtEnd.
	 */
	private IntMap idToIndexMap;
	/**
	 * Created only by the writing constructor; maps an object id to the value addBookmark got back
	 * from the bookmark list, for mapAuthorIndexes.
	 */
	private IntMap indexToIdMap;
	/**
	 * Revisions of the comments added so far, in call order, used to express a parent as a
	 * backward distance.
	 */
	private IdTracker commentIdList = new IdTracker();

	private PageContext context;

	CommentsWriter(PageContext context)
	{
		this.indexToIdMap = new IntMap();
		this.context = context;
	}

	CommentsWriter(RecordHeader5 header, BinaryReader reader) throws Exception
	{
		this.idToIndexMap = new IntMap();

		reader.getStream().setPosition(header.tableInfo.authorRange.horizontal);
		// The author block ends at start plus length; each readText call must advance the stream
		// or this loop would not finish.
		int max = header.tableInfo.authorRange.horizontal + header.tableInfo.authorRange.vertical;
		while (reader.getStream().getPosition() < max)
		{
			ListUtil.add(this.authors, NodeHelper.readText(reader, true, false));
		}

		this.comments.readInto(reader, header.tableInfo.commentRange);
		this.comments.writeElements(reader, header.textInfo.textRange.horizontal, header.textInfo.textRange.vertical);
		this.commentRanges.readInto(reader, header.tableInfo.commentRangeInfo);
		this.paragraphs.readInto(reader, header.tableInfo.paragraphRange);
		this.bookmarks.readInto(reader, header.tableInfo.bookmarkRange);
		this.objectMap.readBounded(reader, header.tableInfo.objectRange.horizontal, header.tableInfo.objectRange.vertical);

		// Only non-empty lists get their limit raised to Integer.MAX_VALUE; empty lists keep the
		// limit they were read with.
		clearLimit(this.paragraphs);
		clearLimit(this.bookmarks);
		// Must run after the paragraphs are read, because it indexes their pairs.
		buildIdIndex();
	}

	private static void clearLimit(LimitedCollection list)
	{
		if (list.getCount() > 0)
		{
			list.setLimit(Integer.MAX_VALUE);
		}
	}

	/**
	 * For a paragraph at position i, maps its pair's first value to i. For example, pairs with
	 * first values 5 and 9 give 5→0 and 9→1.
	 */
	private void buildIdIndex()
	{
		for (int i = 0; i < this.paragraphs.size(); i++)
		{
			ShortPair indices = this.paragraphs.get(i);
			this.idToIndexMap.set(indices.first, i);
		}
	}

	final void write(RecordHeader5 header, BinaryOutput writer) throws Exception
	{
		header.tableInfo.authorRange.horizontal = (int) writer.getStream().getPosition();
		for (String value : this.authors)
		{
			NodeHelper.writeText(value, 55, writer, true, false);
		}

		// Length is the number of bytes the author loop wrote since the recorded start.
		header.tableInfo.authorRange.vertical = (int) writer.getStream().getPosition() - header.tableInfo.authorRange.horizontal;
		header.tableInfo.commentRange.horizontal = (int) writer.getStream().getPosition();
		header.tableInfo.commentRange.vertical = this.comments.write(writer);

		header.textInfo.textRange.horizontal = (int) writer.getStream().getPosition();
		header.textInfo.textRange.vertical = this.comments.measureElements(writer);

		header.tableInfo.commentRangeInfo.horizontal = (int) writer.getStream().getPosition();
		header.tableInfo.commentRangeInfo.vertical = this.commentRanges.write(writer);

		// Must run after every addBookmark call and before the paragraphs are written, because it
		// rewrites each pair's first field that the next write emits.
		mapAuthorIndexes();

		header.tableInfo.paragraphRange.horizontal = (int) writer.getStream().getPosition();
		header.tableInfo.paragraphRange.vertical = this.paragraphs.write(writer);

		header.tableInfo.bookmarkRange.horizontal = (int) writer.getStream().getPosition();
		header.tableInfo.bookmarkRange.vertical = this.bookmarks.write(writer);

		header.tableInfo.objectRange.horizontal = (int) writer.getStream().getPosition();
		header.tableInfo.objectRange.vertical = this.objectMap.writeRecord(writer, false);
	}

	/**
	 * For paragraph i, takes the object id at position i of objectMap and replaces the pair's
	 * first value with the bookmark value stored for that id. For example, addParagraph(0, 42)
	 * followed by addBookmark(b, 42) returning 3 sets paragraph 0's first value to 3. Ids are
	 * appended while pairs are set by index, so paragraphs must be added in index order 0, 1, 2
	 * and so on.
	 */
	private void mapAuthorIndexes()
	{
		for (int i = 0; i < this.paragraphs.size(); i++)
		{
			ShortPair shortPair = this.paragraphs.get(i);
			int id = getObjectId(i);

			int index = this.indexToIdMap.get(id);

			if (!IntMap.isMissing(index))
			{
				shortPair.first = index;
			}
			else
			{
				// A paragraph whose object id never got a bookmark stops the whole write.
				throw new IllegalStateException();
			}
		}
	}

	final String getAuthor(int index)
	{
		// Negative or too-large indexes, including the -1 an unknown author can produce, yield an
		// empty string instead of an exception.
		if (index < 0 || index >= this.authors.size())
		{
			return "";
		}

		return this.authors.get(index);
	}

	/**
	 * Builds a comment record: the author is reused or appended, the revision is kept only for
	 * comments the context has visited, and a parent is stored as a negative distance back in
	 * commentIdList.
	 */
	final void addComment(int index, Comment2 comment)
	{
		RecordHeader3 element = new RecordHeader3();
		element.label = comment.getInitial();
		element.style = comment.getStatus();
		element.width = this.authors.indexOf(comment.getAuthor());
		if (element.width < 0)
		{
			element.width = this.authors.size();
			ListUtil.add(this.authors, comment.getAuthor());
		}
		element.offset = context.containsVisited(comment) ? comment.getRevision() : -1;

		// The comment's own revision is added first, so getCount() - 1 is its own position when
		// the parent distance is computed.
		commentIdList.add(comment.getRevision());
		if (comment.getIndex() != -1)
		{
			int parenIndex = commentIdList.indexOf(comment.getIndex());
			if (parenIndex >= 0)
			{
				// For example, with revisions 10, 11 and 12 added and parent 10, this gives 0 - (3
				// - 1) = -2.
				element.extent = parenIndex - (commentIdList.getCount() - 1);
				element.flags = 1;
			}
			else
			{
				// A parent that was not added earlier cannot be referenced; extent and flags keep
				// their defaults and only a warning is recorded.
				this.context.sourceDocument.addWarning(1, 10, StringUtil.format("Unable to write parent reference for comment id: {0}.", Integer.valueOf(comment.getRevision())));
			}
		}
		this.comments.set(index, element);
	}

	final void clearCommentRange(int index)
	{
		this.commentRanges.set(index, null);
	}

	final void addParagraph(int index, int objectId)
	{
		// The pair's first value stays empty until mapAuthorIndexes fills it in during write.
		this.paragraphs.set(index, new ShortPair());
		this.objectMap.addValue(objectId);
	}

	final void addBookmark(int bookmarkId, int id)
	{
		// The value set returns is what later replaces the paragraph pair's first field for this
		// id.
		int cp = this.bookmarks.set(bookmarkId, null);
		this.indexToIdMap.set(id, cp);
	}

	final ElementCollection getComments()
	{
		return this.comments;
	}

	final DefaultValueHolder getCommentRanges()
	{
		return this.commentRanges;
	}

	final ParagraphList getParagraphs()
	{
		return this.paragraphs;
	}

	final PlcfList getBookmarks()
	{
		return this.bookmarks;
	}

	final int getObjectId(int index)
	{
		return this.objectMap.valueAt(index);
	}

	/**
	 * Needs an instance built by the reading constructor, the only one that creates idToIndexMap;
	 * a value that no paragraph pair starts with is rejected.
	 */
	final int getObjectIdAtEnd(int endIndex)
	{
		int index = this.idToIndexMap.get(endIndex);

		if (IntMap.isMissing(index))
		{
			throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: endIndex");
		}

		return getObjectId(index);
	}
}
