/*
 * Reads a shell record from the state's color-space stream into an IndexedNode, and can later turn
 * that node's face list into a sorted list of distinct edge pairs. parse reads base vertices and
 * then branches on flag and mode bits: a fan path, a polygon-only path, or a header whose kind
 * picks single, point or compressed-vertex reading, followed for most kinds by packed face
 * indices. The private readers work through buffers, counts and setters inherited from
 * PixelDataReader, and the kind switches depend on readHeader having run first. finishRecord adds
 * the finished node to the first layer's effects list.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.GeometryNode;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.IndexedNode;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.codecs.imaging.cad.hoops.state.MeshDecoder;
import com.belvovio.viewer.internal.model.MetricsHolder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.exceptions2.BaseException;

/**
 * Shell
 * 
 */
public class ShellReader extends PixelDataReader {

    // Функции Методы

    @Override
    public StyleElement createElement() {
        return new IndexedNode();
    }

    @Override
    public boolean parse(RenderState hoops, StyleElement record) {
        // A null state gives false here, while the private readers readFan and readVertices throw
        // for it instead.
        if (hoops == null) {
            return false;
        }

        IndexedNode shell = TypeHelper.castTo(record, IndexedNode.class);
        if (shell == null) {
            return false;
        }

        if (hoops.getColorSpace() == null) {
            return false;
        }

        // Any RuntimeException from the stream or from the array accesses below makes parse return
        // false.
        try {
            // Вершины
            if (!readBaseVertices(hoops, (GeometryNode) shell)) {
                return false;
            }

            // Веер
            if ((shell.getFlags() & 0xff & 0x20) != 0) {
                // Flag bit 0x20 hands off to readFan, which reads its own points and layer byte,
                // so nothing later in this method runs.
                return readFan(hoops, shell);
            }

            // Точки
            if ((shell.getFlags() & 0xff & 0x80) != 0)
            {
                // Points are read only when flag bit 0x80 is set; readFan checks the same bit on
                // its own path.
                if (!readBasePoints(hoops, (GeometryNode) shell)) {
                    return false;
                }
            }

            // Количество
            if ((shell.getFlags() & 0xff & 0x10) == 0) {
                // A count is read from the stream only when flag bit 0x10 is clear; with it set,
                // no count is consumed.
                if (!readCount(hoops, hoops.getColorSpace().readCount())) {
                    return false;
                }
            }

            // Слой
            shell.setLayer(hoops.getColorSpace().readBytes(1)[0]);

            // Mode bit 2 ends parsing right after the layer byte; otherwise mode bit 1 reads a
            // polygon with readBasePolygon and returns its result, skipping the header and faces.
            if ((shell.getMode() & 0xff & 2) != 0) {
                return true;
            } else if ((shell.getMode() & 0xff & 1) != 0) {
                return readBasePolygon(hoops, (GeometryNode) shell);
            }

            // readHeader sets the kind that both switches below read; any kind other than 1, 4 or
            // 5 fails.
            if (!readHeader(hoops, true, shell)) {
                return false;
            }

            switch (getKind()) {
            case 1:
                if (!readSingle(hoops, shell)) {
                    return false;
                }

                break;

            case 4:
                if (!readPoints(hoops, shell)) {
                    return false;
                }

                break;

            case 5:
                // Kind 5 decodes vertices and indices together in readVertices, so the second
                // switch skips the separate polygon read for it.
                if (!readVertices(hoops, shell)) {
                    return false;
                }

                break;

            default:
                return false;
            }

            switch (getKind()) {
            case 5:
                break;

            default:
                // Kinds 1 and 4 read the face list separately as packed indices.
                if (!readPolygon(hoops, shell)) {
                    return false;
                }

                // With flag bit 4 set, each entry starts with a length header whose magnitude len
                // gives the run size, and each run adds len - 2 to the sample count; for example,
                // entries 5 a b c d e add 3, and the next header sits at i + len + 1.
                if ((shell.getFlags() & 0xff & 4) != 0) {
                    for (int i = 0; i < shell.getOrdinal();) {
                        int len;
                        if (shell.getIndices()[i] > 0) {
                            len = shell.getIndices()[i];
                        } else {
                            len = -shell.getIndices()[i];
                        }

                        setSampleCount(getSampleCount() + len - 2);
                        i += len + 1;
                    }
                } else {
                    // Without bit 4, each entry with a positive header adds one to the sample
                    // count, while negative headers are skipped without counting; both signs use
                    // the magnitude to find the next header.
                    for (int i = 0; i < shell.getOrdinal();) {
                        if (shell.getIndices()[i] > 0) {
                            setSampleCount(getSampleCount() + 1);
                            i += shell.getIndices()[i] + 1;
                        } else {
                            i += -shell.getIndices()[i] + 1;
                        }
                    }
                }

                break;
            }

            // Flag bit 8 passes the record to the inherited PixelDataReader parse for further
            // data, which is read only after the faces.
            if ((shell.getFlags() & 0xff & 8) != 0) {
                if (!super.parse(hoops, shell)) {
                    return false;
                }
            }

            return true;
        } catch (RuntimeException ex) {
            return false; // failure
        }
    }

