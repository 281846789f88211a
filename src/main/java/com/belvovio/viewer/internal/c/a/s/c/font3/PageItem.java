/*
 * Parses the font-metrics section of an AFM file, bounded by the StartFontMetrics and
 * EndFontMetrics tokens, with the help of four child parsers. Each child value that reaches
 * perform is turned into an entry in the context's font table. The context is null after
 * construction, so reset or setContext must run before perform.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Provides font metrics for Type1 fonts
 */
public class PageItem extends ContentParser {

    private FontTableHolder context;
    private byte[] data38;

    public PageItem(EncodedDataHolder input) {
        super(input, null);

        super.setChildren(new LookupContext[]{new AfmCharMetricsParser(input, this), new KerningDataParser(input, this),
                new CompositesParser(input, this), new NewlineFormatter(input, this)});
        lookaheadSequences = new byte[][]{Encoding3.getAscii().getBytes("StartFontMetrics")};
        backtrackSequences = new byte[][]{Encoding3.getAscii().getBytes("EndFontMetrics")};
    }

    public final void setData(byte[] data) {
        data38 = data;
    }

    public final FontTableHolder getContext() {
        return context;
    }

    public final void setContext(FontTableHolder value) {
        context = value;
    }

    public final void parseHeader() {
        int startIndex = 0;
        int endIndex = 0;
        byte[][] tokenRef = {null};
        int[] startRef = {0};
        // The arrays act as out parameters: matchInput reports the matched token and its start,
        // and applyAt parses from that start only when there is a match.
        boolean matched = matchInput(0, tokenRef, startRef);
        byte[] token = tokenRef[0];
        startIndex = startRef[0];
        if (matched) {
            int[] endRef = {0};
            super.applyAt(startIndex, endRef);
            endIndex = endRef[0];
        }
    }

	//region Parser members
	//region Apply
	@Override
	public void reset()
	{
		// A fresh holder replaces the current one, so a table obtained earlier from getContext is
		// left as it was.
		this.setContext(new FontTableHolder());
		this.setData(null);
		super.reset();
	}
	//endregion

	//region Counter
	@Override
	protected void advanceCounter(int i)
	{
		super.advanceCounter(i);
	}
	//endregion
	//endregion

	//region Listener members
	//region Perform
	@Override
	public void perform(Object value)
	{
		NewlineFormatter newln;
		if ((newln = TypeUtil.cast(value, NewlineFormatter.class)) != null)
		{
			// A newline value already carries its metrics and is added as is; the other children
			// are wrapped in a NamedValue of kind 3, named after their section keyword.
			this.getContext().getFontTable().add(newln.getMetrics());
		}
		else
		{
			AfmCharMetricsParser chars;
			if ((chars = TypeUtil.cast(value, AfmCharMetricsParser.class)) != null)
			{
				NamedValue startCharMetrics = new NamedValue();
				startCharMetrics.setName("StartCharMetrics");
				startCharMetrics.setValue(chars.getCharMetrics());
				startCharMetrics.setKind(3);
				this.getContext().getFontTable().add(startCharMetrics);
			}
			else
			{
				CompositesParser composites;
				if ((composites = TypeUtil.cast(value, CompositesParser.class)) != null)
				{
					NamedValue startComposites = new NamedValue();
					startComposites.setName("StartComposites");
					startComposites.setValue(composites.getComposites());
					startComposites.setKind(3);
					this.getContext().getFontTable().add(startComposites);
				}
				else
				{
					KerningDataParser kerns;
					if ((kerns = TypeUtil.cast(value, KerningDataParser.class)) != null)
					{
						// Kerning yields two entries, the X data under StartKernPairs and then the
						// Y data under StartTrackKern.
						NamedValue startKernPairs = new NamedValue();
						startKernPairs.setName("StartKernPairs");
						startKernPairs.setValue(kerns.getKernX());
						startKernPairs.setKind(3);
						this.getContext().getFontTable().add(startKernPairs);

						NamedValue startTrackKern = new NamedValue();
						startTrackKern.setName("StartTrackKern");
						startTrackKern.setValue(kerns.getKernY());
						startTrackKern.setKind(3);
						this.getContext().getFontTable().add(startTrackKern);
					}
				}
			}
		}

		// Base handling runs after the entry is recorded, and it also runs for values that match
		// none of the four child types.
		super.perform(value);
	}
	//endregion
	//endregion
}
