/*
 * Chooses the unpacking stage for a sample bit depth: 1, 2 and 4 bits expand to one byte per
 * sample, and 16 bits reduce to 8.
 */
package com.belvovio.viewer.internal.drawing3.internal.unpacking;

import com.belvovio.viewer.internal.drawing3.RawDataProcessor;

public final class ProcessorFactory {

    public static RawDataProcessor create(int bitPerPixel, boolean invert, RawDataProcessor next) {
        RawDataProcessor proc = null;
        switch (bitPerPixel) {
            case 1:
                proc = new Unpack1BitProcessor(invert, next);
                break;

            case 2:
                proc = new Unpack2BitProcessor(invert, next);
                break;

            case 4:
                proc = new Unpack4BitProcessor(invert, next);
                break;

            case 16:
                proc = new Reduce16To8Processor(next);
                break;
        }
        return proc;
    }

    private ProcessorFactory() {
    }
}
