/*
 * Reads a list of indexed name and value strings and stores each pair as a NamedPairEntry in an
 * ItemList. Files whose decimal revision is below 37 hold a single string, which becomes entry 0
 * with an empty value. Newer files are scanned one marker byte at a time. An opening parenthesis
 * starts an index, name and value group that must end with a closing parenthesis, and a lone
 * closing parenthesis ends the list. A quote starts a label that is read and dropped, and any
 * other byte starts a two-byte number that is skipped.
 */
package com.belvovio.viewer.internal.dwf.whip.attributes;

import com.belvovio.viewer.internal.libs.imaging.cad.fileformats.dwf.whip.objects.DwfString;
import com.belvovio.viewer.internal.libs.imaging.cad.fileformats.dwf.whip.objects.DwfWhipAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.exceptions2.BaseException;

/**
 * Object to manage list of items of the named pair type.
 */
public class ItemListAttribute extends DwfWhipAttribute {
    /**
     * Created once in the constructor, so it is never null; it is filled only through addEntry.
     */
    private final ItemList<NamedPairEntry> items;

    /**
     * Add item
     *
     * @param namedPairEntry Name pair entry
     */
    public void addEntry(NamedPairEntry namedPairEntry) {
        // An index of -255 is refused with BaseException, so entries built by read must carry any
        // other index.
        if (namedPairEntry.getIndex() == -255)
            throw new BaseException("User should use add_url_optimized");

        this.items.addItem(namedPairEntry);
    }

    public ItemListAttribute() {
        super();
        this.items = new ItemList<NamedPairEntry>(2);
    }

    /**
     * Reads a named pair list.
     */
    @Override
    public void read(DwfWhipRecordReader reader, DwfWhipStreamReader stream) {
        super.read(reader, stream);

        stream.available();

        if (reader.getRecordKind() != 1)
            throw new BaseException("Operate is not valid for this object");

        byte[] privateIdCode;
        int cd;
        // Below 37 the record holds one string only, so the marker loop below is never entered.
        if (stream.getObjectContext().getRevision().getDecimalRevision() < 37) {
            // read string
            stream.skipPrefix();

            DwfString url = new DwfString();
            url.read(stream);

            reader.skipPending(stream);

            DwfString emptyDwfString = new DwfString();
            NamedPairEntry entrty = new NamedPairEntry(0, url, emptyDwfString);
            this.addEntry(entrty);
            setLoaded(true);
            return;
        }

        DwfString name = new DwfString();
        DwfString value = new DwfString();

        // The loop ends only through the closing-parenthesis case or an exception.
        while (true) {
            stream.skipPrefix();
            privateIdCode = stream.readBytes(1);
            char privateIdChar = HandleConverter.toChar(privateIdCode[0]);
            switch (privateIdChar) {
                case '(':
                    int curIndex = stream.readUnsignedShort();
                    name = new DwfString();
                    name.read(stream);
                    value = new DwfString();
                    value.read(stream);
                    // The byte after the value must be a closing parenthesis; otherwise the file
                    // is reported as corrupted and the group is not added.
                    cd = stream.readBytes(1)[0];
                    if (HandleConverter.toChar(Byte.valueOf(Integer.valueOf(cd).byteValue())) != ')')
                        throw new BaseException("Corrupted file");

                    this.addEntry(new NamedPairEntry(curIndex, name, value));
                    break;

                case ')':
                    // The closing byte is pushed back so that skipPending starts at it.
                    stream.pushBack(privateIdCode);
                    reader.skipPending(stream);
                    setLoaded(true);
                    return;

                case '\'':
                    stream.pushBack(privateIdCode);
                    DwfString label = new DwfString();
                    label.read(stream);
                    reader.skipPending(stream);
                    break;
                default:
                    stream.pushBack(privateIdCode);
                    // An unrecognised marker is returned to the stream and the two bytes from that
                    // point are read as an unsigned short and discarded.
                    stream.readUnsignedShort();
                    break;

            }
        }
    }
}
