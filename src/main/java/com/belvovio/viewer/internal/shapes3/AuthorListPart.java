/*
 * Reads and writes the comment-author list part of a presentation. On read, it scans the XML for
 * "cmAuthorLst" elements, parses their entries, looks up or creates an author in the
 * presentation's collection by name and initials, and copies the entry's id, colour index and
 * extension list into that author's id state. Each author is also registered by id in the render
 * context. On write, it walks the same collection, builds one entry per author, assigns colour
 * indices, and writes the list back under "cmAuthorLst". Reading is bracketed by beginRead and
 * markDirty, and writing by beginWrite and endWrite.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

class AuthorListPart extends ChartXmlElementBase
{
	final void readAuthorList(Presentation presentation)
	{
		beginRead();
		while (getXmlReader().readNext())
		{
			// Every node of type 1 named cmAuthorLst is processed, not only the first, so a part
			// holding two lists applies both.
			if (getXmlReader().getNodeType() == 1 && "cmAuthorLst".equals(getXmlReader().getLocalName()))
			{
				com.belvovio.viewer.internal.c.a.s.c.elements.CommentAuthor2[] authors = (new com.belvovio.viewer.internal.c.a.s.c.elements.CommentAuthorList(getXmlReader())).getAuthors();
				for (int i = 0; i < authors.length; i++)
					applyAuthor(presentation.getSectionCollection().getOrCreateAuthor(authors[i].getName(), authors[i].getInitials()), authors[i]);
			}
		}
		markDirty();
	}

	private void applyAuthor(Author2 author, com.belvovio.viewer.internal.c.a.s.c.elements.CommentAuthor2 commentAuthor)
	{
		LayoutState state = ((Author)author).getIdState();
		state.setStartOffset(commentAuthor.getId());
		// The author is keyed by its numeric id so other parts can resolve references to this id
		// back to the author object.
		getRenderContext().getItemsById().addItem(Long.valueOf(commentAuthor.getId()), author);
		// The colour index is narrowed to int, so a value outside the int range wraps.
		state.setLevel((int)commentAuthor.getClrIdx());
		state.setDataModel(commentAuthor.getExtensionList());
	}

	final void writeAuthorList(Presentation presentation)
	{
		beginWrite();
		com.belvovio.viewer.internal.c.a.s.c.elements.CommentAuthorList list = new com.belvovio.viewer.internal.c.a.s.c.elements.CommentAuthorList();
		int curId = 0;
		Iterator iterator = presentation.getSectionCollection().iterator();
		try
		{
			while (iterator.hasNext())
			{
				Author author = (Author)iterator.next();
				com.belvovio.viewer.internal.c.a.s.c.elements.CommentAuthor2 commentAuthor = list.addAuthor();
				commentAuthor.setName(author.getName());
				commentAuthor.setInitials(author.getInitials());
				// A one-element array acts as an out parameter, so the running highest colour
				// index survives from one author to the next.
				int[] curIdRef = new int[] { curId };
				fillAuthorEntry(author, commentAuthor, curIdRef);
				curId = curIdRef[0];
			}
		}
		finally
		{
			// Runs even when filling an entry throws, so a disposable iterator is always released.
			if (TypeUtil.isAssignable(iterator, Disposable.class))
				((Disposable)iterator).dispose();
		}
		list.writeTo(null, getXmlWriter(), "cmAuthorLst");
		endWrite();
	}

	private void fillAuthorEntry(Author2 author, com.belvovio.viewer.internal.c.a.s.c.elements.CommentAuthor2 commentAuthor, int[] curId)
	{
		LayoutState state = ((Author)author).getIdState();
		commentAuthor.setId(state.getStartOffset());
		int level = state.getLevel();
		// authors without a colour index get one past the highest index written so far
		if (level < 0)
			level = curId[0] + 1;
		// curId keeps the highest index written so far; for example, levels 3, -1, 2 in that order
		// give indices 3, 4, 2 and leave curId at 4.
		if (level > curId[0])
			curId[0] = level;
		// The mask widens the int to an unsigned 32-bit long for the element's field.
		commentAuthor.setClrIdx(level & 0xffffffffL);
		commentAuthor.setLastIdx(state.getRevision());
		commentAuthor.setExtensionList(state.getDataModel());
	}

	/**
	 * Constructors take either a render context for reading or an export context for writing.
	 */
	public AuthorListPart(RelationshipOwnerPart owner, SlideRenderContext context)
	{
		super(owner, context);
	}

	public AuthorListPart(RelationshipOwnerPart owner, SlideExportContext exportContext)
	{
		super(owner, exportContext);
	}
}
