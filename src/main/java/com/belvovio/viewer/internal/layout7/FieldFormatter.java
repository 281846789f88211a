/*
 * Turns a field's evaluated result into a formatted text-run list, driven by the owner's
 * result-info switches and codes. format tries three stages in order: code-based number
 * formatting, the \# picture runs, then column numbering. Only when all three fail does it try a
 * \@ or owner date/time format, and it then re-runs number formatting on styled output. Whatever
 * text wins is passed through every code that maps to a flag. Helpers hand their text back through
 * ValueHolder arguments, and the code list is built once from the owner's result info and cached.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DurationFormatter;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.layout7.b.BooleanFlag;
import com.belvovio.viewer.internal.layout7.b.Measure;
import com.belvovio.viewer.internal.layout7.b.ValueHolder;

import java.util.Iterator;

public class FieldFormatter {
	private AttributeNode owner;
	/**
	 * Filled lazily by getCodes and reused for the life of this formatter.
	 */
	private RecordList cachedCodes;

	FieldFormatter(AttributeNode aData) {
		this.owner = aData;
	}

	final boolean format(LayoutResult source, ValueHolder<StyleRef> aStyle) throws Exception {
		ValueHolder<TextRunList> runStream = new ValueHolder<TextRunList>(null);
		BooleanFlag bFlag = new BooleanFlag(false);
		// The || short-circuits, so once a stage succeeds the later ones do not run; bFlag stays
		// false unless tryMatchRule is the stage that succeeds.
		boolean formatted = this.tryFormatNumber(source, runStream) || this.tryMatchRule(source, runStream, bFlag)
				|| this.tryFormatFieldNumber(source, runStream);
		TextRunList stream = runStream.get();
		boolean match = bFlag.get();
		boolean dateFormatted = false;
		boolean push = false;
		// When no stage matched, stream is null here, because tryFormatFieldNumber clears the
		// holder first. tryFormatDate then seeds it with the plain result text.
		if (!formatted) {
			runStream.set(stream);
			dateFormatted = this.tryFormatDate(source, runStream);
			stream = runStream.get();
			if (dateFormatted) {
				stream = this.applyCodeFormat(stream);
			}
		}

		runStream.set(stream);
		// Switches apply even to unformatted text, and one applied switch is enough for the method
		// to report success.
		push = this.appendSwitches(stream, runStream);
		stream = runStream.get();
		// aStyle becomes null only when no stage left any runs.
		aStyle.set(stream != null ? new StyleRef(stream, match) : null);
		return formatted || dateFormatted || push;
	}

	private boolean tryFormatDate(LayoutResult value, ValueHolder<TextRunList> aStatus) {
		// The plain text is stored first, so callers still get runs when this method returns
		// false.
		aStatus.set(TextRunList.parseText(value.toText()));
		String formatString;
		// A \@ switch takes priority over the owner's format string, and sheet options are passed
		// only in the \@ case.
		boolean d = (formatString = this.getDateTimeFormat()) != null;
		if (!d) {
			formatString = this.owner.getFormatString();
		}

		if (formatString == null) {
			return false;
		} else {
			NumberFormatter2 sheetOptions = d
					? this.owner.getTableFormat().getDocument().getFields().getSheetOptions()
					: null;
			String text;
			if ((text = value.format(formatString, this.owner.getResultInfo().getLocale(), sheetOptions)) != null) {
				aStatus.set(TextRunList.parseText(text));
				return true;
			} else {
				return false;
			}
		}
	}

	private TextRunList applyCodeFormat(TextRunList stream) {
		// Plain streams pass through unchanged. Styled ones are read back as text and
		// number-formatted when the first valid code has non-empty text; otherwise they are kept
		// as they are.
		if (RunChecker.isPlain(stream)) {
			return stream;
		} else {
			RecordList codes;
			String text;
			if (StringUtils.isNotEmpty(text = FieldUtils.codeToText((codes = this.getCodes()).firstValid()))) {
				ValueHolder<TextRunList> runStream = new ValueHolder<TextRunList>(null);
				boolean numberFormatted = this.tryFormatNumber(new TextValue(stream.toText()), runStream);
				TextRunList result = runStream.get();
				if (numberFormatted) {
					return result;
				}
			}

			return stream;
		}
	}

	private boolean tryMatchRule(LayoutResult value, ValueHolder<TextRunList> aStatus, BooleanFlag flagState) {
		aStatus.set(TextRunList.parseText(value.toText()));
		flagState.set(false);
		TextRunList stream;
		// A plain \# run list means there is no picture rule, so nothing is formatted.
		if (RunChecker.isPlain(stream = this.getNumericFormatRuns())) {
			return false;
		} else {
			// Attribute indices 40 and 30 are removed from the picture runs before formatting.
			TextRunList trimmed = stream.removeAttributeIndices(40, 30);
			RenderSettings4 rs = this.owner.getTableFormat().getDocument().getFields();
			StyleRef styled;
			if ((styled = value.formatWith(trimmed, rs.getFlags(), rs.getSheetOptions())) != null) {
				aStatus.set(styled.getElementRef());
				flagState.set(styled.isFlag());
				return true;
			} else {
				return false;
			}
		}
	}

	private boolean tryFormatNumber(LayoutResult value, ValueHolder<TextRunList> aStatus) {
		aStatus.set((TextRunList) null);
		Measure readMetric2 = new Measure(0.0);
		boolean noNumber = !value.read(readMetric2);
		double number1;
		double num = number1 = readMetric2.getValue();
		long num2;
		// The cast truncates toward zero: -0.5 becomes 0 and passes, -1.2 becomes -1 and is
		// rejected, and 3.7 becomes 3.
		if (!noNumber && (num2 = (long) num) >= 0L) {
			int id;
			// A first valid code of 0 means no numeric code applies.
			if ((id = this.getCodes().firstValid()) != 0) {
				NumberFormatter2 so;
				if ((so = this.owner.getTableFormat().getDocument().getFields()
						.getSheetOptions()) != null) {
					// Sheet options receive the untruncated double. The fallbacks below use the
					// truncated num2, except code 20, which also uses the double.
					aStatus.set(TextRunList.parseText(so.formatFraction(number1, id)));
					if (aStatus.get() != null) {
						return true;
					}
				}

				String text;
				switch (id) {
				// Codes 15 and 41 are left to the later stages.
				case 15:
				case 41:
					return false;
				case 20:
					text = DurationFormatter.formatDuration(number1);
					break;
				default:
					String switchText = FieldUtils.codeToSwitch(id);
					text = NumberFormatter.formatLong(num2, switchText, false);
				}

				aStatus.set(TextRunList.parseText(text));
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	private boolean tryFormatFieldNumber(LayoutResult value, ValueHolder<TextRunList> aStatus) throws Exception {
		aStatus.set((TextRunList) null);
		Measure readMetric2 = new Measure(0.0);
		boolean noNumber = !value.read(readMetric2);
		double theNumber = readMetric2.getValue();
		if (noNumber) {
			return false;
		} else {
			ColumnNode2 column;
			if ((column = this.owner.getFormat()) != null) {
				// The number is cast to int, so 4.9 is numbered as 4, using the column's
				// precision.
				aStatus.set(TextRunList
						.parseText(NumberFormatter.formatSimple((int) theNumber, column.getColumnInfo().getPrecision(), false)));
				String label;
				// Example: label "2", separator kind 0 and number 5 give "2-5".
				if (StringUtils.isNotEmpty(label = this.getFieldText(column))) {
					// A separator kind outside 0–4 makes separatorOf throw
					// IllegalArgumentException, and format passes that exception on.
					char separator = separatorOf(column.getColumnInfo().getSeparatorKind());
					aStatus.set((new ShapeTextBuilder(label.length() + 1 + aStatus.get().getLength())).appendText(label, new AttributeMap()).appendChar(separator, new AttributeMap()).appendAll(aStatus.get())
							.toTextSpan());
				}

				return true;
			} else {
				return false;
			}
		}
	}

	private String getFieldText(ColumnNode2 aColumn) throws Exception {
		// When there are no arguments or no paragraph is located, the number is left without a
		// label.
		if (aColumn.getColumnInfo().getArgCount() == 0) {
			return null;
		} else {
			Paragraph2 aLabel;
			return (aLabel = NodeLocator.locate(this.owner, aColumn)) != null ? MathTextConverter
					.toText(aLabel.getFrameFormat().getContent(), new FieldFormatter.SeparatorStream()) : null;
		}
	}

	private static char separatorOf(int separator) {
		switch (separator) {
		case 0:
			return '-';
		case 1:
			return '.';
		case 2:
			return ':';
		case 3:
			return '\u2014';
		case 4:
			return '\u2013';
		default:
			throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: separator");
		}
	}

	/**
	 * Character stream handed to MathTextConverter while reading the label; it only remembers the
	 * last value given to advance.
	 */
	static final class SeparatorStream implements CharStream {
		private int position;

		private SeparatorStream() {
		}

		@Override
		public final void advance(int aStyle) {
			this.position = aStyle;
		}

		@Override
		public final boolean isSeparator(char aChar) {
			// Reports a separator for any character whenever position is nonzero.
			boolean b = this.position != 0;
			return b;
		}

		@Override
		public final int peekAt(int aDir) {
			return this.position;
		}

		@Override
		public final int readAt(int kind) {
			// Kinds 5, 6 and 7 read as 0, and every other kind is echoed back.
			switch (kind) {
			case 5:
			case 6:
			case 7:
				return 0;
			default:
				return kind;
			}
		}

	}

	private boolean appendSwitches(TextRunList stream, ValueHolder<TextRunList> aStatus) {
		aStatus.set(stream);
		boolean applied = false;
		NumberFormatter2 so = this.owner.getTableFormat().getDocument().getFields().getSheetOptions();

		Iterator codeIterator = this.getCodes().iterator();

		// Codes apply in list order, each to the previous result, so the order of the switches
		// decides the output.
		while (codeIterator.hasNext()) {
			int code = (Integer) codeIterator.next();
			int sw;
			if ((sw = FieldUtils.codeToFlag(code)) != 0) {
				aStatus.set(applySwitch(aStatus.get(), code, sw, so));
				applied = true;
			}
		}

		return applied;
	}

	private static TextRunList applySwitch(TextRunList stream, int code, int sw, NumberFormatter2 sheetOptions) {
		String source;
		// The sheet options' text wins. When the options are absent or return null,
		// NodeHelper.applyFlag works on the runs instead.
		return sheetOptions != null && (source = sheetOptions.format(stream.toText(), code)) != null
				? TextRunList.parseText(source) : NodeHelper.applyFlag(stream, sw);
	}

	final WriterFactory createFactory() {
		FactoryChain result = new FactoryChain();

		// Codes are scanned from last to first; code 53 adds a selector and code 54 adds a
		// provider.
		for (int i = this.getCodes().getCount() - 1; i >= 0; --i) {
			switch (this.getCodes().get(i)) {
			case 53:
				result.add(new TextRunSelector(this.owner));
				break;
			case 54:
				result.add(new ResultProvider(this.owner));
				break;
			}
		}

		// The owner, or a fallback selector when \# holds a number, is appended only when a 53 or
		// 54 code added something.
		if (result.hasItems()) {
			WriterFactory ownerFactory;
			if ((ownerFactory = ArchiveUtil.castTo(this.owner, WriterFactory.class)) != null) {
				result.addItem(ownerFactory);
			} else if (!NodePredicate.isMarked(this.owner) && StringUtil.isNumber(this.getNumericFormat())) {
				result.addItem(new TextRunSelector(this.owner));
			}
		}

		if (NodePredicate.isKind(this.owner.getType())) {
			result.addItem(DefaultStyleProvider.INSTANCE);
		}

		return result;
	}

	public String getNumericFormat() {
		return this.owner.getResultInfo().getSwitchValue("\\#", false);
	}

	private TextRunList getNumericFormatRuns() {
		return this.owner.getResultInfo().getSwitchRuns("\\#");
	}

	public String getDateTimeFormat() {
		return this.owner.getResultInfo().getSwitchValue("\\@", false);
	}

	public RecordList getCodes() {
		// The list is built once from the result info, so later switch changes do not reach the
		// cached list.
		return this.cachedCodes != null ? this.cachedCodes
				: (this.cachedCodes = new RecordList(this.owner.getResultInfo()));
	}
}
