/*
 * Wraps a source of PostScript or EPS bytes so a PostScript interpreter can run it, and rewrites
 * those bytes into an output stream with new text spliced in. Execution, byte reads and line reads
 * all share the single inputStream field; when subjectBlock is false that stream is wrapped in a
 * PsOutputDevice, whose positions can be read and set. The writing methods copy source bytes up to
 * positions held in an EpsOffsets object, emit generated text, then seek past the replaced span
 * and copy the rest. setKind creates the offsets and xmpInfo objects that the writing, resizing
 * and metadata methods read, so it must be called before them.
 */
package com.belvovio.viewer.internal.eps.postscript;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.GraphicsContext;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.RenderOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.ResizeOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ChainedStream;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.PsOutputDevice;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.RewindableStream;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ScanStream;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.SeekableStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp.XmpMetadata;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp.XmpSerializer;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipException;

public class EpsXmpStream extends PostScriptStreamBase implements PsDataSource, Copyable, Serializable {
	/**
	 * A null value means the stream is closed: read returns -1, available returns -1, isOpen
	 * returns false and execute does nothing.
	 */
	protected transient InputStream inputStream = null;
	protected transient PostScriptParser parser = null;
	/**
	 * Created by the first readLine call and kept afterwards, so later calls continue from the
	 * reader's own state.
	 */
	protected transient LineReader lineReader;

	protected transient RenderOptions resourceMap;
	private transient EpsOffsets offsets;
	/**
	 * Boxed, so it can also hold null, which is its value until setPageFlag is called.
	 */
	private Boolean pageFlag;
	/**
	 * These two lines wrap the concat line that writeResized inserts, and their lengths are
	 * counted in the size change it registers with the offsets.
	 */
	public static final String BEGIN_RESIZE_INJECTION = "%AsposeBeginResizeInjection\r\n";
	public static final String END_RESIZE_INJECTION = "%AsposeEndResizeInjection\r\n";

	private boolean trimmed;
	private boolean cropped;

	/**
	 * Stays -1 until execute records the device position; lineStart stays -1 until readRawLine
	 * sets it, and the bounds methods subtract these values from the current position.
	 */
	private long prevLineStart = -1;
	private long lineStart = -1;

	/**
	 * Patterns for StringHelper.format: the bounding box takes integers, while the other three use
	 * a general number format with PsNumberParser.culture; each line ends with CR LF.
	 */
	public static final String BOUNDING_BOX_FORMAT = "%%BoundingBox: {0:D} {1:D} {2:D} {3:D}\r\n";
	public static final String HI_RES_BOUNDING_BOX_FORMAT = "%%HiResBoundingBox: {0:G0} {1:G0} {2:G0} {3:G0}\r\n";
	public static final String CROP_BOX_FORMAT = "%%CropBox: {0:G0} {1:G0} {2:G0} {3:G0}\r\n";
	public static final String CONCAT_FORMAT = "[{0:G0} 0 0 {1:G0} {2:G0} {3:G0}] concat\r\n";

	/**
	 * Stays None until setKind is called; updateOffsets and getXmpMetadata check it before
	 * touching offsets.
	 */
	private transient List2 kind = List2.None;

	/**
	 * Takes the stream and parser as given, without the PsOutputDevice wrapping, so a clone reads
	 * through the same objects as the instance it came from.
	 */
	protected EpsXmpStream(String path, boolean subjectBlock, InputStream inputStream, PostScriptParser parser)
	{
		super(path, subjectBlock);
		this.inputStream = inputStream;
		this.parser = parser;
	}

	/**
	 * Uses the fixed path name "pipe", because the stream does not come from a file.
	 */
	public EpsXmpStream(InputStream stream, boolean subjectBlock) throws IOException {
		super("pipe", subjectBlock);
		setInputStream(stream);
	}

	/**
	 * The path is first tried as a URL; only a MalformedURLException makes it fall back to a local
	 * file, and a name ending in ".gz" in any letter case, such as "a.EPS.GZ", is read through a
	 * gzip decoder.
	 */
	public EpsXmpStream(String path) throws FileNotFoundException, IOException {
		super(path, false);

		InputStream stream;
		try {
			stream = new URL(path).openStream();
		} catch (MalformedURLException e) {
			stream = new FileInputStream(path);
		} catch (ZipException e) {
			throw new FileNotFoundException("Archive cannot be found: " + path);
		}

		if (path.toLowerCase().endsWith(".gz")) {
			stream = new GZIPInputStream(stream);
		}

		setInputStream(stream);
	}

	/**
	 * For a non-subject stream the input is wrapped in a PsOutputDevice and marked before any byte
	 * is read; for a subject block it is kept exactly as passed in.
	 */
	private void setInputStream(InputStream input) throws IOException {
		if (!subjectBlock) {
			input = new PsOutputDevice(input);
			input.mark(0);
		}
		inputStream = input;
		streamType = 2;
	}

	@Override
	public <T extends InputStream> T getInputStream() {
		return (T) inputStream;
	}

	/**
	 * Throws ClassCastException if the current stream is not a SeekableStream, and returns null
	 * once the stream is closed.
	 */
	public SeekableStream getSeekableStream() {
		return (SeekableStream) inputStream;
	}

	/**
	 * The parser is built once, with the parseMode and resourceMap values in place at that first
	 * call; a later setResourceMap does not reach an existing parser, and a closed stream gives an
	 * IOException with no message.
	 */
	private void ensureParser() throws IOException {
		if (parser == null) {
			if (inputStream == null)
				throw new IOException();
			parser = new PostScriptParser(inputStream, parseMode, resourceMap);
		}
	}

	public PostScriptParser getParser() {
		return parser;
	}

	@Override
	public PsCommand openDecodedStream(boolean decode, DecodeFilter filter)
			throws IOException, PsFormatException, PsStreamException {
		ensureParser();

		return parser.open(decode, filter);
	}

