/*
 * Chooses a symbol size (type, row count, error-correction count, codeword and bit capacity) for a
 * requested amount of data, and also holds lazily built pattern and version tables. Two static
 * size tables are built when the class loads: a fixed code table, and a region table whose
 * capacities AdaptiveResampler derives from its constructor arguments. Each table is kept in two
 * orderings, rows then bits and rows then codewords. findByBits and findByCodewords search the
 * code ordering first and then the region ordering. When neither fits, fallbackByBits tries
 * growing row counts until the capacity covers the request, or throws. getOddPatterns,
 * getEvenPatterns and getVersionTable build their tables on the first call and return the same
 * objects afterwards.
 */
package com.belvovio.viewer.internal.common.lib.core.components.barcode;

import com.belvovio.viewer.internal.common.lib.core.DisposableIterator;
import com.belvovio.viewer.internal.common.lib.core.components.patterns.CrossPaintContext;
import com.belvovio.viewer.internal.common.lib.core.components.patterns.CrossPaintContextCollection;
import com.belvovio.viewer.internal.common.lib.core.components.patterns.VersionInfo;
import com.belvovio.viewer.internal.barcode.symbology2.Pdf417EncoderBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections3.ArrayList2;

import java.util.Comparator;
import java.util.Iterator;

/**
 * Every member is static and each getter returns the shared field itself, so a change made to a
 * returned collection is seen by all later callers.
 */
public class BasicAllocator
{
    /**
     * Filled only by initPatterns, as the source list that is split into the odd and even
     * collections; nothing else in this class reads it.
     */
    private static CrossPaintContextCollection allPatterns = null;
    
    /**
     * Holds the entries whose getSide() is 0; it stays null until the first call to either pattern
     * getter.
     */
    private static CrossPaintContextCollection oddPatterns = null;
    
    /**
     * Holds the entries whose getSide() is 1; it is filled in the same initPatterns pass as
     * oddPatterns.
     */
    private static CrossPaintContextCollection evenPatterns = null;
    
    public static CrossPaintContextCollection getOddPatterns()
    {
        // initPatterns fills both oddPatterns and evenPatterns at once, so the first call to
        // either getter also prepares the other.
        if (oddPatterns == null)
        {
            initPatterns();
        }

        return oddPatterns;
    }
    
    public static CrossPaintContextCollection getEvenPatterns()
    {
        if (evenPatterns == null)
        {
            initPatterns();
        }

        return evenPatterns;
    }
    
