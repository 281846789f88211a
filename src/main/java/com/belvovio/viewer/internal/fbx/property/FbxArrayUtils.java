package com.belvovio.viewer.internal.fbx.property;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.geometry5.Color2;
import com.belvovio.viewer.internal.geometry5.Vector3;
import com.belvovio.viewer.internal.fbx.properties.PropertyNode;
import com.belvovio.viewer.internal.fbx.properties.ValueIterator;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.core.text.FbxTextProperties;
import com.belvovio.viewer.internal.c.a.cd.core.text.FbxTextWriter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.fbx.FbxImageException;
import com.belvovio.viewer.internal.c.a.cd.system.Delegate;

public final class FbxArrayUtils {
    public static boolean isNegative(int value) {
        return value < 0;
    }

    public static int toPositive(int value) {
        return isNegative(value) ? ~value : value;
    }

    public static <T> T[] readAll(Class<T> c, ValueIterator<T> values) {
        if (values.getPosition() > 0) {
            throw new FbxImageException("Unable to read all values at once");
        }
        ValueIterator<T> iterator = values;
        try {
            T[] result = (T[]) TypeHelper.createArray(c, new int[]{iterator.getLength()});
            for (int i = 0; i < iterator.getLength(); i++) {
                result[i] = iterator.next();
            }

            return result;
        } finally {
            if (iterator != null) {
                iterator.dispose();
            }
        }
    }

    /**
     * Writes all values to the writer using the given formatter.
     */
    public static <T> void writeArray(ValueIterator<T> values, FbxTextWriter stream,
                                      ValueFormatter<T> formatter) {
        ValueIterator<T> iterator = values;
        try {
            stream.writeChar('*');
            stream.writeString(IntFormatter.format(iterator
                    .getLength(), Binder.getInvariant()));
            stream.writeChar(' ');
            stream.writeChar('{');
            stream.newLine();
            stream.setIndent(stream.getIndent() + 1);
            stream.writeChar('a');
            stream.writeChar(':');
            stream.writeChar(' ');

            while (iterator.getPosition() < iterator.getLength()) {
                if (iterator.getPosition() != 0) {
                    stream.writeChar(',');
                }

                if (stream.getLineLength() >= 2048) {
                    stream.newLine();
                }

                stream.writeString(formatter.format((T) iterator.next()));
            }

            stream.newLine();
            stream.setIndent(stream.getIndent() - 1);
            stream.writeChar('}');
        } finally {
            if (iterator != null) {
                iterator.dispose();
            }
        }
    }

    public static boolean isLineEnd(char c) {
        return c == '\r' || c == '\n' || c == '\u0000' || c == '\u000C';
    }

    public static boolean isBlank(char c) {
        return c == ' ' || c == '\t';
    }

    private static boolean hasObjectDefinition(PropertyNode node) {
        FbxTextProperties metadata = TypeHelper.as(node.properties, FbxTextProperties.class);
        return metadata != null && metadata.getVersion() != 6000 && metadata.getVersion() != 6100;
    }

    public static ValueIterator<Integer> getIndices(PropertyNode node) {
        return hasObjectDefinition(node) ? node.children.get_Item(0).properties.getIntValues() :
                node.properties.getIntValues();
    }

    public static Vector3[] getVertices(PropertyNode node) {
        return hasObjectDefinition(node) ? node.children.get_Item(0).properties.readVectors() :
                node.properties.readVectors();
    }

    public static Color2[] getEdges(PropertyNode node) {
        return hasObjectDefinition(node) ? node.children.get_Item(0).properties.readColors() :
                node.properties.readColors();
    }


    public static abstract class ValueFormatter<T> extends Delegate {
        public abstract String format(T value);
    }
}
