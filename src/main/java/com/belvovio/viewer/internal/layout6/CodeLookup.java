/*
 * Resolves an integer code to a group number from 1 to 10 using a static table that is built once
 * inside the eagerly created singleton. An optional Context adds its own code-to-group pairs,
 * which are consulted only when the static table has no entry. getValue looks the code up through
 * lookupValue first. On a 0 result it asks the CodeTable singleton to map the code forward and, if
 * that yields a positive value, looks the mapped value up once more. contains checks only the raw
 * code, without the CodeTable retry. The table is filled by ten populate methods, one per group
 * value, and nothing in this class changes it afterwards.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;

/**
 * Maps known codes to a numeric group value. A {@link Context} may supply
 * additional code-to-group mappings that are consulted when the static table
 * has no entry; 0 is returned for unknown codes.
 */
class CodeLookup {

    /**
     * Shared by every caller through the singleton; written only by buildTable and afterwards read
     * through containsKey and tryGetValue. Every value the populate methods store lies between 1
     * and 10, so a lookup result of 0 can serve as the "unknown" answer.
     */
    private final Dictionary3<Integer, Integer> table;

    /**
     * Private, so the only instance is the one created when the class initializes; callers reach
     * it through getInstance.
     */
    private CodeLookup() {
        // Runs once, during class initialization while the static instance field is assigned, so
        // the table is complete before getInstance can hand out the instance.
        this.table = buildTable();
    }

    /**
     * Unlike getValue, this makes no CodeTable retry, so it can return false for a code whose
     * getValue is non-zero. A context entry whose value is 0 makes this return true even though
     * getValue treats that same entry as a miss.
     */
    public final boolean contains(final Context context, final int key) {
        // A static hit answers true without calling getCodeGroups on the context.
        if (table.containsKey(key)) {
            return true;
        }

        // With a null context only the static table counts, and getCodeGroups is not called.
        return context != null && context.getCodeGroups().containsKey(key);
    }

    /**
     * Returns the group for a code, or 0 when neither the code nor its forward mapping is known.
     * Example: 188743733 is in the static table with group 4, so 4 comes back at once. 188744580
     * has no static entry; with a null context the first lookup gives 0, and the answer then rests
     * on what mapForward returns for it. The mapped code is looked up once and is not mapped
     * again.
     */
    public final int getValue(final Context context, final int code) {
        // Look up the code as given first.
        int group = lookupValue(context, code);
        // Any non-zero result ends the search, so a direct static or context hit is never
        // overridden by the mapped code.
        if (group != 0) {
            return group;
        }

        // Retry with the code mapped by CodeTable, if it maps to a positive value.
        int stripped = CodeTable.getInstance().mapForward(code);
        // Zero and negative mapped values count as no mapping. group is 0 at this point, so the
        // method returns 0 without a second lookup.
        if (stripped <= 0) {
            return group;
        }

        // Second and final attempt: the mapped code goes through the same static-then-context
        // order, and a miss there returns 0 as is.
        return lookupValue(context, stripped);
    }

    /**
     * Checks the static table first and the context second, returning 0 when both miss or when the
     * context is null. Because the static table goes first, a context entry for a key the table
     * already holds is never reached here.
     */
    private int lookupValue(final Context context, final int key) {
        // A one-element array used as an out-parameter: tryGetValue writes a found value into slot
        // 0, and the 0 placed here is what the slot holds before the call.
        Integer[] container = new Integer[]{0};
        boolean found = table.tryGetValue(key, container);
        // Read before found is tested; when found is true this is the static group and is returned
        // directly.
        int group = container[0];

        if (found) {
            return group;
        }

        // Context second-stage lookup only if the static table did not hit.
        container[0] = group;
        // The null check short-circuits, so the context dictionary is queried only when a context
        // is supplied. The same array is reused as its out-parameter.
        boolean contextFound = context != null && context.getCodeGroups().tryGetValue(key, container);
        // A context miss gives 0 whatever the array holds, the same "unknown" answer as a static
        // miss.
        group = contextFound ? container[0] : 0;
        container[0].intValue();
        return group;
    }

    // Singleton instance (eager init).
    private static final CodeLookup instance = new CodeLookup();

    /**
     * Every caller receives the same instance; results for a given code differ between calls only
     * through the Context passed in and through CodeTable.
     */
    public static CodeLookup getInstance() {
        return instance;
    }

    /**
     * Creates an empty Dictionary2 and fills it group by group in the order 8, 1, 2, 3, 4, 6, 7,
     * 5, 9, 10. The order would matter only if a key appeared in more than one group, and then the
     * outcome depends on how Dictionary2.addItem handles an existing key.
     */
    private static Dictionary3<Integer, Integer> buildTable() {
        Dictionary3<Integer, Integer> dictionary = new Dictionary2<Integer, Integer>();
        populateGroup8(dictionary);
        populateGroup1(dictionary);
        populateGroup2(dictionary);
        populateGroup3(dictionary);
        populateGroup4(dictionary);
        populateGroup6(dictionary);
        populateGroup7(dictionary);
        populateGroup5(dictionary);
        populateGroup9(dictionary);
        populateGroup10(dictionary);
        return dictionary;
    }