    private static void initPatterns()
    {
        // Entries are added in order of the first argument, 1 through 52, with second argument 0
        // and then 1 for each, which gives 104 entries, each with a six-element int array.
        allPatterns = new CrossPaintContextCollection();
        allPatterns.add(new CrossPaintContext(1, 0, new int[]{2, 2, 1, 3, 1, 1}));
        allPatterns.add(new CrossPaintContext(1, 1, new int[]{1, 1, 2, 2, 3, 1}));
        allPatterns.add(new CrossPaintContext(2, 0, new int[]{3, 1, 1, 3, 1, 1}));
        allPatterns.add(new CrossPaintContext(2, 1, new int[]{1, 2, 1, 2, 3, 1}));
        allPatterns.add(new CrossPaintContext(3, 0, new int[]{3, 1, 2, 2, 1, 1}));
        allPatterns.add(new CrossPaintContext(3, 1, new int[]{1, 2, 2, 1, 3, 1}));
        allPatterns.add(new CrossPaintContext(4, 0, new int[]{2, 2, 2, 2, 1, 1}));
        allPatterns.add(new CrossPaintContext(4, 1, new int[]{1, 3, 1, 1, 3, 1}));
        allPatterns.add(new CrossPaintContext(5, 0, new int[]{2, 1, 3, 2, 1, 1}));
        allPatterns.add(new CrossPaintContext(5, 1, new int[]{1, 3, 1, 2, 2, 1}));
        allPatterns.add(new CrossPaintContext(6, 0, new int[]{2, 1, 4, 1, 1, 1}));
        allPatterns.add(new CrossPaintContext(6, 1, new int[]{1, 3, 2, 1, 2, 1}));
        allPatterns.add(new CrossPaintContext(7, 0, new int[]{2, 2, 3, 1, 1, 1}));
        allPatterns.add(new CrossPaintContext(7, 1, new int[]{1, 4, 1, 1, 2, 1}));
        allPatterns.add(new CrossPaintContext(8, 0, new int[]{3, 1, 3, 1, 1, 1}));
        allPatterns.add(new CrossPaintContext(8, 1, new int[]{1, 4, 1, 2, 1, 1}));
        allPatterns.add(new CrossPaintContext(9, 0, new int[]{3, 2, 2, 1, 1, 1}));
        allPatterns.add(new CrossPaintContext(9, 1, new int[]{1, 4, 2, 1, 1, 1}));
        allPatterns.add(new CrossPaintContext(10, 0, new int[]{4, 1, 2, 1, 1, 1}));
        allPatterns.add(new CrossPaintContext(10, 1, new int[]{1, 3, 3, 1, 1, 1}));
        allPatterns.add(new CrossPaintContext(11, 0, new int[]{4, 2, 1, 1, 1, 1}));
        allPatterns.add(new CrossPaintContext(11, 1, new int[]{1, 3, 2, 2, 1, 1}));
        allPatterns.add(new CrossPaintContext(12, 0, new int[]{3, 3, 1, 1, 1, 1}));
        allPatterns.add(new CrossPaintContext(12, 1, new int[]{1, 3, 1, 3, 1, 1}));
        allPatterns.add(new CrossPaintContext(13, 0, new int[]{2, 4, 1, 1, 1, 1}));
        allPatterns.add(new CrossPaintContext(13, 1, new int[]{1, 2, 2, 3, 1, 1}));
        allPatterns.add(new CrossPaintContext(14, 0, new int[]{2, 3, 2, 1, 1, 1}));
        allPatterns.add(new CrossPaintContext(14, 1, new int[]{1, 2, 3, 2, 1, 1}));
        allPatterns.add(new CrossPaintContext(15, 0, new int[]{2, 3, 1, 2, 1, 1}));
        allPatterns.add(new CrossPaintContext(15, 1, new int[]{1, 2, 4, 1, 1, 1}));
        allPatterns.add(new CrossPaintContext(16, 0, new int[]{3, 2, 1, 2, 1, 1}));
        allPatterns.add(new CrossPaintContext(16, 1, new int[]{1, 1, 5, 1, 1, 1}));
        allPatterns.add(new CrossPaintContext(17, 0, new int[]{4, 1, 1, 2, 1, 1}));
        allPatterns.add(new CrossPaintContext(17, 1, new int[]{1, 1, 4, 2, 1, 1}));
        allPatterns.add(new CrossPaintContext(18, 0, new int[]{4, 1, 1, 1, 2, 1}));
        allPatterns.add(new CrossPaintContext(18, 1, new int[]{1, 1, 4, 1, 2, 1}));
        allPatterns.add(new CrossPaintContext(19, 0, new int[]{4, 1, 1, 1, 1, 2}));
        allPatterns.add(new CrossPaintContext(19, 1, new int[]{1, 2, 3, 1, 2, 1}));
        allPatterns.add(new CrossPaintContext(20, 0, new int[]{3, 2, 1, 1, 1, 2}));
        allPatterns.add(new CrossPaintContext(20, 1, new int[]{1, 2, 3, 1, 1, 2}));
        allPatterns.add(new CrossPaintContext(21, 0, new int[]{3, 1, 2, 1, 1, 2}));
        allPatterns.add(new CrossPaintContext(21, 1, new int[]{1, 2, 2, 2, 1, 2}));
        allPatterns.add(new CrossPaintContext(22, 0, new int[]{3, 1, 1, 2, 1, 2}));
        allPatterns.add(new CrossPaintContext(22, 1, new int[]{1, 2, 2, 2, 2, 1}));
        allPatterns.add(new CrossPaintContext(23, 0, new int[]{3, 1, 1, 2, 2, 1}));
        allPatterns.add(new CrossPaintContext(23, 1, new int[]{1, 2, 1, 3, 2, 1}));
        allPatterns.add(new CrossPaintContext(24, 0, new int[]{3, 1, 1, 1, 3, 1}));
        allPatterns.add(new CrossPaintContext(24, 1, new int[]{1, 2, 1, 4, 1, 1}));
        allPatterns.add(new CrossPaintContext(25, 0, new int[]{3, 1, 1, 1, 2, 2}));
        allPatterns.add(new CrossPaintContext(25, 1, new int[]{1, 1, 2, 4, 1, 1}));
        allPatterns.add(new CrossPaintContext(26, 0, new int[]{3, 1, 1, 1, 1, 3}));
        allPatterns.add(new CrossPaintContext(26, 1, new int[]{1, 1, 3, 3, 1, 1}));
        allPatterns.add(new CrossPaintContext(27, 0, new int[]{2, 2, 1, 1, 1, 3}));
        allPatterns.add(new CrossPaintContext(27, 1, new int[]{1, 1, 3, 2, 2, 1}));
        allPatterns.add(new CrossPaintContext(28, 0, new int[]{2, 2, 1, 1, 2, 2}));
        allPatterns.add(new CrossPaintContext(28, 1, new int[]{1, 1, 3, 2, 1, 2}));
        allPatterns.add(new CrossPaintContext(29, 0, new int[]{2, 2, 1, 1, 3, 1}));
        allPatterns.add(new CrossPaintContext(29, 1, new int[]{1, 1, 3, 1, 2, 2}));
        allPatterns.add(new CrossPaintContext(30, 0, new int[]{2, 2, 1, 2, 2, 1}));
        allPatterns.add(new CrossPaintContext(30, 1, new int[]{1, 2, 2, 1, 2, 2}));
        allPatterns.add(new CrossPaintContext(31, 0, new int[]{2, 2, 2, 1, 2, 1}));
        allPatterns.add(new CrossPaintContext(31, 1, new int[]{1, 3, 1, 1, 2, 2}));
        allPatterns.add(new CrossPaintContext(32, 0, new int[]{3, 1, 2, 1, 2, 1}));
        allPatterns.add(new CrossPaintContext(32, 1, new int[]{1, 3, 1, 1, 1, 3}));
        allPatterns.add(new CrossPaintContext(33, 0, new int[]{3, 2, 1, 1, 2, 1}));
        allPatterns.add(new CrossPaintContext(33, 1, new int[]{1, 2, 2, 1, 1, 3}));
        allPatterns.add(new CrossPaintContext(34, 0, new int[]{2, 3, 1, 1, 2, 1}));
        allPatterns.add(new CrossPaintContext(34, 1, new int[]{1, 1, 3, 1, 1, 3}));
        allPatterns.add(new CrossPaintContext(35, 0, new int[]{2, 3, 1, 1, 1, 2}));
        allPatterns.add(new CrossPaintContext(35, 1, new int[]{1, 1, 2, 2, 1, 3}));
        allPatterns.add(new CrossPaintContext(36, 0, new int[]{2, 2, 2, 1, 1, 2}));
        allPatterns.add(new CrossPaintContext(36, 1, new int[]{1, 1, 2, 2, 2, 2}));
        allPatterns.add(new CrossPaintContext(37, 0, new int[]{2, 1, 3, 1, 1, 2}));
        allPatterns.add(new CrossPaintContext(37, 1, new int[]{1, 1, 2, 3, 1, 2}));
        allPatterns.add(new CrossPaintContext(38, 0, new int[]{2, 1, 2, 2, 1, 2}));
        allPatterns.add(new CrossPaintContext(38, 1, new int[]{1, 1, 2, 3, 2, 1}));
        allPatterns.add(new CrossPaintContext(39, 0, new int[]{2, 1, 2, 2, 2, 1}));
        allPatterns.add(new CrossPaintContext(39, 1, new int[]{1, 1, 1, 4, 2, 1}));
        allPatterns.add(new CrossPaintContext(40, 0, new int[]{2, 1, 2, 1, 3, 1}));
        allPatterns.add(new CrossPaintContext(40, 1, new int[]{1, 1, 1, 3, 3, 1}));
        allPatterns.add(new CrossPaintContext(41, 0, new int[]{2, 1, 2, 1, 2, 2}));
        allPatterns.add(new CrossPaintContext(41, 1, new int[]{1, 1, 1, 3, 2, 2}));
        allPatterns.add(new CrossPaintContext(42, 0, new int[]{2, 1, 2, 1, 1, 3}));
        allPatterns.add(new CrossPaintContext(42, 1, new int[]{1, 1, 1, 2, 3, 2}));
        allPatterns.add(new CrossPaintContext(43, 0, new int[]{2, 1, 1, 2, 1, 3}));
        allPatterns.add(new CrossPaintContext(43, 1, new int[]{1, 1, 1, 2, 2, 3}));
        allPatterns.add(new CrossPaintContext(44, 0, new int[]{2, 1, 1, 1, 2, 3}));
        allPatterns.add(new CrossPaintContext(44, 1, new int[]{1, 1, 1, 1, 3, 3}));
        allPatterns.add(new CrossPaintContext(45, 0, new int[]{2, 1, 1, 1, 3, 2}));
        allPatterns.add(new CrossPaintContext(45, 1, new int[]{1, 1, 1, 1, 2, 4}));
        allPatterns.add(new CrossPaintContext(46, 0, new int[]{2, 1, 1, 1, 4, 1}));
        allPatterns.add(new CrossPaintContext(46, 1, new int[]{1, 1, 1, 2, 1, 4}));
        allPatterns.add(new CrossPaintContext(47, 0, new int[]{2, 1, 1, 2, 3, 1}));
        allPatterns.add(new CrossPaintContext(47, 1, new int[]{1, 1, 2, 1, 1, 4}));
        allPatterns.add(new CrossPaintContext(48, 0, new int[]{2, 1, 1, 2, 2, 2}));
        allPatterns.add(new CrossPaintContext(48, 1, new int[]{1, 2, 1, 1, 1, 4}));
        allPatterns.add(new CrossPaintContext(49, 0, new int[]{2, 1, 1, 3, 1, 2}));
        allPatterns.add(new CrossPaintContext(49, 1, new int[]{1, 2, 1, 1, 2, 3}));
        allPatterns.add(new CrossPaintContext(50, 0, new int[]{2, 1, 1, 3, 2, 1}));
        allPatterns.add(new CrossPaintContext(50, 1, new int[]{1, 2, 1, 1, 3, 2}));
        allPatterns.add(new CrossPaintContext(51, 0, new int[]{2, 1, 1, 4, 1, 1}));
        allPatterns.add(new CrossPaintContext(51, 1, new int[]{1, 1, 2, 1, 3, 2}));
        allPatterns.add(new CrossPaintContext(52, 0, new int[]{2, 1, 2, 3, 1, 1}));
        allPatterns.add(new CrossPaintContext(52, 1, new int[]{1, 1, 2, 1, 4, 1}));
        
        oddPatterns = new CrossPaintContextCollection();
        evenPatterns = new CrossPaintContextCollection();
        
        // The split goes by getSide(), so an entry whose side is neither 0 nor 1 would land in
        // neither collection.
        for (CrossPaintContext pattern : allPatterns)
        {
            if (pattern.getSide() == 0)
            {
                oddPatterns.add(pattern);
            }
            else if (pattern.getSide() == 1)
            {
                evenPatterns.add(pattern);
            }
        }
    }
    
