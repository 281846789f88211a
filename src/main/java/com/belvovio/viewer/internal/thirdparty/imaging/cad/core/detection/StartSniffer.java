/*
 * Entry detector that peeks one byte without consuming it and chooses the next detector from it:
 * 'P' leads to ZipSniffer, '(' to DwfTextSniffer, and any other byte ends the chain.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.cad.core.detection;

import com.belvovio.viewer.internal.thirdparty.imaging.cad.StreamReader;
import com.belvovio.viewer.internal.document.layout.ElementFactory;
import com.belvovio.viewer.internal.document.layout.MapTarget;

/**
 * Represents the sniffer that detects files of the following formats: DWF, DWFX.
 */
public class StartSniffer implements MapTarget {

    private MapTarget next;

    @Override
    public final MapTarget getNext() {
        return next;
    }

    private void setNext(MapTarget value) {
        next = value;
    }

    @Override
    public final void detect(StreamReader stream, ElementFactory[] origin) {
        origin[0] = null;
        // It never reports an image itself; origin[0] stays null and only next is set.
        setNext(null);

        if (stream == null) {
            return;
        }

        if (stream.getStream() == null) {
            return;
        }

        if (stream.canRead() == false) {
            return;
        }

        long position = stream.getPosition();
        int start = stream.readByte();
        // Restored before dispatch so the next detector sees the stream from the same byte.
        stream.setPosition(position);
        if (start == 'P') {
            setNext(new ZipSniffer());
        } else if (start == '(') {
            setNext(new DwfTextSniffer());
        }
    }
}
