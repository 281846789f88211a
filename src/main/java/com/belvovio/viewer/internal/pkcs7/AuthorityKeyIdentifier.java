package com.belvovio.viewer.internal.pkcs7;

import com.belvovio.viewer.internal.core.lib.runtime.common.asn1.Asn1Node;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.core.lib.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.ByteHelper;

public class AuthorityKeyIdentifier extends Extension
{
    /**
     * This field stays null until parseValue finds a [0] child, and both the getter and toString
     * treat null as absent.
     */
    private byte[] keyIdentifier;

    public AuthorityKeyIdentifier()
    {
        super();
        oid = "2.5.29.35";
    }

    public AuthorityKeyIdentifier(Extension extension)
    {
        super(extension);
    }

    @Override
    protected void parseValue()
    {
        Asn1Node asn1 = new Asn1Node(extnValue.getValue());
        // 48 is the ASN.1 SEQUENCE tag. The switch below keeps only children tagged 0x80 and
        // ignores every other child, and when several [0] children appear the last one wins.
        if (TypeUtil.toInt(asn1.getTag(), 6) != 48)
            throw new ArgumentException2("Invalid AuthorityKeyIdentifier extension");

        for (int i = 0; i < asn1.getCount(); i++)
        {
            Asn1Node child = asn1.getItem(i);
            switch (child.getTag())
            {
                case (byte) 0x80:
                    keyIdentifier = child.getValue();
                    break;
                default:
                    break;
            }
        }
    }

    public byte[] getKeyIdentifier()
    {
        if (keyIdentifier == null)
            return null;

        // Returning a clone keeps callers from altering the stored identifier.
        return keyIdentifier.clone();

    }

    @Override
    public String toString()
    {
        MutableString sb = new MutableString();
        if (keyIdentifier != null)
        {
            sb.appendString("KeyID=");
            for (int i = 0; i < keyIdentifier.length; i++)
            {
                sb.appendString(ByteHelper.format(keyIdentifier[i], "X2", CultureInfo2.getDefault()));
                // A space follows each odd index (1, 3, 5 and so on), so three bytes print as two
                // formatted bytes, a space, then the third, and an even count leaves a trailing
                // space.
                if (i % 2 == 1)
                    sb.appendString(" ");
            }
        }
        return sb.toString();
    }
}