    /**
     * These explicit null initializers run before the static block below, because static
     * initializers execute in textual order; moving that block above these declarations would
     * reset both tables to null after they were filled.
     */
    private static ArrayList2<AntiDiagonalPaintContext> codeTable = null;
    private static ArrayList2<AntiDiagonalPaintContext> regionTable = null;
    /**
     * These four orderings are assigned by initCodeTable and initRegionTable from the static
     * block, so they are non-null before any static method of the class can run.
     */
    private static ArrayList2<AntiDiagonalPaintContext> codeByCodewords;
    private static ArrayList2<AntiDiagonalPaintContext> codeByBits;
    private static ArrayList2<AntiDiagonalPaintContext> regionByCodewords;
    private static ArrayList2<AntiDiagonalPaintContext> regionByBits;
    
    /**
     * Returns the first entry of the given type with bits at or above the request, in
     * rows-then-bits order, which means the fewest rows. Example: type 3 and 100 bits skip (4
     * rows, 78) and (5 rows, 98) and return (3, 6, 6, 12, 118). Type 1 has no code-table entries,
     * so it always gets null here.
     */
    private static AntiDiagonalPaintContext findCodeAtLeast(int bits, int type)
    {
        Iterator iterator = codeByBits.getIterator();
        while (iterator.hasNext())
        {
            AntiDiagonalPaintContext t = (AntiDiagonalPaintContext) iterator.next();
            if (t.getType() == type && t.getBits() >= bits)
            {
                return t;
            }
        }
        return null;
    }
    
