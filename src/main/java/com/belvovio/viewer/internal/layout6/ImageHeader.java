/*
 * Parses an image header from a property context: four numeric fields, a format value, a channel
 * flag, a color-type name and a Base64 payload, with checks on the color type and payload length
 * along the way. The public constructor does all parsing through readHeader, so a caller gets a
 * filled instance or an exception. createImageFormat then turns the stride, width and channel
 * count into a DigestSpec, and getColorType maps the stored index back to a kind object through
 * RecordKinds.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog;
import com.belvovio.viewer.internal.errors.InternalException;
import com.belvovio.viewer.internal.digest3.DigestBase;
import com.belvovio.viewer.internal.imaging.DigestSpec;
import com.belvovio.viewer.internal.imaging.DigestSpecImpl;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;
import com.belvovio.viewer.internal.system.LongParser;
import com.belvovio.viewer.internal.system.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ValueConverter;

final class ImageHeader
{
    private byte[] data;
    private long stride;
    private long width;
    private long height;
    private int formatCode;
    private int colorType;
    private int channels;
    /**
     * Declared payload size; only its low 32 bits are compared with the decoded data length.
     */
    private long dataSize;
    
    public ImageHeader(final PropertyContext props) {
        this.readHeader(props);
    }
    
    private ImageHeader() {
    }
    
    /**
     * Only format code 0 reaches the spec construction; any other value leaves the labelled block
     * and throws LinkException.
     */
    public final DigestSpec createImageFormat() {
        Label_0074: {
            switch (this.formatCode) {
                case 0: {
                    break;
                }
                default: {
                    break Label_0074;
                }
            }
            final DigestSpec digestSpec;
            (digestSpec = new DigestSpecImpl()).setBitLength((int)this.stride * 8);
            digestSpec.setRounds((int)this.width);
            digestSpec.setChannels(this.channels);
            digestSpec.setMode(3);
            return digestSpec;
        }
        throw new LinkException(StringDecoder.decode(new byte[0]));
    }
    
    public final DigestBase getColorType() {
        return RecordKinds.createKind(this.colorType);
    }
    
    /**
     * Returns the stored array itself, so a caller's writes into it change this header's data.
     */
    public final byte[] getData() {
        return this.data;
    }
    
    /**
     * Lookups in the try block that raise InternalException are rethrown as LinkException with the
     * cause attached; the four numeric parses above it are outside that wrapping.
     */
    private void readHeader(final PropertyContext props) {
        this.dataSize = LongParser.parseLong(props.get(StringDecoder.decode(new byte[0])));
        this.stride = LongParser.parseLong(props.get(StringDecoder.decode(new byte[0])));
        this.width = LongParser.parseLong(props.get(StringDecoder.decode(new byte[0])));
        this.height = LongParser.parseLong(props.get(StringDecoder.decode(new byte[0])));
        try {
            final String value = props.get(StringDecoder.decode(new byte[0]));
            if (StringDecoder.decode(new byte[0]).equals(StringHelper.toUpperInvariant(value))) {
                this.formatCode = 0;
            }
            // Channel count is 1 when the looked-up property contains the given substring,
            // otherwise 4.
            this.channels = (StringHelper.contains(props.get(StringDecoder.decode(new byte[0])), StringDecoder.decode(new byte[0])) ? 1 : 4);
            this.colorType = RecordKinds.indexOfName(StringHelper.toUpperInvariant(props.get(StringDecoder.decode(new byte[0]))));
        }
        catch (InternalException ex) {
            throw new LinkException(StringDecoder.decode(new byte[0]), ex);
        }
        // Only color-type indexes 0 and 3 pass this check.
        DiagnosticLog.check(this.colorType == 0 || this.colorType == 3, StringDecoder.decode(new byte[0]));
        // With the 32-bit mask, a declared size of 4294967396 (2^32 plus 100) matches a 100-byte
        // decoded payload.
        this.data = ValueConverter.decodeBase64(props.get(StringDecoder.decode(new byte[0])));
        // the stored size is compared as an unsigned 32-bit value
        DiagnosticLog.check(this.data.length == (this.dataSize & 0xFFFFFFFFL), StringDecoder.decode(new byte[0]));
    }
}
