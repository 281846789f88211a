package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.reflection4.Container2;
import com.belvovio.viewer.internal.reflection4.Supplier;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;

/**
 * Picks one of several candidate record sizes for a binary segment.
 *
 * <p>For each candidate size the records are walked and the index stored at offset 4 of each
 * record is checked; indices that are out of range or repeated count as failures.
 * The candidate with the fewest failures wins.</p>
 */
abstract class ColumnWidthSolver {
    /**
     * Candidate record sizes, read as unsigned bytes.
     */
    private final byte[] sizes;

    static {
        TypeHelper.register(Candidate.class, new Supplier() {
            public Candidate create() {
                return new Candidate();
            }

            @Override
            public Object get() {
                return create();
            }
        });
    }

    /**
     * Constructs a solver with the candidate record sizes.
     */
    protected ColumnWidthSolver(byte[] values) {
        sizes = values;
    }

    /**
     * Determines the record size for the binary segment in the stream.
     *
     * <p>The stream is rewound to its start before returning.</p>
     *
     * @param reader the stream to inspect; may be {@code null}
     * @return the selected record size
     */
    final int computeWidth(Stream2 reader) {
        // Without a stream the first candidate is used.
        if (reader == null) {
            return sizes[0] & 0xFF;
        }

        // Record count and index limit are stored at offset 8.
        reader.seek(8, 0);
        int size = BinaryDates.readInt(reader);
        int length = BinaryDates.readInt(reader);

        // Per-candidate stats.
        Candidate[] candidates = ((Candidate[]) BaseArray.unwrap(BaseArray.createInstance(
            TypeHelper.getTypeInfo(Candidate.class), sizes.length)));

        ObjectSet seen = new ObjectSet();

        for (int k = 0; k < sizes.length; k++) {
            int fail = 0;
            int counter = 0;
            int cursor = 16;
            seen.clear();

            final int size_k = sizes[k] & 0xFF;
            while (counter < size) {
                counter++;
                reader.seek(cursor + 4, 0); // skip first 4 bytes of the record

                int value = BinaryDates.readInt(reader);
                if (value >= 0 && value < length) {
                    if (seen.contains(value)) {
                        fail++;
                    } else {
                        seen.add(value);
                    }
                } else {
                    fail++;
                }

                cursor += size_k;
            }

            candidates[k] = new Candidate(size_k, fail, size, counter == size);
        }

        reader.seek(0, 0); // restore position for caller
        return pickBest(candidates);
    }

    /**
     * Returns the size of the only flagged candidate if exactly one is flagged; otherwise the size
     * of the candidate with the highest score, or of the last candidate if none scores above zero.
     */
    private static int pickBest(Candidate[] candidates) {
        int bestBits = candidates.length - 1;
        int flagIndex = -1;
        int bestScore = 0;

        for (int i = 0; i < candidates.length; i++) {
            if (candidates[i].isFlag()) {
                flagIndex = flagIndex == -1
                        ? i
                        : -2;
            }

            // Keep best score.
            if (candidates[i].getScore() > bestScore) {
                bestBits = i;
                bestScore = candidates[i].getScore();
            }
        }

        if (flagIndex >= 0) {
            return candidates[flagIndex].getBits();
        }

        return candidates[bestBits].getBits();
    }

    /**
     * Per-candidate statistics: the number of failures, the number of records,
     * the candidate size and whether all records were scanned.
     */
    private static class Candidate extends Container2 {
        private int count = 0;
        private int total = 0;
        private int bits;
        private boolean flag;

        public Candidate() {
        }

        public Candidate(
                int bits,
                int count,
                int total,
                boolean isFlag) {
            this();

            setBits(bits);
            this.count = count;
            this.total = total;
            setFlag(isFlag);
        }

        public Candidate copy() {
            Candidate e = new Candidate();
            copyTo(e);
            return e;
        }

        public void copyTo(Candidate e) {
            e.count = count;
            e.total = total;
            e.bits = bits;
            e.flag = flag;
        }

        private boolean matches(Candidate other) {
            return other.count == count
                    && other.total == total
                    && other.bits == bits
                    && other.flag == flag;
        }

        @Override
        public Object clone() {
            return copy();
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof Candidate)) {
                return false;
            }
            return matches((Candidate) obj);
        }

        public final int getBits() {
            return bits;
        }

        private void setBits(int value) {
            bits = value;
        }

        public final boolean isFlag() {
            return flag;
        }

        private void setFlag(boolean value) {
            flag = value;
        }

        public final int getScore() {
            return 100 - (100 * count / total);
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }
}