    /**
     * Searches the region table with a strict comparison, so an entry whose bits equal the request
     * is passed over. Example: type 3 and 40 bits skip (3, 6, 12), which holds exactly 40 bits,
     * and return (3, 8, 14), which holds 9 codewords and 72 bits.
     */
    private static AntiDiagonalPaintContext findCodeAbove(int bits, int type)
    {
        Iterator iterator = regionByBits.getIterator();
        while (iterator.hasNext())
        {
            AntiDiagonalPaintContext t = (AntiDiagonalPaintContext) iterator.next();
            if (t.getType() == type && t.getBits() > bits)
            {
                return t;
            }
        }
        return null;
    }
    
    /**
     * Tries the code table first, then the region table, then a computed size. It never returns
     * null, because fallbackByBits either returns a new entry or throws.
     */
    public static AntiDiagonalPaintContext findByBits(int bits, int type)
    {
        AntiDiagonalPaintContext result = findCodeAtLeast(bits, type);
        if (result != null)
        {
            return result;
        }

        result = findCodeAbove(bits, type);
        if (result != null)
        {
            return result;
        }

        return fallbackByBits(bits, type);
    }
    
    /**
     * Runs once when the class is initialized, so the code and region orderings exist before the
     * first search.
     */
    static
    {
        initCodeTable();
        initRegionTable();
    }
    
