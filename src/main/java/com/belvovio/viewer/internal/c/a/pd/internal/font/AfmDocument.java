/*
 * Parses a font-metrics document by handing its sections to four child parsers and collecting
 * their results into one EntryList. Each finished child is passed to accept. accept wraps
 * char-metrics, composite and kern results in AttributeEntry objects named by their section
 * keyword, and adds subroutine results unchanged. reset must run before any child result arrives,
 * because accept writes into the list that reset creates.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

class AfmDocument extends AbstractParser {
	private byte[] metricsBytes;
	private EntryList items;

	public AfmDocument(CffIndexContext context) {
		super(context, null);
		super.setChildren(new TokenNode[] { new CharMetricsParser(context, this), new KernPairsParser(context, this),
			new CompositesParser(context, this), new SubroutineParser(context, this) });
		// Both keywords are stored as byte patterns in the default encoding, so matching works on
		// raw bytes.
		this.endPatterns = new byte[][] { Encoding2.getDefault().getBytes("StartFontMetrics") };
		this.startPatterns = new byte[][] { Encoding2.getDefault().getBytes("EndFontMetrics") };
	}

	public byte[] attachChildren() {
		return metricsBytes;
	}

	public void setMetricsBytes(byte[] value) {
		metricsBytes = value;
	}

	public EntryList detachChildren() {
		return items;
	}

	public void setItems(EntryList value) {
		items = value;
	}

	public void parseNext() {
		int nextIndex = 0;
		int newPos = 0;
		byte[][] token = new byte[][] {null};
		int[] newPos3 = new int[] {0};
		// Looks for the end pattern from offset 0, and parsing continues from the position
		// matchEnd reports only when it is found.
		boolean endFound = matchEnd(0, token, newPos3);
		byte[] delimiter = token[0];
		int newPos1 = newPos3[0];
		if (endFound) {
			int[] newPos11 = new int[] {0};
			super.parse(newPos1, newPos11);
			newPos = newPos11[0];
		}
	}

	@Override
	public void reset() {
		// A fresh list for each run keeps entries from an earlier document out of this one.
		setItems(new EntryList());
		setMetricsBytes(null);
		super.reset();
	}

	@Override
	protected void consume(int position) {
		super.consume(position);
	}

	@Override
	public void accept(Object subItem) {
		SubroutineParser subroutine;
		// Subroutine results go into the list as they are, while the other three kinds are wrapped
		// as type 3 entries.
		if ((subroutine = TypeHelper.tryCast(subItem, SubroutineParser.class)) != null) {
			detachChildren().getEntries().add(subroutine.attachChildren());
		} else {
			CharMetricsParser charMetrics;
			if ((charMetrics = TypeHelper.tryCast(subItem, CharMetricsParser.class)) != null) {
				AttributeEntry entry = new AttributeEntry();
				entry.setName("StartCharMetrics");
				entry.setValue(charMetrics.attachChildren());
				entry.setType(3);
				detachChildren().getEntries().add(entry);
			} else {
				CompositesParser composites;
				if ((composites = TypeHelper.tryCast(subItem, CompositesParser.class)) != null) {
					AttributeEntry entry = new AttributeEntry();
					entry.setName("StartComposites");
					entry.setValue(composites.attachChildren());
					entry.setType(3);
					detachChildren().getEntries().add(entry);
				} else {
					KernPairsParser kernPairs;
					if ((kernPairs = TypeHelper.tryCast(subItem, KernPairsParser.class)) != null) {
						AttributeEntry entry = new AttributeEntry();
						entry.setName("StartKernPairs");
						entry.setValue(kernPairs.attachChildren());
						entry.setType(3);
						detachChildren().getEntries().add(entry);
						// A kern parser yields two values, so it adds two entries: its
						// attachChildren value under StartKernPairs, then its detachChildren value
						// under StartTrackKern.
						AttributeEntry entry2 = new AttributeEntry();
						entry2.setName("StartTrackKern");
						entry2.setValue(kernPairs.detachChildren());
						entry2.setType(3);
						detachChildren().getEntries().add(entry2);
					}
				}
			}
		}
		// The base class hears of the child only after its result has been recorded.
		super.accept(subItem);
	}
}
