/*
 * Peeks the type of the box at the current position, restores the position, and returns a reader
 * for that type. GenericBoxReader handles any type not listed.
 */
package com.belvovio.viewer.internal.shaded.libs.imaging.core.boxreaders;

import com.belvovio.viewer.internal.io.file.OutputSink;

public final class BoxReaderFactory {
    public static BoxReader createBoxReader(OutputSink stream) {
        long initialStreamPosition = stream.getPosition();
        int boxType = BoxReader.readBoxType(stream);
        stream.setPosition(initialStreamPosition);
        switch (boxType) {
            case 1668246642:
                return new ColorSpecBoxReader();
            case 1970628964:
                return new UuidOrXmlBoxReader();
            default:
                return new GenericBoxReader();
        }
    }
}