    /**
     * Same order as findByBits, but here the region step also accepts an exact match (at least,
     * rather than above).
     */
    public static AntiDiagonalPaintContext findByCodewords(int codewords, int type)
    {
        AntiDiagonalPaintContext result = findCodeByCodewords(codewords, type);
        if (result != null)
        {
            return result;
        }

        result = findRegionAtLeastCodewords(codewords, type);
        if (result != null)
        {
            return result;
        }

        return fallbackByCodewords(codewords, type);
    }
    
        /**
         * Returns the entry of the type with the fewest rows whose codewords reach the request, or
         * null when no entry qualifies.
         */
        private static AntiDiagonalPaintContext findCodeByCodewords(int codewords, int type)
    {
        Iterator iterator = codeByCodewords.getIterator();
        while (iterator.hasNext())
        {
            AntiDiagonalPaintContext t = (AntiDiagonalPaintContext) iterator.next();
            if (t.getType() == type && t.getCodewords() >= codewords)
            {
                return t;
            }
        }
        return null;
    }
    
    /**
     * The region-table counterpart of findCodeByCodewords, with the same at-least rule.
     */
    private static AntiDiagonalPaintContext findRegionAtLeastCodewords(int codewords, int type)
    {
        Iterator iterator = regionByCodewords.getIterator();
        while (iterator.hasNext())
        {
            AntiDiagonalPaintContext t = (AntiDiagonalPaintContext) iterator.next();
            if (t.getType() == type && t.getCodewords() >= codewords)
            {
                return t;
            }
        }
        return null;
    }

    /**
     * Converts at 8 bits per codeword, because fallbackByBits compares against totalCodewords * 8.
     * For example, 20 codewords become 160 bits.
     */
    private static AntiDiagonalPaintContext fallbackByCodewords(int codewords, int type)
    {
        return fallbackByBits(codewords * 8, type);
    }
    
    /**
     * Builds a size that the tables do not hold. It derives an error-codeword count from the
     * request, then takes the smallest row count from 3 to 89 whose capacity after that count
     * covers the bits.
     */
    private static AntiDiagonalPaintContext fallbackByBits(int bits, int type)
    {
        final float bytesNeeded = bits / 8.0F;
        // bytesNeeded is the request in bytes as a float, so 100 bits gives 12.5 before
        // DoubleMath.ceil is applied.
        final int blockCount = DoubleMath.ceil(bytesNeeded);

        // The value passed to lookup depends only on this errorCorrection, so the error-codeword
        // count is fixed before any row count is tried.
        int errorCorrection = CharFactory.limit(blockCount, 14) + 1;
        // The index is (errorCorrection / 6) * 5 + errorCorrection % 6; for example 7 gives 6 and
        // 12 gives 10. The low five bits of the looked-up value select the shift, so
        // errorCodewords is 2, 4, 8 and so on.
        int errorCodewords = 2 << (Pdf417EncoderBase.lookup(((errorCorrection / 6) * 5) + (errorCorrection % 6)) & 0x1f);

        // Rows rise from 3, so the first fit found is the smallest row count, and the error count
        // stays the same for every row count tried.
        for (int rows = 3; rows < 90; rows++)
        {
            final int gridCapacity = rows * type;
            final int availableForCodewords = gridCapacity - errorCodewords;

            // Three places are reserved before the grouping into blocks of five.
            final int availableBlocks = (availableForCodewords - 3) / 5;

            int totalCodewords;

            // Every 5 codewords carry 6 bytes
            final int dataNibbles = availableBlocks * 6;

            // When availableForCodewords is below 3, Java's division truncates toward zero and %
            // keeps the sign of the dividend. Small grids then give zero or negative totals, which
            // fail the check below, and the loop moves on.
            int remaining = ((availableForCodewords - 3) % 5);
            totalCodewords = dataNibbles + remaining;

            int availableBits = totalCodewords * 8;
            // Example with type 4 and errorCodewords 8: at 10 rows the grid is 40 and 32 remain.
            // That gives (29 / 5) = 5 blocks, 30 plus remainder 4, so 34 codewords and 272 bits,
            // and a request of up to 272 bits is satisfied at this row count.
            if (availableBits >= bits)
            {
                return new AntiDiagonalPaintContext(type, rows, errorCodewords, totalCodewords, availableBits);
            }
        }

        // DisposableIterator is thrown from a method with no throws clause, so it must be
        // unchecked. It is reached when even 89 rows are too small; with type 0 or below, the grid
        // is never positive and any positive request ends here.
        throw new DisposableIterator("Codetext is too long.");
    }
    
