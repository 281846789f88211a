/*
 * Reads a synchronisation mode record into an int flag. Kind 1 gives it as a text keyword mapped
 * to 1, 2 or 4. Kind 2 gives it as a two-byte unsigned number followed by a closing brace. Other
 * kinds, unknown keywords or a missing brace raise BaseException before the object is marked
 * loaded.
 */
package com.belvovio.viewer.internal.dwf.whip.attributes;

import com.belvovio.viewer.internal.libs.imaging.cad.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.exceptions2.BaseException;

class EncryptionMode extends DwfWhipObject {

    private int syncMode;

    private void setSyncMode(int value) {
        this.syncMode = value;
    }

    @Override
    public void read(DwfWhipRecordReader reader, DwfWhipStreamReader stream) {
        super.read(reader, stream);
        switch (reader.getRecordKind()) {
            case 1:
                String str = stream.readTerminatedString(40, false);
                // The keywords are compared including their padding spaces, so the text read must
                // equal each literal exactly as written.
                if (!(Strings.notEquals(str, "AlwaysInSync  ")))
                    setSyncMode(1);
                else if (!(Strings.notEquals(str, "AlwaysDifferent")))
                    setSyncMode(2);
                else if (!(Strings.notEquals(str, "Decoupled       ")))
                    setSyncMode(4);
                else throw new BaseException("Format error for Encryption.");

                reader.skipPending(stream);
                break;

            case 2:
                // The binary value is not checked against the 1, 2, 4 set; any 16-bit value is
                // stored.
                setSyncMode(BitConverter2.readUInt16(stream.readBytes(2), 0));
                if ((char) (0xff & stream.readBytes(1)[0]) != '}')
                    throw new BaseException("Password not correctly closed.");

                break;
            default:
                throw new BaseException("Error operation code.");

        }
        setLoaded(true);
    }
}
