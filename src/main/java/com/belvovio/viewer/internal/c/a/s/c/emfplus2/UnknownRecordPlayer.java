/*
 * Handles EmfPlus records that have no dedicated player by logging the record type's name.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfplus2;

import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.gdiplus.enums2.EmfPlusRecordType;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.ProcessorBase;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Unknown EmfPlus record player
 */
public class UnknownRecordPlayer extends ProcessorBase {
    /**
     * Nothing is drawn and ctx is left untouched; the record type number is mapped to its
     * EmfPlusRecordType name through EnumConverter and written to the diagnostics log.
     */
    @Override
    protected void playRecord(RecordHeader rh, CopyContext ctx) {
        Diagnostics.writeLog(StringUtil.concat("EmfPlusUnknownPlayer for record:", EnumConverter
                .getName(EmfPlusRecordType.class, (rh).getType())));
    }
}
