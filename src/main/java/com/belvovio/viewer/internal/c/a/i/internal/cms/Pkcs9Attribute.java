/*
 * Base for PKCS#9 attributes, each held as an object identifier plus encoded value on top of
 * AsnEncodedData.
 */
package com.belvovio.viewer.internal.c.a.i.internal.cms;

import com.belvovio.viewer.internal.core.platform.shared.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.platform.shared.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.platform.shared.internal.cryptography.AsnEncodedData;
import com.belvovio.viewer.internal.core.platform.shared.internal.cryptography.CompositeMode;

public class Pkcs9Attribute extends AsnEncodedData

{
    public Pkcs9Attribute() {
    }

    public Pkcs9Attribute(AsnEncodedData asnEncodedData)
     {
        super(asnEncodedData);
    }

    /**
     * Rejects a null OID but passes rawData to setRawData unchecked.
     */
    public Pkcs9Attribute(CompositeMode oid, byte[] rawData)
     {
        if (oid == null) {
            throw new ArgumentNullException("oid");
        }
        super.setOid(oid);
        setRawData(rawData);
    }


    public Pkcs9Attribute(String oid, byte[] rawData)
     {
        super(oid, rawData);
    }


    /**
     * Refuses every conversion: null raises ArgumentNullException and any other input raises
     * ArgumentException, so subclasses that call super also fail.
     */
    @Override
    public void copyFrom(AsnEncodedData asnEncodedData)
     {
        if (asnEncodedData == null) {
            throw new ArgumentNullException("asnEncodedData");
        }
        throw new ArgumentException("Cannot convert the PKCS#9 attribute.");
    }
}