	@Override
	public boolean execute(PsContext os) {
		if (inputStream == null)
			return true;

		// A subject block that is not a ChainedStream is not parsed here: it pops itself off the
		// exec stack and is pushed as a stream instead.
		if (subjectBlock && !(inputStream instanceof ChainedStream)) {
			os.getExecStack().pop();
			os.pushStream(this);
			return false;
		}
		try {
			ensureParser();
		} catch (IOException e) {
			// A parser that cannot be created is reported through the interpreter's error
			// mechanism as an IOError rather than thrown.
			error(os, new IOError());
			return true;
		}
		// Saves the device position before running, so getPrevLineBounds can later measure what
		// was consumed.
		if (inputStream instanceof PsOutputDevice)
			prevLineStart = ((PsOutputDevice) inputStream).getPosition();
		return PsStreamRunner.run(os, this);
	}

	@Override
	public void close() throws IOException {
		if (inputStream != null) {
			if (!subjectBlock)
				inputStream.close();
			inputStream = null;
			parser = null;
		}
	}

	@Override
	public int read() throws IOException {
		return (inputStream != null ? inputStream.read() : -1);
	}

	/**
	 * Needs a PsOutputDevice underneath; any other stream type surfaces as an IOException instead
	 * of the ClassCastException.
	 */
	public String readLine() throws IOException {
		try {
			if (inputStream == null) {
				return null;
			}

			if (lineReader == null) {
				lineReader = new LineReader((PsOutputDevice) inputStream);
			}

			return lineReader.readLine();
		} catch (ClassCastException e) {
			throw new IOException("Cannot read a line");
		}
	}

	@Override
	public String readRawLine() throws IOException {
		PsOutputDevice source = (PsOutputDevice) inputStream;
		lineStart = source.getPosition();

		StringBuilder buf = new StringBuilder();

		Integer c = -1;
		int counter = 0;
		while ((c = read()) != -1) {
			counter++;
			char ch = (char) c.intValue();
			switch (ch) {
			case '\r':
				c = read();
				counter++;
				switch (c.intValue()) {
				case '\n':
					// Only CR LF as the first two bytes is skipped; CR LF after any content ends
					// the line.
					if (counter > 2)
						return buf.toString();
					break;
				case -1:
					return buf.toString();
				default:
					// Steps back over the byte after a lone CR so the next read starts with it.
					source.setPosition(source.getPosition() - 1);
					counter--;
					return buf.toString();
				}
				break;
			case '\n':
				if (counter > 1)
					return buf.toString();
				break;
			default:
				buf.append(ch);
				break;
			}
		}

		return buf.toString();
	}

	public Boolean getPageFlag() {
		return pageFlag;
	}

	public void setPageFlag(Boolean pageFlag) {
		this.pageFlag = pageFlag;
	}

	public boolean isTrimmed() {
		return trimmed;
	}

	public void setTrimmed(boolean trimmed) {
		this.trimmed = trimmed;
	}

	public boolean isCropped() {
		return cropped;
	}

	public void setCropped(boolean cropped) {
		this.cropped = cropped;
	}

	/**
	 * With prevLineStart 100, line "abc" and the device at 104, the consumed span is one byte
	 * longer than the text, giving [100, 104]; any other difference moves both ends forward by
	 * one, giving [101, 105].
	 */
	public long[] getPrevLineBounds(String line) {
		long end = ((SeekableStream) inputStream).getPosition();
		if ((int) (end - prevLineStart) - line.length() == 1)
			return new long[] { prevLineStart, end };
		else
			return new long[] { prevLineStart + 1, end + 1 };
	}

	/**
	 * The difference between bytes consumed since lineStart and the text length picks the result:
	 * with lineStart 10 and line "abc", position 14 gives [10, 14], position 15 or 16 gives [11,
	 * 15] or [11, 16], and any other position throws.
	 */
	public long[] getLineBounds(String line) {

		long end = ((SeekableStream) inputStream).getPosition();

		int d = (int) (end - lineStart) - line.length();
		if (d == 1)
			return new long[] { lineStart, end };
		else if (d == 2 || d == 3)
			return new long[] { lineStart + 1, end };
		else {
			throw new RuntimeException("Cannot correctly distinguish bounds of line: " + line);
		}
	}

	/**
	 * Does nothing while kind is None, which is also when setKind has not yet created an
	 * EpsOffsets object.
	 */
	public void updateOffsets() {
		if (!kind.equals(List2.None)) {
			offsets.setEndPosition(((SeekableStream) inputStream).getPosition());
		}
	}

	@Override
	public int available() throws IOException {
		return (inputStream != null ? inputStream.available() : -1);
	}

	@Override
	public void drain() throws IOException {
		if (inputStream == null)
			return;
		while (inputStream.read() != -1)
			;
		if (subjectBlock)
			close();
	}

	@Override
	public boolean markSupported() {
		return inputStream != null ? inputStream.markSupported() : false;
	}

	@Override
	public void mark(int readLimit) {
		if (inputStream != null)
			inputStream.mark(readLimit);
	}

	@Override
	public void reset() throws IOException {
		if (inputStream != null)
			inputStream.reset();
	}

	@Override
	public void seekTo(long position) throws IOException {
		if (inputStream instanceof RewindableStream)
			((RewindableStream) inputStream).seek((int) position);
		else
			super.seekTo(position);
	}

	@Override
	public boolean isOpen() {
		return inputStream != null;
	}

	public RenderOptions getResourceMap() {
		return resourceMap;
	}

	public void setResourceMap(RenderOptions resourceMap) {
		this.resourceMap = resourceMap;
	}

	public List2 getKind() {
		return kind;
	}

	/**
	 * Each call makes a new EpsOffsets and a new PsInfo, discarding any offsets or document
	 * information gathered before.
	 */
	public void setKind(List2 kind) {
		this.kind = kind;
		this.offsets = new EpsOffsets();
		this.xmpInfo = new PsInfo();
	}

