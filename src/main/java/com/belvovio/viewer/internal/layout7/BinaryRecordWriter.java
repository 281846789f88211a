/*
 * Serializes an attribute source into a binary property stream by walking its id/value pairs and
 * emitting one tagged record per recognized id through inherited write helpers. buildRecords
 * stores the format token and include flag in fields, then delegates to writeAttributes.
 * writeDocument writes the main source body and then one nested sized block per override run.
 * writeBody registers virtualKeys through setPendingIds, calls flushPendingBefore before each id
 * and flushAllPending at the end. writePendingItem handles those same keys, reading formatState
 * and the current source field.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class BinaryRecordWriter extends BinaryPropertyWriter
{
	/**
	 * writePendingItem has a case for each of these three values; any other key makes it throw.
	 */
	private static int[] virtualKeys = { 16, 202, 402 };
	private FontCollection2 colorResolver;
	private FontClass fontResolver;
	/**
	 * Set only by buildRecords and may be null, in which case keys 16 and 202 write nothing.
	 */
	private ParseToken formatState;
	private boolean includeFlag;

	BinaryRecordWriter(ElementBundle bundle) throws Exception
	{
		super(bundle);
		this.colorResolver = bundle.template;
		this.fontResolver = bundle.settings;
	}

	/**
	 * Token and flag go into fields rather than parameters because writeBody and writePendingItem
	 * read them from there.
	 */
	final ByteArrayValue buildRecords(AttributeMap attrs, ParseToken tokenInfo, boolean flag) throws Exception
	{
		this.formatState = tokenInfo;
		this.includeFlag = flag;
		return new ByteArrayValue(this.writeAttributes(attrs));
	}

	final byte[] writeDocument(HyperlinkTarget trgt) throws Exception
	{
		// Rewinding to 0 makes each call's output start at the beginning of the writer's stream.
		this.writer.baseStream().setPosition(0L);
		this.source = trgt.getSource();
		this.writeBody();
		// Runs without a source are skipped; each other run reuses writeBody with the source field
		// swapped, so after the loop the field holds the last run's source.
		for (PageRun run : trgt.getOverrides().getItems())
			if (run.hasSource())
			{
				long block = this.beginSizedBlock(51845, run.getOffset());
				this.source = run.getSource();
				this.writeBody();
				// Must receive the value returned by the matching beginSizedBlock call.
				this.endSizedBlock(block);
			}
		return this.takeBuffer();
	}

	@Override
	protected final void writeBody() throws Exception
	{
		this.setPendingIds(virtualKeys);
		// When true, every body, including each override run's body, starts with boolean record
		// 2050 set.
		if (this.includeFlag)
			this.writeBoolean(2050, true);
		for (int i = 0; i < this.source.getCount(); ++i)
		{
			int id = this.source.getId(i);
			Object val = this.source.getValue(i);
			// Called before each id is handled, so pending virtual keys are given a chance to be
			// written at their place in the id order.
			this.flushPendingBefore(id);
			switch (id)
			{
				case 10:
				{
					this.writeInt(2072, val);
					continue;
				}
				// Ids 12 and 14 ignore val and fetch the top or bottom border from the source; 13
				// and 15 do the same for left and right.
				case 12:
				{
					this.writeHorizontalBorder(false);
					continue;
				}
				case 14:
				{
					this.writeHorizontalBorder(true);
					continue;
				}
				case 13:
				{
					this.writeVerticalBorder(false);
					continue;
				}
				case 15:
				{
					this.writeVerticalBorder(true);
					continue;
				}
				case 20:
				{
					this.writeColorValue(10764, val);
					continue;
				}
				case 30:
				{
					this.writeByte(26645, val);
					continue;
				}
				case 40:
				{
					this.writeByte(26646, val);
					continue;
				}
				case 45:
				{
					this.writeInt(10361, val);
					continue;
				}
				case 50:
				{
					// Id 50 is written only when StringEscaper accepts the integer value;
					// otherwise it produces no output.
					if (!StringEscaper.isSupported((int) val))
						continue;
					this.writeLongValue(18992, val);
					continue;
				}
				case 60:
				{
					this.writeInt(2101, val);
					continue;
				}
				case 70:
				{
					this.writeInt(2102, val);
					continue;
				}
				case 80:
				{
					this.writeInt(2103, val);
					continue;
				}
				case 90:
				{
					this.writeInt(2104, val);
					continue;
				}
				case 100:
				{
					this.writeInt(2105, val);
					continue;
				}
				case 110:
				{
					this.writeInt(2106, val);
					continue;
				}
				case 120:
				{
					this.writeInt(2107, val);
					continue;
				}
				case 130:
				{
					this.writeInt(2108, val);
					continue;
				}
				case 132:
				{
					this.writeInt(2065, val);
					continue;
				}
				case 140:
				{
					this.writeInt(10814, val);
					continue;
				}
				case 150:
				{
					this.writeLongValue(34880, val);
					continue;
				}
				case 160:
				{
					this.writeColorValue(10818, val);
					continue;
				}
				case 170:
				{
					this.writeInt(2136, val);
					continue;
				}
				case 180:
				{
					this.writeInt(2132, val);
					continue;
				}
				case 190:
				{
					this.writeLongValue(19011, val);
					continue;
				}
				case 200:
				{
					this.writeLongValue(18501, val);
					continue;
				}
				case 210:
				{
					this.writeInt(10824, val);
					continue;
				}
				case 220:
				{
					this.writeLongValue(18507, val);
					continue;
				}
				case 230:
				{
					this.writeStringValue(19023, val);
					continue;
				}
				case 235:
				{
					this.writeStringValue(19024, val);
					continue;
				}
				case 240:
				{
					this.writeStringValue(19025, val);
					continue;
				}
				case 250:
				{
					this.writeInt(2140, val);
					continue;
				}
				case 260:
				{
					this.writeInt(2141, val);
					continue;
				}
				case 265:
				{
					this.writeInt(2138, val);
					continue;
				}
				case 268:
				{
					this.writeInt(2178, val);
					continue;
				}
				case 270:
				{
					this.writeStringValue(19038, val);
					continue;
				}
				case 290:
				{
					this.writeLongValue(18514, val);
					continue;
				}
				case 300:
				{
					this.writeInt(10835, val);
					continue;
				}
				case 310:
				{
					this.writeInt(10329, val);
					continue;
				}
				case 330:
				{
					this.writeInt(2152, val);
					continue;
				}
				case 340:
				{
					this.writeLongValue(18527, val);
					continue;
				}
				case 350:
				{
					this.writeLongValue(19041, val);
					continue;
				}
				case 360:
				{
					this.writeRecord(26725, val);
					continue;
				}
				case 370:
				{
					this.writeShape(18534, val);
					continue;
				}
				case 380:
				{
					// If the shared value resolved for id 440 is set, both 18541 and 18542 are
					// forced to 1024; otherwise 18541 takes val and 18542 takes number 390 only
					// when the first and second values compare unequal.
					IndirectValue k = ((AttributeMap) this.source).getSharedValue();
					if (k.resolve((AttributeMap) this.source, 440).isSet())
					{
						this.writeLongValue(18541, 1024);
						this.writeLongValue(18542, 1024);
					}
					else
					{
						this.writeLongValue(18541, (Integer) val);
						if (((AttributeMap) this.source).getFirstValue() != ((AttributeMap) this.source).getSecondValue())
							this.writeLongValue(18542, ((AttributeMap) this.source).getNumber(390));
					}
					continue;
				}
				case 400:
				{
					this.writeInt(10351, val);
					continue;
				}
				case 440:
				{
					this.writeInt(2165, val);
					continue;
				}
				case 450:
				{
					this.writeRecordColor(26743, val);
					continue;
				}
				case 460:
				{
					if (!this.source.hasValue(460))
						continue;
					// Written raw: a short tag, then ids 460 and 470 as single bytes, so each
					// keeps only its low 8 bits (300 becomes 44).
					this.writer.writeShort((short) 18510);
					int frame;
					frame = (Integer) this.source.getInteger(460);
					this.writer.writeByte((byte) frame);
					frame = (Integer) this.source.getInteger(470);
					this.writer.writeByte((byte) frame);
					continue;
				}
				case 480:
				{
					this.writeByte(26759, val);
					continue;
				}
				case 490:
				{
					this.writeLongValue(18568, val);
					continue;
				}
				case 770:
				{
					int v;
					// Zero is skipped; a nonzero value is narrowed to a byte before writing, so
					// 257 becomes 1.
					if ((v = (int) val) != 0)
						this.writeInt(10804, (byte) v);
					continue;
				}
				case 780:
				{
					this.writeShading((FrameState) val);
					continue;
				}
				case 880:
				{
					LayoutInfo p = (LayoutInfo) val;
					// Length byte 8 covers the two 4-byte ints for width and height that follow.
					this.writer.writeShort((short) 51830);
					this.writer.writeByte((byte) 8);
					this.writer.writeInt(p.getWidth());
					this.writer.writeInt(p.getHeight());
					break;
				}
			}
		}
		this.flushAllPending();
		// Runs after every pending item has been flushed, so this group content closes the body.
		this.writeGroupContent(51849, 10883);
	}

	@Override
	protected final void writePendingItem(int key) throws Exception
	{
		switch (key)
		{
			// The text's table index and the character are combined as ix | char << 16; index 3
			// with 'A' (65) gives 4259843.
			case 16:
				if (this.formatState != null)
				{
					if (this.formatState.charValue != '\0')
					{
						int ix = this.colorResolver.getOrAddIndex(this.formatState.text);
						this.writer.writeIntOption(27145, ix | this.formatState.charValue << 16);
					}
					// A number of -1 means none and writes no option.
					if (this.formatState.number != -1)
						this.writer.writeIntOption(27139, this.formatState.number);
					if (this.formatState.negative)
						this.writer.writeFlagOption(2058, 1);
					if (this.formatState.quoted)
						this.writer.writeFlagOption(2054, 1);
					break;
				}
				break;
			case 202:
				if (this.formatState != null)
				{
					if (this.formatState.endToken)
						this.writer.writeFlagOption(2133, 1);
					if (this.formatState.escaped)
						this.writer.writeFlagOption(2134, 1);
					break;
				}
				break;
			case 402:
				// Copies the records from ids 160, 370 and 360, then writes numbers 380 and 390
				// under their own tags.
				this.copyColorRef(26736, 160);
				this.copyShape(51825, 370);
				this.copyTypedRecord(51826, 360);
				this.writeLongValue(18547, ((AttributeMap) this.source).getNumber(380));
				this.writeLongValue(18548, ((AttributeMap) this.source).getNumber(390));
				break;
			default:
				throw new IllegalStateException(StringUtil.format("Invalid virtual key {0}.", key));
		}
	}

	private void writeStringValue(int id, Object value) throws Exception
	{
		// Null values write nothing; inside a sized block the name maps through FontNames, outside
		// it through the color resolver's index table, which may add it.
		if (value != null)
		{
			String str = FontFace.resolve(value, this.fontResolver);
			this.writer.writeIntValue(id, this.isInSizedBlock() ? FontNames.indexOfFont(str) : this.colorResolver.getOrAddIndex(str));
		}
	}

	private void writeHorizontalBorder(boolean bottom) throws Exception
	{
		ICloneableEntry e = bottom ? ((AttributeMap) this.source).getBottomBorder() : ((AttributeMap) this.source).getTopBorder();
		this.writeBorder(bottom, e);
	}

	private void writeVerticalBorder(boolean key) throws Exception
	{
		// key selects the right border when true; it is passed on as writeBorder's flag, so right
		// uses the same tags as bottom and left the same as top.
		Numbers e = key ? ((AttributeMap) this.source).getRightBorder() : ((AttributeMap) this.source).getLeftBorder();
		this.writeBorder(key, e);
	}

	private void writeBorder(boolean bottom, NamedTypedValue border) throws Exception
	{
		// A missing border writes nothing; otherwise a flag option, a style index resolved by the
		// context, a raw tag and the border kind are written in that order.
		if (border == null)
			return;
		this.writer.writeFlagOption(bottom ? 2049 : 2048, 129);
		int index = this.context.resolveStyle(border.getStyleName());
		this.writer.writeIntValue(bottom ? 18436 : 18531, index);
		this.writer.writeShort((short) (bottom ? 26629 : 26724));
		NodeHelper.write(border.getKind(), this.writer);
	}

	private void writeShading(FrameState s) throws Exception
	{
		this.writer.writeShort((short) 51832);
		// Length byte 6 covers the 2-byte flag word and the 4-byte count.
		this.writer.writeByte((byte) 6);
		int f = 0;
		f |= s.isEnabled() ? 1 : 0;
		f |= s.isLocked() ? 2 : 0;
		// Bits: enabled 1, locked 2, level from bit 8, hidden 4096; enabled at level 3 gives 1 |
		// 768 = 769.
		f |= s.getLevel() << 8;
		f |= s.isHidden() ? 4096 : 0;
		this.writer.writeShort((short) f);
		this.writer.writeInt(s.getCount());
	}
}
