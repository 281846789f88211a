package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CharHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Platform;
import com.belvovio.viewer.internal.layout6.platform.arrays.StringHelper;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.calendar3.NumberFormatInfo2;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.layout6.platform.collections7.generic.ItemMap;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

/**
 * ValueParsers — *string-to-value parsers* for record fields.
 *
 * <p>Each parsing routine takes the raw string captured at a
 * record position and converts it to the appropriate typed value. A
 * shared {@link KeywordTable} lookup ({@link #lookup}) drives the *enum
 * decoders*.
 */
class ValueParsers
{
    /**
     * {@link KeywordTable} bound to the *value-parser* keyword set
     * (56 keywords). Tuple-index is the ordinal returned
     * by {@link KeywordTable#indexOfKeyword(String)} and is consumed by
     * the {@code switch} in each parser.
     */
    private static final KeywordTable lookup = new KeywordTable(
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})
    );

    /**
     * Returns {@code true} when {@code value} equals the marker keyword.
     */
    static boolean matchesKeyword(String value)
    {
        return StringDecoder.decode(new byte[]{}).equals(value);
    }

    /**
     * Token-index → rank code. Returns
     * {@code 1}/{@code 6}/{@code 7}/{@code 3}/{@code 2}/{@code 4}/
     * {@code 5} depending on token-index, {@code -1} otherwise.
     */
    static int mapRank(String value)
    {
        switch (lookup.indexOfKeyword(value))
        {
            case 29:
                return 1;
            case 30:
                return 6;
            case 31:
                return 7;
            case 32:
                return 3;
            case 33:
                return 2;
            case 34:
                return 4;
            case 35:
                return 5;
            default:
                return -1;
        }
    }

    /**
     * Parses {@code value} into a non-null {@link DateValue}. Tries
     * {@link DateValue#tryParse} and falls back to {@code DateValue()}
     * on null/empty/parse-failure.
     */
    static DateValue parseValue(String value)
    {
        if (StringHelper.isNullOrEmpty(value))
            return new DateValue();
        DateValue parsed = new DateValue();
        DateValue[] holder = {parsed};
        boolean ok = DateValue.tryParse(value, holder);
        return (ok ? holder[0] : new DateValue()).copy();
    }

    /**
     * Returns the parsed number of {@code seconds} as an integer divided by
     * {@code (period/60)}. Returns 0 when {@code period == 0}.
     */
    static int scaleSeconds(String seconds, int period)
    {
        if (period == 0)
            return 0;
        return TypeHelper.toInt(Double.valueOf(parseNumber(seconds)), 14) / (period / 60);
    }

    /**
     * Parses {@code value} into a non-null {@link Decimal} using the
     * invariant number format. On failure retries after a text
     * replacement and returns a zero {@code Decimal} if both parses fail.
     */
    static Decimal parseAmount(String value)
    {
        Decimal parsed = new Decimal();
        Decimal[] holder = {parsed};
        boolean ok = Decimal.tryParseWithStyle(value, 39,
                NumberFormatInfo2.createInvariantInfo(), holder);
        Decimal first = holder[0];
        if (ok)
            return first;
        String normalized = StringHelper.replaceString(value,
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}));
        holder[0] = first;
        ok = Decimal.tryParseWithStyle(normalized, 39,
                NumberFormatInfo2.createInvariantInfo(), holder);
        return (ok ? holder[0] : TypeHelper.toVariant(Integer.valueOf(0), 9)).copy();
    }

    /**
     * Parses {@code value} into a {@code double} using the invariant
     * culture ({@link DoubleUtils#tryParseWithStyle}). Returns
     * {@code 0.0} on parse failure.
     */
    static double parseNumber(String value)
    {
        double parsed = 0.0;
        double[] holder = {parsed};
        boolean ok = DoubleUtils.tryParseWithStyle(value, 111, CultureData.getInvariant(), holder);
        return ok ? holder[0] : 0.0;
    }

    /**
     * Parses {@code value} into a {@link Dimension2} length anchored to
     * {@code ctx}. Returns {@code ctx.getDefault()} on null/empty input;
     * otherwise calls {@link #parseNumber(String)} and constructs
     * {@code Dimension2(ctx, d, 2)}.
     */
    static Dimension2 toLength(String value, Context ctx)
    {
        if (StringHelper.isNullOrEmpty(value))
            return ctx.getDefault();
        double d = parseNumber(value);
        return new Dimension2(ctx, d, 2);
    }

    /**
     * Parses {@code value} into a {@link FlagPair}: returns
     * {@code FlagPair(true)} only when {@code value} equals the flag
     * keyword; otherwise {@code FlagPair(false)}.
     */
    static FlagPair parseFlag(String value)
    {
        return StringDecoder.decode(new byte[]{}).equals(value) ? new FlagPair(true) : new FlagPair(false);
    }

    /**
     * Parses {@code value} into an int. Uses
     * {@link IntFormatter#tryParse(String, int[])} and returns the
     * parsed value on success; 0 on parse-failure.
     */
    static int parseIndex(String value)
    {
        int parsed = 0;
        int[] holder = {parsed};
        boolean ok = IntFormatter.tryParse(value, holder);
        return ok ? holder[0] : 0;
    }

    /**
     * Parses {@code value} into a {@link FlagPair}. Returns
     * {@code FlagPair(true)} when {@code value} equals either of two
     * keywords; otherwise {@code FlagPair(false)}.
     */
    static FlagPair parseToggle(String value)
    {
        boolean isToggle = (StringDecoder.decode(new byte[]{}).equals(value))
                || (StringDecoder.decode(new byte[]{}).equals(value));
        return isToggle ? new FlagPair(true) : new FlagPair(false);
    }

    /**
     * Returns {@code parseNumber(value)} converted to {@code int},
     * multiplied by 60.
     */
    static int toSeconds(String value)
    {
        return TypeHelper.toInt(Double.valueOf(parseNumber(value)), 14) * 60;
    }
    
    /**
     * Token-index → offset-amount code.
     * Returns 0/200/400/600/800 depending on token-index; default 400.
     */
    static int mapOffset(String value)
    {
        switch (lookup.indexOfKeyword(value))
        {
            case 36:
                return 0;
            case 37:
                return 200;
            case 38:
                return 400;
            case 39:
                return 600;
            case 40:
                return 800;
            default:
                return 400;
        }
    }

    /**
     * Token-index → kind code. Returns
     * {@code 1/3/0/2} depending on token-index, {@code -1} otherwise.
     */
    static int mapKind(String value)
    {
        switch (lookup.indexOfKeyword(value))
        {
            case 48:
                return 1;
            case 49:
                return 3;
            case 50:
                return 0;
            case 51:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * Token-index → type code. Returns 0..16 depending on token-index;
     * default 17.
     */
    static int mapTypeCode(String value)
    {
        switch (lookup.indexOfKeyword(value))
        {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 7;
            case 6:
                return 8;
            case 7:
                return 5;
            case 8:
                return 6;
            case 9:
                return 9;
            case 10:
                return 10;
            case 11:
                return 11;
            case 12:
                return 12;
            case 13:
                return 13;
            case 14:
                return 14;
            case 15:
                return 15;
            case 16:
                return 16;
            default:
                return 17;
        }
    }

    /**
     * Token-index → direction code: returns 1/0/2 depending on
     * token-index, {@code -1} otherwise.
     */
    static int mapDirection(String value)
    {
        switch (lookup.indexOfKeyword(value))
        {
            case 45:
                return 1;
            case 46:
                return 0;
            case 47:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * Linear-scan lookup: returns the {@link LayoutNode2} in
     * {@code items} whose {@code id} equals {@code id}; returns
     * {@code null} when no match.
     */
    static LayoutNode2 findById(int id, ItemCollection<LayoutNode2> items)
    {
        Iterator enumerator = items.getEnumerator();
        try
        {
            while (enumerator.hasNext())
            {
                LayoutNode2 node = (LayoutNode2) enumerator.next();
                if (node.getId() == id)
                    return node;
            }
        }
        finally
        {
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class))
                ((CloseableIterator) enumerator).close();
        }
        return null;
    }

    /**
     * Token-index → style code.
     * Returns 0..11 depending on token-index, {@code -1} otherwise.
     */
    static int mapStyle(String value)
    {
        switch (lookup.indexOfKeyword(value))
        {
            case 17:
                return 0;
            case 18:
                return 1;
            case 19:
                return 2;
            case 20:
                return 3;
            case 21:
                return 4;
            case 22:
                return 5;
            case 23:
                return 6;
            case 24:
                return 7;
            case 25:
                return 8;
            case 26:
                return 9;
            case 27:
                return 10;
            case 28:
                return 11;
            default:
                return -1;
        }
    }

    /**
     * Token-index → align code: returns 0/1/2/3 depending on
     * token-index, default 2.
     */
    static int mapAlign(String value)
    {
        switch (lookup.indexOfKeyword(value))
        {
            case 52:
                return 0;
            case 53:
                return 1;
            case 54:
                return 2;
            case 55:
                return 3;
            default:
                return 2;
        }
    }

    /**
     * Token-index → border-type code.
     * Returns 1/3/2/4 depending on token-index, {@code -1} otherwise.
     */
    static int mapBorder(String value)
    {
        switch (lookup.indexOfKeyword(value))
        {
            case 41:
                return 1;
            case 42:
                return 3;
            case 43:
                return 2;
            case 44:
                return 4;
            default:
                return -1;
        }
    }

    /**
     * Builds a {@link RevisionTree} for {@code owner} by adding the
     * items of every group in {@code groups}.
     */
    static RevisionTree buildGroups(Dictionary2<Integer, ItemMap<DateValue, Revision>> groups, Cell4 owner)
    {
        RevisionTree tree = new RevisionTree(owner);
        Iterator enumerator = groups.values().valueEnumerator();
        try
        {
            while (enumerator.hasNext())
            {
                tree.addRevisions(((ItemMap) enumerator.next()).getItems());
            }
        }
        finally
        {
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class))
                ((CloseableIterator) enumerator).close();
        }
        return tree;
    }

    /**
     * Maps {@code value} to a flag-int: 1 if {@code value} equals the
     * flag keyword, 2 otherwise.
     */
    static int mapFlag(String value)
    {
        return StringDecoder.decode(new byte[]{}).equals(value) ? 1 : 2;
    }

    /**
     * Linear-scan lookup: returns the {@link LayoutNode} in {@code items}
     * whose id field equals {@code code}; returns {@code null} when no match.
     */
    static LayoutNode findByCode(int code, ItemCollection<LayoutNode> items)
    {
        Iterator enumerator = items.getEnumerator();
        try
        {
            while (enumerator.hasNext())
            {
                LayoutNode node = (LayoutNode) enumerator.next();
                if (node.getField(FieldTypeCodes.TYPE_0_INT.key()).intValue() == code)
                    return node;
            }
        }
        finally
        {
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class))
                ((CloseableIterator) enumerator).close();
        }
        return null;
    }

    /**
     * Collects the non-empty numeric cells of a row starting at column
     * {@code startColumn}, wraps each as a {@link Revision} and groups
     * them by the revision's index, keyed within each group by its
     * start date (first occurrence wins).
     */
    static Dictionary2<Integer, ItemMap<DateValue, Revision>> collectGroups(int startColumn, LineRecord record)
    {
        VersionedList<Decimal> decimals = new VersionedList<Decimal>();
        for (int i = startColumn; i < record.getCount(); i++)
        {
            String value = record.getStringAt(i);
            if (!StringHelper.isNullOrEmpty(value))
                decimals.addItem(record.getNumberAt(i).copy());
        }
        
        Dictionary2<Integer, ItemMap<DateValue, Revision>> result = new Dictionary2<Integer, ItemMap<DateValue, Revision>>();
        if (decimals.size() <= 0)
            return result;
        
        Iterator enumerator = decimals.listEnumerator();
        try
        {
            while (enumerator.hasNext())
            {
                Decimal p = TypeHelper.castTo(enumerator.next(), Decimal.class);
                Revision revision = new Revision(p.copy());
                if (!result.containsKey(revision.getIndex()))
                    result.set_Item(revision.getIndex(), new ItemMap<DateValue, Revision>());
                if (!result.get_Item(revision.getIndex()).containsKey(revision.getStartDateCopy().copy()))
                    result.get_Item(revision.getIndex()).addItem(revision.getStartDateCopy().copy(), revision);
            }
        }
        finally
        {
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class))
                ((CloseableIterator) enumerator).close();
        }
        return result;
    }

    /**
     * Replaces every doubled {@code U+007F} (DEL) character in
     * {@code text} with {@link Platform#getPlatformName()}.
     */
    static String unescapeText(String text)
    {
        return StringHelper.replaceString(
                text,
                StringHelper.concatObjects(new Object[] { Character.valueOf('\u007F'), CharHelper.toStringChar('\u007F') }),
                Platform.getPlatformName());
    }
}
