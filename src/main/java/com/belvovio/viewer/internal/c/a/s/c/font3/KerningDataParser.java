package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/// <summary>
/// The parser of the kerning data contained in AFM.
/// </summary>
public class KerningDataParser extends ContentParser {
    private FontTableHolder kernX;

    private FontTableHolder kernY;

    public KerningDataParser(EncodedDataHolder target, ContentParser parent) {
        super(target, parent);

        // The kerning section starts at the "StartKernData" keyword.
        this.lookaheadSequences = new byte[][]
                {
                        Encoding3.getDefault().getBytes("StartKernData")
                };

        // There is one terminator per line-ending style (CRLF, CR, LF), so the section closes
        // whatever line endings the file uses.
        this.backtrackSequences = new byte[][]
                {
                        Encoding3.getDefault().getBytes("EndKernData\r\n"),
                        Encoding3.getDefault().getBytes("EndKernData\r"),
                        Encoding3.getDefault().getBytes("EndKernData\n")
                };

        // Results from KernPairsParser end up in kernX and results from TrackKernTable end up in
        // kernY; see accept.
        super.setChildren(new LookupContext[]
                {
                        new KernPairsParser(target, this),
                        new TrackKernTable(target, this)
                });
    }

    /// <summary>
    /// Gets the kern x.
    /// </summary>
    /// <value>
    /// The kern x.
    /// </value>
    public final FontTableHolder getKernX() {
        return this.kernX;
    }

    /// <summary>
    /// Gets the kern y.
    /// </summary>
    /// <value>
    /// The kern y.
    /// </value>
    public final FontTableHolder getKernY() {
        return this.kernY;
    }

    /// <summary>
    /// Resets this instance to its initial state.
    /// </summary>
    @Override
    public void reset() {
        // Fresh holders replace any results from a previous run before the base state is reset.
        this.kernX = new FontTableHolder();
        this.kernY = new FontTableHolder();

        super.reset();
    }

    /// <summary>
    /// Moves internal counter to the specified last match index.
    /// </summary>
    /// <param name="lastMatchIndex">The index of the last match occurred in the matching process.</param>
    @Override
    protected void advanceCounter(int lastMatchIndex) {
        super.advanceCounter(lastMatchIndex);
    }

    @Override
    public void accept(Object target) {
        // The target is dispatched on its type. Any other type only reaches the base accept.
        KernPairsParser kernPairs = TypeUtil.cast(target, KernPairsParser.class);
        if (kernPairs != null) {
            this.kernX = kernPairs.getBuilder();
        } else {
            TrackKernTable trackKernTable = TypeUtil.cast(target, TrackKernTable.class);
            if (trackKernTable != null) {
                this.kernY = trackKernTable.getTrackKern();
            }
        }

        super.accept(target);
    }
}
