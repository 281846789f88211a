package com.belvovio.viewer.internal.crypto.internal;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * Encoded value paired with its algorithm identifier.
 */
public final class DerEncodedValue implements DerEncodable 
{
    /** 
     Encoded value algorithm. 
    */
    private final AlgorithmIdentifier algorithm;
    
    /** 
     Encoded value. 
    */
    private final Asn1Encodable value;
    
    /**
     * Initializes a new instance of the DerEncodedValue class.
	 * 
     * @param algorithm Algorithm identifier.
     * @param value Encoded value.
     */
    public DerEncodedValue(AlgorithmIdentifier algorithm, Asn1Encodable value) 
    {
        this.algorithm = algorithm;
        this.value = value;
    }
    
    /**
     * Gets encoded value algorithm.
     * 
     * @return Encoded value algorithm.
     */
    @Override
    public AlgorithmIdentifier getAlgorithm() 
    {
        return this.algorithm;
    }
    
    /**
     * Writes DER-encoded value to output stream.
     * 
     * @param stream Stream for receiving encoded value.
	 * 
     * @throws IOException Error during IO operations.
     * @throws EncodingException Encoding error.
     */
    @Override
    public void writeDer(OutputStream stream) throws IOException, EncodingException 
    {
        // Each item is written as its own complete DER encoding (tag, length and contents), one
        // after another, with no outer tag or length around them.
        if (value instanceof CompositeValue)
        {
			CompositeValue composite = CompositeValue.getInstance(this.value);
            for (Iterator iterator = composite.iterator(); iterator.hasNext();)
            {
                Asn1Encodable item = (Asn1Encodable) iterator.next();
                stream.write(item.toAsn1Object().getEncoded("DER"));
            }
        }
        else
        {
            byte[] data = this.value.toAsn1Object().getEncoded("DER");
            // Skip the tag byte and the length octets (short or long form), write the contents only
            int i = 1;
            // This assumes a one-byte tag. If the second byte is 0x81, the length is long form
            // with one length octet, so i becomes 2. For the short form 0x05, i stays 1.
            if ((data[i] & 0xff) > 127)
            {
                i += data[i] & 0x7f;
            }
            // Contents start at i + 1. For 04 81 C8 followed by 200 bytes, writing starts at index
            // 3 and runs for 203 - 2 - 1 = 200 bytes.
            stream.write(data, i + 1, data.length - i - 1);
        }
    }
    
    /**
     * Gets value object.
     * 
     * @return Value object.
     */
    @Override
    public Object getValue() 
    {
        return this.value;
    }
}
