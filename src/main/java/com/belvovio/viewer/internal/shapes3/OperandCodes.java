/*
 * Converts shape adjustment values between long values held in EmptyEntry objects and plain int
 * arrays, and keeps the lookup tables that go with that work. The static initializer builds all
 * state once, when the class loads. It fills a shape-type dictionary and its dense int-array copy,
 * code tables from CodeTables, an index from record keys to record numbers, and two dictionaries
 * that pair shape types with one forwarding converter per direction. Those converters pass their
 * arguments unchanged to static methods of this class. The private read and set helpers come in
 * mirror pairs: a read method scales entries into a new array, and its set partner applies the
 * inverse scaling and writes the entries back.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;

// Helpers that convert between values stored in entries and integer arrays, in both directions.
class OperandCodes {
    /**
     * Each code table is built in the static block by the CodeTables factory with the same letter.
     * The block stores the factory's result directly, so every reader of a field shares that
     * single instance. Because the field is final, only the reference is fixed; the table's
     * contents are whatever the factory put there.
     */
    private static final com.belvovio.viewer.internal.c.a.s.c.css2.BiDictionary<Integer, Byte> indexToByteMapA;
    private static final com.belvovio.viewer.internal.c.a.s.c.css2.BiDictionary<Byte, Integer> byteToIndexMapB;
    private static final com.belvovio.viewer.internal.c.a.s.c.css2.BiDictionary<Byte, Integer> byteToIndexMapC;
    private static final com.belvovio.viewer.internal.c.a.s.c.css2.BiDictionary<Byte, Integer> byteToIndexMapD;
    private static final com.belvovio.viewer.internal.c.a.s.c.css2.BiDictionary<Byte, Integer> byteToIndexMapE;
    private static final com.belvovio.viewer.internal.c.a.s.c.css2.BiDictionary<Byte, Integer> byteToIndexMapF;
    /**
     * indexMapG and indexMapH are typed Integer to Integer, unlike the tables around them, which
     * pair Integer with Byte in one order or the other.
     */
    private static final com.belvovio.viewer.internal.c.a.s.c.css2.BiDictionary<Integer, Integer> indexMapG;
    private static final com.belvovio.viewer.internal.c.a.s.c.css2.BiDictionary<Integer, Integer> indexMapH;
    private static final com.belvovio.viewer.internal.c.a.s.c.css2.BiDictionary<Integer, Byte> indexToByteMapI;
    private static final com.belvovio.viewer.internal.c.a.s.c.css2.BiDictionary<Byte, Integer> byteToIndexMapJ;
    /**
     * Tables K to O have package access rather than private, so other classes in this package can
     * read them directly. Changing their type or contents therefore reaches beyond this class,
     * while the private tables before and after them stay local.
     */
    static final com.belvovio.viewer.internal.c.a.s.c.css2.BiDictionary<Byte, Integer> byteToIndexMapK;
    static final com.belvovio.viewer.internal.c.a.s.c.css2.BiDictionary<Integer, Byte> indexToByteMapL;
    static final com.belvovio.viewer.internal.c.a.s.c.css2.BiDictionary<Byte, Integer> byteToIndexMapM;
    static final com.belvovio.viewer.internal.c.a.s.c.css2.BiDictionary<Integer, Byte> indexToByteMapN;
    static final com.belvovio.viewer.internal.c.a.s.c.css2.BiDictionary<Byte, Integer> byteToIndexMapO;
    private static final com.belvovio.viewer.internal.c.a.s.c.css2.BiDictionary<Integer, Byte> indexToByteMapP;
    private static final com.belvovio.viewer.internal.c.a.s.c.css2.BiDictionary<Integer, Byte> indexToByteMapQ;
    private static final com.belvovio.viewer.internal.c.a.s.c.css2.BiDictionary<Byte, Integer> byteToIndexMapR;
    private static final com.belvovio.viewer.internal.c.a.s.c.css2.BiDictionary<Byte, Integer> byteToIndexMapS;
    // Filled from shapeTypeMap; -1 marks shape types without a mapping
    private static final int[] shapeTypeTable = new int[203];
    /**
     * Source mapping from shape-type keys, which run from 0 to 202 with gaps, to integer values.
     * The static block fills it first and then copies it into shapeTypeTable, so code that needs a
     * fast index reads the array and code that needs the pairs reads this dictionary.
     */
    private static final com.belvovio.viewer.internal.c.a.s.collections.generic.Dictionary<Integer, Integer> shapeTypeMap;
    // Record key (first of every 14 entries of recordTable) to record index
    private static final com.belvovio.viewer.internal.c.a.s.collections.generic.LookupDictionary<Integer, Integer> recordIndexByKey = new com.belvovio.viewer.internal.c.a.s.collections.generic.LookupDictionary<>();
    // PPT-to-DOM adjustment converters by shape type
    private static final com.belvovio.viewer.internal.c.a.s.collections.generic.Dictionary<Integer, AngleWriter> pathSetters;
    // DOM-to-PPT adjustment converters by shape type
    private static final com.belvovio.viewer.internal.c.a.s.collections.generic.Dictionary<Integer, AngleCalculator> angleCalculators;

    /**
     * Delegate for the DOM-to-PPT direction. It takes two floats and the adjustment values and
     * returns an int array. Instances are registered per shape type in angleCalculators.
     * getDelegateId returns a text signature of the converter it forwards to.
     *
     * Every conversion maps 1000 entry units to 216 integer units, or 2000 to 216 where noted
     * below. So entry 50000 reads as 10800 and entry 100000 as 21600. Width and height are ignored
     * everywhere except in the two ratio pairs. The entry and value arrays must be at least as
     * long as the highest index a method touches, or Java throws ArrayIndexOutOfBoundsException.
     */
    private abstract static class AngleCalculator extends com.belvovio.viewer.internal.arrays2.Delegate {
        /**
         * The anonymous registrations in the static block implement this AdjustValue2 overload.
         * Each one forwards width, height and the array to a static dom2Ppt method and returns the
         * int array that method produces.
         */
        public abstract int[] convert(float p0, float p1, AdjustValue2[] p2);

        /**
         * This EmptyEntry overload has the same parameter list and return type as the private read
         * helpers at the end of the class: width, height and entries in, a freshly built int array
         * out.
         */
        public abstract int[] convert(float width, float height, EmptyEntry[] entries);
    }

    /**
     * Delegate for the other direction, stored in pathSetters. Unlike AngleCalculator its methods
     * return nothing, so any result has to come back through the arrays the caller passes in.
     */
    private abstract static class AngleWriter extends com.belvovio.viewer.internal.arrays2.Delegate {
        /**
         * The registrations in the static block implement this overload. Each one hands all four
         * arguments, including the caller's int array, to a static ppt2Dom method without changing
         * them.
         */
        public abstract void convert(float p0, float p1, AdjustValue2[] p2, int[] p3);

        /**
         * applyPaths has the same parameter list as the private set helpers: width, height,
         * entries and values. Those helpers write converted values into the entries and return
         * nothing.
         */
        public abstract void applyPaths(float width, float height, EmptyEntry[] entries, int[] values);
    }

    static {
        // The map must be filled before anything else in this block, because the dense
        // shapeTypeTable copy further down is built by iterating over it. If these additions moved
        // below that loop, every slot of the table would stay at -1.
        shapeTypeMap = new com.belvovio.viewer.internal.c.a.s.collections.generic.Dictionary<>();
        // Some keys are never added: 14, 17, 18, 24 to 31, 75, 129, 136 to 175 and 201. Their
        // slots in shapeTypeTable keep the -1 fill, so a lookup for any of them has to be told
        // apart from a real mapping.
        shapeTypeMap.addItem(Integer.valueOf(0), Integer.valueOf(0));
        shapeTypeMap.addItem(Integer.valueOf(1), Integer.valueOf(5));
        shapeTypeMap.addItem(Integer.valueOf(2), Integer.valueOf(26));
        shapeTypeMap.addItem(Integer.valueOf(3), Integer.valueOf(35));
        shapeTypeMap.addItem(Integer.valueOf(4), Integer.valueOf(6));
        shapeTypeMap.addItem(Integer.valueOf(5), Integer.valueOf(3));
        shapeTypeMap.addItem(Integer.valueOf(6), Integer.valueOf(4));
        shapeTypeMap.addItem(Integer.valueOf(7), Integer.valueOf(7));
        // Several keys map to 0, for example 0, 8, 19, 74, 76, 83, 89 to 91, 93, 99 to 101 and
        // 182. In shapeTypeTable a 0 is therefore a real mapping, and only -1 means the key has no
        // mapping.
        shapeTypeMap.addItem(Integer.valueOf(8), Integer.valueOf(0));
        shapeTypeMap.addItem(Integer.valueOf(9), Integer.valueOf(11));
        shapeTypeMap.addItem(Integer.valueOf(10), Integer.valueOf(13));
        shapeTypeMap.addItem(Integer.valueOf(11), Integer.valueOf(131));
        shapeTypeMap.addItem(Integer.valueOf(12), Integer.valueOf(17));
        shapeTypeMap.addItem(Integer.valueOf(13), Integer.valueOf(44));
        shapeTypeMap.addItem(Integer.valueOf(15), Integer.valueOf(37));
        shapeTypeMap.addItem(Integer.valueOf(16), Integer.valueOf(73));
        shapeTypeMap.addItem(Integer.valueOf(19), Integer.valueOf(0));
        shapeTypeMap.addItem(Integer.valueOf(20), Integer.valueOf(1));
        shapeTypeMap.addItem(Integer.valueOf(21), Integer.valueOf(34));
        shapeTypeMap.addItem(Integer.valueOf(22), Integer.valueOf(74));
        shapeTypeMap.addItem(Integer.valueOf(23), Integer.valueOf(42));
        // Key 32 maps to 1, just as key 20 does. Values repeat elsewhere as well: keys 1 and 202
        // both give 5, keys 41, 178 and 179 give 105, and keys 47, 180 and 181 give 111. The map
        // therefore cannot be inverted without losing keys.
        shapeTypeMap.addItem(Integer.valueOf(32), Integer.valueOf(1));
        shapeTypeMap.addItem(Integer.valueOf(33), Integer.valueOf(97));
        shapeTypeMap.addItem(Integer.valueOf(34), Integer.valueOf(98));
        shapeTypeMap.addItem(Integer.valueOf(35), Integer.valueOf(99));
        shapeTypeMap.addItem(Integer.valueOf(36), Integer.valueOf(100));
        shapeTypeMap.addItem(Integer.valueOf(37), Integer.valueOf(101));
        shapeTypeMap.addItem(Integer.valueOf(38), Integer.valueOf(102));
        shapeTypeMap.addItem(Integer.valueOf(39), Integer.valueOf(103));
        shapeTypeMap.addItem(Integer.valueOf(40), Integer.valueOf(104));
        shapeTypeMap.addItem(Integer.valueOf(41), Integer.valueOf(105));
        shapeTypeMap.addItem(Integer.valueOf(42), Integer.valueOf(106));
        shapeTypeMap.addItem(Integer.valueOf(43), Integer.valueOf(107));
        shapeTypeMap.addItem(Integer.valueOf(44), Integer.valueOf(108));
        shapeTypeMap.addItem(Integer.valueOf(45), Integer.valueOf(109));
        shapeTypeMap.addItem(Integer.valueOf(46), Integer.valueOf(110));
        shapeTypeMap.addItem(Integer.valueOf(47), Integer.valueOf(111));
        shapeTypeMap.addItem(Integer.valueOf(48), Integer.valueOf(112));
        shapeTypeMap.addItem(Integer.valueOf(49), Integer.valueOf(113));
        shapeTypeMap.addItem(Integer.valueOf(50), Integer.valueOf(114));
        shapeTypeMap.addItem(Integer.valueOf(51), Integer.valueOf(115));
        shapeTypeMap.addItem(Integer.valueOf(52), Integer.valueOf(116));
        shapeTypeMap.addItem(Integer.valueOf(53), Integer.valueOf(122));
        shapeTypeMap.addItem(Integer.valueOf(54), Integer.valueOf(123));
        shapeTypeMap.addItem(Integer.valueOf(55), Integer.valueOf(38));
        shapeTypeMap.addItem(Integer.valueOf(56), Integer.valueOf(10));
        shapeTypeMap.addItem(Integer.valueOf(57), Integer.valueOf(43));
        shapeTypeMap.addItem(Integer.valueOf(58), Integer.valueOf(20));
        shapeTypeMap.addItem(Integer.valueOf(59), Integer.valueOf(23));
        shapeTypeMap.addItem(Integer.valueOf(60), Integer.valueOf(25));
        shapeTypeMap.addItem(Integer.valueOf(61), Integer.valueOf(117));
        shapeTypeMap.addItem(Integer.valueOf(62), Integer.valueOf(118));
        shapeTypeMap.addItem(Integer.valueOf(63), Integer.valueOf(119));
        shapeTypeMap.addItem(Integer.valueOf(64), Integer.valueOf(129));
        shapeTypeMap.addItem(Integer.valueOf(65), Integer.valueOf(82));
        shapeTypeMap.addItem(Integer.valueOf(66), Integer.valueOf(45));
        shapeTypeMap.addItem(Integer.valueOf(67), Integer.valueOf(47));
        shapeTypeMap.addItem(Integer.valueOf(68), Integer.valueOf(46));
        shapeTypeMap.addItem(Integer.valueOf(69), Integer.valueOf(51));
        shapeTypeMap.addItem(Integer.valueOf(70), Integer.valueOf(52));
        shapeTypeMap.addItem(Integer.valueOf(71), Integer.valueOf(80));
        shapeTypeMap.addItem(Integer.valueOf(72), Integer.valueOf(81));
        shapeTypeMap.addItem(Integer.valueOf(73), Integer.valueOf(75));
        shapeTypeMap.addItem(Integer.valueOf(74), Integer.valueOf(0));
        shapeTypeMap.addItem(Integer.valueOf(76), Integer.valueOf(0));
        shapeTypeMap.addItem(Integer.valueOf(77), Integer.valueOf(56));
        shapeTypeMap.addItem(Integer.valueOf(78), Integer.valueOf(57));
        shapeTypeMap.addItem(Integer.valueOf(79), Integer.valueOf(58));
        shapeTypeMap.addItem(Integer.valueOf(80), Integer.valueOf(59));
        shapeTypeMap.addItem(Integer.valueOf(81), Integer.valueOf(60));
        shapeTypeMap.addItem(Integer.valueOf(82), Integer.valueOf(61));
        shapeTypeMap.addItem(Integer.valueOf(83), Integer.valueOf(0));
        shapeTypeMap.addItem(Integer.valueOf(84), Integer.valueOf(83));
        shapeTypeMap.addItem(Integer.valueOf(85), Integer.valueOf(90));
        shapeTypeMap.addItem(Integer.valueOf(86), Integer.valueOf(91));
        shapeTypeMap.addItem(Integer.valueOf(87), Integer.valueOf(92));
        shapeTypeMap.addItem(Integer.valueOf(88), Integer.valueOf(93));
        shapeTypeMap.addItem(Integer.valueOf(89), Integer.valueOf(0));
        shapeTypeMap.addItem(Integer.valueOf(90), Integer.valueOf(0));
        shapeTypeMap.addItem(Integer.valueOf(91), Integer.valueOf(0));
        shapeTypeMap.addItem(Integer.valueOf(92), Integer.valueOf(24));
        shapeTypeMap.addItem(Integer.valueOf(93), Integer.valueOf(0));
        shapeTypeMap.addItem(Integer.valueOf(94), Integer.valueOf(49));
        shapeTypeMap.addItem(Integer.valueOf(95), Integer.valueOf(41));
        shapeTypeMap.addItem(Integer.valueOf(96), Integer.valueOf(79));
        shapeTypeMap.addItem(Integer.valueOf(97), Integer.valueOf(127));
        shapeTypeMap.addItem(Integer.valueOf(98), Integer.valueOf(128));
        shapeTypeMap.addItem(Integer.valueOf(99), Integer.valueOf(0));
        shapeTypeMap.addItem(Integer.valueOf(100), Integer.valueOf(0));
        shapeTypeMap.addItem(Integer.valueOf(101), Integer.valueOf(0));
        shapeTypeMap.addItem(Integer.valueOf(102), Integer.valueOf(68));
        shapeTypeMap.addItem(Integer.valueOf(103), Integer.valueOf(69));
        shapeTypeMap.addItem(Integer.valueOf(104), Integer.valueOf(70));
        shapeTypeMap.addItem(Integer.valueOf(105), Integer.valueOf(71));
        shapeTypeMap.addItem(Integer.valueOf(106), Integer.valueOf(120));
        shapeTypeMap.addItem(Integer.valueOf(107), Integer.valueOf(124));
        shapeTypeMap.addItem(Integer.valueOf(108), Integer.valueOf(125));
        shapeTypeMap.addItem(Integer.valueOf(109), Integer.valueOf(132));
        shapeTypeMap.addItem(Integer.valueOf(110), Integer.valueOf(133));
        shapeTypeMap.addItem(Integer.valueOf(111), Integer.valueOf(134));
        shapeTypeMap.addItem(Integer.valueOf(112), Integer.valueOf(135));
        shapeTypeMap.addItem(Integer.valueOf(113), Integer.valueOf(136));
        shapeTypeMap.addItem(Integer.valueOf(114), Integer.valueOf(137));
        shapeTypeMap.addItem(Integer.valueOf(115), Integer.valueOf(138));
        shapeTypeMap.addItem(Integer.valueOf(116), Integer.valueOf(139));
        shapeTypeMap.addItem(Integer.valueOf(117), Integer.valueOf(140));
        shapeTypeMap.addItem(Integer.valueOf(118), Integer.valueOf(141));
        shapeTypeMap.addItem(Integer.valueOf(119), Integer.valueOf(142));
        shapeTypeMap.addItem(Integer.valueOf(120), Integer.valueOf(143));
        shapeTypeMap.addItem(Integer.valueOf(121), Integer.valueOf(144));
        shapeTypeMap.addItem(Integer.valueOf(122), Integer.valueOf(145));
        shapeTypeMap.addItem(Integer.valueOf(123), Integer.valueOf(146));
        shapeTypeMap.addItem(Integer.valueOf(124), Integer.valueOf(147));
        shapeTypeMap.addItem(Integer.valueOf(125), Integer.valueOf(148));
        shapeTypeMap.addItem(Integer.valueOf(126), Integer.valueOf(149));
        shapeTypeMap.addItem(Integer.valueOf(127), Integer.valueOf(150));
        shapeTypeMap.addItem(Integer.valueOf(128), Integer.valueOf(151));
        shapeTypeMap.addItem(Integer.valueOf(130), Integer.valueOf(153));
        shapeTypeMap.addItem(Integer.valueOf(131), Integer.valueOf(154));
        shapeTypeMap.addItem(Integer.valueOf(132), Integer.valueOf(155));
        shapeTypeMap.addItem(Integer.valueOf(133), Integer.valueOf(156));
        shapeTypeMap.addItem(Integer.valueOf(134), Integer.valueOf(157));
        shapeTypeMap.addItem(Integer.valueOf(135), Integer.valueOf(158));
        shapeTypeMap.addItem(Integer.valueOf(176), Integer.valueOf(159));
        shapeTypeMap.addItem(Integer.valueOf(177), Integer.valueOf(160));
        // Keys 178 and 179 reuse value 105, which key 41 also maps to, so three inputs share one
        // result.
        shapeTypeMap.addItem(Integer.valueOf(178), Integer.valueOf(105));
        shapeTypeMap.addItem(Integer.valueOf(179), Integer.valueOf(105));
        // Keys 180 and 181 reuse value 111, the same value key 47 maps to.
        shapeTypeMap.addItem(Integer.valueOf(180), Integer.valueOf(111));
        shapeTypeMap.addItem(Integer.valueOf(181), Integer.valueOf(111));
        shapeTypeMap.addItem(Integer.valueOf(182), Integer.valueOf(0));
        shapeTypeMap.addItem(Integer.valueOf(183), Integer.valueOf(77));
        shapeTypeMap.addItem(Integer.valueOf(184), Integer.valueOf(78));
        shapeTypeMap.addItem(Integer.valueOf(185), Integer.valueOf(94));
        shapeTypeMap.addItem(Integer.valueOf(186), Integer.valueOf(95));
        shapeTypeMap.addItem(Integer.valueOf(187), Integer.valueOf(16));
        shapeTypeMap.addItem(Integer.valueOf(188), Integer.valueOf(130));
        shapeTypeMap.addItem(Integer.valueOf(189), Integer.valueOf(161));
        shapeTypeMap.addItem(Integer.valueOf(190), Integer.valueOf(162));
        shapeTypeMap.addItem(Integer.valueOf(191), Integer.valueOf(163));
        shapeTypeMap.addItem(Integer.valueOf(192), Integer.valueOf(164));
        shapeTypeMap.addItem(Integer.valueOf(193), Integer.valueOf(165));
        shapeTypeMap.addItem(Integer.valueOf(194), Integer.valueOf(166));
        shapeTypeMap.addItem(Integer.valueOf(195), Integer.valueOf(167));
        shapeTypeMap.addItem(Integer.valueOf(196), Integer.valueOf(168));
        shapeTypeMap.addItem(Integer.valueOf(197), Integer.valueOf(169));
        shapeTypeMap.addItem(Integer.valueOf(198), Integer.valueOf(170));
        shapeTypeMap.addItem(Integer.valueOf(199), Integer.valueOf(171));
        shapeTypeMap.addItem(Integer.valueOf(200), Integer.valueOf(172));
        // 202 is the largest key, which is why shapeTypeTable has 203 slots. A key of 203 or more,
        // or a negative key, would make the copy loop below throw ArrayIndexOutOfBoundsException
        // inside the static initializer. Java reports that as ExceptionInInitializerError, and the
        // class then cannot be used at all.
        shapeTypeMap.addItem(Integer.valueOf(202), Integer.valueOf(5));
        // The code tables are built one after another by CodeTables. An exception in any factory
        // aborts class initialization in the same way as a bad key above, so all of these fields
        // are either set together or not at all.
        indexToByteMapA = CodeTables.createIndexToByteMapA();
        byteToIndexMapB = CodeTables.createByteToIndexMapB();
        byteToIndexMapC = CodeTables.createByteToIndexMapC();
        byteToIndexMapD = CodeTables.createByteToIndexMapD();
        byteToIndexMapE = CodeTables.createByteToIndexMapE();
        byteToIndexMapF = CodeTables.createByteToIndexMapF();
        indexMapG = CodeTables.createIndexMapG();
        indexMapH = CodeTables.createIndexMapH();
        indexToByteMapI = CodeTables.createIndexToByteMapI();
        byteToIndexMapJ = CodeTables.createByteToIndexMapJ();
        byteToIndexMapK = CodeTables.createByteToIndexMapK();
        indexToByteMapL = CodeTables.createIndexToByteMapL();
        byteToIndexMapM = CodeTables.createByteToIndexMapM();
        indexToByteMapN = CodeTables.createIndexToByteMapN();
        byteToIndexMapO = CodeTables.createByteToIndexMapO();
        indexToByteMapP = CodeTables.createIndexToByteMapP();
        indexToByteMapQ = CodeTables.createIndexToByteMapQ();
        byteToIndexMapR = CodeTables.createByteToIndexMapR();
        byteToIndexMapS = CodeTables.createByteToIndexMapS();
        // Every slot starts at -1 before the map is copied in. Java fills new int arrays with
        // zeros, and 0 is itself a valid mapped value, so without this pass an unmapped key could
        // not be told apart from keys such as 8 or 19.
        for (int i = 0; i < shapeTypeTable.length; i++) {
            shapeTypeTable[i] = -1;
        }
        // A raw Iterator is used, so each element comes back as Object and has to be cast to
        // KeyValuePair inside the loop.
        Iterator iterator = shapeTypeMap.iterator();
        try {
            while (iterator.hasNext()) {
                com.belvovio.viewer.internal.c.a.s.collections.generic.KeyValuePair entry = (com.belvovio.viewer.internal.c.a.s.collections.generic.KeyValuePair) iterator.next();
                // Each pair writes table[key] = value. The casts depend on every key and value
                // being an Integer, which is true of every addItem above. Keys that occur more
                // than once in the map are not a concern here, because the map gives each key only
                // once during iteration.
                shapeTypeTable[((Integer) entry.getKey()).intValue()] = (Integer) entry.getValue();
            }
        } finally {
            // The finally block calls dispose on the iterator whenever it implements Disposable,
            // even if the copy loop throws. An iterator that does not implement Disposable is left
            // as it is.
            if (com.belvovio.viewer.internal.c.a.s.util.lang.Operators.is(iterator,
                    com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                ((com.belvovio.viewer.internal.arrays2.Disposable) iterator).dispose();
            }
        }
        // Java runs static initializers in textual order, so recordTable must already hold its
        // data when this loop runs. The test i * 14 < length also counts a trailing partial block.
        // For example, a length of 30 gives i = 0, 1 and 2, reading the keys at elements 0, 14 and
        // 28.
        for (int i = 0; i * 14 < recordTable.length; i++) {
            // The stored value is the block number i, not the element offset, so the key at
            // element 28 maps to 2. Operators.unbox turns that element into an int before it is
            // used as the key.
            recordIndexByKey.addItem(com.belvovio.viewer.internal.c.a.s.util.lang.Operators.unbox(recordTable[i * 14], int.class), Integer.valueOf(i));
        }
        // Both converter maps start empty here. In this block they are filled only by the paired
        // registrations that follow, so a shape type that is not registered below has no converter
        // in either direction.
        pathSetters = new com.belvovio.viewer.internal.c.a.s.collections.generic.Dictionary<>();
        angleCalculators = new com.belvovio.viewer.internal.c.a.s.collections.generic.Dictionary<>();
        // Every registration below follows the same pattern. A key is first put into pathSetters
        // with an AngleWriter, then at once into angleCalculators with an AngleCalculator, both
        // naming the same conversion for that shape. A key found in one map is therefore always
        // present in the other.
        pathSetters.addItem(Integer.valueOf(89), new AngleWriter() {
            @Override
            public String getDelegateId() {
                // The id is a fixed string and does not depend on the key. Registrations that
                // forward to the same static method, such as keys 74, 90 and 91 further down,
                // return identical ids, so the id cannot tell those keys apart.
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomCurvedArcAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                // The caller's int array is passed on as the same reference. Anything the static
                // method writes into it is visible to the caller once convert returns.
                OperandCodes.ppt2DomCurvedArcAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        // The matching calculator for key 89 is registered right after its writer, which keeps
        // both maps holding the same set of keys.
        angleCalculators.addItem(Integer.valueOf(89), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptCurvedArcAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                // The wrapper returns the static method's array reference as it is. It adds no
                // copy and no check, so callers get exactly what
                // dom2PptCurvedArcAdjustmentsConversion produced.
                return OperandCodes.dom2PptCurvedArcAdjustmentsConversion(f1, f2, zts);
            }
        });
        // Key 40 gets its own Pie conversion pair. No other key in this block forwards to those
        // two methods.
        pathSetters.addItem(Integer.valueOf(40), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomPieAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomPieAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(40), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptPieAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptPieAdjustmentsConversion(f1, f2, zts);
            }
        });
        // Key 82 uses the Reverse pair, which is separate from the ReverseWDivSS pair registered
        // later for keys 37 and 38.
        pathSetters.addItem(Integer.valueOf(82), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomReverseAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomReverseAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(82), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptReverseAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptReverseAdjustmentsConversion(f1, f2, zts);
            }
        });
        // Key 74 uses the HDivSS pair. Keys 90 and 91 below forward to the same two static
        // methods, so changing that pair changes the behavior of all three keys.
        pathSetters.addItem(Integer.valueOf(74), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomHDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomHDivSSAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(74), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptHDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptHDivSSAdjustmentsConversion(f1, f2, zts);
            }
        });
        // Key 7 uses the WDivSS pair. It is the only key in this block that does.
        pathSetters.addItem(Integer.valueOf(7), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomWDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomWDivSSAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(7), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptWDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptWDivSSAdjustmentsConversion(f1, f2, zts);
            }
        });
        // Key 90 reuses the HDivSS methods already registered for key 74. It still gets new
        // wrapper instances, but their ids and behavior match those of key 74.
        pathSetters.addItem(Integer.valueOf(90), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomHDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomHDivSSAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(90), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptHDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptHDivSSAdjustmentsConversion(f1, f2, zts);
            }
        });
        // Key 91 is the third key forwarding to the HDivSS pair, after 74 and 90.
        pathSetters.addItem(Integer.valueOf(91), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomHDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomHDivSSAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(91), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptHDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptHDivSSAdjustmentsConversion(f1, f2, zts);
            }
        });
        // Key 79 gets its own Smiley conversion pair. No other key in this block forwards to those
        // methods.
        pathSetters.addItem(Integer.valueOf(79), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomSmileyAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomSmileyAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(79), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptSmileyAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptSmileyAdjustmentsConversion(f1, f2, zts);
            }
        });
        // Key 41 uses the BlockArc pair. Key 65 below uses the separate CircularArrow pair.
        pathSetters.addItem(Integer.valueOf(41), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomBlockArcAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomBlockArcAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(41), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptBlockArcAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptBlockArcAdjustmentsConversion(f1, f2, zts);
            }
        });
        pathSetters.addItem(Integer.valueOf(65), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomCircularArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomCircularArrowAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(65), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptCircularArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptCircularArrowAdjustmentsConversion(f1, f2, zts);
            }
        });
        // Key 92 uses the Brace pair. Key 93 right after it forwards to the same methods, so the
        // two keys always convert alike.
        pathSetters.addItem(Integer.valueOf(92), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomBraceAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomBraceAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(92), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptBraceAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptBraceAdjustmentsConversion(f1, f2, zts);
            }
        });
        pathSetters.addItem(Integer.valueOf(93), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomBraceAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomBraceAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(93), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptBraceAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptBraceAdjustmentsConversion(f1, f2, zts);
            }
        });
        // Key 44 uses the RightArrow pair, and key 49 below shares it. Editing
        // ppt2DomRightArrowAdjustmentsConversion or its dom2Ppt partner affects both keys.
        pathSetters.addItem(Integer.valueOf(44), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomRightArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomRightArrowAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(44), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptRightArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptRightArrowAdjustmentsConversion(f1, f2, zts);
            }
        });
        pathSetters.addItem(Integer.valueOf(49), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomRightArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomRightArrowAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(49), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptRightArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptRightArrowAdjustmentsConversion(f1, f2, zts);
            }
        });
        // Key 45 uses the LeftArrow pair. Key 51 further down shares it, while 46, 47 and 52 each
        // have their own arrow pair.
        pathSetters.addItem(Integer.valueOf(45), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLeftArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomLeftArrowAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(45), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLeftArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptLeftArrowAdjustmentsConversion(f1, f2, zts);
            }
        });
        pathSetters.addItem(Integer.valueOf(47), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomDownArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomDownArrowAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(47), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptDownArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptDownArrowAdjustmentsConversion(f1, f2, zts);
            }
        });
        pathSetters.addItem(Integer.valueOf(46), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomUpArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomUpArrowAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(46), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptUpArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptUpArrowAdjustmentsConversion(f1, f2, zts);
            }
        });
        // Key 11 uses the Hexagon pair and key 10 below uses the Pentagon pair. Each key has its
        // own methods.
        pathSetters.addItem(Integer.valueOf(11), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomHexagonAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomHexagonAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(11), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptHexagonAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptHexagonAdjustmentsConversion(f1, f2, zts);
            }
        });
        pathSetters.addItem(Integer.valueOf(10), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomPentagonAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomPentagonAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(10), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptPentagonAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptPentagonAdjustmentsConversion(f1, f2, zts);
            }
        });
        // Key 51 forwards to the LeftArrow methods that key 45 also uses, not to a method of its
        // own. The id it returns is therefore the same as the one for key 45.
        pathSetters.addItem(Integer.valueOf(51), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLeftArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomLeftArrowAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(51), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLeftArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptLeftArrowAdjustmentsConversion(f1, f2, zts);
            }
        });
        // Key 52 uses the UpDownArrow pair. Its callout counterpart, key 61, uses the separate
        // UpDownArrowCallout pair.
        pathSetters.addItem(Integer.valueOf(52), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomUpDownArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomUpDownArrowAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(52), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptUpDownArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptUpDownArrowAdjustmentsConversion(f1, f2, zts);
            }
        });
        // Key 37 uses the ReverseWDivSS pair, and key 38 right after it shares that pair.
        pathSetters.addItem(Integer.valueOf(37), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomReverseWDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomReverseWDivSSAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(37), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptReverseWDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptReverseWDivSSAdjustmentsConversion(f1, f2, zts);
            }
        });
        pathSetters.addItem(Integer.valueOf(38), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomReverseWDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomReverseWDivSSAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(38), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptReverseWDivSSAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptReverseWDivSSAdjustmentsConversion(f1, f2, zts);
            }
        });
        // Keys 68 to 71 each get their own curved-arrow pair, registered in the order 69, 68, 70,
        // 71. The order of registration has no effect, because lookups go by key.
        pathSetters.addItem(Integer.valueOf(69), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomCurvedLeftArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomCurvedLeftArrowAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(69), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptCurvedLeftArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptCurvedLeftArrowAdjustmentsConversion(f1, f2, zts);
            }
        });
        pathSetters.addItem(Integer.valueOf(68), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomCurvedRightArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomCurvedRightArrowAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(68), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptCurvedRightArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptCurvedRightArrowAdjustmentsConversion(f1, f2, zts);
            }
        });
        pathSetters.addItem(Integer.valueOf(70), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomCurvedUpArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomCurvedUpArrowAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(70), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptCurvedUpArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptCurvedUpArrowAdjustmentsConversion(f1, f2, zts);
            }
        });
        pathSetters.addItem(Integer.valueOf(71), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomCurvedDownArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomCurvedDownArrowAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(71), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptCurvedDownArrowAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptCurvedDownArrowAdjustmentsConversion(f1, f2, zts);
            }
        });
        // Key 129 uses the Wave pair, and key 130 right after it shares that pair.
        pathSetters.addItem(Integer.valueOf(129), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomWaveAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomWaveAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(129), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptWaveAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptWaveAdjustmentsConversion(f1, f2, zts);
            }
        });
        pathSetters.addItem(Integer.valueOf(130), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomWaveAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomWaveAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(130), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptWaveAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptWaveAdjustmentsConversion(f1, f2, zts);
            }
        });
        // Keys 56 to 61 each forward to a distinct arrow-callout pair. None of them is shared with
        // another key.
        pathSetters.addItem(Integer.valueOf(57), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomRightArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomRightArrowCalloutAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(57), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptRightArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptRightArrowCalloutAdjustmentsConversion(f1, f2, zts);
            }
        });
        pathSetters.addItem(Integer.valueOf(56), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLeftArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomLeftArrowCalloutAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(56), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLeftArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptLeftArrowCalloutAdjustmentsConversion(f1, f2, zts);
            }
        });
        pathSetters.addItem(Integer.valueOf(59), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomDownArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomDownArrowCalloutAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(59), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptDownArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptDownArrowCalloutAdjustmentsConversion(f1, f2, zts);
            }
        });
        pathSetters.addItem(Integer.valueOf(58), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomUpArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomUpArrowCalloutAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(58), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptUpArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptUpArrowCalloutAdjustmentsConversion(f1, f2, zts);
            }
        });
        pathSetters.addItem(Integer.valueOf(60), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLeftRightArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomLeftRightArrowCalloutAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(60), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLeftRightArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptLeftRightArrowCalloutAdjustmentsConversion(f1, f2, zts);
            }
        });
        pathSetters.addItem(Integer.valueOf(61), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomUpDownArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomUpDownArrowCalloutAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(61), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptUpDownArrowCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptUpDownArrowCalloutAdjustmentsConversion(f1, f2, zts);
            }
        });
        // Key 16 uses the general Star pair. Keys 18, 20, 22, 23, 24 and 25 share it too, while
        // key 17 in between uses the separate Star5 pair.
        pathSetters.addItem(Integer.valueOf(16), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomStarAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(16), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptStarAdjustmentsConversion(f1, f2, zts);
            }
        });
        // Key 17 is the only key registered with the Star5 pair. It breaks the run of keys that
        // use the general Star methods.
        pathSetters.addItem(Integer.valueOf(17), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomStar5AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomStar5AdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(17), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptStar5AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptStar5AdjustmentsConversion(f1, f2, zts);
            }
        });
        // Key 18 forwards to the general Star methods, not to Star5, even though it sits next to
        // key 17.
        pathSetters.addItem(Integer.valueOf(18), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomStarAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(18), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptStarAdjustmentsConversion(f1, f2, zts);
            }
        });
        pathSetters.addItem(Integer.valueOf(20), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomStarAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(20), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptStarAdjustmentsConversion(f1, f2, zts);
            }
        });
        pathSetters.addItem(Integer.valueOf(22), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomStarAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(22), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptStarAdjustmentsConversion(f1, f2, zts);
            }
        });
        pathSetters.addItem(Integer.valueOf(23), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomStarAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(23), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptStarAdjustmentsConversion(f1, f2, zts);
            }
        });
        pathSetters.addItem(Integer.valueOf(24), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomStarAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(24), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptStarAdjustmentsConversion(f1, f2, zts);
            }
        });
        pathSetters.addItem(Integer.valueOf(25), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomStarAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(25), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptStarAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptStarAdjustmentsConversion(f1, f2, zts);
            }
        });
        // Keys 124 and 125 use two different pairs, EllipseRibbon and EllipseRibbon2. They do not
        // share methods even though their keys are next to each other.
        pathSetters.addItem(Integer.valueOf(124), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomEllipseRibbonAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomEllipseRibbonAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(124), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptEllipseRibbonAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptEllipseRibbonAdjustmentsConversion(f1, f2, zts);
            }
        });
        pathSetters.addItem(Integer.valueOf(125), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomEllipseRibbon2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomEllipseRibbon2AdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(125), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptEllipseRibbon2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptEllipseRibbon2AdjustmentsConversion(f1, f2, zts);
            }
        });
        // Key 122 uses the Ribbon pair and key 123 below uses Ribbon2. Each is registered only
        // once.
        pathSetters.addItem(Integer.valueOf(122), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomRibbonAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomRibbonAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(122), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptRibbonAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptRibbonAdjustmentsConversion(f1, f2, zts);
            }
        });
        pathSetters.addItem(Integer.valueOf(123), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomRibbon2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomRibbon2AdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(123), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptRibbon2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptRibbon2AdjustmentsConversion(f1, f2, zts);
            }
        });
        // Key 119 uses the CalloutWedge pair, which keys 117 and 120 also use. Key 118, registered
        // between them, forwards to CalloutRoundRectangle instead.
        pathSetters.addItem(Integer.valueOf(119), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomCalloutWedgeAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomCalloutWedgeAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(119), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptCalloutWedgeAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptCalloutWedgeAdjustmentsConversion(f1, f2, zts);
            }
        });
        // Key 118 is the only key using the CalloutRoundRectangle pair.
        pathSetters.addItem(Integer.valueOf(118), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomCalloutRoundRectangleAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomCalloutRoundRectangleAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(118), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptCalloutRoundRectangleAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptCalloutRoundRectangleAdjustmentsConversion(f1, f2, zts);
            }
        });
        pathSetters.addItem(Integer.valueOf(117), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomCalloutWedgeAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomCalloutWedgeAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(117), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptCalloutWedgeAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptCalloutWedgeAdjustmentsConversion(f1, f2, zts);
            }
        });
        pathSetters.addItem(Integer.valueOf(120), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomCalloutWedgeAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomCalloutWedgeAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(120), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptCalloutWedgeAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptCalloutWedgeAdjustmentsConversion(f1, f2, zts);
            }
        });
        // Key 105 uses the LineCallout pair, and keys 111, 108 and 114 share it. The three
        // line-callout pairs each serve a group of four keys.
        pathSetters.addItem(Integer.valueOf(105), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomLineCalloutAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(105), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptLineCalloutAdjustmentsConversion(f1, f2, zts);
            }
        });
        pathSetters.addItem(Integer.valueOf(111), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomLineCalloutAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(111), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptLineCalloutAdjustmentsConversion(f1, f2, zts);
            }
        });
        pathSetters.addItem(Integer.valueOf(108), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomLineCalloutAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(108), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptLineCalloutAdjustmentsConversion(f1, f2, zts);
            }
        });
        pathSetters.addItem(Integer.valueOf(114), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomLineCalloutAdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(114), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCalloutAdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptLineCalloutAdjustmentsConversion(f1, f2, zts);
            }
        });
        // Key 106 starts the LineCallout2 group, which also covers keys 112, 109 and 115.
        pathSetters.addItem(Integer.valueOf(106), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCallout2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomLineCallout2AdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(106), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCallout2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptLineCallout2AdjustmentsConversion(f1, f2, zts);
            }
        });
        pathSetters.addItem(Integer.valueOf(112), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCallout2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomLineCallout2AdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(112), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCallout2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptLineCallout2AdjustmentsConversion(f1, f2, zts);
            }
        });
        pathSetters.addItem(Integer.valueOf(109), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCallout2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomLineCallout2AdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(109), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCallout2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptLineCallout2AdjustmentsConversion(f1, f2, zts);
            }
        });
        pathSetters.addItem(Integer.valueOf(115), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCallout2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomLineCallout2AdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(115), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCallout2AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptLineCallout2AdjustmentsConversion(f1, f2, zts);
            }
        });
        // Key 107 starts the LineCallout3 group, which also covers keys 113, 110 and 116.
        pathSetters.addItem(Integer.valueOf(107), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCallout3AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomLineCallout3AdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(107), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCallout3AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptLineCallout3AdjustmentsConversion(f1, f2, zts);
            }
        });
        pathSetters.addItem(Integer.valueOf(113), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCallout3AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomLineCallout3AdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(113), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCallout3AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptLineCallout3AdjustmentsConversion(f1, f2, zts);
            }
        });
        pathSetters.addItem(Integer.valueOf(110), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCallout3AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomLineCallout3AdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(110), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCallout3AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptLineCallout3AdjustmentsConversion(f1, f2, zts);
            }
        });
        // This is the last registration. After this statement both converter maps hold the same
        // set of keys, each paired with matching conversions.
        pathSetters.addItem(Integer.valueOf(116), new AngleWriter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Ppt2DomLineCallout3AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[],System.Int32[])";
            }

            @Override
            public void convert(float f1, float f2, AdjustValue2[] zts, int[] is) {
                OperandCodes.ppt2DomLineCallout3AdjustmentsConversion(f1, f2, zts, is);
            }
        });
        angleCalculators.addItem(Integer.valueOf(116), new AngleCalculator() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptSerialization.PptConverter.Dom2PptLineCallout3AdjustmentsConversion(float,float,Aspose.Slides.UnsupportedProps.PPTXUnsupportedProps.AdjustValueUnsupportedProps[])";
            }

            @Override
            public int[] convert(float f1, float f2, AdjustValue2[] zts) {
                return OperandCodes.dom2PptLineCallout3AdjustmentsConversion(f1, f2, zts);
            }
        });
    }

    /**
     * Reads only entries[0] and reflects it around 10800. Entry 25000 scales to 5400 and gives
     * 10800 - 5400 = 5400, and entry 0 gives 10800. Entry 75000 scales to 16200 and gives -5400,
     * so large entries produce negative results. Every call returns a new one-element array.
     */
    private static int[] readSingle(float width, float height, EmptyEntry[] entries) {
        int[] values = new int[1];
        values[0] = 10800 - com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[0].getValue() / 1000.0f * 216.0f), 14);
        return values;
    }

    /**
     * Writes three fixed numbers into entries 0 to 2 and reads none of its arguments' data. Width,
     * height and values are never used, so values may be null or empty. entries must hold at least
     * three elements, and any earlier values in them are overwritten.
     */
    private static void setDefaults(float width, float height, EmptyEntry[] entries, int[] values) {
        entries[0].setValue(19098L);
        entries[1].setValue(105146L);
        entries[2].setValue(110557L);
    }

    /**
     * Returns a new zero-length array without touching its arguments, so it works even when
     * entries is null. Callers that loop over the result simply see no values.
     */
    private static int[] readEmpty(float width, float height, EmptyEntry[] entries) {
        return new int[0];
    }

    /**
     * Mirror of readThreeAngles. Slot 0 is scaled directly, slot 1 on the 2000 scale, and slot 2
     * is reflected around 21600 before scaling. For example, values 5400, 5400 and 16200 give
     * entries 25000, 50000 and 25000, and readThreeAngles turns those back into the same three
     * values.
     */
    private static void setThreeAngles(float width, float height, EmptyEntry[] entries, int[] values) {
        entries[0].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[0] * 1000.0 / 216.0), 14));
        // The doubled divisor makes this slot twice as coarse as the others. Value 5400 becomes
        // 5400 * 2000 / 216 = 50000, where slot 0 would store 25000 for the same value.
        entries[1].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[1] * 2000.0 / 216.0), 14));
        // The third value is stored as its distance from 21600. Value 16200 becomes (21600 -
        // 16200) * 1000 / 216 = 25000, value 21600 becomes 0, and any value above 21600 gives a
        // negative entry.
        entries[2].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven((21600 - values[2]) * 1000.0 / 216.0), 14));
    }

    /**
     * Builds three new values from entries 0 to 2. The scales and reflection match setThreeAngles,
     * so each slot undoes exactly one line of that method.
     */
    private static int[] readThreeAngles(float width, float height, EmptyEntry[] entries) {
        int[] values = new int[3];
        values[0] = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[0].getValue() / 1000.0f * 216.0f), 14);
        // Entry 50000 on the 2000 scale reads as 50000 / 2000 * 216 = 5400. That is half of what
        // the same entry gives in slot 0.
        values[1] = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[1].getValue() / 2000.0f * 216.0f), 14);
        // Subtracting from 21600 undoes the reflection from setThreeAngles. Entry 25000 scales to
        // 5400 and gives back 16200.
        values[2] = 21600 - com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[2].getValue() / 1000.0f * 216.0f), 14);
        return values;
    }

    /**
     * Like setThreeAngles, but the reflection around 21600 and the 2000 scale both apply to the
     * middle slot, and slot 2 is plain. For example, values 2160, 10800 and 4320 give entries
     * 10000, 100000 and 20000.
     */
    private static void setMixedAngles(float width, float height, EmptyEntry[] entries, int[] values) {
        entries[0].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[0] * 1000.0 / 216.0), 14));
        // The middle value is reflected and then doubled in scale. Value 10800 becomes (21600 -
        // 10800) * 2000 / 216 = 100000, and value 21600 becomes 0.
        entries[1].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven((21600 - values[1]) * 2000.0 / 216.0), 14));
        entries[2].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[2] * 1000.0 / 216.0), 14));
    }

    /**
     * Inverse of setMixedAngles. Entries 10000, 100000 and 20000 read back as 2160, 10800 and
     * 4320.
     */
    private static int[] readMixedAngles(float width, float height, EmptyEntry[] entries) {
        int[] values = new int[3];
        values[0] = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[0].getValue() / 1000.0f * 216.0f), 14);
        // Entry 100000 scales by 216 / 2000 to 10800, and 21600 - 10800 gives back the middle
        // value 10800.
        values[1] = 21600 - com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[1].getValue() / 2000.0f * 216.0f), 14);
        values[2] = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[2].getValue() / 1000.0f * 216.0f), 14);
        return values;
    }

    /**
     * Swaps the slots on the way out. entries[0] comes from values[1], and entries[1] comes from
     * values[0], reflected around 10800 and put on the 2000 scale. For example, values 8640 and
     * 4320 give 20000 in both entries.
     */
    private static void setPairB(float width, float height, EmptyEntry[] entries, int[] values) {
        entries[0].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[1] * 1000.0 / 216.0), 14));
        // A value above 10800 gives a negative entry. Value 8640 gives (10800 - 8640) * 2000 / 216
        // = 20000, and value 10800 gives 0.
        entries[1].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven((10800 - values[0]) * 2000.0 / 216.0), 14));
    }

    /**
     * Inverse of setPairB, with the same swap: values[0] is read from entries[1] and values[1]
     * from entries[0]. Entries 20000 and 20000 give back 8640 and 4320.
     */
    private static int[] readPairB(float width, float height, EmptyEntry[] entries) {
        int[] values = new int[2];
        // Entry 20000 on the 2000 scale is 2160, so this slot becomes 10800 - 2160 = 8640.
        values[0] = 10800 - com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[1].getValue() / 2000.0f * 216.0f), 14);
        values[1] = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[0].getValue() / 1000.0f * 216.0f), 14);
        return values;
    }

    /**
     * Like setPairB, but the value written to entries[0] is reflected around 21600. For example,
     * values 5400 and 16200 give entries 25000 and 50000.
     */
    private static void setPairC(float width, float height, EmptyEntry[] entries, int[] values) {
        // Value 16200 becomes (21600 - 16200) * 1000 / 216 = 25000, and value 21600 becomes 0.
        entries[0].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven((21600 - values[1]) * 1000.0 / 216.0), 14));
        entries[1].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven((10800 - values[0]) * 2000.0 / 216.0), 14));
    }

    /**
     * Inverse of setPairC. Entries 25000 and 50000 read back as 5400 and 16200, with the same swap
     * between the two slots.
     */
    private static int[] readPairC(float width, float height, EmptyEntry[] entries) {
        int[] values = new int[2];
        values[0] = 10800 - com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[1].getValue() / 2000.0f * 216.0f), 14);
        // Entry 25000 scales to 5400, and 21600 - 5400 restores 16200.
        values[1] = 21600 - com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[0].getValue() / 1000.0f * 216.0f), 14);
        return values;
    }

    /**
     * Stores each value as a signed offset from 10800. Value 16200 becomes 25000, value 5400
     * becomes -25000, and 10800 itself becomes 0. Negative entries are therefore normal here.
     */
    private static void setOffsetPair(float width, float height, EmptyEntry[] entries, int[] values) {
        entries[0].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven((values[0] - 10800) * 1000.0 / 216.0), 14));
        entries[1].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven((values[1] - 10800) * 1000.0 / 216.0), 14));
    }

    /**
     * Inverse of setOffsetPair: each entry is scaled and then shifted up by 10800. Entries 25000
     * and -25000 read back as 16200 and 5400, and entry 0 reads as 10800.
     */
    private static int[] readOffsetPair(float width, float height, EmptyEntry[] entries) {
        int[] values = new int[2];
        // The shift comes after the conversion, so rounding applies only to the scaled offset.
        // Shifting by 10800 cannot change the fractional part.
        values[0] = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[0].getValue() / 1000.0f * 216.0f), 14) + 10800;
        values[1] = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[1].getValue() / 1000.0f * 216.0f), 14) + 10800;
        return values;
    }

    /**
     * Same offset conversion as setOffsetPair, and in addition it always stores a fixed number in
     * entries[2]. entries therefore needs at least three elements here, although
     * readOffsetPairFixed reads only two of them.
     */
    private static void setOffsetPairFixed(float width, float height, EmptyEntry[] entries, int[] values) {
        entries[0].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven((values[0] - 10800) * 1000.0 / 216.0), 14));
        entries[1].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven((values[1] - 10800) * 1000.0 / 216.0), 14));
        // The fixed third entry is written whatever the values are, and no slot of values is used
        // for it.
        entries[2].setValue(16667L);
    }

    /**
     * Reads the same two offset slots as readOffsetPair and ignores entries[2]. Whatever
     * setOffsetPairFixed stored there does not appear in the result.
     */
    private static int[] readOffsetPairFixed(float width, float height, EmptyEntry[] entries) {
        int[] values = new int[2];
        values[0] = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[0].getValue() / 1000.0f * 216.0f), 14) + 10800;
        values[1] = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[1].getValue() / 1000.0f * 216.0f), 14) + 10800;
        return values;
    }

    /**
     * Writes the four values in reverse order, so entries[i] takes values[3 - i]. For example,
     * values 0, 2160, 4320 and 6480 become entries 30000, 20000, 10000 and 0.
     */
    private static void setQuad(float width, float height, EmptyEntry[] entries, int[] values) {
        entries[0].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[3] * 1000.0 / 216.0), 14));
        entries[1].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[2] * 1000.0 / 216.0), 14));
        entries[2].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[1] * 1000.0 / 216.0), 14));
        entries[3].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[0] * 1000.0 / 216.0), 14));
    }

    /**
     * Inverse of setQuad, reading the entries in reverse. Entries 30000, 20000, 10000 and 0 read
     * back as 0, 2160, 4320 and 6480.
     */
    private static int[] readQuad(float width, float height, EmptyEntry[] entries) {
        int[] values = new int[4];

        // The index 3 - i undoes the reversal in setQuad. Changing it on one side only would swap
        // the outer and inner pairs on a round trip.
        for (int i = 0; i < 4; ++i)
            values[i] = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[3 - i].getValue() / 1000.0f * 216.0f), 14);

        return values;
    }

    /**
     * Six-value version of setQuad: entries[i] takes values[5 - i], scaled on the 1000 scale.
     * Value 6480 in slot 5 becomes 30000 in entries[0].
     */
    private static void setSix(float width, float height, EmptyEntry[] entries, int[] values) {
        entries[0].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[5] * 1000.0 / 216.0), 14));
        entries[1].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[4] * 1000.0 / 216.0), 14));
        entries[2].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[3] * 1000.0 / 216.0), 14));
        entries[3].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[2] * 1000.0 / 216.0), 14));
        entries[4].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[1] * 1000.0 / 216.0), 14));
        entries[5].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[0] * 1000.0 / 216.0), 14));
    }

    /**
     * Inverse of setSix. values[i] is read from entries[5 - i], so the first entry fills the last
     * value.
     */
    private static int[] readSix(float width, float height, EmptyEntry[] entries) {
        int[] values = new int[6];

        // The loop bound and the 5 - i index have to stay matched. Any i from 0 to 5 reads a valid
        // slot, but a longer loop would index below zero.
        for (int i = 0; i < 6; ++i)
            values[i] = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[5 - i].getValue() / 1000.0f * 216.0f), 14);

        return values;
    }

    /**
     * Eight-value version of the reversing writers: entries[i] takes values[7 - i]. Value 2160 in
     * slot 0 ends up as 10000 in entries[7].
     */
    private static void setEight(float width, float height, EmptyEntry[] entries, int[] values) {
        entries[0].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[7] * 1000.0 / 216.0), 14));
        entries[1].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[6] * 1000.0 / 216.0), 14));
        entries[2].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[5] * 1000.0 / 216.0), 14));
        entries[3].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[4] * 1000.0 / 216.0), 14));
        entries[4].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[3] * 1000.0 / 216.0), 14));
        entries[5].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[2] * 1000.0 / 216.0), 14));
        entries[6].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[1] * 1000.0 / 216.0), 14));
        entries[7].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[0] * 1000.0 / 216.0), 14));
    }

    /**
     * Inverse of setEight. It reads entries 7 down to 0 into values 0 up to 7.
     */
    private static int[] readEight(float width, float height, EmptyEntry[] entries) {
        int[] values = new int[8];

        // As in readSix, the loop count and the 7 - i index must change together if the slot count
        // ever changes.
        for (int i = 0; i < 8; ++i)
            values[i] = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[7 - i].getValue() / 1000.0f * 216.0f), 14);

        return values;
    }

    /**
     * Shape-ratio writer that reverses the order of the four slots. entries[0] and entries[1] are
     * reflected around 10800 and scaled by height over minFloat(height, width), entries[2] is
     * scaled by width over that value, and entries[3] gets no size factor. With equal sides,
     * values 0, 5400, 4320 and 5400 give 50000, 25000, 20000 and 100000.
     */
    private static void setRatioQuad(float width, float height, EmptyEntry[] entries, int[] values) {
        // With equal sides the size factor is 1, so value 5400 gives (10800 - 5400) * 2000 / 216 =
        // 50000. When height is twice the minFloat result, the entry doubles to 100000.
        entries[0].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven((10800 - values[3]) * 2000.0 / 216.0 * height / com.belvovio.viewer.internal.arrays2.MathUtils.minFloat(height, width)), 14));
        entries[1].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven((10800 - values[1]) * 1000.0 / 216.0 * height / com.belvovio.viewer.internal.arrays2.MathUtils.minFloat(height, width)), 14));
        // This slot is not reflected and uses the width factor. With equal sides, value 4320 gives
        // 4320 * 1000 / 216 = 20000.
        entries[2].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[2] * 1000.0 / 216.0 * width / com.belvovio.viewer.internal.arrays2.MathUtils.minFloat(height, width)), 14));
        // This slot has no size factor. Value 0 gives 10800 * 2000 / 216 = 100000, and value 10800
        // gives 0.
        entries[3].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven((10800 - values[0]) * 2000.0 / 216.0), 14));
    }

    /**
     * Inverse of setRatioQuad: it divides by the same side and multiplies by minFloat. With equal
     * sides, entries 50000, 25000, 20000 and 100000 read back as 0, 5400, 4320 and 5400.
     */
    private static int[] readRatioQuad(float width, float height, EmptyEntry[] entries) {
        int[] values = new int[4];
        values[0] = 10800 - com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[3].getValue() / 2000.0f * 216.0f), 14);
        // A zero height makes the float division produce infinity, or NaN when the entry is also
        // zero, before rounding. The result then depends on how roundHalfEven and TypeUtil.toInt
        // handle such input.
        values[1] = 10800 - com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[1].getValue() / 1000.0f * 216.0f / height * com.belvovio.viewer.internal.arrays2.MathUtils.minFloat(width, height)), 14);
        values[2] = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[2].getValue() / 1000.0f * 216.0f / width * com.belvovio.viewer.internal.arrays2.MathUtils.minFloat(width, height)), 14);
        // This slot combines the 2000 scale with the height factor. With equal sides, entry 50000
        // scales to 5400 and gives 10800 - 5400 = 5400.
        values[3] = 10800 - com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[0].getValue() / 2000.0f * 216.0f / height * com.belvovio.viewer.internal.arrays2.MathUtils.minFloat(height, width)), 14);
        return values;
    }

    /**
     * Same layout as setRatioQuad, with the two sides swapped: entries[0] and entries[1] use width
     * over minFloat(height, width), and entries[2] uses height. With equal sides both methods
     * write identical entries.
     */
    private static void setRatioQuadAlt(float width, float height, EmptyEntry[] entries, int[] values) {
        // Value 5400 gives 50000 when width equals height. The entry grows in proportion to width
        // over the minFloat result.
        entries[0].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven((10800 - values[3]) * 2000.0 / 216.0 * width / com.belvovio.viewer.internal.arrays2.MathUtils.minFloat(height, width)), 14));
        entries[1].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven((10800 - values[1]) * 1000.0 / 216.0 * width / com.belvovio.viewer.internal.arrays2.MathUtils.minFloat(height, width)), 14));
        // Height is the factor here, whereas setRatioQuad uses width for this slot. Value 4320
        // with equal sides gives 20000.
        entries[2].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[2] * 1000.0 / 216.0 * height / com.belvovio.viewer.internal.arrays2.MathUtils.minFloat(height, width)), 14));
        entries[3].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven((10800 - values[0]) * 2000.0 / 216.0), 14));
    }

    /**
     * Inverse of setRatioQuadAlt. values[1] and values[3] divide by width and values[2] divides by
     * height, mirroring the writer's factors, so pairing it with readRatioQuad instead would scale
     * by the wrong side whenever the sides differ.
     */
    private static int[] readRatioQuadAlt(float width, float height, EmptyEntry[] entries) {
        int[] values = new int[4];
        values[0] = 10800 - com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[3].getValue() / 2000.0f * 216.0f), 14);
        // A zero width makes this division infinite or NaN before rounding, just as a zero height
        // does in readRatioQuad.
        values[1] = 10800 - com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[1].getValue() / 1000.0f * 216.0f / width * com.belvovio.viewer.internal.arrays2.MathUtils.minFloat(width, height)), 14);
        values[2] = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[2].getValue() / 1000.0f * 216.0f / height * com.belvovio.viewer.internal.arrays2.MathUtils.minFloat(width, height)), 14);
        // Entry 50000 with equal sides reads back as 10800 - 5400 = 5400, restoring the value that
        // setRatioQuadAlt reflected.
        values[3] = 10800 - com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[0].getValue() / 2000.0f * 216.0f / width * com.belvovio.viewer.internal.arrays2.MathUtils.minFloat(width, height)), 14);
        return values;
    }
}
