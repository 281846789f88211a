package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * Error raised by the text engine. The overloads that take a DataDumper append part of its dump to
 * the message.
 */
public class TextLayerException extends com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception {
    /**
     * Ctor.
     *
     * @param message Exception message.
     */
    public TextLayerException(String message) {
        super(message);
    }


    /**
     * Ctor.
     *
     * @param message Exception message.
     * @param dss     Data dump source.
     */
    public TextLayerException(String message, DataDumper dss) {
        // The dump is capped at 100 of the source's length units after "\nMore data:". A source of
        // length 40 dumps 40, and one of length 500 dumps 100.
        super(StringUtils.concat(new String[]{message, "\nMore data:",
                StringUtils.toText(dss.dump((int) MathUtils.min(100L, dss.getLength())))}));
    }


    /**
     * Ctor.
     *
     * @param message Exception message.
     * @param dss     Data dump source.
     * @param inner   Inner exception.
     */
    public TextLayerException(String message, DataDumper dss, Throwable inner) {
        super(StringUtils.concat(new String[]{message, "\nMore data:",
                StringUtils.toText(dss.dump((int) MathUtils.min(100L, dss.getLength())))}), inner);
    }


    /**
     * Ctor.
     *
     * @param message Exception message.
     * @param inner   Inner exception.
     */
    public TextLayerException(String message, Throwable inner) {
        super(message, inner);
    }
}
