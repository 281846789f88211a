/*
 * Reads a block-meaning record into one integer, after the base object read has run. Kind 0x01
 * records hold one of seven fixed names, each mapped to its own power of two from 1 to 0x40, and
 * any other name throws. Kind 0x02 records hold the value itself as two bytes, followed by a
 * closing brace. Both paths end by marking the object loaded.
 */
package com.belvovio.viewer.internal.dwf.whip.attributes;

import com.belvovio.viewer.internal.core.api.cad.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;

class BlockMeaningObject extends DwfWhipObject
{
    /**
     * Holds a single bit (1, 2, 4 and so on up to 0x40) when read from a name, or any 16-bit value
     * from a kind 0x02 record.
     */
    private int meaning;

    private void setMeaning(int meaning)
    {
        this.meaning = meaning;
    }

    @Override
    public void read(DwfWhipRecordReader recordReader, DwfWhipStreamReader streamReader)
    {
        super.read(recordReader, streamReader);

        switch (recordReader.getRecordKind())
        {
            case 0x01:
                // Each candidate name is padded with spaces to nine characters, so the text read
                // must match that padding exactly; "Seal" on its own would match nothing and reach
                // the exception.
                String name = streamReader.readTerminatedString(40, false);
                if (!Strings.notEquals(name, "None     "))
                {
                    setMeaning(1);
                }
                else if (!Strings.notEquals(name, "Seal     "))
                {
                    setMeaning(2);
                }
                else if (!Strings.notEquals(name, "Stamp    "))
                {
                    setMeaning(4);
                }
                else if (!Strings.notEquals(name, "Label    "))
                {
                    setMeaning(8);
                }
                else if (!Strings.notEquals(name, "Redline  "))
                {
                    setMeaning(0x10);
                }
                else if (!Strings.notEquals(name, "Reserved1"))
                {
                    setMeaning(0x20);
                }
                else if (!Strings.notEquals(name, "Reserved2"))
                {
                    setMeaning(0x40);
                }
                else
                {
                    throw new BaseException("Format error for BlockMeaning.");
                }

                // The record reader consumes whatever is left of the record after the name.
                recordReader.skipPending(streamReader);
                break;
            case 0x02:
                setMeaning(BitConverter2.readUInt16(streamReader.readBytes(2), 0));
                // The byte after the two value bytes must be '}'; any other byte throws, and the
                // object is not marked loaded.
                char ch = (char) (streamReader.readBytes(1)[0] & 0xFF);

                if (ch != '}')
                    throw new BaseException("Password not correctly closed.");
                break;
            default:
                throw new BaseException("Error operation code.");
        }

        setLoaded(true);
    }
}