    @Override
    public boolean finishRecord(RenderState hoops, StyleElement record) {
        if (hoops == null) {
            return false;
        }

        IndexedNode shell = TypeHelper.castTo(record, IndexedNode.class);
        if (shell == null) {
            return false;
        }

        // Shells go into the first layer's effects list, not the style item list that scalar
        // records use; with no layers nothing is stored, but the base finish still runs.
        if (hoops.getLayers().size() > 0) {
            hoops.getLayers().first().getEffects().addItem(shell);
        }

        return super.finishRecord(hoops, shell);
    }

    // Внутренние методы

    @Override
    protected boolean buildFaces(GeometryNode record) {
        // Builds an edge list. Each face contributes its boundary edges as index pairs in the
        // index buffer; each pair is then ordered so that the smaller index comes first, the pairs
        // are sorted, and duplicates are removed, with the number of distinct pairs stored through
        // setFaceCount.
        IndexedNode shell = TypeHelper.castTo(record, IndexedNode.class);
        if (shell == null) {
            return false;
        }

        if (shell.getOrdinal() == 0) {
            return false;
        }

        // The upper bound keeps ordinal * 4 below from overflowing int, and an index array shorter
        // than the ordinal is rejected before any reads.
        if (shell.getOrdinal() < 0 || shell.getOrdinal() > Integer.MAX_VALUE / 4 ||
            shell.getIndices() == null || shell.getIndices().length < shell.getOrdinal()) {
            return false;
        }

        // The buffer gets four int slots per index entry, and the edge pairs are written into it.
        setIndexBuffer(new int[shell.getOrdinal() * 4]);

        int faceCount = 0;

        // Для всех полигонов/трёхсигментных транстрипов, если они есть
        if ((shell.getFlags() & 0xff & 4) != 0)
        {
            // For a positive header, each vertex j from 3 to len adds the edges (v(j-2), v(j-1))
            // and (v(j-2), vj), and a closing edge (v(len-1), vlen) follows; for example, len 4
            // over a b c d gives a-b, a-c, b-c, b-d, c-d.
            for (int i = 0; i < shell.getOrdinal();) {
                int len;
                if (shell.getIndices()[i] > 0) {
                    len = shell.getIndices()[i];
                    // The run and its header must fit inside the ordinal, so no read passes the
                    // last index entry.
                    if (len >= shell.getOrdinal() - i) {
                        return false;
                    }

                    for (int j = 3; j <= len; j++) {
                        getIndexBuffer()[faceCount++] = shell.getIndices()[i + j - 2];
                        getIndexBuffer()[faceCount++] = shell.getIndices()[i + j - 1];
                        getIndexBuffer()[faceCount++] = shell.getIndices()[i + j - 2];
                        getIndexBuffer()[faceCount++] = shell.getIndices()[i + j];
                    }

                    getIndexBuffer()[faceCount++] = shell.getIndices()[i + len - 1];
                    getIndexBuffer()[faceCount++] = shell.getIndices()[i + len];
                } else {
                    // For a negative header, the run fans around v1: each j adds (v(j-1), vj) and
                    // (v(j-1), v1), and the closing edge is (vlen, v1); for example, len 4 over a
                    // b c d gives b-c, b-a, c-d, c-a, d-a.
                    len = -shell.getIndices()[i];
                    // Math.max means that even a zero-length header needs at least one more entry
                    // after it, because v1 is read below.
                    if (len < 0 || Math.max(len, 1) >= shell.getOrdinal() - i) {
                        return false;
                    }

                    for (int j = 3; j <= len; j++) {
                        getIndexBuffer()[faceCount++] = shell.getIndices()[i + j - 1];
                        getIndexBuffer()[faceCount++] = shell.getIndices()[i + j];
                        getIndexBuffer()[faceCount++] = shell.getIndices()[i + j - 1];
                        getIndexBuffer()[faceCount++] = shell.getIndices()[i + 1];
                    }

                    getIndexBuffer()[faceCount++] = shell.getIndices()[i + len];
                    getIndexBuffer()[faceCount++] = shell.getIndices()[i + 1];
                }

                i += len + 1;
            }
        } else {
            // Each face here is a closed polygon: the pair (vlen, v1) comes first, then (v(j-1),
            // vj) for j from 2 to len; for example, 3 a b c yields c-a, a-b, b-c, and a negative
            // header is treated by its magnitude in the same way.
            for (int i = 0; i < shell.getOrdinal();) {
                int len;
                if (shell.getIndices()[i] > 0) {
                    len = shell.getIndices()[i];
                } else {
                    len = -shell.getIndices()[i];
                }

                // A face whose vertices would run past the ordinal fails the whole build.
                if (len < 0 || len >= shell.getOrdinal() - i) {
                    return false;
                }

                for (int j = 1; j <= len; j++) {
                    if (j == 1) {
                        getIndexBuffer()[faceCount++] = shell.getIndices()[i + len];
                    } else {
                        getIndexBuffer()[faceCount++] = shell.getIndices()[i + j - 1];
                    }

                    getIndexBuffer()[faceCount++] = shell.getIndices()[i + j];
                }

                i += len + 1;
            }
        }

        // Обеспечим, чтобы первый индекс был меньше второго
        for (int i = 0; i < faceCount; i += 2) {
            // Ordering each pair makes a-b and b-a identical so the dedup pass merges them; for
            // example, (7,2) becomes (2,7).
            if (getIndexBuffer()[i] > getIndexBuffer()[i + 1]) {
                int tmp = getIndexBuffer()[i];
                getIndexBuffer()[i] = getIndexBuffer()[i + 1];
                getIndexBuffer()[i + 1] = tmp;
            }
        }

        // Сортировка по парам int
        PairSorter.sort(getIndexBuffer(), faceCount / 2, 2);

        // Теперь удалим повторяющиеся пары или вершины
        int unique = 2;
        // Compacts in place: the first pair is kept, and each later pair is copied down only when
        // it differs from the last kept pair, which catches every duplicate because the sort
        // placed equal pairs next to each other.
        for (int i = 2; i < faceCount; i += 2) {
            if ((getIndexBuffer()[unique - 2] != getIndexBuffer()[i]) ||
                (getIndexBuffer()[unique - 1] != getIndexBuffer()[i + 1])) {
                getIndexBuffer()[unique++] = getIndexBuffer()[i];
                getIndexBuffer()[unique++] = getIndexBuffer()[i + 1];
            }
        }

        // unique counts ints, so the stored value is the number of pairs; for example, 6 kept
        // slots give 3.
        setFaceCount(unique / 2);

        return true;
    }

