/*
 * Reads a one-flag attribute from a record of kind 0, taking its value from the case of the format
 * tag's first letter. When applied through a(sr, trans), it adds itself and a
 * BooleanAttribute(false) to the stream's object context.
 */
package com.belvovio.viewer.internal.dwf.whip.attributes;

import com.belvovio.viewer.internal.c.a.cd.core.exceptions.InvalidDataException;
import com.belvovio.viewer.internal.c.a.cd.core.objects.Matrix4;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipAttribute;

public class FlagAttribute extends DwfWhipAttribute {
    private boolean value;

    public boolean getValue() {
        return value;
    }

    private void setValue(boolean value) {
        this.value = value;
        }




    @Override
    public void a(DwfWhipRecordReader rdr, DwfWhipStreamReader sr) {
        super.a(rdr, sr);
        switch (rdr.getRecordKind()) {
            case 0:
                // 'F' gives true and 'f' gives false; any other first character throws before
                // a(true) is reached.
                switch (rdr.getFormatTag().charAt(0)) {
                    case 'F':
                        setValue(true);
                        break;
                    case 'f':
                        setValue(false);
                        break;
                    default:
                        throw new InvalidDataException("Operate is not valid for this object");
                }

                a(true);
                break;
            default:
                throw new InvalidDataException("Operate is not valid for this object");
        }
    }

    @Override
    public void a(DwfWhipStreamReader sr, Matrix4 trans) {
        super.a(sr, trans);
        // After the base call, this attribute is added first, then a new BooleanAttribute built
        // with false.
        sr.getObjectContext().add(this);
        sr.getObjectContext().add(new BooleanAttribute(false));
    }
}
