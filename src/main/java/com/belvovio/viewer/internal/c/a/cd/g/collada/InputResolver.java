/*
 * Turns COLLADA input elements into string tables by following their "#id" source references and
 * cutting each source's values into rows with its accessor. resolveLocals maps each defined
 * semantic to the whole row table of its source. resolveOffsets walks a primitive's index list
 * and, for every input of the selected set, picks one row per index, grouped by the per-primitive
 * counts in the sets string. VERTEX inputs go through the referenced vertices element, whose
 * POSITION rows are taken, and repeated semantics get numbered keys so later inputs do not
 * overwrite earlier ones.
 */
package com.belvovio.viewer.internal.c.a.cd.g.collada;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Accessor;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.InputLocal;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.InputLocalOffset;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Primitives;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Source;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Vertices;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;

import java.util.Iterator;

public final class InputResolver {

    /**
     * Three TEXCOORD inputs become TEXCOORD, TEXCOORD_1 and TEXCOORD_2. An input whose source
     * cannot be resolved is left out, so its name stays free for the next input with that
     * semantic.
     */
    public static Dictionary2<String, String[][]> resolveLocals(InputLocal[] inputs, Collada collada) {
        Dictionary2<String, String[][]> result = new Dictionary2<String, String[][]>();
        for (InputLocal input : inputs) {
            //if semantic is unknown, then do not parse it.
            if (EnumBase.isDefined(TypeHelper.typeOf(InputSemantic.class), input.getSemantic())) {
                String curSemantic = input.getSemantic();
                if (result.containsKey(curSemantic)) {
                    int i = 1;
                    while (result.containsKey(curSemantic)) {
                        curSemantic = Strings.format("{0}_{1}", new Object[]{input.getSemantic(), i});
                        i++;
                    }

                }
                String[][] resVal = resolveSourceValues(input.getSource(), collada);
                if (resVal != null) {
                    result.addItem(curSemantic, resVal);
                }
            }

        }

        return result;
    }