    /**
     * Reads the fan variant: optional points under flag bit 0x80, then a layer byte, then a block
     * through the inherited readBlock with argument 6, whose result decides success.
     */
    private boolean readFan(RenderState hoops, IndexedNode mesh) {
        if (hoops == null) {
            throw new BaseException("Null hoops parser.");
        }

        if (hoops.getColorSpace() == null) {
            return false;
        }

        try {
            // Точки
            if ((mesh.getFlags() & 0xff & 0x80) != 0) {
                if (!readBasePoints(hoops, (GeometryNode) mesh)) {
                    return false;
                }
            }

            // Слои
            mesh.setLayer(hoops.getColorSpace().readBytes(1)[0]);

            // Настройки
            if (readBlock(hoops, 6)) {
                return true;
            }

            return false; // failure
        } catch (RuntimeException ex) {
            return false; // failure
        }
    }

    /**
     * Reads kind-5 data. After readPrologue loads the packed buffer, it sizes the node's arrays
     * using findCount and the inherited counts, lets MeshDecoder.decode fill positions, colors and
     * indices in place, and stores the decoded results with the counts the decoder returns.
     * Normals may be read after that.
     */
    private boolean readVertices(RenderState hoops, IndexedNode mesh) {
        if (hoops == null) {
            throw new BaseException("Null hoops parser.");
        }

        if (hoops.getColorSpace() == null) {
            return false;
        }

        try {
            MetricsHolder metrics = new MetricsHolder();

            // Проверим полезную нагрузку
            if (!readPrologue(hoops)) {
                return false;
            }

            // Метрики
            if ((mesh.getMode() & 0xff & 8) != 0)
            {
                // Mode bit 8 copies six palette values into the metrics passed to the decoder, so
                // a palette with fewer than six entries fails.
                if (getMaxPaletteSize() < 6) {
                    return false;
                }

                metrics.getMetrics().setMetric0(getPaletteBuffer()[0]);
                metrics.getMetrics().setMetric1(getPaletteBuffer()[1]);
                metrics.getMetrics().setMetric2(getPaletteBuffer()[2]);
                metrics.getMetrics().setMetric3(getPaletteBuffer()[3]);
                metrics.getMetrics().setMetric4(getPaletteBuffer()[4]);
                metrics.getMetrics().setMetric5(getPaletteBuffer()[5]);
            }

            //определяем количество вершин
            int vertexCount;
            // One-element arrays serve as in-out parameters for findCount and the decoder.
            int[] numQuan = new int[1];
            numQuan[0] = 0;
            if (!findCount(getPackedBuffer(), numQuan)) {
                return false;
            } else {
                vertexCount = numQuan[0];
            }

            // Задаём кол-во вершин
            mesh.setOrdinal(vertexCount);

            // Задаём позиции
            if (getCount() != 0) {
                if (!setPositions(getCount(), null, (GeometryNode) mesh)) {
                    return false;
                }
            }

            // Задаём индексы
            if (mesh.getOrdinal() != 0) {
                // With null data, setIndices only allocates a zeroed index array of this length,
                // and that array is then given to the decoder as its target.
                if (!setIndices(mesh.getOrdinal(), null, mesh)) {
                    return false;
                }
            }

            // Задаём цвета
            if (getPixelCount() != 0) {
                if (!setColors((float[]) null, (GeometryNode) mesh)) {
                    return false;
                }
            }

            // Теперь распакуем вершины:
            int pointCount = getCount();
            // These are the arrays the decoder writes into, and the counts it returns may differ
            // from the ones used to allocate them.
            float[] positions = mesh.getPositions();
            float[] color = getColors();
            int indexCount = mesh.getOrdinal();
            int[] indices = mesh.getIndices();
            boolean isFan = false;
            //локальные передаваемые переменные
            int[] locPointCount = new int[1];
            locPointCount[0] = pointCount;
            boolean[] locIsFan = new boolean[1];
            locIsFan[0] = false;
            int[] locIndexCount = new int[1];
            locIndexCount[0] = indexCount;
            //декодируем
            if (!MeshDecoder.decode(getFormat(), getPackedBuffer(), locPointCount, positions, color, locIsFan, locIndexCount, indices, metrics)) {
                return false;
            } else {
                pointCount = locPointCount[0];
                isFan = locIsFan[0];
                indexCount = locIndexCount[0];
            }

            // Задаём позицию
            if (pointCount != 0) {
                // The positions, colors and indices are stored again with the counts the decoder
                // returned.
                if (!setPositions(pointCount, positions, mesh)) {
                    return false;
                }
            }

            // Задаём цвета
            if (getPixelCount() != 0) {
                if (!setColors(color, mesh)) {
                    return false;
                }
            }

            // Добавим  индексы
            if (indexCount != 0) {
                if (!setIndices(indexCount, indices, mesh)) {
                    return false;
                }
            }

            // When the decoder reports a fan, flag bit 4 is set on the node; the face counting in
            // parse and the edge building in buildFaces then read the index entries as runs.
            if (isFan) {
                setFlags((byte) (mesh.getFlags() & 0xff | 4), mesh);
            }

            // Нормали
            if (((mesh.getFlags() & 0xff & 1) != 0) ||
                hoops.getDepth() < 651)
            {
                return true;
            }

            // Normals, three floats for each point counted by getCount, are read only when flag
            // bit 1 is clear and the state depth is at least 651.
            float[] normals = hoops.getColorSpace().readFloats(3 * getCount());
            if (initPoints(normals, mesh)) {
                return true;
            } else {
                return false;
            }
        }
        catch(RuntimeException ex)
        {
            return false; // failure
        }
    }

