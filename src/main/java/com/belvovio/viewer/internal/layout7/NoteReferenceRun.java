/*
 * A one-character text run that stands for a note reference or similar mark. Its kind is fixed at
 * construction from the nearest NodeList4 ancestor: 2 under a type 0 footnote, 3 under other
 * footnotes, 4 under a type 19 ancestor, and 0 otherwise. getText first tries the mark from the
 * laid-out note for kinds 2 and 3, then falls back to decoding the first character of the source
 * node's text. readContent builds and caches a span reference id when the save context asks for
 * one.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

class NoteReferenceRun extends TypedNodeBase implements TextSource2
{
	private int nodeKind;
	private Node2 sourceNode;
	private String spanRef;

	NoteReferenceRun(Node2 node)
	{
		super(9217);
		sourceNode = node;
		// With no such ancestor, or one of another node type, nodeKind keeps its default of 0.
		Node2 parent = node.getAncestor(NodeList4.class);
		if (parent != null)
		{
			NoteReferenceRun self;
			switch (parent.getNodeType())
			{
				case 20:
					self = this;
					int kind;
					if (((Footnote) parent).getFootnoteType() == 0)
					{
						kind = 2;
					}
					else
					{
						kind = 3;
					}

					self.nodeKind = kind;
					break;
				case 19:
					self = this;
					nodeKind = 4;
					break;
			}
		}
	}

	@Override
	final int getKind()
	{
		return nodeKind;
	}

	@Override
	final int getLength()
	{
		return 1;
	}

	@Override
	final String getText() throws Exception
	{
		NoteReferenceRun self = this;
		// Footnote and endnote references take their text from the laid-out note when there is one.
		noteLayout:
		{
			// Kinds other than 2 and 3 leave the block at once; kinds 2 and 3 without a note
			// container also fall through to the character decoding below.
			if (nodeKind != 2)
			{
				NoteReferenceRun thisRun = this;
				if (nodeKind != 3)
				{
					break noteLayout;
				}
			}

			if (getNoteContainer() != null)
			{
				PathNodeBase parent = (PathNodeBase) getNoteContainer().getSectionLayout();
				return parent.getMarkNode().getText();
			}
		}

		sourceNode.getText().length();
		// Character code 2 yields a note number and code 5 a single space; any other first
		// character throws.
		switch (sourceNode.getText().charAt(0))
		{
			case 2:
				SpacingNode note;
				// Without an enclosing note the text is "1"; otherwise the number 1 is formatted
				// in the note settings' number style, whatever the note's position.
				if ((note = findReferencedNote(this)) == null)
				{
					return "1";
				}
				else
				{
					SpacingNode noteNode = note;
					return NumberFormatter.formatSimple(1, ((RunState) note.getSettings()).getPadLeft(), true);
				}
			case 5:
				return " ";
			default:
				throw new IllegalStateException("Unexpected reference char.");
		}
	}

	/**
	 * Climbs story by story: a note story is returned, and a lazy builder ends the search with
	 * null. A header or footer continues from its parent and a section continues from its
	 * container's source; any other story gives null.
	 */
	private static SpacingNode findReferencedNote(Argument node)
	{
		while (node != null)
		{
			if (node.getContainer() == null)
			{
				return null;
			}

			StoryNode storyNode = node.getContainer().getSectionLayout();
			SpacingNode footnoteOrEndnote;
			if ((footnoteOrEndnote = ArchiveUtil.safeCast(storyNode, SpacingNode.class)) != null)
			{
				return footnoteOrEndnote;
			}

			LazyNodeBuilder proxy;
			if ((proxy = ArchiveUtil.safeCast(storyNode, LazyNodeBuilder.class)) != null)
			{
				return null;
			}

			DocumentPartNode headerOrFooter;
			if ((headerOrFooter = ArchiveUtil.safeCast(storyNode, DocumentPartNode.class)) != null)
			{
				node = headerOrFooter.getParent();
				continue;
			}

			LayoutElementBuilder section;
			if ((section = ArchiveUtil.safeCast(storyNode, LayoutElementBuilder.class)) == null)
			{
				return null;
			}

			node = ((ShapeRowWriter) section.getContainer()).getSource();
		}

		return null;
	}

	@Override
	public final String readContent()
	{
		NoteReferenceRun self;
		if (getSaveContext().isSpanRefEnabled())
		{
			self = this;
			if (getOwner() instanceof OperandBinder)
			{
				self = this;
				// The id is built once from the identity hash code and then reused; it stays null
				// until both checks have passed on some call.
				if (this.spanRef == null)
				{
					spanRef = StringUtil.format("#_AsposeWordsSpanRef{0}", Integer.valueOf(hashCode()));
				}
			}
		}

		return spanRef;
	}

	@Override
	public final String readTitle()
	{
		return null;
	}

	@Override
	public final String readFooter()
	{
		return null;
	}

	@Override
	final Argument cloneNode() throws Exception
	{
		// The clone is rebuilt from the same source node so its kind is worked out again from that
		// node's ancestry; copyTo then carries over the base state.
		NoteReferenceRun cloned = new NoteReferenceRun(sourceNode);
		copyTo(cloned);
		return cloned;
	}

	@Override
	final int getNodeFlags()
	{
		return 1024;
	}
}
