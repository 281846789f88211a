package com.belvovio.viewer.internal.converters.cad.core.common.shx;

import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.converters.cad.core.common.runtime.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.FileStream2;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io2.FileOperations;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.io2.PathUtils2;

/**
 * Shape font loaded from SHX files.
 */
public final class PltFont implements Disposable {
    private static byte[] terminator = new byte[]{(byte) 0x0D, (byte) 0x0A, (byte) 0x1A};

    private String name;
    private String header;
    private int mode;
    private String encoding;
    private PltRecordBase parser;

    private static final StringIndexMap KNOWN_TYPES = new StringIndexMap("shapes", "bigfont", "unifont");

    public final String getName() {
        return name;
    }

    public final int getMode() {
        return mode;
    }

    public final PltRecordBase getParser() {
        return parser;
    }

    /**
     * Opens an SHX file.
     *
     * @param fileName Name of the file.
     * @return Loaded object if succeeded, null otherwise.
     */
    public static PltFont open(String fileName) {
        FileStream2 stream = FileOperations.openFileReader(fileName);
        try {
            return parse(stream, PathUtils2.getName(fileName));
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Parses an SHX object from a stream.
     *
     * @param stream Source stream.
     * @return Loaded object if succeeded, null otherwise.
     */
    static PltFont parse(OutputSink stream, String objectName) {
        PltFont pltFont = new PltFont();
        try {
            pltFont.name = objectName;

            stream.setPosition(0);

            InputStreamReader2 instream = new InputStreamReader2(stream);
            byte[] aLine = PltShapeDecoder.readUntil(instream, terminator);
            String[] fields = Strings.split(Charsets.getDefault().getString(aLine));
            pltFont.header = fields[0];
            pltFont.encoding = fields[2];

            // Parse according to font type encoded in second field
            PltRecordBase record = (PltRecordBase) TypeHelper.getDefault(PltRecordBase.class);
            switch (KNOWN_TYPES.indexOf(fields[1])) {
                case 0:
                    pltFont.mode = 0;
                    record = new PltHeaderParser();
                    break;
                case 1:
                    pltFont.mode = 1;
                    record = new PltExtendedHeaderParser();
                    break;
                case 2:
                    pltFont.mode = 2;
                    record = new ArcTo();
                    break;
                default:
                    break;
            }
            if (record == null) {
                return null;
            } else {
                record.parse(instream);
            }
            pltFont.parser = record;

            return pltFont;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private PltFont() {
    }

    @Override
    public final void dispose() {
        parser.dispose();
        parser = null;
    }

    /**
     * Builds shape from a character.
     *
     * @param characterCode Character code in the font's encoding.
     * @param textHeight Text height in drawing units.
     * @return Generated shape.
     */
    public final PltScaledShape getShape(long characterCode, double textHeight) {
        if ((characterCode & 0xFFFFFFFFL) == 0) {
            return null;
        }

        if (!parser.entries.containsKey(characterCode)) {
            if (!parser.objects.containsKey(characterCode)) {
                return null;
            }

            PltShapeDecoder.decodeShape(this, characterCode);
        }

        if (parser.entries.containsKey(characterCode)) {
            PltScaledShape shape = parser.entries.get_Item(characterCode);
            double scale = textHeight / 12;
            if (getParser().hasData) {
                scale *= 0.7;
            }
            Matrix4x4 transformMatrix = new Matrix4x4();
            transformMatrix.setElements(new double[][]{{scale, 0, 0, 0}, {0, scale, 0, 0}, {0, 0, 1, 0}, {0, 0, 0, 1}});
            if (getParser().hasData) {
                shape = shape.withOffset(new Vector3(-1.5, 0));
            }
            return shape.withProjection(transformMatrix);
        }
        return null;
    }

    /**
     * Builds shape from a character.
     *
     * @param characterCode Character code in the font's encoding.
     * @param textHeight Text height in drawing units.
     * @return Generated shape.
     */
    final PltScaledShape getShapeAt(long characterCode, double textHeight, Vector3 offset) {
        PltScaledShape shape = getShape(characterCode, textHeight);
        if (shape == null) {
            return null;
        }
        return shape.withOffset(offset);
    }

    /**
     * Builds shape from a character.
     *
     * @param characterCode Character code in the font's encoding.
     * @param textHeight Text height in drawing units.
     * @return Generated shape.
     */
    public final PltScaledShape getShapeWithOffset(long characterCode, double textHeight) {
        PltScaledShape pltShape = getShape(characterCode, textHeight);
        if (pltShape != null) {
            Vector3 offset = new Vector3(0, (double) (getParser().getSeparator() & 0xFF) / (double) (getParser().getMarker() & 0xFF) * textHeight);
            pltShape = pltShape.withOffset(offset);
        }
        return pltShape;
    }
}
