package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EventArgs;

public class StateRef extends EventArgs
{
    private final BodyPart bodyPart;
    
    /**
     * Initializes a new instance of the {@code StateRef} class.
     * @param part The body part carried by this instance.
     */
    public StateRef(BodyPart part)
    {
        bodyPart = part;
    }
    
    /**
     * Gets the body part carried by this instance.
     */
    public final BodyPart getBodyPart()
    {
        return bodyPart;
    }
    
}
