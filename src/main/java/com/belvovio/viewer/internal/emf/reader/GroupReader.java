package com.belvovio.viewer.internal.emf.reader;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.AxisValues;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.DesignFont;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontDescriptor;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;

public class GroupReader extends RecordReader {
    public FontRecord read(BinaryReader reader)
    {
        // Consumes the LogFont and the 256-byte block before the design vector is read.
        FontDescriptor descriptor = (FontDescriptor)new FontRecordReader().read(reader);
        DesignFont designFont = new DesignFont(descriptor);
        try
        {
            // If an ArgumentOutOfRangeException2 is raised while the axis values are read, the
            // design vector is left unset.
            AxisValues axisValues = (AxisValues)new IntArrayReader().read(reader);
            designFont.setDesignVector(axisValues);
        }
        catch (ArgumentOutOfRangeException2 e_InMessage)
        {
            // The exception is only logged, so the caller still receives the DesignFont without a
            // design vector.
            Diagnostics.writeLog(StringUtil.concat("ArgumentOutOfRangeException in EmfDesignVectorReader:",
                    e_InMessage.getMessage()));
        }
        return designFont;
    }
}
