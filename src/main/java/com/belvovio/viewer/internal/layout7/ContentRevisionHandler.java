/*
 * Handles three child tags during character parsing. altChunk goes to AltChunkReader, and del and
 * ins go to the shared PropertyTarget with a flag that is true only for del. Any other tag returns
 * false as unhandled, and body content is processed as a paragraph.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class ContentRevisionHandler extends CharParser {
	private PropertyTarget revisionWriter;
	/**
	 * The lookup position drives handleTag: 0 is altChunk, 1 is del and 2 is ins, and anything
	 * else falls to the default case.
	 */
	private static final NameIndex tagNames = new NameIndex("altChunk", "del", "ins");

	ContentRevisionHandler(NodeVisitor5 visitor, ParserState state, ParagraphAttributesReader reader,
			MobiFfDataHandler handler, FieldInstructionWriter writer, HyperlinkReader hyperlinks,
			PropertyTarget target, ListContext listContext) {
		super(visitor, state, reader, handler, writer, hyperlinks, listContext);
		this.revisionWriter = target;
	}

	@Override
	protected final boolean handleTag(String tag, Reader2 reader, AttributeMap attributes) throws Exception {
		switch (tagNames.indexOf(tag)) {
		case 0: // altChunk
			AltChunkReader.read(reader);
			return true;
		case 1: // del
			revisionWriter.write(reader, attributes, true);
			return true;
		case 2: // ins
			revisionWriter.write(reader, attributes, false);
			return true;
		default:
			return false;
		}
	}

	@Override
	protected final void handleBody(Reader2 reader) throws Exception {
		WordmlDispatcher.processParagraph(reader);
	}

	@Override
	protected final Footnote createNode(Reader2 reader, int start, int end, AttributeMap attributes) {
		// The reader receives end before start, the reverse of this method's parameter order.
		return reader.createDescriptor(end, start);
	}

	@Override
	protected final Comment2 readId(Reader2 reader, AttributeMap attributes) {
		return reader.readElement(reader.getStyles().getInt("id", 0));
	}
}
