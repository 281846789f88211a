/*
 * Reads a search record body as a counted list of groups, each with a tag, a counted array of
 * 64-bit numbers and a flattened list of runs. Runs come from an outer counted loop of inner
 * counted loops. Every inner iteration yields one run holding a code and counted 64-bit values,
 * and all of them end up in a single array per group. Every count that sizes an array is checked
 * against the bytes left first.
 */
package com.belvovio.viewer.internal.cad.dwg.objects;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

class SearchBody extends RecordBody {
    @Override
    public int getType() {
        return 5;
    }

    /**
     * Groups
     */
    private SearchBody.Group[] groups;

    private void setGroups(SearchBody.Group[] value) {
        groups = value;
    }

    /**
     * Read record body
     */
    @Override
    public void read(ByteReader input, Record.ParseContext context) {
        // Read groups
        long groupCount = input.readUInt();
        // Groups are checked with an item size of 4, the tag uint that every group reads at
        // minimum.
        SearchBody.Group[] groups = new SearchBody.Group[checkCount(input, groupCount & 0xFFFFFFFFL, 4)];

        for (int g = 0; g < (groupCount & 0xFFFFFFFFL); g++) {
            SearchBody.Group group = new SearchBody.Group();

            // Read tag
            group.setTag(input.readUInt());

            // Read numbers
            long numberCount = input.readLong();
            // The count comes from readLong, so the check's negative-count test applies here; each
            // number takes 8 bytes.
            group.setNumbers(new long[checkCount(input, numberCount, 8)]);

            for (long i = 0; i < numberCount; i++) {
                group.getNumbers()[((int) i)] = input.readLong();
            }

            // Read runs
            long runCount = input.readUInt();

            // A zero run count reads nothing more and stores an empty array; otherwise a skipped
            // span follows the count.
            if ((runCount & 0xFFFFFFFFL) > 0) {
                // Skip 4 bytes
                input.skip(TypeHelper.convert(4, 9));

                ItemList<SearchBody.Run> runs = new ItemList<SearchBody.Run>();

                // Outer and inner counts are unsigned 32-bit, and each inner count says how many
                // runs follow; two outer blocks with 3 and 2 values give five runs in the group.
                for (long i = 0; (i & 0xFFFFFFFFL) < (runCount & 0xFFFFFFFFL); i++) {
                    long valueCount = input.readUInt();

                    for (long j = 0; (j & 0xFFFFFFFFL) < (valueCount & 0xFFFFFFFFL); j++) {
                        SearchBody.Run run = new SearchBody.Run();

                        // Read values
                        run.setCode(input.readLong());

                        long valuesCount = input.readLong();

                        run.setValues(new long[checkCount(input, valuesCount, 8)]);

                        for (long n = 0; n < valuesCount; n++) {
                            run.getValues()[((int) n)] = input.readLong();
                        }

                        // Add run
                        runs.addItem(run);
                    }
                }

                group.setRuns(runs.toArray(new SearchBody.Run[0]));
            } else {
                group.setRuns(new SearchBody.Run[0]);
            }

            // Store group
            groups[g] = group;
        }

        // Store groups
        setGroups(groups);
    }

    /**
     * The same check as the other bodies: remaining counts from the position through the limit
     * inclusive, and the count must not exceed remaining divided by itemSize.
     */
    private static int checkCount(ByteReader input, long count, int itemSize) {
        long remaining = Math.max(0L, input.getLimit() - input.getPosition() + 1);
        if (count < 0 || count > remaining / itemSize) {
            throw new IllegalStateException("Item count exceeds available data");
        }
        return (int) count;
    }

    /**
     * Group
     */
    public static class Group {
        /**
         * Tag
         */
        private long tag;

        public final void setTag(long value) {
            tag = value;
        }

        /**
         * Numbers
         */
        private long[] numbers;

        public final long[] getNumbers() {
            return numbers;
        }

        public final void setNumbers(long[] value) {
            numbers = value;
        }

        /**
         * Runs
         */
        private SearchBody.Run[] runs;

        public final void setRuns(SearchBody.Run[] value) {
            runs = value;
        }
    }

    /**
     * Run
     */
    public static class Run {
        /**
         * Code
         */
        private long code;

        public final void setCode(long value) {
            code = value;
        }

        /**
         * Values
         */
        private long[] values;

        public final long[] getValues() {
            return values;
        }

        public final void setValues(long[] value) {
            values = value;
        }
    }
}