    /**
     * Assigns group 1 to short runs of consecutive codes: 188744529 to 188744538, 205521019 to
     * 205521021, 205521062 to 205521068, 205521342 to 205521351, 188743786 to 188743788, 188743938
     * to 188743944 and 188744279 to 188744288.
     */
    private static void populateGroup1(final Dictionary3<Integer, Integer> dictionary) {
        // 188744529 to 188744538 is followed without a gap by group 2's run starting at 188744539,
        // so adjacent codes can differ in group.
        dictionary.addItem(188744529, 1);
        dictionary.addItem(188744530, 1);
        dictionary.addItem(188744531, 1);
        dictionary.addItem(188744532, 1);
        dictionary.addItem(188744533, 1);
        dictionary.addItem(188744534, 1);
        dictionary.addItem(188744535, 1);
        dictionary.addItem(188744536, 1);
        dictionary.addItem(188744537, 1);

        dictionary.addItem(188744538, 1);
        // 205521019 to 205521021 ends just before group 5's 205521022, and 205521062 to 205521068
        // ends just before group 2's 205521069.
        dictionary.addItem(205521019, 1);
        dictionary.addItem(205521020, 1);
        dictionary.addItem(205521021, 1);
        dictionary.addItem(205521062, 1);
        dictionary.addItem(205521063, 1);
        dictionary.addItem(205521064, 1);
        dictionary.addItem(205521065, 1);
        dictionary.addItem(205521066, 1);
        dictionary.addItem(205521067, 1);

        dictionary.addItem(205521068, 1);
        dictionary.addItem(205521342, 1);
        dictionary.addItem(205521343, 1);
        dictionary.addItem(205521344, 1);
        dictionary.addItem(205521345, 1);
        dictionary.addItem(205521346, 1);
        dictionary.addItem(205521347, 1);
        dictionary.addItem(205521348, 1);
        dictionary.addItem(205521349, 1);

        dictionary.addItem(205521350, 1);
        dictionary.addItem(205521351, 1);
        // 188743786 to 188743788 sits just above group 3's 188743783 to 188743785, and 188743938
        // to 188743944 sits just below group 2's 188743945 to 188743954.
        dictionary.addItem(188743786, 1);
        dictionary.addItem(188743787, 1);
        dictionary.addItem(188743788, 1);
        dictionary.addItem(188743938, 1);
        dictionary.addItem(188743939, 1);
        dictionary.addItem(188743940, 1);
        dictionary.addItem(188743941, 1);
        dictionary.addItem(188743942, 1);

        dictionary.addItem(188743943, 1);
        dictionary.addItem(188743944, 1);
        dictionary.addItem(188744279, 1);
        dictionary.addItem(188744280, 1);
        dictionary.addItem(188744281, 1);
        dictionary.addItem(188744282, 1);
        dictionary.addItem(188744283, 1);
        dictionary.addItem(188744284, 1);
        dictionary.addItem(188744285, 1);

        dictionary.addItem(188744286, 1);
        dictionary.addItem(188744287, 1);
        dictionary.addItem(188744288, 1);
    }

    /**
     * Assigns group 2 to five runs: 188744539 to 188744568, 205521069 to 205521078, 205521352 to
     * 205521381, 188743945 to 188743954 and 188744289 to 188744318. Each run starts one above the
     * end of a group 1 run and ends one below the start of a group 3 run, so in these five places
     * the codes form consecutive 1, 2, 3 bands.
     */
    private static void populateGroup2(final Dictionary3<Integer, Integer> dictionary) {
        dictionary.addItem(188744539, 2);
        dictionary.addItem(188744540, 2);
        dictionary.addItem(188744541, 2);
        dictionary.addItem(188744542, 2);
        dictionary.addItem(188744543, 2);
        dictionary.addItem(188744544, 2);
        dictionary.addItem(188744545, 2);
        dictionary.addItem(188744546, 2);
        dictionary.addItem(188744547, 2);
        dictionary.addItem(188744548, 2);

        dictionary.addItem(188744549, 2);
        dictionary.addItem(188744550, 2);
        dictionary.addItem(188744551, 2);
        dictionary.addItem(188744552, 2);
        dictionary.addItem(188744553, 2);
        dictionary.addItem(188744554, 2);
        dictionary.addItem(188744555, 2);
        dictionary.addItem(188744556, 2);
        dictionary.addItem(188744557, 2);
        dictionary.addItem(188744558, 2);

        dictionary.addItem(188744559, 2);
        dictionary.addItem(188744560, 2);
        dictionary.addItem(188744561, 2);
        dictionary.addItem(188744562, 2);
        dictionary.addItem(188744563, 2);
        dictionary.addItem(188744564, 2);
        dictionary.addItem(188744565, 2);
        dictionary.addItem(188744566, 2);
        dictionary.addItem(188744567, 2);
        dictionary.addItem(188744568, 2);

        // Example: 205521070 lies in this run, so getValue returns 2 for it without consulting the
        // context or CodeTable.
        dictionary.addItem(205521069, 2);
        dictionary.addItem(205521070, 2);
        dictionary.addItem(205521071, 2);
        dictionary.addItem(205521072, 2);
        dictionary.addItem(205521073, 2);
        dictionary.addItem(205521074, 2);
        dictionary.addItem(205521075, 2);
        dictionary.addItem(205521076, 2);
        dictionary.addItem(205521077, 2);
        dictionary.addItem(205521078, 2);

        // Continues from group 1's 205521351 and runs to 205521381; 205521382 is group 3.
        dictionary.addItem(205521352, 2);
        dictionary.addItem(205521353, 2);
        dictionary.addItem(205521354, 2);
        dictionary.addItem(205521355, 2);
        dictionary.addItem(205521356, 2);
        dictionary.addItem(205521357, 2);
        dictionary.addItem(205521358, 2);
        dictionary.addItem(205521359, 2);
        dictionary.addItem(205521360, 2);
        dictionary.addItem(205521361, 2);

        dictionary.addItem(205521362, 2);
        dictionary.addItem(205521363, 2);
        dictionary.addItem(205521364, 2);
        dictionary.addItem(205521365, 2);
        dictionary.addItem(205521366, 2);
        dictionary.addItem(205521367, 2);
        dictionary.addItem(205521368, 2);
        dictionary.addItem(205521369, 2);
        dictionary.addItem(205521370, 2);
        dictionary.addItem(205521371, 2);

        dictionary.addItem(205521372, 2);
        dictionary.addItem(205521373, 2);
        dictionary.addItem(205521374, 2);
        dictionary.addItem(205521375, 2);
        dictionary.addItem(205521376, 2);
        dictionary.addItem(205521377, 2);
        dictionary.addItem(205521378, 2);
        dictionary.addItem(205521379, 2);
        dictionary.addItem(205521380, 2);
        dictionary.addItem(205521381, 2);

        // Continues from group 1's 188743944; group 3 takes over at 188743955.
        dictionary.addItem(188743945, 2);
        dictionary.addItem(188743946, 2);
        dictionary.addItem(188743947, 2);
        dictionary.addItem(188743948, 2);
        dictionary.addItem(188743949, 2);
        dictionary.addItem(188743950, 2);
        dictionary.addItem(188743951, 2);
        dictionary.addItem(188743952, 2);
        dictionary.addItem(188743953, 2);
        dictionary.addItem(188743954, 2);

        // Continues from group 1's 188744288 through 188744318; 188744319 begins group 3.
        dictionary.addItem(188744289, 2);
        dictionary.addItem(188744290, 2);
        dictionary.addItem(188744291, 2);
        dictionary.addItem(188744292, 2);
        dictionary.addItem(188744293, 2);
        dictionary.addItem(188744294, 2);
        dictionary.addItem(188744295, 2);
        dictionary.addItem(188744296, 2);
        dictionary.addItem(188744297, 2);
        dictionary.addItem(188744298, 2);

        dictionary.addItem(188744299, 2);
        dictionary.addItem(188744300, 2);
        dictionary.addItem(188744301, 2);
        dictionary.addItem(188744302, 2);
        dictionary.addItem(188744303, 2);
        dictionary.addItem(188744304, 2);
        dictionary.addItem(188744305, 2);
        dictionary.addItem(188744306, 2);
        dictionary.addItem(188744307, 2);
        dictionary.addItem(188744308, 2);

        dictionary.addItem(188744309, 2);
        dictionary.addItem(188744310, 2);
        dictionary.addItem(188744311, 2);
        dictionary.addItem(188744312, 2);
        dictionary.addItem(188744313, 2);
        dictionary.addItem(188744314, 2);
        dictionary.addItem(188744315, 2);
        dictionary.addItem(188744316, 2);
        dictionary.addItem(188744317, 2);
        dictionary.addItem(188744318, 2);
    }