	private transient XmpMetadata xmpMetadata;

	/**
	 * For the XmpMetadata kind, a missing value is built from xmpInfo through buildXmpPacket;
	 * other kinds return whatever has already been stored, which may be null.
	 */
	public XmpMetadata getXmpMetadata() {
		if (kind.equals(List2.XmpMetadata) && xmpMetadata == null)
			ensureXmpMetadata();

		return xmpMetadata;
	}

	private boolean embedXmp;

	public boolean isEmbedXmp() {
		return embedXmp;
	}

	public void setEmbedXmp(boolean embedXmp) {
		this.embedXmp = embedXmp;
	}

	private transient PsInfo xmpInfo;

	public PsInfo getXmpInfo() {
		return xmpInfo;
	}

	public EpsOffsets getOffsets() {
		return offsets;
	}

	public void setOffsets(EpsOffsets offsets) {
		this.offsets = offsets;
	}

	/**
	 * Written after the packet by serializeXmp when fromPdf is false, which is the case for
	 * writeEps.
	 */
	private String endMarker = "end XMP packet";

	public String getEndMarker() {
		return endMarker;
	}

	public void setEndMarker(String endMarker) {
		this.endMarker = endMarker;
	}

	/**
	 * Parses the packet bytes with XmpSerializer and stores the result, replacing any metadata
	 * held before.
	 */
	void parseXmp(byte[] packet) {
		InputStream iStream = new ByteArrayInputStream(packet);
		xmpMetadata = XmpSerializer.read(iStream);
	}