    // Fixed sizes: type, rows, error correction, codewords, bits.
    private static void initCodeTable()
    {
        codeTable = new ArrayList2<AntiDiagonalPaintContext>();
        codeTable.add(new AntiDiagonalPaintContext(2, 5, 4, 6, 59));
        codeTable.add(new AntiDiagonalPaintContext(2, 6, 4, 8, 78));
        codeTable.add(new AntiDiagonalPaintContext(2, 7, 5, 9, 88));
        codeTable.add(new AntiDiagonalPaintContext(2, 8, 5, 11, 108));
        codeTable.add(new AntiDiagonalPaintContext(2, 9, 6, 12, 118));
        codeTable.add(new AntiDiagonalPaintContext(2, 10, 6, 14, 138));
        codeTable.add(new AntiDiagonalPaintContext(2, 12, 7, 17, 167));
        codeTable.add(new AntiDiagonalPaintContext(3, 4, 4, 8, 78));
        codeTable.add(new AntiDiagonalPaintContext(3, 5, 5, 10, 98));
        codeTable.add(new AntiDiagonalPaintContext(3, 6, 6, 12, 118));
        codeTable.add(new AntiDiagonalPaintContext(3, 7, 7, 14, 138));
        codeTable.add(new AntiDiagonalPaintContext(3, 8, 7, 17, 167));
        codeTable.add(new AntiDiagonalPaintContext(4, 3, 4, 8, 78));
        codeTable.add(new AntiDiagonalPaintContext(4, 4, 5, 11, 108));
        codeTable.add(new AntiDiagonalPaintContext(4, 5, 6, 14, 138));
        codeTable.add(new AntiDiagonalPaintContext(4, 6, 7, 17, 167));
        codeTable.add(new AntiDiagonalPaintContext(4, 7, 8, 20, 197));

        // Both orderings are sorted by rows first. Within each type in this table, codewords and
        // bits rise with rows, so a first-fit scan in either ordering returns the smallest entry
        // of that type that fits.
        codeByCodewords = codeTable.subList(0, codeTable.size());
        codeByCodewords.sort(new BasicAllocator.ImageHolder());

        codeByBits = codeTable.subList(0, codeTable.size());
        codeByBits.sort(new BasicAllocator.ArchiveException());
    }
    
