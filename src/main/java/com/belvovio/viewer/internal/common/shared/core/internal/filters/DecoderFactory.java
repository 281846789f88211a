/*
 * Creates a new decoder for a filter name. The name is looked up in DECODER_NAMES, and its
 * position selects the switch case, so the list order and the case numbers must stay in step.
 * Every successful call builds a new instance, so per-filter state, such as SubFileDecoder's count
 * and marker, is never shared between two filters.
 */
package com.belvovio.viewer.internal.common.shared.core.internal.filters;

import com.belvovio.viewer.internal.common.shared.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.shared.core.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.common.shared.core.internal.decoders.Ascii85Decoder;
import com.belvovio.viewer.internal.common.shared.core.internal.decoders.Decoder;
import com.belvovio.viewer.internal.common.shared.core.internal.decoders.DctDecoder;
import com.belvovio.viewer.internal.common.shared.core.internal.decoders.FlateDecoder;
import com.belvovio.viewer.internal.common.shared.core.internal.decoders.RunLengthDecoder;
import com.belvovio.viewer.internal.common.shared.core.internal.decoders.SubFileDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;

public final class DecoderFactory {

    /**
     * Index 0 through 4 of this list corresponds to case 0 through 4 in createDecoder.
     */
    public static final StringIndex DECODER_NAMES
            = new StringIndex("ASCII85Decode", "DCTDecode", "RunLengthDecode", "SubFileDecode", "FlateDecode");

    private DecoderFactory() {
    }

    public static Decoder createDecoder(String name) {
        // A null or empty name fails with ArgumentException before any lookup. A non-empty name
        // that is not listed fails with NotSupportedException.
        if (StringHelper.isNullOrEmpty(name)) {
            throw new ArgumentException("name");
        }

        // For example, "RunLengthDecode" sits at index 2 and yields a RunLengthDecoder.
        switch (DECODER_NAMES.indexOf(name)) {
            case 0:
                return new Ascii85Decoder();
            case 1:
                return new DctDecoder();
            case 2:
                return new RunLengthDecoder();
            case 3:
                return new SubFileDecoder();
            case 4:
                return new FlateDecoder();
            default:
                // This also prevents using of LZWDecode filter.
                throw new NotSupportedException(StringHelper.format("Decoder '{0}' is not supported", new Object[]{name}));
        }
    }
}
