/*
 * Reads a password record of kind 2: exactly 32 raw bytes converted to a hex string, followed by a
 * closing brace. Any other kind or a missing brace raises BaseException and leaves the object not
 * marked loaded.
 */
package com.belvovio.viewer.internal.dwf.whip.attributes;

import com.belvovio.viewer.internal.libs.imaging.cad.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.exceptions2.BaseException;

class PasswordObject extends DwfWhipObject {

    private String password;

    public PasswordObject() {
    }

    private void setPassword(String value) {
        this.password = value;
    }

    @Override
    public void read(DwfWhipRecordReader reader, DwfWhipStreamReader stream) {
        super.read(reader, stream);
        if (reader.getRecordKind() != 2)
            throw new BaseException("Operation code not valid for this object");
        setPassword(BitConverter2.toHexFrom(stream.readBytes(32), 0));
        if ((char) (0xff & stream.readBytes(1)[0]) != '}')
            throw new BaseException("Password not correctly closed.");

        setLoaded(true);
    }
}