    private static void initRegionTable()
    {
        regionTable = new ArrayList2<AntiDiagonalPaintContext>();
        // Each AdaptiveResampler computes its own codewords and bits. For example, (3, 6, 12)
        // gives 5 codewords and 40 bits. Checked type by type, capacity still rises with rows
        // here, so the sorted first-fit searches pick the smallest fit.
        regionTable.add(new BasicAllocator.AdaptiveResampler(1, 11, 7));
        regionTable.add(new BasicAllocator.AdaptiveResampler(1, 14, 7));
        regionTable.add(new BasicAllocator.AdaptiveResampler(1, 17, 7));
        regionTable.add(new BasicAllocator.AdaptiveResampler(1, 20, 8));
        regionTable.add(new BasicAllocator.AdaptiveResampler(1, 24, 8));
        regionTable.add(new BasicAllocator.AdaptiveResampler(1, 28, 8));
        regionTable.add(new BasicAllocator.AdaptiveResampler(2, 8, 8));
        regionTable.add(new BasicAllocator.AdaptiveResampler(2, 11, 9));
        regionTable.add(new BasicAllocator.AdaptiveResampler(2, 14, 9));
        regionTable.add(new BasicAllocator.AdaptiveResampler(2, 17, 10));
        regionTable.add(new BasicAllocator.AdaptiveResampler(2, 20, 11));
        regionTable.add(new BasicAllocator.AdaptiveResampler(2, 23, 13));
        regionTable.add(new BasicAllocator.AdaptiveResampler(2, 26, 15));
        regionTable.add(new BasicAllocator.AdaptiveResampler(3, 6, 12));
        regionTable.add(new BasicAllocator.AdaptiveResampler(3, 8, 14));
        regionTable.add(new BasicAllocator.AdaptiveResampler(3, 10, 16));
        regionTable.add(new BasicAllocator.AdaptiveResampler(3, 12, 18));
        regionTable.add(new BasicAllocator.AdaptiveResampler(3, 15, 21));
        regionTable.add(new BasicAllocator.AdaptiveResampler(3, 20, 26));
        regionTable.add(new BasicAllocator.AdaptiveResampler(3, 26, 32));
        regionTable.add(new BasicAllocator.AdaptiveResampler(3, 32, 38));
        regionTable.add(new BasicAllocator.AdaptiveResampler(3, 38, 44));
        regionTable.add(new BasicAllocator.AdaptiveResampler(3, 44, 50));
        regionTable.add(new BasicAllocator.AdaptiveResampler(4, 4, 8));
        regionTable.add(new BasicAllocator.AdaptiveResampler(4, 6, 12));
        regionTable.add(new BasicAllocator.AdaptiveResampler(4, 8, 14));
        regionTable.add(new BasicAllocator.AdaptiveResampler(4, 10, 16));
        regionTable.add(new BasicAllocator.AdaptiveResampler(4, 12, 18));
        regionTable.add(new BasicAllocator.AdaptiveResampler(4, 15, 21));
        regionTable.add(new BasicAllocator.AdaptiveResampler(4, 20, 26));
        regionTable.add(new BasicAllocator.AdaptiveResampler(4, 26, 32));
        regionTable.add(new BasicAllocator.AdaptiveResampler(4, 32, 38));
        regionTable.add(new BasicAllocator.AdaptiveResampler(4, 38, 44));
        regionTable.add(new BasicAllocator.AdaptiveResampler(4, 44, 50));

        // The comparators ignore type, so entries of different types with equal rows are ordered
        // only by codewords or bits; the searches filter by type themselves.
        regionByCodewords = regionTable.subList(0, regionTable.size());
        regionByCodewords.sort(new BasicAllocator.ImageHolder());

        regionByBits = regionTable.subList(0, regionTable.size());
        regionByBits.sort(new BasicAllocator.ArchiveException());
    }

    private static ArrayList2<VersionInfo>  versionTable = null;

    /**
     * Builds the list on the first call only; later calls return the same list.
     */
    public static ArrayList2<VersionInfo>  getVersionTable()
    {
        if (versionTable == null)
        {
            initVersionTable();
        }

        return versionTable;
    }
    
    private static void initVersionTable()
    {
        // The leading two numbers of each entry match the (type, rows) pairs of the code table one
        // for one and in the same order. Type 2 entries pass six numbers and types 3 and 4 pass
        // eight, and each type 3 entry has -1 in its third and fourth places.
        versionTable = new ArrayList2<VersionInfo>();
        versionTable.add(new VersionInfo( 2, 5, 39, 43,
                                19, 23));

        versionTable.add(new VersionInfo( 2, 6, 1, 6,
                                33, 38));

        versionTable.add(new VersionInfo( 2, 7, 32, 38,
                                12, 18));

        versionTable.add(new VersionInfo( 2, 8, 8, 15,
                                40, 47));

        versionTable.add(new VersionInfo( 2, 9, 14, 22,
                                46, 2));

        versionTable.add(new VersionInfo( 2, 10, 43, 52,
                                23, 32));

        versionTable.add(new VersionInfo( 2, 12, 20, 31,
                                52, 11));

        versionTable.add(new VersionInfo( 3, 4, -1, -1,
                                23, 26,
                                43, 46));

        versionTable.add(new VersionInfo( 3, 5, -1, -1,
                                13, 17,
                                33, 37));

        versionTable.add(new VersionInfo( 3, 6, -1, -1,
                                17, 22,
                                37, 42));

        versionTable.add(new VersionInfo( 3, 7, -1, -1,
                                27, 33,
                                47, 1));

        versionTable.add(new VersionInfo( 3, 8, -1, -1,
                                33, 40,
                                1, 8));

        versionTable.add(new VersionInfo( 4, 3, 40, 42,
                                52, 2,
                                20, 22));

        versionTable.add(new VersionInfo( 4, 4, 43, 46,
                                3, 6,
                                23, 26));

        versionTable.add(new VersionInfo( 4, 5, 46, 50,
                                6, 10,
                                26, 30));

        versionTable.add(new VersionInfo( 4, 6, 34, 39,
                                46, 51,
                                14, 19));

        versionTable.add(new VersionInfo( 4, 7, 29, 35,
                                41, 47,
                                9, 15));
    }
    
    /**
     * Holds five ints. The setters are private, so values can be set only through the public
     * constructor or the protected init, which subclasses call after computing their values.
     */
    public static class AntiDiagonalPaintContext
    {
        private int type;
        private int rows;
        private int errorCorrection;
        private int codewords;
        private int bits;

