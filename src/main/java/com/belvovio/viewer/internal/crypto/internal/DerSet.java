package com.belvovio.viewer.internal.crypto.internal;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Set object - this is an unordered collection of objects, written with indefinite length.
 */
public final class DerSet extends Asn1Collection 
{ 
    /**
     * Create an empty set.
     */
    public DerSet() 
    {
        super();
    }

    /**
     * Create a single element set containing the passed in element.
     * 
     * @param obj the single object.
     */
    public DerSet(Asn1Encodable obj)
    {
        super(obj);
    }

    /**
     * Create a set from the passed in tagged object.
     * 
     * @param object the tagged object.
     */
    public DerSet(TaggedObject object) 
    {
        super(object, false);
    }

    /**
     * Create a set containing the passed in entries.
     *
     * @param encodables the entries in the set.        
     */
    public DerSet(Asn1Encodable[] encodables)
    {
        super(encodables, false);
    }

    @Override  
    final int encodedLength() throws IOException 
    {
        int length = 0;
        Enumeration enumeration = this.getObjects();
        while (enumeration.hasMoreElements()) 
        {
            Asn1Encodable obj = (Asn1Encodable)enumeration.nextElement();
			length += obj.toAsn1Object().encodedLength();
        }

        // The elements' encoded lengths are summed, then 2 bytes are added for the 0x31 tag and
        // 0x80 length and 2 more for the end-of-contents bytes. For example, two 3-byte elements
        // give 6 + 4 = 10.
        return length + 2 + 2;
    }

    /**
     * Writes encoded content to stream.
     * 
     * @param out DER stream.
     * 
     * @throws IOException Error during IO operation.
     */
    @Override
    final void encode(DerOutputStream2 out) throws IOException 
    {
        // SET | CONSTRUCTED
        out.write(0x31);

        // Indefinite length, terminated by the two end-of-contents bytes below.
        out.write(0x80);
        Enumeration enumeration = this.getObjects();
        while (enumeration.hasMoreElements()) 
        {
            out.writeObject((Asn1Encodable)enumeration.nextElement());
        }

        // These two zero bytes end the indefinite length. They are the second "+ 2" in
        // encodedLength() and must stay in step with it.
        out.write(0x00);
        out.write(0x00);
    }
}
