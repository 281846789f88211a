package com.belvovio.viewer.internal.cad.dwg.reader;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.shaded.vendor.cad.core.exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Base class used to parse the specific sections of the Dwg file.
 */
public class SectionHandler {

    /**
     * Parses the section; does nothing by default.
     */
    public void read()
    {
    }

    /**
     * Writes the section; not supported by default.
    */
	public void write(BitBuffer buffer)
	{
		throw new NotImplementedException(Strings.concat(new String[]{"Not implemented in ", DelegateUtils.getTypeInfo(this).getName()}));
	}
}
