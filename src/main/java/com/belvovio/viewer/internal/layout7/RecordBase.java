/*
 * Base for binary records that carry a RecordHeader plus a body that subclasses read and write.
 * load stores the header and visitor before calling readBody, so getHandler is available while the
 * body is read. It then checks the bytes consumed against the header length. write emits the
 * header, then the body, then the header again with the measured length.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.ByteArrayUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

abstract class RecordBase {
	protected RecordBase() {
		super();
	}

	protected RecordBase(int type, int version) {
		this();
		this.header.setType(type);
		this.header.setVersion(version);
	}

	@Override
	public String toString() {
		return StringUtil.format("{0}, Header:{1}, Data:{2}", getClass().getName(), header.toString(),
				ByteArrayUtil.format(data));
	}
	 
	protected abstract void readBody(BinaryReader reader) throws Exception;
 

	final void load(RecordHeader value, BinaryReader reader, ShapeVisitor visitor) throws Exception {
		header = value;
		handler = visitor;
		int startPosition = (int) reader.getBaseStream().getPosition();
		readBody(reader); 
		int bytesRead = (int) reader.getBaseStream().getPosition() - startPosition;
		// A length mismatch only raises a warning through the visitor: the record is kept and the
		// stream is not repositioned.
		if (bytesRead != header.getLength()) {
			warn(16777216, "Read wrong number of bytes from OfficeArt record, ignored.");
		}
	}
 

	protected abstract void writeBody(ByteWriterWrapper writer) throws Exception;
  

	final int write(ByteWriterWrapper writer) throws Exception {
		int startPosition = (int) writer.finishWriter().getPosition();
		header.write(writer);
		// For example, starting at 100 with a header ending at 108 and a body ending at 120, the
		// header records 12, the method returns 20, and the stream is left at 120.
		int bodyPosition = (int) writer.finishWriter().getPosition();
		writeBody(writer);
		int endPosition = (int) writer.finishWriter().getPosition();
		// The header is written again once the body length is known.
		header.setLength(endPosition - bodyPosition);
		writer.finishWriter().seek(startPosition, 0);
		header.write(writer);
		writer.finishWriter().seek(endPosition, 0);
		return endPosition - startPosition;
	}
  

	final RecordHeader getHeader() {
		return header;
	}

	private RecordHeader header = new RecordHeader();
	 

	/**
	 * Does nothing when no visitor was supplied to load.
	 */
	private void warn(int level, String message) {
		if (handler != null) {
			handler.visit(new WarningInfo(16777216, 10, message)); 
		}
	}

	protected final ShapeVisitor getHandler() {
		return handler;
	}

	private ShapeVisitor handler;
	private byte[] data;
	private static boolean loggingEnabled = false ;
}