    /**
     * Assigns group 3 to the run after each group 2 run: 188744569 to 188744578, 205521079 to
     * 205521085, 205521382 to 205521391, 188743955 to 188743961 and 188744319 to 188744328. It
     * also covers the short runs 205521013 to 205521015 and 188743783 to 188743785.
     */
    private static void populateGroup3(final Dictionary3<Integer, Integer> dictionary) {
        dictionary.addItem(188744569, 3);
        dictionary.addItem(188744570, 3);
        dictionary.addItem(188744571, 3);
        dictionary.addItem(188744572, 3);
        dictionary.addItem(188744573, 3);
        dictionary.addItem(188744574, 3);
        dictionary.addItem(188744575, 3);
        dictionary.addItem(188744576, 3);
        dictionary.addItem(188744577, 3);
        dictionary.addItem(188744578, 3);

        // 205521013 to 205521015 directly follows group 6's 205521008 to 205521012, and 205521079
        // to 205521085 ends one below group 4's 205521086.
        dictionary.addItem(205521013, 3);
        dictionary.addItem(205521014, 3);
        dictionary.addItem(205521015, 3);
        dictionary.addItem(205521079, 3);
        dictionary.addItem(205521080, 3);
        dictionary.addItem(205521081, 3);
        dictionary.addItem(205521082, 3);
        dictionary.addItem(205521083, 3);
        dictionary.addItem(205521084, 3);
        dictionary.addItem(205521085, 3);

        dictionary.addItem(205521382, 3);
        dictionary.addItem(205521383, 3);
        dictionary.addItem(205521384, 3);
        dictionary.addItem(205521385, 3);
        dictionary.addItem(205521386, 3);
        dictionary.addItem(205521387, 3);
        dictionary.addItem(205521388, 3);
        dictionary.addItem(205521389, 3);
        dictionary.addItem(205521390, 3);
        dictionary.addItem(205521391, 3);

        // 188743955 to 188743961 ends one below 188743962, where the alternating group 7 and group
        // 4 series starts.
        dictionary.addItem(188743783, 3);
        dictionary.addItem(188743784, 3);
        dictionary.addItem(188743785, 3);
        dictionary.addItem(188743955, 3);
        dictionary.addItem(188743956, 3);
        dictionary.addItem(188743957, 3);
        dictionary.addItem(188743958, 3);
        dictionary.addItem(188743959, 3);
        dictionary.addItem(188743960, 3);
        dictionary.addItem(188743961, 3);

        dictionary.addItem(188744319, 3);
        dictionary.addItem(188744320, 3);
        dictionary.addItem(188744321, 3);
        dictionary.addItem(188744322, 3);
        dictionary.addItem(188744323, 3);
        dictionary.addItem(188744324, 3);
        dictionary.addItem(188744325, 3);
        dictionary.addItem(188744326, 3);
        dictionary.addItem(188744327, 3);
        dictionary.addItem(188744328, 3);
    }

    /**
     * Assigns group 4 to 20 codes in two styles. There are two runs of five, 205521003 to
     * 205521007 and 205521086 to 205521090, and two strided series. 188743733 to 188743745 steps
     * by 3, interleaved with group 8 and group 7. 188743963 to 188743971 takes the odd codes,
     * alternating with group 7's even ones.
     */
    private static void populateGroup4(final Dictionary3<Integer, Integer> dictionary) {
        dictionary.addItem(205521003, 4);
        dictionary.addItem(205521004, 4);
        dictionary.addItem(205521005, 4);
        dictionary.addItem(205521006, 4);
        dictionary.addItem(205521007, 4);
        dictionary.addItem(205521086, 4);
        dictionary.addItem(205521087, 4);
        dictionary.addItem(205521088, 4);
        dictionary.addItem(205521089, 4);
        dictionary.addItem(205521090, 4);

        // Worked stride: 188743731 maps to 8, 188743732 to 7 and 188743733 to 4, and this repeats
        // up to 188743745. After that, 188743746 to 188743750 are all group 8.
        dictionary.addItem(188743733, 4);
        dictionary.addItem(188743736, 4);
        dictionary.addItem(188743739, 4);
        dictionary.addItem(188743742, 4);
        dictionary.addItem(188743745, 4);
        // Odd codes 188743963 through 188743971 are group 4, while group 7 holds the even codes
        // 188743962 through 188743970; 188743972 then starts group 5.
        dictionary.addItem(188743963, 4);
        dictionary.addItem(188743965, 4);
        dictionary.addItem(188743967, 4);
        dictionary.addItem(188743969, 4);
        dictionary.addItem(188743971, 4);
    }

