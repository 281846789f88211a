/*
 * Chooses a tag reader for an input stream based on a file-type number, and turns an entity kind
 * name into a numeric type code and a new entity. For type 0, createReader wraps the stream in a
 * TagReader. For type 1, it probes two bytes at offset 22, rewinds, and picks one of two binary
 * readers. resolveFormat first looks the name up in formatNames, then tries to parse it as an
 * ItemCollection3 value, and passes the resulting code to EntityTypeRegistry.
 */
package com.belvovio.viewer.internal.c.a.i.internal.dxfio;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.engine.model.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.cad.engine.model.internal.dxf2.DxfAlternateBinaryReader;
import com.belvovio.viewer.internal.cad.dxf2.DxfBinaryReader;
import com.belvovio.viewer.internal.cad.engine.model.internal.dxf2.RenderState;
import com.belvovio.viewer.internal.cad.dxf2.TagReader;
import com.belvovio.viewer.internal.cad.engine.model.internal.dxfconst.Comment2;
import com.belvovio.viewer.internal.cad.engine.model.internal.dxfconst.ItemCollection3;
import com.belvovio.viewer.internal.cad.dxf.entities.DwgEntity;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.imaging.core.CharCursorState;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.sync.EnumUtils;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public final class CadFormats {
    /**
     * Each name's position in this list is the case number that resolveFormat switches on, so
     * reordering these names changes the type codes they map to.
     */
    public static final StringIndex formatNames = new StringIndex("3DSOLID", "3DFACE", "MLEADER", "Coordination Model");

    public static RenderState createReader(Stream2 steam, int fileType, CharCursorState state) {
        RenderState dwgReaderBase;

        switch (fileType) {
            case 0:
                dwgReaderBase = new TagReader(steam, state);
                break;

            case 1:
                byte[] buffer = new byte[2];
                // If fewer than two bytes can be read, buffer stays non-null and the plain
                // DxfBinaryReader is used.
                steam.setPosition(22);

                // a zero byte followed by a non-zero byte at offset 22 selects the alternate binary reader
                if (steam.read(buffer, 0, buffer.length) == 2 && (((int) buffer[0]) & 0xFF) == 0 &&
                        (((int) buffer[1]) & 0xFF) != 0)
                    buffer = null;

                // Rewinds after the probe so that either reader starts at the beginning of the
                // stream.
                steam.setPosition(0L);
                // A null buffer is only a flag meaning the zero/non-zero byte pattern was found.
                if (buffer == null)
                    dwgReaderBase = new DxfAlternateBinaryReader(new OffsetStream(steam, false), state);
                else {
                    dwgReaderBase = new DxfBinaryReader(new OffsetStream(steam, false), state);
                }
                break;

            // Any fileType other than 0 or 1 throws, and the message includes the Comment2 name of
            // that value.
            default:
                throw new ArgumentOutOfRangeException(StringHelper.concat(new String[]{"Unknown file format",
                        EnumUtils.toString(Comment2.class, fileType)}));
        }


        return dwgReaderBase;
    }

    public static DwgEntity resolveFormat(String kind, boolean theFirst, int[] typeCode) {

        // typeCode is a one-element array used as an out parameter; it is reset to 0 so that 0
        // means no match has been found yet.
        typeCode[0] = 0;
        // For example, "MLEADER" is at index 2 and gives code 25; any index other than 0 to 3
        // leaves the code at 0.
        switch (formatNames.indexOf(kind)) {
            case 0:
                typeCode[0] = 2;
                break;
            case 1:
                typeCode[0] = 1;
                break;
            case 2:
                typeCode[0] = 25;
                break;
            case 3:
                typeCode[0] = 8;
                break;
            default:
                break;
        }
        // Falls back to parsing the name as an ItemCollection3 constant; if the parse throws a
        // RuntimeException, the code stays 0.
        if (typeCode[0] == 0) {
            try {
                typeCode[0] = (int) EnumBase.parse(TypeHelper.typeOf(ItemCollection3.class),
                        kind);
            } catch (RuntimeException ignored) {
                typeCode[0] = 0;
            }
        }

        DwgEntity entity;
        // Even when no name matched, code 0 is still passed to the registry.
        if (theFirst)
            entity = EntityTypeRegistry.createPrimary(typeCode[0]);
        else
            entity = EntityTypeRegistry.createSecondary(typeCode[0]);

        return entity;
    }

    private CadFormats() {
    }
}
