/*
 * Reads an alignment record into a single int in which each recognised keyword maps to its own
 * power of two, from 1 for the centre keyword up to 1024 for the none keyword. Record kind 1
 * carries the keyword as padded text, after which the record reader skips whatever remains of the
 * record. Kind 2 carries the value as a two-byte unsigned number followed by a closing brace. Any
 * other kind, an unrecognised keyword or a missing brace raises BaseException, and the object is
 * marked loaded only after a successful read.
 */
package com.belvovio.viewer.internal.dwf.whip.attributes;

import com.belvovio.viewer.internal.libs.imaging.cad.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.exceptions2.BaseException;

class AlignmentFlags extends DwfWhipObject {

    /**
     * Holds the one value chosen by read, for example 8 for the bottom keyword, and stays 0 until
     * a read succeeds.
     */
    private int alignment;

    private void setAlignment(int value) {
        this.alignment = value;
    }

    @Override
    public void read(DwfWhipRecordReader reader, DwfWhipStreamReader stream) {
        super.read(reader, stream);
        String str;
        switch (reader.getRecordKind()) {
            case 1:
                str = stream.readTerminatedString(40, false);
                // Keywords are compared together with their trailing spaces, so the text read must
                // match the padded literal exactly; the chain stops at the first match, and any
                // string other than the listed ones throws.
                if (!(Strings.notEquals(str, "AlignCenter      ")) == !false)
                    setAlignment(1);
                else if (!(Strings.notEquals(str, "AlignTitleBlock ")) == !false)
                    setAlignment(2);
                else if (!(Strings.notEquals(str, "AlignTop         ")) == !false)
                    setAlignment(4);
                else if (!(Strings.notEquals(str, "AlignBottom      ")) == !false)
                    setAlignment(8);
                else if (!(Strings.notEquals(str, "AlignLeft        ")) == !false)
                    setAlignment(16);
                else if (!(Strings.notEquals(str, "AlignRight       ")) == !false)
                    setAlignment(32);
                else if (!(Strings.notEquals(str, "AlignTopLeft    ")) == !false)
                    setAlignment(64);
                else if (!(Strings.notEquals(str, "AlignTopRight   ")) == !false)
                    setAlignment(128);
                else if (!(Strings.notEquals(str, "AlignBottomLeft ")) == !false)
                    setAlignment(256);
                else if (!(Strings.notEquals(str, "AlignBottomRight")) == !false)
                    setAlignment(512);
                else if (Strings.notEquals(str, "AlignNone        "))
                    throw new BaseException("Format error for Encryption.");
                else setAlignment(1024);

                reader.skipPending(stream);
                break;

            case 2:
                // In the binary form any 16-bit value from 0 to 65535 is stored as read, without
                // being matched against the keyword values.
                setAlignment(BitConverter2.readUInt16(stream.readBytes(2), 0));
                if ((char) (0xff & stream.readBytes(1)[0]) != '}')
                    throw new BaseException("Password not correctly closed.");

                break;
            default:
                throw new BaseException("Error operation code.");

        }
        setLoaded(true);
    }
}
