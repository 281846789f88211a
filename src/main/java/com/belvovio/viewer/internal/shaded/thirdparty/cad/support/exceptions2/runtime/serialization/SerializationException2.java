/*
 * Exception for (de)serialization failures; the no-argument form supplies a generic default
 * message, and the other passes the caller's message unchanged to SystemException2.
 */
package com.belvovio.viewer.internal.shaded.thirdparty.cad.support.exceptions2.runtime.serialization;

import com.belvovio.viewer.internal.exceptions2.SystemException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public class SerializationException2 extends SystemException2
{
    public SerializationException2()
    {
        super("An error occurred during (de)serialization");
    }

    public SerializationException2(String message)
    {
        super(message);
    }
}