    /**
     * Assigns group 5 to runs of 20 and 10: 188744649 to 188744668, 205521402 to 205521421,
     * 205521022 to 205521031, 205521091 to 205521100, 188744339 to 188744358, 188743752 to
     * 188743761 and 188743972 to 188743981.
     */
    private static void populateGroup5(final Dictionary3<Integer, Integer> dictionary) {
        dictionary.addItem(188744649, 5);
        dictionary.addItem(188744650, 5);
        dictionary.addItem(188744651, 5);
        dictionary.addItem(188744652, 5);
        dictionary.addItem(188744653, 5);
        dictionary.addItem(188744654, 5);
        dictionary.addItem(188744655, 5);
        dictionary.addItem(188744656, 5);
        dictionary.addItem(188744657, 5);
        dictionary.addItem(188744658, 5);

        dictionary.addItem(188744659, 5);
        dictionary.addItem(188744660, 5);
        dictionary.addItem(188744661, 5);
        dictionary.addItem(188744662, 5);
        dictionary.addItem(188744663, 5);
        dictionary.addItem(188744664, 5);
        dictionary.addItem(188744665, 5);
        dictionary.addItem(188744666, 5);
        dictionary.addItem(188744667, 5);
        dictionary.addItem(188744668, 5);

        // 205521402 to 205521421 leaves a gap above group 3's 205521391; codes 205521392 to
        // 205521401 have no static entry and give 0 unless the context or the CodeTable mapping
        // supplies a group.
        dictionary.addItem(205521402, 5);
        dictionary.addItem(205521403, 5);
        dictionary.addItem(205521404, 5);
        dictionary.addItem(205521405, 5);
        dictionary.addItem(205521406, 5);
        dictionary.addItem(205521407, 5);
        dictionary.addItem(205521408, 5);
        dictionary.addItem(205521409, 5);
        dictionary.addItem(205521410, 5);
        dictionary.addItem(205521411, 5);

        dictionary.addItem(205521412, 5);
        dictionary.addItem(205521413, 5);
        dictionary.addItem(205521414, 5);
        dictionary.addItem(205521415, 5);
        dictionary.addItem(205521416, 5);
        dictionary.addItem(205521417, 5);
        dictionary.addItem(205521418, 5);
        dictionary.addItem(205521419, 5);
        dictionary.addItem(205521420, 5);
        dictionary.addItem(205521421, 5);

        dictionary.addItem(205521023, 5);
        dictionary.addItem(205521024, 5);
        dictionary.addItem(205521025, 5);
        dictionary.addItem(205521026, 5);
        dictionary.addItem(205521027, 5);
        dictionary.addItem(205521028, 5);
        dictionary.addItem(205521029, 5);
        dictionary.addItem(205521030, 5);
        dictionary.addItem(205521031, 5);
        // Listed last in its block, 205521022 still completes the run 205521022 to 205521031 and
        // directly follows group 1's 205521021.
        dictionary.addItem(205521022, 5);

        // 205521091 to 205521100 continues from group 4's 205521090 and ends one below group 6's
        // 205521101.
        dictionary.addItem(205521091, 5);
        dictionary.addItem(205521092, 5);
        dictionary.addItem(205521093, 5);
        dictionary.addItem(205521094, 5);
        dictionary.addItem(205521095, 5);
        dictionary.addItem(205521096, 5);
        dictionary.addItem(205521097, 5);
        dictionary.addItem(205521098, 5);
        dictionary.addItem(205521099, 5);
        dictionary.addItem(205521100, 5);

        dictionary.addItem(188744339, 5);
        dictionary.addItem(188744340, 5);
        dictionary.addItem(188744341, 5);
        dictionary.addItem(188744342, 5);
        dictionary.addItem(188744343, 5);
        dictionary.addItem(188744344, 5);
        dictionary.addItem(188744345, 5);
        dictionary.addItem(188744346, 5);
        dictionary.addItem(188744347, 5);
        dictionary.addItem(188744348, 5);

        dictionary.addItem(188744349, 5);
        dictionary.addItem(188744350, 5);
        dictionary.addItem(188744351, 5);
        dictionary.addItem(188744352, 5);
        dictionary.addItem(188744353, 5);
        dictionary.addItem(188744354, 5);
        dictionary.addItem(188744355, 5);
        dictionary.addItem(188744356, 5);
        dictionary.addItem(188744357, 5);
        dictionary.addItem(188744358, 5);

        // 188743752 to 188743761 starts one above 188743751, which has no entry, and lies just
        // above group 8's 188743746 to 188743750.
        dictionary.addItem(188743752, 5);
        dictionary.addItem(188743753, 5);
        dictionary.addItem(188743754, 5);
        dictionary.addItem(188743755, 5);
        dictionary.addItem(188743756, 5);
        dictionary.addItem(188743757, 5);
        dictionary.addItem(188743758, 5);
        dictionary.addItem(188743759, 5);
        dictionary.addItem(188743760, 5);
        dictionary.addItem(188743761, 5);

        dictionary.addItem(188743972, 5);
        dictionary.addItem(188743973, 5);
        dictionary.addItem(188743974, 5);
        dictionary.addItem(188743975, 5);
        dictionary.addItem(188743976, 5);
        dictionary.addItem(188743977, 5);
        dictionary.addItem(188743978, 5);
        dictionary.addItem(188743979, 5);
        dictionary.addItem(188743980, 5);
        dictionary.addItem(188743981, 5);
    }

