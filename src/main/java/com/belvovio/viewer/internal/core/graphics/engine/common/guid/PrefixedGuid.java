/*
 * Parses text of the form prefix:guid or plain guid into an optional prefix and a Guid2, and
 * getName builds the same form again. Guid2 values pass through copy() both when stored and when
 * returned.
 */
package com.belvovio.viewer.internal.core.graphics.engine.common.guid;

import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.core.graphics.engine.common.misc.Guid2;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.imaging.common.AbstractNamed;

public final class PrefixedGuid extends AbstractNamed
{
    private String prefix;
    private Guid2 data = new Guid2();
    
    public PrefixedGuid(String name)
    {
        if (StringUtils.isNullOrEmpty(name))
            throw new ArgumentNullException2("value");

        // More than two parts, as in "a:b:c", is rejected. With exactly two parts, the left part
        // is the prefix and the right part is the guid text.
        String[] parts = StringUtils.split(name, ':');
        if (parts.length > 2)
            throw new ArgumentException2("Invalid guid form", "value");

        name = parts.length == 2 ? parts[1] : parts[0];

        try
        {
            // Any RuntimeException from parsing becomes an ArgumentException2, and the prefix is
            // set only after the guid has parsed.
            setData(new Guid2(name).copy());
        }
        catch (RuntimeException e)
        {
            throw new ArgumentException2("Invalid guid value", "value");
        }
        setPrefix(parts.length == 2 ? parts[0] : null);
    }
    
    public final String getPrefix()
    {
        return prefix;
    }

    public final void setPrefix(String value)
    {
        prefix = value;
    }

    public final Guid2 getData()
    {
        return data.copy();
    }

    public final void setData(Guid2 value)
    {
        this.data = value.copy();
    }
    
    @Override
    public String getName()
    {
        return getPrefix() == null ? getData().toString() : StringUtils.format("{0}:{1}", new Object[]{getPrefix(), getData().copy()});
    }
}
