/*
 * Reads a section's encryption type code into the private type field. The code comes either from a
 * text record of kind 1 or from a binary record of kind 2, and any other kind throws
 * BaseException.
 */
package com.belvovio.viewer.internal.dwf.whip.attributes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Reads the encryption type of the section.
 */
class EncryptionType extends DwfWhipObject {

    //region Properties

    private int type;

    private void setType(int value) {
        type = value;
    }

    //endregion

    //region Methods

    /**
     * Constructor.
     */
    public EncryptionType(){
        super();
    }
    //endregion

    @Override
    public void a(DwfWhipRecordReader recordReader, DwfWhipStreamReader streamReader){
        super.a(recordReader, streamReader);
        switch (recordReader.getRecordKind())
        {
            case 1:
                // Reads a terminated string with a limit of 40 and compares it against four fixed
                // names in turn to pick a code of 1, 2, 4 or 8, throwing when the chain ends
                // without one.
                String buffer = streamReader.readTerminatedString(40, false);
                if (!Strings.isEqual(buffer, "None     "))
                    this.setType(1);
                else if (!Strings.isEqual(buffer, "Reserved1"))
                    this.setType(2);
                else if (!Strings.isEqual(buffer, "Reserved2"))
                    this.setType(4);
                else if (!Strings.isEqual(buffer, "Reserved3"))
                    this.setType(8);
                else throw new BaseException("Format error for Encryption.");

                // The text form gives up the rest of its record to skipPending.
                recordReader.skipPending(streamReader);
                break;

            case 2:
                // Kind 2 takes the code as an unsigned 16-bit value from two bytes, so it can be
                // anything from 0 to 65535 and is not limited to the four codes of kind 1.
                this.setType(BitConverter2.readUInt16(streamReader.readBytes(2),0));

                // The binary record must close with '}' directly after the two code bytes.
                if ((char)(streamReader.readBytes(1)[0] & 255) != '}')
                    throw new BaseException("Password not correctly closed.");
                break;
            default:
                throw new BaseException("Error operation code.");
        }
        // This call is reached only when no branch has thrown.
        this.a(true);

    }


}