    /**
     * Assigns group 6 to 188744689 to 188744728, 205521442 to 205521481, 205521008 to 205521012,
     * 205521101 to 205521115, 188744379 to 188744418, 188743767 to 188743771 and 188743982 to
     * 188743996. Several runs meet another group with no gap: 188744728 is followed by group 8's
     * 188744729, 205521481 by group 9's 205521482, and 205521115 by group 7's 205521116.
     */
    private static void populateGroup6(final Dictionary3<Integer, Integer> dictionary) {
        dictionary.addItem(188744689, 6);
        dictionary.addItem(188744690, 6);
        dictionary.addItem(188744691, 6);
        dictionary.addItem(188744692, 6);
        dictionary.addItem(188744693, 6);
        dictionary.addItem(188744694, 6);
        dictionary.addItem(188744695, 6);
        dictionary.addItem(188744696, 6);
        dictionary.addItem(188744697, 6);
        dictionary.addItem(188744698, 6);

        dictionary.addItem(188744699, 6);
        dictionary.addItem(188744700, 6);
        dictionary.addItem(188744701, 6);
        dictionary.addItem(188744702, 6);
        dictionary.addItem(188744703, 6);
        dictionary.addItem(188744704, 6);
        dictionary.addItem(188744705, 6);
        dictionary.addItem(188744706, 6);
        dictionary.addItem(188744707, 6);
        dictionary.addItem(188744708, 6);

        dictionary.addItem(188744709, 6);
        dictionary.addItem(188744710, 6);
        dictionary.addItem(188744711, 6);
        dictionary.addItem(188744712, 6);
        dictionary.addItem(188744713, 6);
        dictionary.addItem(188744714, 6);
        dictionary.addItem(188744715, 6);
        dictionary.addItem(188744716, 6);
        dictionary.addItem(188744717, 6);
        dictionary.addItem(188744718, 6);

        dictionary.addItem(188744719, 6);
        dictionary.addItem(188744720, 6);
        dictionary.addItem(188744721, 6);
        dictionary.addItem(188744722, 6);
        dictionary.addItem(188744723, 6);
        dictionary.addItem(188744724, 6);
        dictionary.addItem(188744725, 6);
        dictionary.addItem(188744726, 6);
        dictionary.addItem(188744727, 6);
        dictionary.addItem(188744728, 6);

        // 205521442 to 205521481 runs to 205521481, right before the even-only group 9 series
        // starts at 205521482.
        dictionary.addItem(205521442, 6);
        dictionary.addItem(205521443, 6);
        dictionary.addItem(205521444, 6);
        dictionary.addItem(205521445, 6);
        dictionary.addItem(205521446, 6);
        dictionary.addItem(205521447, 6);
        dictionary.addItem(205521448, 6);
        dictionary.addItem(205521449, 6);
        dictionary.addItem(205521450, 6);
        dictionary.addItem(205521451, 6);

        dictionary.addItem(205521452, 6);
        dictionary.addItem(205521453, 6);
        dictionary.addItem(205521454, 6);
        dictionary.addItem(205521455, 6);
        dictionary.addItem(205521456, 6);
        dictionary.addItem(205521457, 6);
        dictionary.addItem(205521458, 6);
        dictionary.addItem(205521459, 6);
        dictionary.addItem(205521460, 6);
        dictionary.addItem(205521461, 6);

        dictionary.addItem(205521462, 6);
        dictionary.addItem(205521463, 6);
        dictionary.addItem(205521464, 6);
        dictionary.addItem(205521465, 6);
        dictionary.addItem(205521466, 6);
        dictionary.addItem(205521467, 6);
        dictionary.addItem(205521468, 6);
        dictionary.addItem(205521469, 6);
        dictionary.addItem(205521470, 6);
        dictionary.addItem(205521471, 6);

        dictionary.addItem(205521472, 6);
        dictionary.addItem(205521473, 6);
        dictionary.addItem(205521474, 6);
        dictionary.addItem(205521475, 6);
        dictionary.addItem(205521476, 6);
        dictionary.addItem(205521477, 6);
        dictionary.addItem(205521478, 6);
        dictionary.addItem(205521479, 6);
        dictionary.addItem(205521480, 6);
        dictionary.addItem(205521481, 6);

        // 205521008 to 205521012 sits between group 4's 205521003 to 205521007 and group 3's
        // 205521013 to 205521015.
        dictionary.addItem(205521008, 6);
        dictionary.addItem(205521009, 6);
        dictionary.addItem(205521010, 6);
        dictionary.addItem(205521011, 6);
        dictionary.addItem(205521012, 6);
        dictionary.addItem(205521101, 6);
        dictionary.addItem(205521102, 6);
        dictionary.addItem(205521103, 6);
        dictionary.addItem(205521104, 6);
        dictionary.addItem(205521105, 6);

        dictionary.addItem(205521106, 6);
        dictionary.addItem(205521107, 6);
        dictionary.addItem(205521108, 6);
        dictionary.addItem(205521109, 6);
        dictionary.addItem(205521110, 6);
        dictionary.addItem(205521111, 6);
        dictionary.addItem(205521112, 6);
        dictionary.addItem(205521113, 6);
        dictionary.addItem(205521114, 6);
        dictionary.addItem(205521115, 6);

        // 188744379 to 188744418 ends one below 188744419, the start of group 9's odd-only series.
        dictionary.addItem(188744379, 6);
        dictionary.addItem(188744380, 6);
        dictionary.addItem(188744381, 6);
        dictionary.addItem(188744382, 6);
        dictionary.addItem(188744383, 6);
        dictionary.addItem(188744384, 6);
        dictionary.addItem(188744385, 6);
        dictionary.addItem(188744386, 6);
        dictionary.addItem(188744387, 6);
        dictionary.addItem(188744388, 6);

        dictionary.addItem(188744389, 6);
        dictionary.addItem(188744390, 6);
        dictionary.addItem(188744391, 6);
        dictionary.addItem(188744392, 6);
        dictionary.addItem(188744393, 6);
        dictionary.addItem(188744394, 6);
        dictionary.addItem(188744395, 6);
        dictionary.addItem(188744396, 6);
        dictionary.addItem(188744397, 6);
        dictionary.addItem(188744398, 6);

        dictionary.addItem(188744399, 6);
        dictionary.addItem(188744400, 6);
        dictionary.addItem(188744401, 6);
        dictionary.addItem(188744402, 6);
        dictionary.addItem(188744403, 6);
        dictionary.addItem(188744404, 6);
        dictionary.addItem(188744405, 6);
        dictionary.addItem(188744406, 6);
        dictionary.addItem(188744407, 6);
        dictionary.addItem(188744408, 6);

        dictionary.addItem(188744409, 6);
        dictionary.addItem(188744410, 6);
        dictionary.addItem(188744411, 6);
        dictionary.addItem(188744412, 6);
        dictionary.addItem(188744413, 6);
        dictionary.addItem(188744414, 6);
        dictionary.addItem(188744415, 6);
        dictionary.addItem(188744416, 6);
        dictionary.addItem(188744417, 6);
        dictionary.addItem(188744418, 6);

        // Two separate runs: 188743767 to 188743771 stands alone, while 188743982 to 188743996
        // follows group 5's 188743981 and precedes group 8's 188743997.
        dictionary.addItem(188743767, 6);
        dictionary.addItem(188743768, 6);
        dictionary.addItem(188743769, 6);
        dictionary.addItem(188743770, 6);
        dictionary.addItem(188743771, 6);
        dictionary.addItem(188743982, 6);
        dictionary.addItem(188743983, 6);
        dictionary.addItem(188743984, 6);
        dictionary.addItem(188743985, 6);
        dictionary.addItem(188743986, 6);

        dictionary.addItem(188743987, 6);
        dictionary.addItem(188743988, 6);
        dictionary.addItem(188743989, 6);
        dictionary.addItem(188743990, 6);
        dictionary.addItem(188743991, 6);
        dictionary.addItem(188743992, 6);
        dictionary.addItem(188743993, 6);
        dictionary.addItem(188743994, 6);
        dictionary.addItem(188743995, 6);
        dictionary.addItem(188743996, 6);
    }

