package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

/// Provides access to foot-note or endnote settings.
final class NoteSettings
{
    private int kind;

    /// Gets a collection of markers: which footnotes are new and which are continued from previous section.
    private HONodeFactory markers;

    /// Gets a collection of int values representing offsets of footnote referenced text.
    /// Offset of i-th footnote is kept at offsets[i] position and it's length is offsets[i + 1] - offsets[i].
    private DefaultState offsets;

    NoteSettings(int kind)
    {
        this.kind = kind;
        this.markers = new HONodeFactory();
        this.offsets = new DefaultState();
    }

    NoteSettings(int type, RecordHeader5 section, BinaryReader r) throws Exception {
        this(type);

        // Type 0 reads the endnote positions from the fib; every other value reads the footnote
        // positions. readNotes accepts only 0 and 1.
        boolean isEndnote = (type == 0);

        // Read markers
        this.markers.read(r, isEndnote ? section.fib.endnoteMarkers : section.fib.footnoteMarkers);

        // Read offsets
        this.offsets.read(r, isEndnote ? section.fib.endnoteOffsets : section.fib.footnoteOffsets);
    }

    /**
     * Markers are written before offsets, so the second pair's start position lies after the
     * marker block. Each pair holds a start position and the value returned by write.
     */
    final void readNotes(RecordHeader5 section, BinaryOutput storage) throws Exception {
        IntPair p1 = new IntPair(
                (int) storage.getStream().getPosition(),
                this.markers.write(storage));
        IntPair p2 = new IntPair(
                (int) storage.getStream().getPosition(),
                this.offsets.write(storage));

        switch (this.kind)
        {
            case 0:
                section.fib.endnoteMarkers = p1;
                section.fib.endnoteOffsets = p2;
                break;
            case 1:
                section.fib.footnoteMarkers = p1;
                section.fib.footnoteOffsets = p2;
                break;
            default:
                throw new IllegalStateException("Unknown footnote type.");
        }
    }

    /**
     * Returns null when noteIndex is not among the markers. A note spans offsets[i] to offsets[i +
     * 1], so offsets must hold one more entry than markers.
     */
    final FlaggedRange findNote(int noteIndex)
    {
        final int markerIndex = this.markers.indexOf(noteIndex);
        if (markerIndex >= 0)
            return new FlaggedRange(
                    this.offsets.get(markerIndex),
                    this.offsets.get(markerIndex + 1),
                    ((BooleanFlag)this.markers.getData(markerIndex)).enabled);
        return null;
    }

    final void addMarker(int position, boolean exists)
    {
        BooleanFlag data = new BooleanFlag();
        data.enabled = exists;
        this.markers.insert(position, data);
    }

    final void removeNote(int noteIndex)
    {
        this.offsets.insert(noteIndex, null);
    }

    static int getNoteSpan(int type)
    {
        return type == 0 ? 1 : 4;
    }

    final HONodeFactory getMarkers() { return this.markers; }

    final DefaultState getOffsets() { return this.offsets; }
}
