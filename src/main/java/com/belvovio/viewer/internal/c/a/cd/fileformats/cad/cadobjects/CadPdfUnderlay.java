/*
 * Differs from CadUnderlay only in the PDFUNDERLAY type name and the class code 134 it reports.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;

public class CadPdfUnderlay extends CadUnderlay
{

    @Override
    public CadEntityTypeName getTypeName()
    {
        return CadEntityTypeName.PDFUNDERLAY;
    }

    @Override
    public int getClassCode()
    {
        return 134;
    }

}
