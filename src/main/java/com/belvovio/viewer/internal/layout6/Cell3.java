/*
 * Works out what kind of document a stream holds and records the answer as a CodeKey on the
 * Context given to the constructor; the class also carries plain per-cell layout state such as
 * column, span, row and format. detectWithContext tries four header checks in a fixed order and
 * falls back to an XML scan. The first match decides the result. The hashed-header branch opens
 * the stream as a PageBuilder2, reads its CompObj block to get a kind and a tag, and reads a flag
 * from one of the font blocks. The provider passed to detectWithContext is kept in cachedContext
 * for the header checks of that call, and the stream is always rewound to the start afterwards.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.layout6.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.layout6.system.arrays.Strings;
import com.belvovio.viewer.internal.reflection4.KeywordTable;

public class Cell3 {
	private int column;
	private ArgbColor borders = new ArgbColor();
	private int rowIndex;
	private int span;
	private TextRun2 format;
	private Row row;
	private Object tag;
	private ArgbColor padding = new ArgbColor();
	private boolean visible;
	private Object value;
	private int level;

	@Override
	public boolean equals(Object obj) {
		// A null result from coerce yields false. Otherwise two cells are equal exactly when their
		// column values compare equal as FontResource values.
		Cell3 other = TypeHelper.coerce(obj, Cell3.class);
		return ((other != null)
				&& (EnumFormatter.areEqual(FontResource.class, other.getColumn(), FontResource.class, this.getColumn())));
	}

	public final void setVisible(boolean value) {
		this.visible = value;
	}

	void setBorders(ArgbColor value) {
		this.borders = value.duplicate();
	}

	public final int getColumn() {
		return this.column;
	}

	public final void setColumn(int value) {
		this.column = value;
	}

	public final void setFormat(TextRun2 value) {
		this.format = value;
	}

	void setPadding(ArgbColor value) {
		this.padding = value.duplicate();
	}

	public final void setValue(Object value) {
		this.value = value;
	}

	public final void setSpan(int value) {
		this.span = value;
	}

	final void setRowIndex(int value) {
		this.rowIndex = value;
	}

	final void setRow(Row value) {
		this.row = value;
	}

	public final void setLevel(int value) {
		this.level = value;
	}

	public final void setTag(Object value) {
		this.tag = value;
	}

	/**
	 * Each instance takes the next value from the default FontInfo when it is built, and hashCode
	 * returns that value's hash, so it does not depend on column or any other field.
	 */
	private final FontInfo hasher = FontInfo.getDefault().createNext();

	@Override
	public int hashCode() {
		return hasher.hashCode();
	}

	/**
	 * Every detection writes into this one Context and returns it, so each call overwrites the
	 * CodeKey, and possibly the document, left by the previous call.
	 */
	private final Context output;

	/**
	 * Set at the start of each detectWithContext call, possibly to null, and read by the header
	 * checks through resolveContext.
	 */
	private com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider cachedContext;

	/**
	 * The switch cases in entryKind (0–1), typeCode (2–8) and tagIndex (9–14) use disjoint ranges
	 * of lookup results from this one table.
	 */
	private static final KeywordTable symbolTable = new KeywordTable(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}));

	/**
	 * Lookup results 2 to 8 map to one more than the result, and anything else maps to 0; for
	 * example, a result of 5 gives kind 6.
	 */
	private static int typeCode(String s) {
		int i;

		switch (symbolTable.lookup(s)) {
			case 2:
				i = 3;
				break;

			case 3:
				i = 4;
				break;

			case 4:
				i = 5;
				break;

			case 5:
				i = 6;
				break;

			case 6:
				i = 7;
				break;

			case 7:
				i = 8;
				break;

			case 8:
				i = 9;
				break;

			default:
				i = 0;
				break;
		}

		return i;
	}

	/**
	 * Lookup results 9 to 14 map to the result minus 8, and null or any other result maps to 0;
	 * for example, 11 gives tag 3.
	 */
	private static int tagIndex(String s) {
		int i;

		if (s != null) {
			switch (symbolTable.lookup(s)) {
				case 9:
					i = 1;
					break;

				case 10:
					i = 2;
					break;

				case 11:
					i = 3;
					break;

				case 12:
					i = 4;
					break;

				case 13:
					i = 5;
					break;

				case 14:
					i = 6;
					break;

				default:
					i = 0;
					break;
			}
		}
		else {
			i = 0;
		}
		return i;
	}

	/**
	 * An empty element gives 0 without reading any text; otherwise the inner text's lookup result
	 * 0 gives 3, 1 gives 4, and anything else gives 0.
	 */
	private static int entryKind(com.belvovio.viewer.internal.c.a.t.b.xml.dom.DelegatingXmlNode l) {
		int i;

		if (!l.isEmptyElement()) {
			final String s;

			s = l.readInnerText();
			switch (symbolTable.lookup(s)) {
				case 0:
					i = 3;
					break;

				case 1:
					i = 4;
					break;

				default:
					i = 0;
					break;
			}

		}
		else {
			i = 0;
		}
		return i;
	}

	/**
	 * Derives the kind from the CompObj user type and the tag from its name. It then reads the
	 * options for that same kind, and only their flagged state goes into the CodeKey.
	 */
	private static CodeKey parseDocument(PageBuilder2 builder) {
		final FontList2 document;
		final int kind;
		final int tag;

		document = builder.getRoot();
		{
			final CompObjStream objectDirectory;

			// The cast expects a BinaryDataBlock; a ClassCastException here is a RuntimeException
			// that detectWithContext wraps in LinkStateDetailException.
			objectDirectory = new CompObjStream(((BinaryDataBlock) document.findFont(CompObjStream.COMP_OBJ_NAME)).getData());
			kind = typeCode(objectDirectory.getUserType());
			tag = tagIndex(objectDirectory.getName());
		}
		final DetectionResult result;

		result = buildOptions(document, kind);
		return new CodeKey(kind, tag, result.isFlagged());

	}

	/**
	 * Converts the slice to text, splits it on commas and parses each part as an int; for example,
	 * "3,7,12" gives {3, 7, 12}.
	 */
	private static int[] parseIntList(ByteSlice2 slice) {
		final int[] values;
		final String[] parts;
		final String text;

		text = BinaryDates.toText(slice.copy());
		parts = Strings.splitOnChar(text, ',');
		values = new int[parts.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = IntFormatter.parse(parts[i]);
		}

		return values;
	}

	private static PageBuilder2 openReader(com.belvovio.viewer.internal.io7.Stream2 stream) {
		PageBuilder2 reader;

		// Rewinds first because the header checks before this point have moved the stream
		// position.
		stream.seek(0, 0);
		reader = new PageBuilder2(stream);
		return reader;
	}

	/**
	 * Only entries 4, 5 and 6 have a block to read; any other entry, or a block whose bytes are
	 * null, yields null. Only entry 4 also turns an ArgumentException2 into null.
	 */
	private static ObjectTableReader readBlock(FontList2 fonts, int entry) {
		byte abyte[];
		ObjectTableReader originalObjectTable;

		switch (entry) {
			default:
				originalObjectTable = null;
				break;

			case 6:
				abyte = fonts.getFontBytes(FontCode.FONT_BLOCK_6);
				if (abyte == null) {
					originalObjectTable = null;
				}
				else {
					originalObjectTable = new ObjectTableReader(abyte);
				}
				break;

			case 5:
				abyte = fonts.getFontBytes(FontCode.FONT_BLOCK_5);
				if (abyte == null) {
					originalObjectTable = null;

				}
				else {
					originalObjectTable = new ObjectTableReader(abyte);
				}
				break;

			case 4:
				try {
					abyte = fonts.getFontBytes(FontCode.FONT_BLOCK_4);
					if (abyte == null) {
						originalObjectTable = null;

					}
					else {
						originalObjectTable = new ObjectTableReader(abyte);
					}
				}
				catch (final com.belvovio.viewer.internal.layout6.exceptions.ArgumentException2 e) {
					originalObjectTable = null;
				}

				break;
		}
		return originalObjectTable;

	}

	/**
	 * Without a block, the result is a default DetectionResult (not flagged). With one, nothing
	 * more is read unless key 893386752 is present; its first byte gives the flag, and two further
	 * keys each give a comma-separated id list.
	 */
	private static DetectionResult buildOptions(FontList2 fonts, int entry) {
		final ObjectTableReader dir;

		dir = readBlock(fonts, entry);
		DetectionResult options;

		if (dir == null) {
			options = new DetectionResult();
		}
		else {
			options = new DetectionResult();
			{
				final ByteSlice2 slice;
				final ByteSlice2[] slices;
				final boolean missing;

				slice = new ByteSlice2();
				// The one-element array acts as an out parameter for tryGetValue. After each
				// lookup its content is copied back into slice, and it is reset to slice before
				// the next lookup.
				slices = new ByteSlice2[]{slice};
				missing = !dir.getEntries().tryGetValue(Integer.valueOf(893386752), slices);
				slices[0].copyTo(slice);
				if (!missing) {
					final boolean flag;
					final boolean foundSecond;
					final boolean foundFirst;

					// Only the lowest bit counts: a first byte of 0x03 gives true, 0x02 gives
					// false.
					flag = (slice.byteAt(0) & 0xff & 1) != 0;
					options.setFlagged(flag);
					slices[0] = slice;
					foundSecond = dir.getEntries().tryGetValue(893386764, slices);
					slices[0].copyTo(slice);
					if (foundSecond) {
						final int ai[];

						ai = parseIntList(slice.copy());
						options.setSecondIds(ai);
					}
					slices[0] = slice;
					foundFirst = dir.getEntries().tryGetValue(893386768, slices);
					slices[0].copyTo(slice);
					if (foundFirst) {
						final int ai1[];

						ai1 = parseIntList(slice.copy());
						options.setFirstIds(ai1);
					}
				}
			}
		}

		return options;
	}

	/**
	 * When the current call supplied no provider, this builds a new one with each call rather than
	 * storing it in cachedContext.
	 */
	private com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider resolveContext() {
		com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider provider;

		provider = cachedContext;
		if (provider == null) {
			provider = com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider.create();
		}
		return provider;
	}

	/**
	 * Reads the first 6 bytes, decodes them with the provider and compares the text with a decoded
	 * constant.
	 */
	private boolean matches6ByteHeader(com.belvovio.viewer.internal.io7.Stream2 stream) {
		final byte[] abyte;
		final int k;
		String s1;
		boolean flag;

		abyte = new byte[6];
		stream.seek(0, 0);
		k = 6;
		stream.read(abyte, 0, k);
		{
			final String stringabyte;

			stringabyte = resolveContext().decodeBytes(abyte);
			s1 = StringDecoder.decode(new byte[]{});
			flag = Strings.areEqual(stringabyte, s1);
		}

		return flag;
	}

	/**
	 * Same check as matches6ByteHeader, but over the first 3 bytes.
	 */
	private boolean matches3ByteHeader(com.belvovio.viewer.internal.io7.Stream2 stream) {
		final byte[] abyte;
		final int k;
		String s1;
		boolean flag;

		abyte = new byte[3];
		stream.seek(0, 0);
		k = 3;
		stream.read(abyte, 0, k);
		{
			final String stringabyte;

			stringabyte = resolveContext().decodeBytes(abyte);
			s1 = StringDecoder.decode(new byte[]{});
			flag = Strings.areEqual(stringabyte, s1);
		}

		return flag;
	}

	/**
	 * Streams of 512 bytes or fewer are rejected without hashing; longer ones match only when
	 * hashOf returns the fixed 64-bit value.
	 */
	private boolean matchesHashedHeader(com.belvovio.viewer.internal.io7.Stream2 stream) {
		final long length;
		final long hash;
		final boolean flag;

		length = stream.getLength();
		if (length <= 512) {
			flag = false;
		}
		else {
			hash = BinaryDates.hashOf(stream);
			flag = hash == 0xd0cf11e0a1b11ae1L;
		}
		return flag;
	}

	/**
	 * Decodes the first 20 bytes and succeeds when a decoded constant occurs anywhere in them
	 * under comparison mode 4.
	 */
	private boolean matches20ByteHeader(com.belvovio.viewer.internal.io7.Stream2 stream) {
		final byte[] abyte;
		final String s;
		boolean flag;

		abyte = new byte[20];
		stream.seek(0, 0);
		final int j;

		j = 20;
		stream.read(abyte, 0, j);
		{
			final int ai;

			{
				final String s2;

				s = resolveContext().decodeBytes(abyte);
				s2 = StringDecoder.decode(new byte[]{});
				ai = Strings.indexOfComparison(s, s2, (short) 4);
			}

			flag = ai != -1;
		}

		return flag;
	}

	/**
	 * Runs a full detection, which overwrites the shared Context, and then tests the resulting
	 * status.
	 */
	final boolean hasStatusOne(com.belvovio.viewer.internal.io7.Stream2 stream) {
		return detect(stream).getCodeKey().getStatus() == 1;
	}

	/**
	 * A null context is rejected here, so output is never null afterwards.
	 */
	Cell3(Context context) {
		if (context == null) {
			final String s;

			s = StringDecoder.decode(new byte[]{});
			throw new ArgumentNullException3(s);
		}
		else {
			output = context;
		}
	}

	final Context detect(com.belvovio.viewer.internal.io7.Stream2 stream) {
		return detectWithContext(stream, null);
	}

	/**
	 * stream must not be null. A null provider makes each header check create its own through
	 * resolveContext.
	 */
	final Context detectWithContext(com.belvovio.viewer.internal.io7.Stream2 stream, com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider provider) {
		if (stream == null) {
			throw new ArgumentNullException3(StringDecoder.decode(new byte[]{}));
		}
		final MessageLog messagelog;
		final Context context;

		messagelog = new MessageLog();
		cachedContext = provider;
		context = output;
		try {
			messagelog.logSeparator(5);
			stream.seek(0, 0);
			// Order matters because the first match wins: the 3-, 6- and 20-byte matches give
			// codes 10, 11 and 12, and the XML scan runs only when none of them fits.
			if (matchesHashedHeader(stream)) {
				final PageBuilder2 reader;

				reader = openReader(stream);

				context.setDocument(reader);
				context.setCodeKey(parseDocument(context.getDocument()));
			}
			else if (matches3ByteHeader(stream)) {
				context.setCodeKey(new CodeKey(10));

			}
			else if (matches6ByteHeader(stream)) {
				context.setCodeKey(new CodeKey(11));

			}
			else if (matches20ByteHeader(stream)) {
				context.setCodeKey(new CodeKey(12));

			}
			else {
				scanEntries(stream, context);
			}

			messagelog.flushPending();
		}
		catch (final LinkStateDetailException exception) {
			throw exception;
		}
		catch (final RuntimeException runtimeexception) {
			throw new LinkStateDetailException(StringDecoder.decode(new byte[]{}), runtimeexception, messagelog);
		}
		finally {
			// Runs on success and on failure alike, so the caller always gets the stream back at
			// position 0.
			stream.seek(0, 0);
		}

		return context;

	}

	/**
	 * Walks the XML nodes and skips those whose node type is not 1. The first element matching
	 * name A (mode 4) sets kind 2, and the entry then comes from the next type-1 node named B. An
	 * element named C sets kind 1 instead. With no hit the result is (0, 0). If the input ends
	 * while looking for B, the result is kind 2, entry 0.
	 */
	private void scanEntries(com.belvovio.viewer.internal.io7.Stream2 stream, Context target) {
		int kind;
		int entry;
		com.belvovio.viewer.internal.c.a.t.b.xml.dom.DelegatingXmlNode l;

		kind = 0;
		entry = 0;
		try {
			stream.seek(0, 0);
			l = ValueHelpers.createFormatter(stream);
			scan:
			while (l.read()) {
				if (l.getNodeType() != 1) {
					continue;
				}
				if (Strings.areEqualComparison(l.getQualifiedName(), StringDecoder.decode(new byte[]{}), (short) 4)) {
					kind = 2;

					// advance to the next element with the expected name
					do {
						if (!l.read()) {
							break scan;
						}
					}
					while (l.getNodeType() != 1 || !Strings.areEqual(l.getQualifiedName(), StringDecoder.decode(new byte[]{})));
					entry = entryKind(l);
					break;
				}
				if (Strings.areEqual(l.getQualifiedName(), StringDecoder.decode(new byte[]{}))) {
					kind = 1;
					break;
				}
			}

			target.setCodeKey(new CodeKey(kind, entry));
			return;
		}
		catch (final com.belvovio.viewer.internal.layout6.exceptions.ConversionException conversionException) {
			if (!Strings.areEqualObject(conversionException.getMessage(), StringDecoder.decode(new byte[]{}))) {
				throw conversionException;
			}
			target.setCodeKey(new CodeKey(kind, entry));
		}

	}

	/**
	 * Collects the options read by buildOptions; it starts unflagged with both id lists null.
	 */
	private static final class DetectionResult {
		private int[] firstIds;
		private int[] secondIds;
		private boolean flagged;

		public final void setFirstIds(int ai[]) {
			firstIds = ai;
		}

		public final void setSecondIds(int ai[]) {
			secondIds = ai;
		}

		public final boolean isFlagged() {
			return flagged;
		}

		public final void setFlagged(boolean flag) {
			flagged = flag;
		}
	}
}