	/**
	 * Any failure while building, encoding or parsing the packet is rethrown as an unchecked
	 * RuntimeException.
	 */
	void ensureXmpMetadata() {
		try {
			parseXmp(buildXmpPacket().getBytes("UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException("Exception is caught: ", e);
		}
	}

	/**
	 * Fills a fixed packet template from xmpInfo: a missing creator tool gets a fixed default
	 * name, a missing create date gets the current time in the current culture's date format, and
	 * a missing title becomes empty. CreateDate and ModifyDate both take placeholder 1, while
	 * MetadataDate always takes the current time.
	 */
	private String buildXmpPacket() {
		String creatorTool = xmpInfo.getCreatorTool();
		if (creatorTool == null) creatorTool = "Aspose.Page";

		String currentDateTime = DateTime.now().format(CultureInfo2.getCurrent().getDateFormat());
		String createDate = xmpInfo.getCreateDate();
		if (createDate == null) createDate = currentDateTime;

		String title = xmpInfo.getTitle();
		if (title == null) title = "";

		String metadata = StringHelper.format(
				"<?xpacket begin='\ufeff' id='W5M0MpCehiHzreSzNTczkc9d'?>\r\n<x:xmpmeta xmlns:x=\"adobe:ns:meta/\" x:xmptk=\"Adobe XMP Core 4.0-c316 44.253921, Sun Oct 01 2006 17:14:39\">\r\n   <rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'>\r\n      <rdf:Description rdf:about='' xmlns:xmp='http://ns.adobe.com/xap/1.0/'\r\n            xmlns:dc='http://purl.org/dc/elements/1.1/'>\r\n         <xmp:CreatorTool>{0}</xmp:CreatorTool>\r\n         <xmp:CreateDate>{1}</xmp:CreateDate>\r\n         <xmp:ModifyDate>{1}</xmp:ModifyDate>\r\n         <xmp:MetadataDate>{2}</xmp:MetadataDate>\r\n         <dc:format>application/postscript</dc:format>\r\n         <dc:creator> <rdf:Seq> <rdf:li>Aspose.Page</rdf:li></rdf:Seq></dc:creator>\r\n         <dc:title> <rdf:Alt> <rdf:li>{3}</rdf:li></rdf:Alt></dc:title>\r\n      </rdf:Description>\r\n   </rdf:RDF>\r\n</x:xmpmeta>\r\n<?xpacket end='w'?>",
				new Object[] { creatorTool, createDate, currentDateTime, title });

		return metadata;
	}

	/**
	 * A negative psStart means no existing packet span was recorded, so the packet is inserted
	 * instead: after the setup section when both setupEnd and docStart are positive, otherwise
	 * next to the header comments with a marker comment.
	 */
	public void writeEps(OutputStream stream, EpsBinaryHeader binaryHeader) throws IOException {
		PsOutputDevice source = (PsOutputDevice) this.inputStream;
		if (offsets.getPsStart() < 0) {
			if (offsets.getSetupEnd() > 0 && offsets.getDocStart() > 0) writeWithXmpAtSetup(stream, binaryHeader);
			else writeXmpWithAdobeMarker(stream, binaryHeader);

			return;
		}

		byte[] xmp = null;
		int dif = 0;

		if (xmpMetadata != null) {
			xmp = serializeXmp(true, false);

			// The size change is the new packet length minus the old span, less one; for example,
			// a 500-byte packet replacing a 480-byte span registers 19.
			dif = xmp.length - (int) (offsets.getPsEnd() - offsets.getPsStart());
			dif--;
			offsets.setLength(dif);
		}

		source.setPosition(0);
		int cnk = 1;
		// A binary header is rewritten with its offsets shifted by the recorded base, and the
		// source skips its own 30 header bytes so that header is not copied twice.
		if (binaryHeader.psLength > 0) {
			binaryHeader.shift(offsets.getBase());
			binaryHeader.write(stream);
			source.setPosition(30);
			cnk = 31;
		}

		int b = -1;

		if (offsets.getPsStart() != -1L && offsets.getPsEnd() != -1L) {
			// Copies getPsStart() minus cnk bytes from the current source position, up to the
			// start of the old packet.
			for (int pos = cnk; pos < offsets.getPsStart(); pos++) {
				b = (byte) source.read();
				stream.write((byte) b);
			}

			if (xmp != null) {
				stream.write(xmp, 0, xmp.length);
			}

			// Jumps over the old packet so the new bytes replace it, then copies everything up to
			// the end of the stream.
			int unusedPos = (int) offsets.getPsEnd();
			source.setPosition(unusedPos);

			while ((b = source.read()) != -1) {
				stream.write((byte) b);
			}
		} else {
			// Without both ends of a packet span the source is copied unchanged.
			source.writeTo(stream);
		}
		stream.flush();
	}

	/**
	 * Layout is CR, serialized packet, CR, end-marker line, CR. With fromPdf the marker is the
	 * exact string the injected SubFileDecode filter waits for, so inline data ends there and the
	 * packet must not contain it earlier. With patch, each &amp; is turned back into a bare &. The
	 * marker bytes use the platform default charset.
	 */
	private byte[] serializeXmp(boolean patch, boolean fromPdf) {
		byte[] xmp;
		MemoryStream2 ms = new MemoryStream2();
		try {
			ms.writeByte((byte) '\r');
			XmpSerializer.write(xmpMetadata, ms, 0);
			ms.writeByte((byte) '\r');
			String markerTail = endMarker;
			if (fromPdf) markerTail = "%  &&end XMP packet marker&&";

			byte[] bzt = markerTail.getBytes();
			ms.write(bzt, 0, bzt.length);
			ms.writeByte((byte) '\r');

			xmp = ms.toArray();

			if (patch) {
				String tmp = new String(xmp, Charset.forName("UTF-8"));
				tmp = tmp.replace("&amp;", "&");

				xmp = tmp.getBytes(Charset.forName("UTF-8"));
			}
		} catch (Exception e) {
			// Any exception while serializing becomes an unchecked RuntimeException, so callers
			// see no checked exception.
			throw new RuntimeException(e);
		}
		return xmp;
	}

	private void writeWithXmpAtSetup(OutputStream stream, EpsBinaryHeader binaryHeader) throws IOException {
		PsOutputDevice source = (PsOutputDevice) this.inputStream;

		String preXmp = "\r\n%AsposeBeginXmpInjection\r\n";

		String postXmp = "\r\n%AsposeEndXmpInjection\r\n";

		// The prologue tests for currentdistillerparams: under a distiller with CoreDistVersion of
		// at least 5000, metafile_pdfmark becomes a /PUT pdfmark; otherwise pdfmark is made to
		// clear its mark and metafile_pdfmark flushes the data, so other interpreters skip the
		// inline packet. The SubFileDecode filter reads currentfile up to the marker string.
		String md1 = "/currentdistillerparams where\r"
				+ "{pop currentdistillerparams /CoreDistVersion get 5000 lt} {true} ifelse\r"
				+ "{ userdict /pdfmark /cleartomark load put\r"
				+ "userdict /metafile_pdfmark {flushfile cleartomark} bind put}\r"
				+ "{ userdict /metafile_pdfmark {/PUT pdfmark} bind put} ifelse\r" + "[/NamespacePush pdfmark\r"
				+ "[/_objdef {ai_metadata_stream_123} /type /stream /OBJ pdfmark\r"
				+ "[{ai_metadata_stream_123} 2 dict begin\r" + "/Type /Metadata def /Subtype /XML def"
				+ " currentdict end /PUT pdfmark\r" + "[{ai_metadata_stream_123}\r"
				+ "currentfile 0 (%  &&end XMP packet marker&&)\r" + "/SubFileDecode filter metafile_pdfmark\r";

		// md2 attaches the stream to the document as its Metadata and opens a BDC block, which
		// endMded later closes with EMC before popping the namespace.
		String md2 = "[/Document 1 dict begin\r" + "/Metadata {ai_metadata_stream_123} def"
				+ " currentdict end /BDC pdfmark";
		String endMded = "[/EMC pdfmark\r" + "[/NamespacePop pdfmark\r";

		// The lengths of the inserted blocks are registered in the order they are written: opening
		// text, packet less one byte, closing part of the opening block, then the later closing
		// block.
		offsets.setLength(preXmp.length() + md1.length());
		byte[] mdd = serializeXmp(true, true);
		offsets.setLength(mdd.length - 1);
		offsets.setLength(md2.length() + postXmp.length());

		offsets.setLength(preXmp.length() + endMded.length() + postXmp.length());

		long unusedPos = 0;

		source.setPosition(0);
		int cnk = 0;
		if (binaryHeader.psLength > 0) {
			binaryHeader.shift(offsets.getBase());
			binaryHeader.write(stream);
			source.setPosition(30);
			cnk = 31;
		}

		int b = -1;

		int pos = cnk;
		// Copies from the start, or from after a binary header, up to setupEnd, then writes the
		// opening block with the packet.
		for (pos = cnk; pos < offsets.getSetupEnd(); pos++) {
			b = (byte) source.read();
			stream.write((byte) b);
		}

		byte[] buf = preXmp.getBytes();
		stream.write(buf, 0, buf.length);
		buf = md1.getBytes();

		stream.write(buf, 0, buf.length);
		stream.write(mdd, 0, mdd.length);
		buf = md2.getBytes();
		stream.write(buf, 0, buf.length);
		buf = postXmp.getBytes();
		stream.write(buf, 0, buf.length);

		// The source resumes at docStart, so bytes between setupEnd and docStart are not copied.
		long unusedSetupEnd = offsets.getDocStart();
		source.setPosition((int) unusedSetupEnd);

		// The closing block goes before the first non-negative position among pageSetupEnd,
		// setupSection, boundingBoxEnd and hiResEnd; for example, setupEnd 200, docStart 260 and
		// pageSetupEnd 900 give source bytes up to 200, the opening block, bytes 260 to 900, the
		// closing block, then bytes from 900 on.
		unusedPos = offsets.getPageSetupEnd();
		if (unusedPos < 0)
			unusedPos = offsets.getSetupSection();
		if (unusedPos < 0)
			unusedPos = offsets.getBoundingBoxEnd();
		if (unusedPos < 0)
			unusedPos = offsets.getHiResEnd();

		b = -1;
		for (pos = 0; pos < unusedPos - offsets.getDocStart(); pos++) {
			b = (byte) source.read();
			stream.write((byte) b);
		}

		buf = new String(preXmp + endMded + postXmp).getBytes();
		stream.write(buf, 0, buf.length);

		// When the chosen position is hiResEnd, output stops after the closing block and nothing
		// after that position is copied.
		if (unusedPos == offsets.getHiResEnd()) {
			stream.flush();
			return;
		}

		// Recomputes the same position without the hiResEnd option, seeks there and copies the
		// rest of the source.
		unusedPos = offsets.getPageSetupEnd();

		if (unusedPos < 0) {
			unusedPos = offsets.getSetupSection();
		}
		if (unusedPos < 0) {
			unusedPos = offsets.getBoundingBoxEnd();
		}
		source.setPosition((int) unusedPos);

		b = -1;
		while ((b = source.read()) != -1) {
			stream.write((byte) b);
		}
		stream.flush();
	}

	private void writeXmpWithAdobeMarker(OutputStream stream, EpsBinaryHeader binaryHeader) throws IOException {
		String preXmp = "\r\n%AsposeBeginXmpInjection\r\n";

		String postXmp = "\r\n%AsposeEndXmpInjection\r\n";
		// The marker comment block is written where the source's XMP marker position was recorded,
		// ahead of the metadata prologue.
		String preBlock = preXmp + "%ADO_ContainsXMP: MainFirst" + postXmp;

		String md1 = "/currentdistillerparams where\r"
				+ "{pop currentdistillerparams /CoreDistVersion get 5000 lt} {true} ifelse\r"
				+ "{ userdict /pdfmark /cleartomark load put\r"
				+ "userdict /metafile_pdfmark {flushfile cleartomark} bind put}\r"
				+ "{ userdict /metafile_pdfmark {/PUT pdfmark} bind put} ifelse\r"
				+ "[/NamespacePush pdfmark\r"
				+ "[/_objdef {ai_metadata_stream_123} /type /stream /OBJ pdfmark\r"
				+ "[{ai_metadata_stream_123} 2 dict begin\r"
				+ "/Type /Metadata def /Subtype /XML def" + " currentdict end /PUT pdfmark\r"
				+ "[{ai_metadata_stream_123}\r"
				+ "currentfile 0 (%  &&end XMP packet marker&&)\r"
				+ "/SubFileDecode filter metafile_pdfmark\r";

		String md2 = "[/Document 1 dict begin\r"
				+ "/Metadata {ai_metadata_stream_123} def currentdict end /BDC pdfmark";
		String endMded = "[/EMC pdfmark\r"
				+ "[/NamespacePop pdfmark\r";

		// Registers the marker block first, then the same sequence of lengths as the setup
		// variant, matching the order of the writes below.
		offsets.setLength(preBlock.length());
		offsets.setLength(preXmp.length() + md1.length());
		byte[] mdd = serializeXmp(true, true);
		offsets.setLength(mdd.length - 1);
		offsets.setLength(md2.length() + postXmp.length());

		offsets.setLength(preXmp.length() + endMded.length() + postXmp.length());

		long unusedPos = 0;

		PsOutputDevice source = (PsOutputDevice) this.inputStream;
		source.setPosition(0);
		int cnk = 0;
		if (binaryHeader.psLength > 0) {
			binaryHeader.shift(offsets.getBase());
			binaryHeader.write(stream);
			source.setPosition(30);
			cnk = 31;
		}

		int b = -1;

		int pos = cnk;
		for (pos = cnk; pos < offsets.getXmpStart(); pos++) {
			b = (byte) source.read();
			stream.write((byte) b);
		}

		byte[] buf = preBlock.getBytes();
		stream.write(buf, 0, buf.length);

		source.setPosition((int) offsets.getXmpStart());

		// The opening block goes at endSetup, or at endPageSetup if that is missing; when both are
		// negative the exception is thrown after the head and marker block have already been
		// written to the output.
		unusedPos = offsets.getEndSetup();
		if (unusedPos < 0)
			unusedPos = offsets.getEndPageSetup();
		if (unusedPos < 0)
			throw new RuntimeException("Cannot find a place for injecting XMP metadata. "
					+ "No %%EndPageSetup or %%EndSetup comments in given EPS file.");

		b = -1;
		for (pos = 0; pos < unusedPos - offsets.getXmpStart(); pos++) {
			b = (byte) source.read();
			stream.write((byte) b);
		}

		buf = (preXmp + md1).getBytes();
		stream.write(buf, 0, buf.length);
		stream.write(mdd, 0, mdd.length);
		buf = md2.getBytes();
		stream.write(buf, 0, buf.length);
		buf = postXmp.getBytes();
		stream.write(buf, 0, buf.length);

		unusedPos = offsets.getEndSetup();
		if (unusedPos < 0)
			unusedPos = offsets.getEndPageSetup();

		// The closing block goes before the first non-negative position among pageSetupEnd,
		// setupSection, boundingBoxEnd and hiResEnd; if that lies before the opening position,
		// nothing is copied between them.
		long unusedPos2 = offsets.getPageSetupEnd();

		if (unusedPos2 < 0) {
			unusedPos2 = offsets.getSetupSection();
		}
		if (unusedPos2 < 0) {
			unusedPos2 = offsets.getBoundingBoxEnd();
		}
		if (unusedPos2 < 0) {
			unusedPos2 = offsets.getHiResEnd();
		}

		source.setPosition((int) unusedPos);

		b = -1;
		for (int k = 0; k < unusedPos2 - unusedPos; k++) {
			b = (byte) source.read();
			stream.write((byte) b);
		}

		buf = (preXmp + endMded + postXmp).getBytes();
		stream.write(buf, 0, buf.length);

		// As in the setup variant, choosing hiResEnd ends the output after the closing block.
		if (unusedPos2 == offsets.getHiResEnd()) {
			stream.flush();
			return;
		}

		unusedPos = offsets.getPageSetupEnd();

		if (unusedPos < 0) {
			unusedPos = offsets.getSetupSection();
		}
		if (unusedPos < 0) {
			unusedPos = offsets.getBoundingBoxEnd();
		}
		source.setPosition((int) unusedPos);

		b = -1;
		while ((b = source.read()) != -1) {
			stream.write((byte) b);
		}
		stream.flush();
	}

	/**
	 * Rewrites the bounding box, the HiResBoundingBox and CropBox lines if they were recorded, and
	 * a concat line that scales the drawing to the requested size, then copies the rest of the
	 * source. An existing injected block between the resize offsets is replaced rather than added
	 * again.
	 */
	public void writeResized(OutputStream stream, EpsBinaryHeader binaryHeader,
			SizeF2 size, ResizeOptions options)

			throws IOException {
		Object[] result = computeScaledBounds(size, options);
		int[] bounds = (int[]) result[0];

		String bbox, hires = null, crop = null;
		String concatOperator;

		bbox = StringHelper.format(BOUNDING_BOX_FORMAT,
				new Object[] { bounds[0], bounds[1], bounds[2], bounds[3] });

		String lineFeed = "\n";
		String crlf = "\r\n";

		int shift;
		// The registered shift is the new line plus its newline, minus the recorded start less the
		// old length minus one; for a 30-character line with start 50 and length 21 that is 31 -
		// 30 = 1.
		shift = lineFeed.length() + bbox.length();

		if (offsets.getBoundingBoxLength() > 0) {
			shift -= (int) (offsets.getBoundingBoxStart()
					- (offsets.getBoundingBoxLength() - lineFeed.length()));
		}
		offsets.setLength(shift);

		if (offsets.getHiResLength() > 0) {
			float[] hiRes = (float[]) result[1];
			hires = StringHelper.format(PsNumberParser.culture, HI_RES_BOUNDING_BOX_FORMAT,
					new Object[] { hiRes[0], hiRes[1], hiRes[2], hiRes[3] });

			shift = crlf.length() + hires.length()
					- (int) (offsets.getHiResStart() - (offsets.getHiResLength() - crlf.length()));

			offsets.setLength(shift);
		}

		if (offsets.getCropLength() > 0) {
			float[] cropBox = (float[]) result[2];
			crop = StringHelper.format(PsNumberParser.culture, CROP_BOX_FORMAT,
					new Object[] { cropBox[0], cropBox[1], cropBox[2], cropBox[3] });

			shift = crlf.length() + crop.length()
					- (int) (offsets.getCropStart() - (offsets.getCropLength() - crlf.length()));
			offsets.setLength(shift);
		}

		AffineTransform tm = computeTransform(bounds);
		concatOperator = StringHelper.format(PsNumberParser.culture, CONCAT_FORMAT,
				new Object[] { tm.getScaleX(), tm.getScaleY(), tm.getTranslateX(), tm.getTranslateY() });

		// The injected block's full length is registered, less the recorded resize span when
		// resizeStart is negative.
		int diff = (BEGIN_RESIZE_INJECTION.length() + concatOperator.length() + END_RESIZE_INJECTION.length());
		if (offsets.getResizeStart() < 0) {
			diff -= (int) (offsets.getResizeEnd() - offsets.getResizeStart());
		}
		offsets.setLength(diff);

		// Slot 0 of the result is used as the bounding box, slot 1 as the high-resolution box and
		// slot 2 as the crop box below.
		Blend[] sections = matchSections(new String[] { bbox, hires, crop });

		PsOutputDevice source = (PsOutputDevice) this.inputStream;
		source.setPosition(0);
		long pos, upPos;
		pos = 0;
		upPos = 0;
		int b = -1;
		String document = null;

		int chunk = 0;
		if (binaryHeader.psLength > 0) {
			binaryHeader.shift(offsets.getBase());
			binaryHeader.write(stream);
			source.setPosition(30);
			chunk = 31;
		}

		pos = chunk;

		// without an existing bounding box the new one goes right after the header
		if (sections[0] == null) {
			if (binaryHeader.psLength > 0)
				upPos = chunk;
			else
				upPos = offsets.getHeaderEnd();
		} else {
			upPos = sections[0].getStart();
		}
		while (pos < upPos) {
			b = (byte) source.read();
			stream.write((byte) b);
			pos++;
		}

		if (sections[0] == null) {
			stream.write(13);
			stream.write(10);
			document = bbox;
		} else {
			stream.write(10);
			document = sections[0].getContent();
		}

		byte[] buffer = document.getBytes();
		stream.write(buffer, 0, buffer.length);

		// With nothing replaced, copying resumes at the current position; otherwise it jumps past
		// the old bounding box line.
		pos = source.getPosition();
		if (sections[0] != null)
			pos = sections[0].getEnd();
		source.setPosition((int) pos);

		// A section whose content was never set is left in place and copied later with the
		// surrounding bytes.
		if (sections[1] != null && sections[1].getContent() != null) {
			upPos = sections[1].getStart();
			while (pos < upPos) {
				b = (byte) source.read();
				stream.write((byte) b);
				pos++;
			}
			document = sections[1].getContent();
			buffer = document.getBytes();
			stream.write(buffer, 0, buffer.length);
			pos = sections[1].getEnd();
			source.setPosition((int) pos);
		}

		if (sections[2] != null && sections[2].getContent() != null) {
			upPos = sections[2].getStart();
			while (pos < upPos) {
				b = (byte) source.read();
				stream.write((byte) b);
				pos++;
			}
			document = sections[2].getContent();
			buffer = document.getBytes();
			stream.write(buffer, 0, buffer.length);
			pos = sections[2].getEnd();
			source.setPosition((int) pos);
		}

		// The concat block goes at the old injection if there is one, otherwise at sectionsEnd,
		// otherwise at docEnd, whichever is the first non-negative value.
		upPos = offsets.getResizeStart();

		if (upPos < 0) {
			upPos = offsets.getSectionsEnd();
		}
		if (upPos < 0) {
			upPos = offsets.getDocEnd();
		}

		while (pos < upPos) {
			b = (byte) source.read();
			stream.write((byte) b);
			pos++;
		}

		document = BEGIN_RESIZE_INJECTION + concatOperator + END_RESIZE_INJECTION;
		buffer = document.getBytes();
		stream.write(buffer, 0, buffer.length);

		// Skipping to resizeEnd drops the previous injected block so only the new one remains.
		if (offsets.getResizeEnd() > -1) {
			source.setPosition((int) offsets.getResizeEnd());
		} else {
			source.setPosition((int) upPos);
		}

		b = -1;
		while ((b = source.read()) != -1) {
			stream.write((byte) b);
		}
		stream.flush();
	}

	/**
	 * Works like writeResized, but takes the bounds as given: the bounding box uses their integer
	 * parts and the other two boxes the float values, and no concat line is injected.
	 */
	public void writeWithBounds(OutputStream stream, EpsBinaryHeader binaryHeader,
			float[] bounds)
			throws IOException {
		String bbox, hires = null, crop = null;

		bbox = StringHelper.format(BOUNDING_BOX_FORMAT,
				new Object[] { (int) bounds[0], (int) bounds[1], (int) bounds[2], (int) bounds[3] });

		String lineFeed = "\n";
		String crlf = "\r\n";

		int shift;
		shift = lineFeed.length() + bbox.length();

		if (offsets.getBoundingBoxLength() > 0) {
			shift -= (int) (offsets.getBoundingBoxStart()
					- (offsets.getBoundingBoxLength() - lineFeed.length()));
		}
		offsets.setLength(shift);

		if (offsets.getHiResLength() > 0) {
			hires = StringHelper.format(PsNumberParser.culture, HI_RES_BOUNDING_BOX_FORMAT,
					new Object[] { bounds[0], bounds[1], bounds[2], bounds[3] });

			shift = crlf.length() + hires.length()
					- (int) (offsets.getHiResStart() - (offsets.getHiResLength() - crlf.length()));

			offsets.setLength(shift);
		}

		if (offsets.getCropLength() > 0) {
			crop = StringHelper.format(PsNumberParser.culture, CROP_BOX_FORMAT,
					new Object[] { bounds[0], bounds[1], bounds[2], bounds[3] });

			shift = crlf.length() + crop.length()
					- (int) (offsets.getCropStart() - (offsets.getCropLength() - crlf.length()));
			offsets.setLength(shift);
		}

		Blend[] sections = matchSections(new String[] { bbox, hires, crop });

		PsOutputDevice source = (PsOutputDevice) this.inputStream;
		source.setPosition(0);
		long pos, upPos;
		pos = 0;
		upPos = 0;
		int b = -1;
		String document = null;

		int chunk = 0;
		if (binaryHeader.psLength > 0) {
			binaryHeader.shift(offsets.getBase());
			binaryHeader.write(stream);
			source.setPosition(30);
			chunk = 31;
		}

		pos = chunk;

		if (sections[0] == null) {
			if (binaryHeader.psLength > 0)
				upPos = chunk;
			else
				upPos = offsets.getHeaderEnd();
		} else {
			upPos = sections[0].getStart();
		}
		while (pos < upPos) {
			b = (byte) source.read();
			stream.write((byte) b);
			pos++;
		}

		if (sections[0] == null) {
			stream.write(13);
			stream.write(10);
			document = bbox;
		} else {
			stream.write(10);
			document = sections[0].getContent();
		}

		byte[] buffer = document.getBytes();
		stream.write(buffer, 0, buffer.length);

		pos = source.getPosition();
		if (sections[0] != null)
			pos = sections[0].getEnd();
		source.setPosition((int) pos);

		if (sections[1] != null && sections[1].getContent() != null) {
			upPos = sections[1].getStart();
			while (pos < upPos) {
				b = (byte) source.read();
				stream.write((byte) b);
				pos++;
			}
			document = sections[1].getContent();
			buffer = document.getBytes();
			stream.write(buffer, 0, buffer.length);
			pos = sections[1].getEnd();
			source.setPosition((int) pos);
		}

		if (sections[2] != null && sections[2].getContent() != null) {
			upPos = sections[2].getStart();
			while (pos < upPos) {
				b = (byte) source.read();
				stream.write((byte) b);
				pos++;
			}
			document = sections[2].getContent();
			buffer = document.getBytes();
			stream.write(buffer, 0, buffer.length);
			source.setPosition((int) sections[2].getEnd());
		}

		b = -1;
		while ((b = source.read()) != -1) {
			stream.write((byte) b);
		}
		stream.flush();
	}

	/**
	 * Returns three slots: integer bounds, then the scaled high-resolution box and crop box, each
	 * left null when xmpInfo has none. Without a recorded bounding box, the default graphics size
	 * at the origin is used. For example, box 0 0 200 100 at 50 percent gives newWidth 100, sx 0.5
	 * and bounds [0, 0, 100, 50].
	 */
	private Object[] computeScaledBounds(SizeF2 size, ResizeOptions options) {
		Object[] result = new Object[3];
		int[] bounds = new int[4];
		int[] contourBounds;
		if (xmpInfo.getBoundingBox() == null) {
			Dimension defaultSize = GraphicsContext.defaultSize;
			contourBounds = new int[] { 0, 0, defaultSize.width, defaultSize.height };
		} else {
			contourBounds = new int[] { xmpInfo.getBoundingBox()[0], xmpInfo.getBoundingBox()[1],
					xmpInfo.getBoundingBox()[2], xmpInfo.getBoundingBox()[3] };
		}

		int width = (contourBounds[2] - contourBounds[0]);
		int height = (contourBounds[3] - contourBounds[1]);

		int newWidth = toPixels(width, size.width, options);
		int newHeight = toPixels(height, size.height, options);

		float sx = (float) newWidth / width;
		float sy = (float) newHeight / height;

		// The origin is scaled and rounded, and the far corner is origin plus the new size, so the
		// box width equals newWidth exactly.
		bounds[0] = Math.round(contourBounds[0] * sx);
		bounds[1] = Math.round(contourBounds[1] * sy);

		bounds[2] = bounds[0] + newWidth;
		bounds[3] = bounds[1] + newHeight;

		result[0] = bounds;

		if (xmpInfo.getHiResBoundingBox() != null) {
			float[] hiResBounds = new float[4];
			hiResBounds[0] = xmpInfo.getHiResBoundingBox()[0] * sx;
			hiResBounds[1] = xmpInfo.getHiResBoundingBox()[1] * sy;
			hiResBounds[2] = xmpInfo.getHiResBoundingBox()[2] * sx;
			hiResBounds[3] = xmpInfo.getHiResBoundingBox()[3] * sy;

			result[1] = hiResBounds;
		}
		if (xmpInfo.getCropBox() != null) {
			float[] cropBounds = new float[4];
			cropBounds[0] = xmpInfo.getCropBox()[0] * sx;
			cropBounds[1] = xmpInfo.getCropBox()[1] * sy;
			cropBounds[2] = xmpInfo.getCropBox()[2] * sx;
			cropBounds[3] = xmpInfo.getCropBox()[3] * sy;

			result[2] = cropBounds;
		}

		return result;
	}

	/**
	 * Results are in units of 1/72 inch: 2 inches give 144, 25.4 millimetres give 72, and Percents
	 * truncates the product before integer division, so base 200 at 33.3 gives 6660 / 100 = 66.
	 * Any other option truncates the value as given.
	 */
	private int toPixels(int baseDimension, float dimension, ResizeOptions options) {
		int res = (int) dimension;
		switch (options) {
		case Inches:
			res = (int) (dimension * 72f);
			break;
		case Millimeters:
			res = (int) (dimension * 72f / 25.4f);
			break;
		case Centimeters:
			res = (int) (dimension * 72f / 2.54f);
			break;
		case Percents:
			res = (int) (baseDimension * dimension) / 100;
			break;
		default:
			break;
		}
		return res;
	}

	/**
	 * The scale is new box size over original box size, multiplied by the recorded transform's
	 * scale when there is one; translation is always zero. For example, width 100 over 200 gives
	 * 0.5, or 1.0 with a recorded scale of 2.
	 */
	private AffineTransform computeTransform(int[] bounds) {

		int[] contourBounds = xmpInfo.getBoundingBox();
		if (contourBounds == null) {
			Dimension defaultSize = GraphicsContext.defaultSize;
			contourBounds = new int[] { 0, 0, defaultSize.width, defaultSize.height };
		}

		float sx, sy;
		float dx, dy;

		sx = 1;
		sy = 1;
		dx = 0;
		dy = 0;

		AffineTransform orig = xmpInfo.getTransform();
		if (orig == null) {
			sx = ((float) (bounds[2] - bounds[0])) / ((float) (contourBounds[2] - contourBounds[0]));
			sy = ((float) (bounds[3] - bounds[1])) / ((float) (contourBounds[3] - contourBounds[1]));
		} else {
			sx = ((float) (bounds[2] - bounds[0])) / ((float) (contourBounds[2] - contourBounds[0]))
					* (float) orig.getScaleX();
			sy = ((float) (bounds[3] - bounds[1])) / ((float) (contourBounds[3] - contourBounds[1]))
					* (float) orig.getScaleY();
		}

		return new AffineTransform(sx, 0, 0, sy, dx, dy);
	}

	/**
	 * Each recorded section takes the first non-null new line that contains its name, so the
	 * HiResBoundingBox line is never matched to the plain bounding box section; sections with no
	 * match keep their content, and unused slots stay null.
	 */
	private Blend[] matchSections(String[] newBasis) {
		Blend[] result = new Blend[3];

		for (int cnk = 0; cnk < offsets.getSections().size(); cnk++) {
			result[cnk] = offsets.getSections().get(cnk);
			for (int pos = 0; pos < newBasis.length; pos++) {
				if (newBasis[pos] != null && newBasis[pos].contains(result[cnk].getName())) {
					result[cnk].setContent(newBasis[pos]);
					break;
				}
			}
		}
		return result;
	}

	@Override
	public void skipRemaining() throws IOException {
		// Only a subject block backed by a ScanStream is read forward until its end; in every
		// other case nothing is consumed.
		if (subjectBlock && (inputStream instanceof ScanStream)) {
			ScanStream s = (ScanStream) inputStream;
			while (!s.isEnd())
				inputStream.read();
		}
	}

	@Override
	public int hashCode() {
		// Hashing and equality follow the identity of the underlying stream, so a clone equals its
		// original.
		return inputStream.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof EpsXmpStream)
			return inputStream == ((EpsXmpStream) o).inputStream;
		else
			return false;
	}

	@Override
	public Object clone() {
		// The clone shares the stream and parser, so reading through either one advances both.
		return new EpsXmpStream(path, subjectBlock, inputStream, parser);
	}

	/** Returns a copy of the object. */
	@Override
	public PsCommand copy() {
		if (subjectBlock) // can't copy a filter
			throw new RuntimeException("Filters cannot be copied");
		try {
			// The copy reopens the path through the public constructor, so it reads from the start
			// independently of this instance.
			return new EpsXmpStream(path);
		} catch (FileNotFoundException e) {
			throw new RuntimeException("Cannot find file while copying: " + path);
		} catch (IOException e) {
			throw new RuntimeException("IOException for file while copying: " + path);
		}
	}
}