    /**
     * Combines one consecutive run, 188744589 to 188744618, with strided series. 205521482 to
     * 205521538, 205521174 to 205521192 and 188744096 to 188744114 take only even codes, and
     * 188744419 to 188744477 takes only odd codes. The skipped codes, such as 205521483 or
     * 188744420, have no static entry, so getValue gives 0 for them unless the context or the
     * CodeTable mapping supplies a group.
     */
    private static void populateGroup9(final Dictionary3<Integer, Integer> dictionary) {
        dictionary.addItem(188744589, 9);
        dictionary.addItem(188744590, 9);
        dictionary.addItem(188744591, 9);
        dictionary.addItem(188744592, 9);
        dictionary.addItem(188744593, 9);
        dictionary.addItem(188744594, 9);
        dictionary.addItem(188744595, 9);
        dictionary.addItem(188744596, 9);
        dictionary.addItem(188744597, 9);
        dictionary.addItem(188744598, 9);

        dictionary.addItem(188744599, 9);
        dictionary.addItem(188744600, 9);
        dictionary.addItem(188744601, 9);
        dictionary.addItem(188744602, 9);
        dictionary.addItem(188744603, 9);
        dictionary.addItem(188744604, 9);
        dictionary.addItem(188744605, 9);
        dictionary.addItem(188744606, 9);
        dictionary.addItem(188744607, 9);
        dictionary.addItem(188744608, 9);

        dictionary.addItem(188744609, 9);
        dictionary.addItem(188744610, 9);
        dictionary.addItem(188744611, 9);
        dictionary.addItem(188744612, 9);
        dictionary.addItem(188744613, 9);
        dictionary.addItem(188744614, 9);
        dictionary.addItem(188744615, 9);
        dictionary.addItem(188744616, 9);
        dictionary.addItem(188744617, 9);
        dictionary.addItem(188744618, 9);

        // Even-only series: 205521482, 205521484 and so on up to 205521538, directly after group
        // 6's 205521481.
        dictionary.addItem(205521482, 9);
        dictionary.addItem(205521484, 9);
        dictionary.addItem(205521486, 9);
        dictionary.addItem(205521488, 9);
        dictionary.addItem(205521490, 9);
        dictionary.addItem(205521492, 9);
        dictionary.addItem(205521494, 9);
        dictionary.addItem(205521496, 9);
        dictionary.addItem(205521498, 9);
        dictionary.addItem(205521500, 9);

        dictionary.addItem(205521502, 9);
        dictionary.addItem(205521504, 9);
        dictionary.addItem(205521506, 9);
        dictionary.addItem(205521508, 9);
        dictionary.addItem(205521510, 9);
        dictionary.addItem(205521512, 9);
        dictionary.addItem(205521514, 9);
        dictionary.addItem(205521516, 9);
        dictionary.addItem(205521518, 9);
        dictionary.addItem(205521520, 9);

        dictionary.addItem(205521522, 9);
        dictionary.addItem(205521524, 9);
        dictionary.addItem(205521526, 9);
        dictionary.addItem(205521528, 9);
        dictionary.addItem(205521530, 9);
        dictionary.addItem(205521532, 9);
        dictionary.addItem(205521534, 9);
        dictionary.addItem(205521536, 9);
        dictionary.addItem(205521538, 9);
        // 205521174 begins a second even-only series, running to 205521192; it is not a
        // continuation of 205521482 to 205521538.
        dictionary.addItem(205521174, 9);

        dictionary.addItem(205521176, 9);
        dictionary.addItem(205521178, 9);
        dictionary.addItem(205521180, 9);
        dictionary.addItem(205521182, 9);
        dictionary.addItem(205521184, 9);
        dictionary.addItem(205521186, 9);
        dictionary.addItem(205521188, 9);
        dictionary.addItem(205521190, 9);
        dictionary.addItem(205521192, 9);
        // 188744419 begins the odd-only series right after group 6's 188744418. It ends at
        // 188744477, 188744478 has no entry, and group 8 resumes at 188744479.
        dictionary.addItem(188744419, 9);

        dictionary.addItem(188744421, 9);
        dictionary.addItem(188744423, 9);
        dictionary.addItem(188744425, 9);
        dictionary.addItem(188744427, 9);
        dictionary.addItem(188744429, 9);
        dictionary.addItem(188744431, 9);
        dictionary.addItem(188744433, 9);
        dictionary.addItem(188744435, 9);
        dictionary.addItem(188744437, 9);
        dictionary.addItem(188744439, 9);

        dictionary.addItem(188744441, 9);
        dictionary.addItem(188744443, 9);
        dictionary.addItem(188744445, 9);
        dictionary.addItem(188744447, 9);
        dictionary.addItem(188744449, 9);
        dictionary.addItem(188744451, 9);
        dictionary.addItem(188744453, 9);
        dictionary.addItem(188744455, 9);
        dictionary.addItem(188744457, 9);
        dictionary.addItem(188744459, 9);

        dictionary.addItem(188744461, 9);
        dictionary.addItem(188744463, 9);
        dictionary.addItem(188744465, 9);
        dictionary.addItem(188744467, 9);
        dictionary.addItem(188744469, 9);
        dictionary.addItem(188744471, 9);
        dictionary.addItem(188744473, 9);
        dictionary.addItem(188744475, 9);
        dictionary.addItem(188744477, 9);
        // 188744096 begins an even-only series up to 188744114, separate from the odd series above
        // it.
        dictionary.addItem(188744096, 9);

        dictionary.addItem(188744098, 9);
        dictionary.addItem(188744100, 9);
        dictionary.addItem(188744102, 9);
        dictionary.addItem(188744104, 9);
        dictionary.addItem(188744106, 9);
        dictionary.addItem(188744108, 9);
        dictionary.addItem(188744110, 9);
        dictionary.addItem(188744112, 9);
        dictionary.addItem(188744114, 9);
    }