    /**
     * Reads a vertex count, checks it with isValidCount, then reads three floats per vertex as
     * positions; for example, a count of 4 reads 12 floats.
     */
    private boolean readPoints(RenderState hoops, IndexedNode mesh) {
        try {
            // Формальные проверки
            if (hoops == null) {
                return false;
            }

            if (hoops.getColorSpace() == null) {
                return false;
            }

            // Читаем количество вершин
            int vertexCount = hoops.getColorSpace().readCount();
            if (!isValidCount(vertexCount)) {
                return false;
            }

            // Читаем позиции вершин
            if (setPositions(vertexCount, hoops.getColorSpace().readFloats(vertexCount * 3), mesh)) {
                return true;
            } else {
                return false;
            }
        }
        catch(RuntimeException ex)
        {
            return false; // failure
        }
    }

    /**
     * Unpacks little-endian indices from the packed bytes. The first byte gives a width in bits,
     * which is divided by 8 to get the byte width; the remaining count - 1 bytes give (count - 1)
     * / width indices, so count 9 with width byte 16 yields 4 indices. The count and the new array
     * come back through the one-element arrays.
     */
    private boolean unpackIndices(RenderState hoops, int count, byte[] data, int tristrip, int[] vertexCount, int[][] pointData) {
        try {
            int j = 0, i = 0;
            int end = i + count;
            int width, n;

            //читаем данные
            byte[] packed = data;

            // Читаем ширину индексов
            width = packed[i++] & 0xff;
            // Widths below 8 bits are rejected, and widths that do not divide down to 1, 2 or 4
            // bytes fail in the switches below.
            if (width < Byte.SIZE)
            {
                return false;
            }

            width /= Byte.SIZE;
            n = (count - 1) / width;
            vertexCount[0] = n;
            int[] indices = new int[n];
            // The new array replaces whatever array the caller passed in pointData.
            pointData[0] = indices;

            // Распаковка индексов
            if (hoops.getDepth() >= 650 && tristrip != 0)
            {
                switch (width) {
                case 1:
                    while (i < end) {
                        indices[j++] = packed[i++] & 0xff;
                    }

                    break;

                case 2:
                    while (i < end) {
                        indices[j++] =
                        (short) (((packed[i++] & 0xff)) | ((packed[i++] & 0xff) << (Byte.SIZE * 1)));
                    }

                    break;

                case 4:
                    while (i < end) {
                        indices[j++] =
                        (((packed[i++] & 0xff)) | ((packed[i++] & 0xff) << (Byte.SIZE * 1)) |
                         ((packed[i++] & 0xff) << (Byte.SIZE * 2)) | ((packed[i++] & 0xff) << (Byte.SIZE * 3)));
                    }

                    break;

                default:
                    return false;
                }
            } else
            {
                switch (width) {
                case 1:
                    while (i < end) {
                        indices[j++] = packed[i++] & 0xff;
                    }

                    break;

                case 2:
                    while (i < end) {
                        // Byte 0 is the low byte; for example, bytes 0x34, 0x12 give 0x1234.
                        indices[j] = packed[i + 0] & 0xff;
                        indices[j] += ((packed[i + 1] & 0xff) << (Byte.SIZE * 1));
                        j++;
                        i += 2;
                    }

                    break;

                case 4:
                    while (i < end) {
                        indices[j] = packed[i + 0] & 0xff;
                        indices[j] += ((packed[i + 1] & 0xff) << (Byte.SIZE * 1));
                        indices[j] += ((packed[i + 2] & 0xff) << (Byte.SIZE * 2));
                        indices[j] += ((packed[i + 3] & 0xff) << (Byte.SIZE * 3));
                        j++;
                        i += 4;
                    }

                    break;

                default:
                    return false;
                }
            }

            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Reads the packed face list for kinds 1 and 4. It runs readBaseFan first and then fails
     * unless getKind returns 1 at that point. It loads the payload with readPrologue and unpacks
     * it with getFormat as the byte count, then replaces the node's ordinal and index array with
     * the results.
     */
    private boolean readPolygon(RenderState hoops, IndexedNode mesh) {
        try {
            // Формальные проверки
            if (hoops == null) {
                return false;
            }

            if (hoops.getColorSpace() == null) {
                return false;
            }

            // Веер
            if (!readBaseFan(hoops, (GeometryNode) mesh)) {
                return false;
            }

            // Тип кода - простой
            if ((getKind() & 0xff) != 1) {
                return false;
            }

            // Проверим полезную нагрузку
            if (!readPrologue(hoops)) {
                return false;
            }

            // Распакуем индексы
            int indexCount;
            int[] indexData;

            // Mode bit 4 selects the tristrip branch of unpackIndices.
            boolean tristrip = ((mesh.getMode() & 0xff & 4) != 0);

            //локальные передаваемые переменные
            int[] locIndexCount = new int[1];
            locIndexCount[0] = mesh.getOrdinal();
            int[] locIndexData = mesh.getIndices();
            int[][] locIndexDataArr = new int[1][];
            locIndexDataArr[0] = locIndexData;
            //распаковываем индексы
            if (!unpackIndices(hoops, getFormat(), getPackedBuffer(), tristrip?1:0, locIndexCount, locIndexDataArr)) {
                return false;
            } else {
                indexCount = locIndexCount[0];
                indexData = locIndexDataArr[0];
            }

            //задаём количество вершин
            mesh.setOrdinal(indexCount);

            // задаём индексы
            mesh.setIndices(indexData);
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Sets the ordinal and a fresh zeroed index array of that length; with null input it returns
     * true right away, leaving the zeros in place.
     */
    private boolean setIndices(int count, int[] indices, IndexedNode mesh) {
        // Устанавливаем количество индексов
        mesh.setOrdinal(count);

        // Выделяем память под индексы
        mesh.setIndices(new int[mesh.getOrdinal()]);

        if (indices == null) {
            return true;
        }

        if (indices.length < mesh.getIndices().length) {
            return true;
        }

        // Заносим данные в массив indices
        for (int i = 0; i < mesh.getOrdinal(); i++) {
            // Only the first ordinal entries are copied, and the node's own array is what gets
            // registered with setIndexData.
            mesh.getIndices()[i] = indices[i];
        }

        // Заносим указатель на массив в нужную структуру
        if (!setIndexData(mesh.getIndices(), mesh)) {
            return false;
        }

        return true;
    }

    /**
     * Sorts fixed-stride records in place, ordered by their first two ints, using a recursive
     * quicksort that moves the middle record to the front as its pivot; values holds one record as
     * scratch space during swaps.
     */
    private static class PairSorter {

        private int[] values;
        private int stride;

        private PairSorter(int stride) {
            this.values = new int[stride];
            this.stride = stride;
        }

        /**
         * entries counts records, not ints; for example, 6 ints with stride 2 are 3 entries,
         * sorted over the range 0 to 2.
         */
        public static void sort(int[] data, int entries, int stride) {
            new PairSorter(stride).quickSort(data, 0, entries - 1);
        }

        /**
         * Orders records by their first int and then by their second; ndx1 and ndx2 are int
         * offsets, not record numbers.
         */
        private static int comparePairs(int[] array, int ndx1, int ndx2) {
            int result = 0;

            if (array[ndx1 + 0] == array[ndx2 + 0]) {
                if (array[ndx1 + 1] > array[ndx2 + 1]) {
                    result = 1;
                } else {
                    result = -1;
                }
            } else if (array[ndx1 + 0] > array[ndx2 + 0]) {
                result = 1;
            } else {
                result = -1;
            }

            return result;
        }

        private void swapPairs(int[] array, int ndx1, int ndx2) {
            ArrayUtils2.copy(array, ndx1, values, 0, stride);
            ArrayUtils2.copy(array, ndx2, array, ndx1, stride);
            ArrayUtils2.copy(values, 0, array, ndx2, stride);
        }

        /**
         * Moves the middle record to left and moves each record that sorts before it to just after
         * it. It then swaps the pivot into its final slot at last and recurses on each side.
         */
        private void quickSort(int[] data, int left, int right) {
            int middle = (left + right) / 2;

            if (left < right) {
                int pivot = left * stride;
                swapPairs(data, pivot, middle * stride);
                int last = left;

                for (int next = left + 1; next <= right; next++) {
                    if (comparePairs(data, pivot, next * stride) > 0) {
                        last += 1;
                        swapPairs(data, next * stride, last * stride);
                    }
                }

                swapPairs(data, pivot, last * stride);
                quickSort(data, left, last - 1);
                quickSort(data, last + 1, right);
            }
        }

    }

}
