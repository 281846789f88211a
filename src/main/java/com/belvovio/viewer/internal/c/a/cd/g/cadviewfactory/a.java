/*
 * Implements write by rewinding stream a to offset 0, asking f.tG for an f chosen by the string
 * c_3, handing it the CadImage, both R fields, gKh and c_3, then calling its no-argument a().
 */
package com.belvovio.viewer.internal.c.a.cd.g.cadviewfactory;

import com.belvovio.viewer.internal.codepages.R;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.pageandsection.writer.ICadWriter;
import com.belvovio.viewer.internal.cad.dwg.header.s;

public class a implements ICadWriter
{
    /**
     * Held image; d sets it and write reads it through cDj before passing it on.
     */
    private CadImage hhg;

    public final CadImage cDj()
    {
        return hhg;
    }

    public final void d(CadImage value)
    {
        hhg = value;
    }


    protected R a;
    protected R eUB;

    protected String c_3;

    protected s gKh;

    @Override
    public void write()
    {
        // start writing from the beginning of the stream
        a.seek(0L, 0);

        f cadObjectFactory = f.tG(c_3);
        cadObjectFactory.a(this.cDj(), this.a, this.eUB, this.gKh, this.c_3);
        cadObjectFactory.a();
    }
}