    /**
     * The only group 10 code. It sits between the last even group 9 code, 205521538, and group 8's
     * 205521542; 205521539 and 205521541 have no static entry.
     */
    private static void populateGroup10(final Dictionary3<Integer, Integer> dictionary) {
        dictionary.addItem(205521540, 10);
    }

    /**
     * Assigns group 7 to 20 codes: the runs 205520998 to 205521002 and 205521116 to 205521120, the
     * stride-3 series 188743732 to 188743744, and the even codes 188743962 to 188743970. Both runs
     * border other groups: 205520997 and 205521121 are group 8, while 205521003 is group 4 and
     * 205521115 is group 6.
     */
    private static void populateGroup7(final Dictionary3<Integer, Integer> dictionary) {
        dictionary.addItem(205520998, 7);
        dictionary.addItem(205520999, 7);
        dictionary.addItem(205521000, 7);
        dictionary.addItem(205521001, 7);
        dictionary.addItem(205521002, 7);
        dictionary.addItem(205521116, 7);
        dictionary.addItem(205521117, 7);
        dictionary.addItem(205521118, 7);
        dictionary.addItem(205521119, 7);
        dictionary.addItem(205521120, 7);

        // Example: 188743735 lands here and returns 7, while its neighbours 188743734 and
        // 188743736 return 8 and 4.
        dictionary.addItem(188743732, 7);
        dictionary.addItem(188743735, 7);
        dictionary.addItem(188743738, 7);
        dictionary.addItem(188743741, 7);
        dictionary.addItem(188743744, 7);
        dictionary.addItem(188743962, 7);
        dictionary.addItem(188743964, 7);
        dictionary.addItem(188743966, 7);
        dictionary.addItem(188743968, 7);
        dictionary.addItem(188743970, 7);
    }

