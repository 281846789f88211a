/*
 * Holds an active flag with one Jp2FileWriter and one Jpeg2000Writer reference, each behind a
 * getter and setter with no logic.
 */
package com.belvovio.viewer.internal.imaging.page.ps.internal.codec;

import com.belvovio.viewer.internal.drawing.core.ps.internal.codestream.Jpeg2000Writer;
import com.belvovio.viewer.internal.drawing.core.ps.internal.jp2.Jp2FileWriter;

public class ContextState
{
    /**
     * A new instance is inactive with both writers null; setting active does not require either
     * writer to be present.
     */
    private boolean active;
    private Jp2FileWriter primary;
    private Jpeg2000Writer secondary;

    public boolean isActive()
    {
        return active;
    }

    public void setActive(boolean value)
    {
        active = value;
    }

    public Jp2FileWriter getPrimary()
    {
        return primary;
    }

    public void setPrimary(Jp2FileWriter value)
    {
        primary = value;
    }

    public Jpeg2000Writer getSecondary()
    {
        return secondary;
    }

    public void setSecondary(Jpeg2000Writer value)
    {
        secondary = value;
    }
}
