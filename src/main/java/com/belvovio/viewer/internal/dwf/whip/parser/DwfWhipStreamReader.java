/*
 * Supplies bytes, numbers, points and boxes to the WHIP parser. On each element the record reader
 * checks isBinary to choose between reading a six-byte text header and reading binary records,
 * reads opcodes one byte at a time, and hands an overread byte back through pushBack.
 */
package com.belvovio.viewer.internal.dwf.whip.parser;

import com.belvovio.viewer.internal.imaging.vector.cad.fileformats.dwf.whip.objects.DwfFileHeuristics;
import com.belvovio.viewer.internal.imaging.vector.cad.fileformats.dwf.whip.objects.DwfWhipLogicalBox;
import com.belvovio.viewer.internal.imaging.vector.cad.fileformats.dwf.whip.objects.DwfWhipLogicalPoint;
import com.belvovio.viewer.internal.c.a.cd.g.collections.Stack2;
import com.belvovio.viewer.internal.dwf.whip.attributes.StyleContainer;

public interface DwfWhipStreamReader {
    boolean isBinary();

    void setStreamFlag(boolean value);

    Stack2<DwfFileHeuristics> getFileHeuristics();

    StyleContainer getObjectContext();

    int readInt();

    void setOffset(int offset);

    int readWord();

    int[] readIntArray(int count);

    int readUnsignedByte();

    byte[] readBytes(int count);

    byte[] peekBytes(int count);

    String readString(int count);

    String readTerminatedString(int max, boolean terminate);

    int readUnsignedShort();

    double readDouble();

    DwfWhipLogicalPoint readPoint();

    DwfWhipLogicalPoint[] readPoints(int count, int flags);

    DwfWhipLogicalBox readBox();

    int skipToken();

    int available();

    void skipPrefix();

    /**
     * Receives the single ')' or terminator byte that the record reader read past.
     */
    void pushBack(byte[] bytes);

    /**
     * Called with the skip count that the record reader read via readInt.
     */
    void skip(int count);

    DwfWhipLogicalPoint readPointDelta(DwfWhipLogicalPoint basePoint);

    DwfWhipLogicalPoint readPointAbsolute(DwfWhipLogicalPoint basePoint);
}
