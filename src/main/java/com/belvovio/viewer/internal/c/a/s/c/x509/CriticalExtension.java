/*
 * Wraps encoded data tagged with an OID and adds a critical flag. Copying is extended so the flag
 * travels along with the encoded bytes. A helper turns a byte array into uppercase hex text.
 */
package com.belvovio.viewer.internal.c.a.s.c.x509;

import com.belvovio.viewer.internal.ported.platform.shared.components.asn.EncodedData;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.ported.platform.shared.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.ported.platform.shared.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.arrays2.ByteHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class CriticalExtension extends EncodedData {
    private boolean critical;

    protected CriticalExtension() {
    }

    public CriticalExtension(String oid, byte[] rawData, boolean critical) {
        super(oid, rawData);
        this.critical = critical;
    }

    public boolean isCritical() {
        return critical;
    }

    public void setCritical(boolean value) {
        critical = value;
    }

    @Override
    public void copyFrom(EncodedData encodedData) {
        if (encodedData == null) {
            throw new ArgumentNullException("encodedData");
        }
        // A source that is not a CriticalExtension is rejected before the base copy runs, so a
        // failed type check leaves this object unchanged.
        CriticalExtension asnEncodedData = TypeUtil.cast(encodedData, CriticalExtension.class);
        if (asnEncodedData == null) {
            throw new ArgumentException2(StringUtil.format("Expected a X509Extension instance."));
        }
        super.copyFrom(encodedData);
        critical = asnEncodedData.isCritical();
    }

    /**
     * Each byte becomes two uppercase hex digits, so bytes 0x0A, 0xFF give "0AFF". Null or empty
     * input gives an empty string.
     */
    public String toHex(byte[] value) {
        if (value == null || value.length == 0) {
            return StringUtil.Empty;
        }
        MutableString sb = new MutableString();
        for (int i = 0; i < value.length; ++i) {
            sb.appendString(ByteHelper.format(value[i], "X2"));
        }
        return sb.toString();
    }
}
