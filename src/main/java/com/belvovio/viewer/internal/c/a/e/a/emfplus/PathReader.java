/*
 * Reads a path: an id marker, a 32-bit count, 16-bit flags and a 16-bit extra value. It then reads
 * count entries and count one-byte type values, and finally pads to a four-byte boundary. The
 * flags choose which reader fills the entries and which object wraps each type byte.
 */
package com.belvovio.viewer.internal.c.a.e.a.emfplus;

import com.belvovio.viewer.internal.engine.graphics.metafiles.emf.constants.EmfPlusGraphicsFlags;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.logging.Logger2;
import com.belvovio.viewer.internal.c.a.e.a.structures.Base;
import com.belvovio.viewer.internal.c.a.e.a.structures.ByteField;
import com.belvovio.viewer.internal.c.a.e.a.structures.ControlInfo;
import com.belvovio.viewer.internal.c.a.e.a.structures.Glyph;
import com.belvovio.viewer.internal.c.a.e.a.structures.ObjectValue;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.imaging.engine.core.metafile.types.TypeHelper;
import com.belvovio.viewer.internal.array.EnumDefinitions;
import com.belvovio.viewer.internal.array.SystemArray;

public class PathReader {

    public static Glyph readPath(final BinaryReader binaryReader) {
        Glyph path = new Glyph();
        ControlInfo control = new ControlInfo();
        control.setMarker(binaryReader.readInt32());
        path.setControl(control);
        path.setCount(binaryReader.readInt32());
        short flags = binaryReader.readInt16();
        path.setFlags(flags);
        path.setExtra(binaryReader.readInt16());
        // The check logs when any bit other than 2, 8 and 16 is set. Flags 0x0012 pass silently,
        // while 0x0001 logs.
        if (((flags) & ~(2 | 8 | 16)) > 0) {
            Logger2.logMessage(StringHelper.concatStrings(new String[]{"Damage EmfPlusPath flags = ",
                    EnumDefinitions.getName(EmfPlusGraphicsFlags.class, flags)}));
        }

        SystemArray result = null;
        // Bit 0x0800 takes precedence over 0x4000; with neither set, pairs are read. Each branch
        // reads count entries.
        if ((flags & 0x0800) > 0) {
            result = SystemArray.wrap(SizeArrayReader.readSizes(path.getCount(), binaryReader));
        } else if ((flags & 0x4000) > 0) {
            result = SystemArray.wrap(AltSizeArrayReader.readAltSizes(path.getCount(), binaryReader));
        } else {
            result = SystemArray.wrap(PairArrayReader.readPairs(path.getCount(), binaryReader));
        }

        path.setFont(result);
        Base[] runs = null;
        // Either way one byte per entry is read, so count bytes follow the entries. Bit 0x1000
        // only picks ObjectValue over ByteField.
        if ((flags & 0x1000) > 0) {
            runs = new ObjectValue[path.getCount()];

            for (int i = 0; i < runs.length; i++) {
                ObjectValue objectRun = new ObjectValue();
                objectRun.setValue(TypeHelper.convert(Byte.valueOf(binaryReader.readByte()), 6));
                runs[i] = objectRun;
            }
        } else {
            runs = new ByteField[path.getCount()];

            for (int i = 0; i < runs.length; i++) {
                ByteField byteRun = new ByteField();
                byteRun.setPacked(TypeHelper.convert(Byte.valueOf(binaryReader.readByte()), 6));
                runs[i] = byteRun;
            }
        }

        path.setRuns(runs);
        // pad the read position to a four-byte boundary
        int skipCount = (4 - (int) binaryReader.getStream().getPosition()) & 3;
        // At position 13, (4 - 13) & 3 is 3, so three bytes are read to reach 16; at 16 the result
        // is 0. The int cast keeps the low two bits, so large positions still pad the same way.
        if (skipCount > 0) {
            path.setPadding(binaryReader.readBytes(skipCount));
        }

        return path;
    }

}