        public int getType()
        {
            return type;
        }

        private void setType(int value)
        {
            type = value;
        }

        public int getRows()
        {
            return rows;
        }

        private void setRows(int value)
        {
            rows = value;
        }

        public int getErrorCorrection()
        {
            return errorCorrection;
        }

        private void setErrorCorrection(int value)
        {
            errorCorrection = value;
        }

        public int getCodewords()
        {
            return codewords;
        }

        private void setCodewords(int value)
        {
            codewords = value;
        }

        public int getBits()
        {
            return bits;
        }

        private void setBits(int value)
        {
            bits = value;
        }

        public AntiDiagonalPaintContext(int type, int rows, int errorCorrection, int codewords, int bits)
        {
            init(type, rows, errorCorrection, codewords, bits);
        }

        /**
         * Leaves every field at 0 until a subclass calls init, as AdaptiveResampler does.
         */
        protected AntiDiagonalPaintContext()
        {
        }

        protected void init(int type, int rows, int errorCorrection, int codewords, int bits)
        {
            setType(type);
            setRows(rows);
            setErrorCorrection(errorCorrection);
            setCodewords(codewords);
            setBits(bits);
        }
    }
    
    /**
     * Orders ascending by rows and then by bits, returning -1, 0 or 1, and returns 0 when both are
     * equal. The raw Comparator casts its arguments, so sorting any element that is not an
     * AntiDiagonalPaintContext throws ClassCastException.
     */
    private static class ArchiveException implements Comparator 
    {
        public int compareRowsThenBits(BasicAllocator.AntiDiagonalPaintContext ca1, BasicAllocator.AntiDiagonalPaintContext ca2)
        {
            int v1 = (ca1.getRows() > ca2.getRows() ? 1 : (ca1.getRows() == ca2.getRows() ? 0 : -1));
            if (v1 == 0)
            {
                v1 = (ca1.getBits() > ca2.getBits() ? 1 : (ca1.getBits() == ca2.getBits() ? 0 : -1));
            }

            return v1;
        }

        @Override
        public int compare(Object ca1, Object ca2)
        {
            return compareRowsThenBits((AntiDiagonalPaintContext)ca1, (AntiDiagonalPaintContext)ca2);
        }
    }

       /**
        * Same ordering as ArchiveException, but it breaks ties on rows by codewords instead of
        * bits.
        */
       private static class ImageHolder implements Comparator 
    {
        public int compareRowsThenCodewords(BasicAllocator.AntiDiagonalPaintContext ca1, BasicAllocator.AntiDiagonalPaintContext ca2)
        {
            int v1 = (ca1.getRows() > ca2.getRows() ? 1 : (ca1.getRows() == ca2.getRows() ? 0 : -1));
            if (v1 == 0)
            {
                v1 = (ca1.getCodewords() > ca2.getCodewords() ? 1 : (ca1.getCodewords() == ca2.getCodewords() ? 0 : -1));
            }

            return v1;
        }

        @Override
        public int compare(Object ca1, Object ca2)
        {
            return compareRowsThenCodewords((AntiDiagonalPaintContext)ca1, (AntiDiagonalPaintContext)ca2);
        }
    }
    
    /**
     * Derives capacity from type * rows minus errorCorrection. Unlike fallbackByBits, it reserves
     * one place before grouping into blocks of five and subtracts one more from the total.
     * Example: (4, 44, 50) gives a grid of 176, 126 available, 25 blocks, 150, then 149 codewords
     * and 1192 bits.
     */
    public static class AdaptiveResampler extends AntiDiagonalPaintContext
    {
        public AdaptiveResampler(int type, int rows, int errorCorrection)
        {
            final int gridCapacity = rows * type;
            final int availableForCodewords = gridCapacity - errorCorrection;

            final int availableBlocks = (availableForCodewords - 1) / 5;

            // Every 5 codewords carry 6 bytes
            final int dataNibbles = availableBlocks * 6;

            // Example (1, 11, 7): 4 are available and (3 / 5) gives 0 blocks, so the total is 0 -
            // 1 + 3 = 2 codewords. The leftover remainder is what keeps the smallest entries above
            // zero.
            final int totalCodewords = dataNibbles - 1 + ((availableForCodewords - 1) % 5);

            // Bits are always the codeword count times 8, the same rate that fallbackByCodewords
            // uses when it converts a codeword request to bits.
            super.init(type, rows, errorCorrection, totalCodewords, totalCodewords * 8);
        }
    }
}