    /**
     * Returns per semantic an array with one slot per primitive, each holding one row per index of
     * that primitive. A failed check returns the dictionary early: empty when the count list
     * length differs from inputCount, or with its keys but still-null slots when a count is
     * negative or the index list is too short.
     */
    public static Dictionary2<String, String[][][]> resolveOffsets(long inputCount, InputLocalOffset[] inputs, String sets, Primitives input, Collada collada) {
        Dictionary2<String, String[][][]> result = new Dictionary2<String, String[][][]>();

        int[] setsint;
        // Without a sets string every primitive owns exactly one index, e.g. inputCount 3 gives
        // counts 1, 1, 1.
        if (Strings.isNullOrEmpty(sets)) {
            setsint = new int[(int) inputCount];
            for (long i = 0; i < inputCount; i++)
                setsint[(int) i] = 1;

        } else setsint = ArrayParser.parseInts(sets);
        if (inputCount != TypeHelper.castToLong(setsint.length, 9))
            return result;
        long stride = 0;
        int setval = -1;
        Dictionary2<String, String> sources = new Dictionary2<String, String>();
        Dictionary2<String, Long> offsets = new Dictionary2<String, Long>();

        for (InputLocalOffset offset : inputs) {
            // Interleaved inputs share each index tuple, so the tuple width is the largest offset
            // plus one, e.g. offsets 0, 1 and 2 give a stride of 3.
            stride = MathOps.max(stride, offset.getOffset() + 1L);

            // The set number of the first input that specifies one becomes the selected set.
            if (offset.getSetSpecified() && setval == -1)
                setval = (int) offset.getSingleSet();

            // Inputs without a set are always kept; inputs with a set are kept only if it equals
            // the selected one.
            if (!offset.getSetSpecified() || setval == (int) offset.getSingleSet()) {
                if (EnumBase.isDefined(TypeHelper.typeOf(InputSemantic.class), offset.getSemantic())) {
                    String curSemantic = offset.getSemantic();
                    if (result.containsKey(curSemantic)) {
                        int i = 1;
                        while (result.containsKey(curSemantic)) {
                            curSemantic = Strings.format("{0}_{1}", new Object[]{offset.getSemantic(), i});
                            i++;
                        }


                    }
                    result.addItem(curSemantic, new String[(int) inputCount][][]);
                    sources.addItem(curSemantic, offset.getSource());
                    offsets.addItem(curSemantic, offset.getOffset());
                }
            }
        }

        int[] p = ArrayParser.parseInts(input.getText());
        long sum = 0;
        for (long i = 0; i < inputCount; i++) {
            // A negative count ends resolution before any slot is filled.
            if (setsint[(int) i] < 0)
                return result;
            sum += setsint[(int) i];
        }

        // Integer division bounds the total count so the largest read position, (sum - 1) * stride
        // + offset, stays inside the index list when offset is below stride; with 10 indices and
        // stride 3, a sum of 4 exceeds 3 and returns early.
        if (stride > 0 && sum > p.length / stride)
            return result;


        Iterator enumerator = result.iterator();
        try {
            while (enumerator.hasNext()) {
                KeyValuePair2 entry = ((KeyValuePair2) enumerator.next());
                String semantic = ((String) entry.getKey());
                String entrySrc = sources.get_Item(semantic);
                long offset = offsets.get_Item(semantic);
                int semanticIdx = resolveSemanticIndex(semantic);


                // prim counts entries across all primitives and restarts for each semantic, e.g.
                // with stride 2 and counts 3 and 4, primitive 0 reads p[0], p[2], p[4] at offset 0
                // and p[1], p[3], p[5] at offset 1, and primitive 1 continues at p[6].
                long prim = 0L;

                for (long i = 0; i < inputCount; i++) {
                    int cnt = setsint[(int) i];
                    ((String[][][]) entry.getValue())[(int) i] = new String[cnt][];
                    for (int j = 0; j < cnt; j++) {
                        switch (semanticIdx) {
                            // Vertex indices are resolved through the vertices element, giving
                            // that vertex's POSITION row.
                            case 34: // VERTEX
                                ((String[][][]) entry.getValue())[(int) i][j] = resolveVertexValues(entrySrc, TypeHelper.castToLong(p[(int) (prim * stride + offset)], 9), collada);
                                break;
                            case 5: // EDGE
                            case 6: // FACE
                            case 27: // SHELL
                            case 36: // WIRE
                                // topology references keep the source id and the raw index
                                ((String[][][]) entry.getValue())[(int) i][j] = new String[2];
                                ((String[][][]) entry.getValue())[(int) i][j][0] = entrySrc;
                                ((String[][][]) entry.getValue())[(int) i][j][1] = IntFormatter.format(p[(int) (prim * stride + offset)]);
                                break;
                            // Other semantics, including names mapped to 0, read one row of their
                            // source directly.
                            default:
                                ((String[][][]) entry.getValue())[(int) i][j] = resolveSourceValue(entrySrc, TypeHelper.castToLong(p[(int) (prim * stride + offset)], 9), collada);
                                break;
                        }
                        prim++;
                    }
                }

            }
        } finally {
            if (TypeHelper.isInstance(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }

        return result;
    }

    /**
     * Tries the whole name first, then the part before the first underscore, so TEXCOORD_1 maps to
     * TEXCOORD; names matching neither, or without an underscore, give 0, which resolveOffsets
     * handles in its default branch.
     */
    private static int resolveSemanticIndex(String semantic) {
        if (EnumBase.isDefined(TypeHelper.typeOf(InputSemantic.class), semantic))
            return (int) EnumBase.parse(TypeHelper.typeOf(InputSemantic.class), semantic);

        int idx = Strings.indexOfChar(semantic, '_');
        if (idx < 0)
            return 0;

        String str = Strings.substring(semantic, 0, idx);
        if (EnumBase.isDefined(TypeHelper.typeOf(InputSemantic.class), str))
            return (int) EnumBase.parse(TypeHelper.typeOf(InputSemantic.class), str);
        return 0;
    }

    private static String[] resolveVertexValues(String src, long index, Collada collada) {
        if (Strings.isNullOrEmpty(src) || !Strings.startsWith(src, "#"))
            return new String[0];
        src = Strings.trimStart(src, new char[]{'#'});
        if (!(collada.hasVertices(src)))
            return new String[0];

        Vertices input = (collada.getVertices(src));
        if (input == null || input.getInput() == null)
            return new String[0];

        // The vertices element's own inputs are resolved in full on each call, and the row comes
        // from the POSITION table, value 26 in InputSemantic.
        Dictionary2<String, String[][]> sources = resolveLocals(input.getInput(), collada);
        if (!sources.containsKey(EnumUtil.toString(InputSemantic.class, 26L)))
            return new String[0];

        String[][] curResult = sources.get_Item(EnumUtil.toString(InputSemantic.class, 26L));
        if (index < 0 || curResult.length <= index)
            return new String[0];

        return curResult[(int) index];
    }


    private static String[] resolveSourceValue(String src, long index, Collada collada) {
        if (Strings.isNullOrEmpty(src) || !Strings.startsWith(src, "#"))
            return new String[0];

        src = Strings.trimStart(src, new char[]{'#'});

        if (!(collada.hasSource(src))) {
            return new String[0];
        }
        Source data = (collada.getSource(src));
        if (data == null) {
            return new String[0];
        }

        // Values are parsed once and stored on the Source, with its item set to null, so later
        // calls for the same source reuse the parsed array.
        if (data.getValues() == null) {
            data.setValues(ArrayParser.parseValues(data));
            data.setItem(null);
        }

        if (data.getTechniqueCommon() != null && data.getTechniqueCommon().getAccessor() != null) {
            Accessor accessor = data.getTechniqueCommon().getAccessor();
            // An index outside the accessor count yields an empty row.
            if (index < 0 || accessor.getCount() <= index) {
                return new String[0];
            }
            // The whole row must fit in the values: offset 0, stride 3 and index 2 need at least 9
            // values.
            if (accessor.getOffset() + accessor.getStride() * (index + 1) > TypeHelper.castToLong(data.getValues().length, 9)) {
                return new String[0];
            }

            ItemList<Long> paramsIndexes = new ItemList<Long>();
            // Only positions within the stride that hold a named parameter are read, e.g.
            // parameters X, unnamed, Z with stride 3 and index 2 return values[6] and values[8].
            for (long i = 0; i < accessor.getStride() && i < TypeHelper.castToLong(accessor.getParameter().length, 9); i++) {
                if (accessor.getParameter()[(int) i] != null && !Strings.isNullOrEmpty(accessor.getParameter()[(int) i].getName())) {
                    paramsIndexes.addItem(i);
                }
            }

            if (paramsIndexes.size() > 0) {
                String[] curResult = new String[paramsIndexes.size()];
                for (int i = 0; i < paramsIndexes.size(); i++) {
                    curResult[i] = data.getValues()[(int) (accessor.getOffset() + accessor.getStride() * index + paramsIndexes.get_Item(i))];
                }

                return curResult;
            }
            return new String[0];
        } else {

            // Without an accessor each value is its own single-element row.
            if (index < 0 || data.getValues().length <= index) {

                return new String[0];

            }
            return new String[]{data.getValues()[(int) index]};

        }

    }

    /**
     * Unlike resolveSourceValue, failures return null rather than an empty array, and one
     * out-of-range position discards the whole table.
     */
    private static String[][] resolveSourceValues(String src, Collada collada) {
        if (Strings.isNullOrEmpty(src) || !Strings.startsWith(src, "#")) {

            return (String[][]) null;

        }

        src = Strings.trimStart(src, new char[]{'#'});

        if (!(collada.hasSource(src))) {

            return (String[][]) null;

        }
        Source data = (collada.getSource(src));
        if (data == null) {

            return (String[][]) null;

        }

        if (data.getValues() == null) {
            data.setValues(ArrayParser.parseValues(data));
            data.setItem(null);
        }

        if (data.getTechniqueCommon() != null && data.getTechniqueCommon().getAccessor() != null) {
            Accessor accessor = data.getTechniqueCommon().getAccessor();
            ItemList<Long> paramsIndexes = new ItemList<Long>();
            for (long i = 0; i < accessor.getStride() && i < TypeHelper.castToLong(accessor.getParameter().length, 9); i++) {
                if (accessor.getParameter()[(int) i] != null && !Strings.isNullOrEmpty(accessor.getParameter()[(int) i].getName())) {
                    paramsIndexes.addItem(i);
                }
            }

            if (paramsIndexes.size() > 0) {
                // A count above the number of values is rejected before the table is allocated.
                if (accessor.getCount() < 0 || accessor.getCount() > data.getValues().length) {
                    return (String[][]) null;
                }
                String[][] result = new String[(int) accessor.getCount()][];
                for (long i = 0; i < accessor.getCount(); i++) {
                    result[(int) i] = new String[paramsIndexes.size()];
                    for (int j = 0; j < paramsIndexes.size(); j++) {
                        long idx = accessor.getOffset() + accessor.getStride() * i + paramsIndexes.get_Item(j);
                        if (idx < 0 || idx >= data.getValues().length) {
                            return (String[][]) null;
                        }
                        result[(int) i][j] = data.getValues()[(int) idx];
                    }
                }
                return result;
            }

            return (String[][]) null;
        } else {
            String[][] result = new String[data.getValues().length][];
            for (int i = 0; i < data.getValues().length; i++) {
                result[i] = new String[]{data.getValues()[i]};
            }

            return result;
        }
    }
}
