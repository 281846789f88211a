/*
 * Parses a text record of kind 1 in three stages kept in a field: skip the prefix, read the
 * string, then skip what the record reader still has pending. The stages run one after another in
 * a single call, and the last one resets the stage, so a fully successful call ends at the stage
 * where it started.
 */
package com.belvovio.viewer.internal.dwf.whip.attributes;

import com.belvovio.viewer.internal.c.a.cd.core.exceptions.InvalidDataException;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.MaterializeStage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfString;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipObject;

public class TextObject extends DwfWhipObject {
    private MaterializeStage stage;
    private DwfString text;

    public MaterializeStage getStage() {
        return stage;
    }

    private void setStage(MaterializeStage value) {
        stage = value;
    }

    public DwfString getText() {
        return text;
    }

    private void setText(DwfString value) {
        text = value;
    }


    public TextObject() {
        setStage(MaterializeStage.EatingInitialWhitespace);
        setText(new DwfString());
    }

    @Override
    public void a(DwfWhipRecordReader rdr, DwfWhipStreamReader sr) {
        super.a(rdr, sr);
        if (rdr.getRecordKind() != 1) {
            throw new InvalidDataException("Operation code not valid for this object");
        }

        // If a step throws, the stage stays at that step, so the next call starts again with that
        // step.
        if (getStage() == MaterializeStage.EatingInitialWhitespace) {
            sr.skipPrefix();
            setStage(MaterializeStage.GatheringString);
        }
		
        if (getStage() == MaterializeStage.GatheringString) {
            getText().a(sr);
            setStage(MaterializeStage.EatingEndWhitespace);
        }
		
        if (getStage() == MaterializeStage.EatingEndWhitespace) {
            rdr.skipPending(sr);
            setStage(MaterializeStage.EatingInitialWhitespace);
        }

        a(true);
    }
	
    @Override
    protected void a(DwfWhipRecordReader rdr, byte[] data) {
        // Only delegates to the base class.
        super.a(rdr, data);
    }
}