    /**
     * Called first by buildTable. Assigns group 8 to the 40-code runs 188744729 to 188744768,
     * 205521542 to 205521581 and 188744479 to 188744518. It also covers the 20-code runs 205521121
     * to 205521140 and 188743997 to 188744016, plus scattered codes between 205520904 and
     * 205520997 and between 188743731 and 188743750.
     */
    private static void populateGroup8(final Dictionary3<Integer, Integer> dictionary) {
        dictionary.addItem(188744729, 8);
        dictionary.addItem(188744730, 8);
        dictionary.addItem(188744731, 8);
        dictionary.addItem(188744732, 8);
        dictionary.addItem(188744733, 8);
        dictionary.addItem(188744734, 8);
        dictionary.addItem(188744735, 8);
        dictionary.addItem(188744736, 8);
        dictionary.addItem(188744737, 8);
        dictionary.addItem(188744738, 8);

        dictionary.addItem(188744739, 8);
        dictionary.addItem(188744740, 8);
        dictionary.addItem(188744741, 8);
        dictionary.addItem(188744742, 8);
        dictionary.addItem(188744743, 8);
        dictionary.addItem(188744744, 8);
        dictionary.addItem(188744745, 8);
        dictionary.addItem(188744746, 8);
        dictionary.addItem(188744747, 8);
        dictionary.addItem(188744748, 8);

        dictionary.addItem(188744749, 8);
        dictionary.addItem(188744750, 8);
        dictionary.addItem(188744751, 8);
        dictionary.addItem(188744752, 8);
        dictionary.addItem(188744753, 8);
        dictionary.addItem(188744754, 8);
        dictionary.addItem(188744755, 8);
        dictionary.addItem(188744756, 8);
        dictionary.addItem(188744757, 8);
        dictionary.addItem(188744758, 8);

        dictionary.addItem(188744759, 8);
        dictionary.addItem(188744760, 8);
        dictionary.addItem(188744761, 8);
        dictionary.addItem(188744762, 8);
        dictionary.addItem(188744763, 8);
        dictionary.addItem(188744764, 8);
        dictionary.addItem(188744765, 8);
        dictionary.addItem(188744766, 8);
        dictionary.addItem(188744767, 8);
        dictionary.addItem(188744768, 8);

        // 205521542 to 205521581 follows group 10's single code 205521540 after one unassigned
        // code.
        dictionary.addItem(205521542, 8);
        dictionary.addItem(205521543, 8);
        dictionary.addItem(205521544, 8);
        dictionary.addItem(205521545, 8);
        dictionary.addItem(205521546, 8);
        dictionary.addItem(205521547, 8);
        dictionary.addItem(205521548, 8);
        dictionary.addItem(205521549, 8);
        dictionary.addItem(205521550, 8);
        dictionary.addItem(205521551, 8);

        dictionary.addItem(205521552, 8);
        dictionary.addItem(205521553, 8);
        dictionary.addItem(205521554, 8);
        dictionary.addItem(205521555, 8);
        dictionary.addItem(205521556, 8);
        dictionary.addItem(205521557, 8);
        dictionary.addItem(205521558, 8);
        dictionary.addItem(205521559, 8);
        dictionary.addItem(205521560, 8);
        dictionary.addItem(205521561, 8);

        dictionary.addItem(205521562, 8);
        dictionary.addItem(205521563, 8);
        dictionary.addItem(205521564, 8);
        dictionary.addItem(205521565, 8);
        dictionary.addItem(205521566, 8);
        dictionary.addItem(205521567, 8);
        dictionary.addItem(205521568, 8);
        dictionary.addItem(205521569, 8);
        dictionary.addItem(205521570, 8);
        dictionary.addItem(205521571, 8);

        dictionary.addItem(205521572, 8);
        dictionary.addItem(205521573, 8);
        dictionary.addItem(205521574, 8);
        dictionary.addItem(205521575, 8);
        dictionary.addItem(205521576, 8);
        dictionary.addItem(205521577, 8);
        dictionary.addItem(205521578, 8);
        dictionary.addItem(205521579, 8);
        dictionary.addItem(205521580, 8);
        dictionary.addItem(205521581, 8);

        // Scattered codes: 205520904, 205520905, 205520926 to 205520928 and 205520993 to
        // 205520997. The last of these is followed by group 7's 205520998.
        dictionary.addItem(205520904, 8);
        dictionary.addItem(205520905, 8);
        dictionary.addItem(205520926, 8);
        dictionary.addItem(205520927, 8);
        dictionary.addItem(205520928, 8);
        dictionary.addItem(205520993, 8);
        dictionary.addItem(205520994, 8);
        dictionary.addItem(205520995, 8);
        dictionary.addItem(205520996, 8);
        dictionary.addItem(205520997, 8);

        // 205521121 to 205521140 continues from group 7's 205521120.
        dictionary.addItem(205521121, 8);
        dictionary.addItem(205521122, 8);
        dictionary.addItem(205521123, 8);
        dictionary.addItem(205521124, 8);
        dictionary.addItem(205521125, 8);
        dictionary.addItem(205521126, 8);
        dictionary.addItem(205521127, 8);
        dictionary.addItem(205521128, 8);
        dictionary.addItem(205521129, 8);
        dictionary.addItem(205521130, 8);

        dictionary.addItem(205521131, 8);
        dictionary.addItem(205521132, 8);
        dictionary.addItem(205521133, 8);
        dictionary.addItem(205521134, 8);
        dictionary.addItem(205521135, 8);
        dictionary.addItem(205521136, 8);
        dictionary.addItem(205521137, 8);
        dictionary.addItem(205521138, 8);
        dictionary.addItem(205521139, 8);
        dictionary.addItem(205521140, 8);

        // 188744479 to 188744518 follows one unassigned code after group 9's 188744477, and ends
        // before 188744529, where group 1 begins.
        dictionary.addItem(188744479, 8);
        dictionary.addItem(188744480, 8);
        dictionary.addItem(188744481, 8);
        dictionary.addItem(188744482, 8);
        dictionary.addItem(188744483, 8);
        dictionary.addItem(188744484, 8);
        dictionary.addItem(188744485, 8);
        dictionary.addItem(188744486, 8);
        dictionary.addItem(188744487, 8);
        dictionary.addItem(188744488, 8);

        dictionary.addItem(188744489, 8);
        dictionary.addItem(188744490, 8);
        dictionary.addItem(188744491, 8);
        dictionary.addItem(188744492, 8);
        dictionary.addItem(188744493, 8);
        dictionary.addItem(188744494, 8);
        dictionary.addItem(188744495, 8);
        dictionary.addItem(188744496, 8);
        dictionary.addItem(188744497, 8);
        dictionary.addItem(188744498, 8);

        dictionary.addItem(188744499, 8);
        dictionary.addItem(188744500, 8);
        dictionary.addItem(188744501, 8);
        dictionary.addItem(188744502, 8);
        dictionary.addItem(188744503, 8);
        dictionary.addItem(188744504, 8);
        dictionary.addItem(188744505, 8);
        dictionary.addItem(188744506, 8);
        dictionary.addItem(188744507, 8);
        dictionary.addItem(188744508, 8);

        dictionary.addItem(188744509, 8);
        dictionary.addItem(188744510, 8);
        dictionary.addItem(188744511, 8);
        dictionary.addItem(188744512, 8);
        dictionary.addItem(188744513, 8);
        dictionary.addItem(188744514, 8);
        dictionary.addItem(188744515, 8);
        dictionary.addItem(188744516, 8);
        dictionary.addItem(188744517, 8);
        dictionary.addItem(188744518, 8);

        // The group 8 share of the stride-3 interleave, 188743731 to 188743743, followed by
        // 188743746 to 188743750 all in group 8.
        dictionary.addItem(188743731, 8);
        dictionary.addItem(188743734, 8);
        dictionary.addItem(188743737, 8);
        dictionary.addItem(188743740, 8);
        dictionary.addItem(188743743, 8);
        dictionary.addItem(188743746, 8);
        dictionary.addItem(188743747, 8);
        dictionary.addItem(188743748, 8);
        dictionary.addItem(188743749, 8);
        dictionary.addItem(188743750, 8);

        // 188743997 to 188744016 continues directly from group 6's 188743996.
        dictionary.addItem(188743997, 8);
        dictionary.addItem(188743998, 8);
        dictionary.addItem(188743999, 8);
        dictionary.addItem(188744000, 8);
        dictionary.addItem(188744001, 8);
        dictionary.addItem(188744002, 8);
        dictionary.addItem(188744003, 8);
        dictionary.addItem(188744004, 8);
        dictionary.addItem(188744005, 8);
        dictionary.addItem(188744006, 8);

        dictionary.addItem(188744007, 8);
        dictionary.addItem(188744008, 8);
        dictionary.addItem(188744009, 8);
        dictionary.addItem(188744010, 8);
        dictionary.addItem(188744011, 8);
        dictionary.addItem(188744012, 8);
        dictionary.addItem(188744013, 8);
        dictionary.addItem(188744014, 8);
        dictionary.addItem(188744015, 8);
        dictionary.addItem(188744016, 8);
    }
}
