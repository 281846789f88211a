/*
 * Shared static helpers for the layout code: walking, counting and filtering iterables, number
 * comparison within a tolerance, percentage scaling of decimals and spans, tick truncation,
 * culture name lookup and number formatting. Each helper that loops over an iterator does so
 * inside try/finally and disposes the iterator when it implements Disposable, so disposal still
 * happens when a callback or filter throws or an early return leaves the loop. Percentages use a
 * 0–100 scale throughout, so a scale of 100 means the value is unchanged.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.errors.ArgumentException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.layout6.runtime.arrays.Disposable;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Platform;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;
import com.belvovio.viewer.internal.layout6.runtime.globalization.RegionInfo2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.layout6.runtime.threading.Thread;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.layout6.runtime.util.collections7.ItemList;

import java.util.Collection;
import java.util.Iterator;

class CommonUtils
{
    private static final RegionInfo2 emptyText = new RegionInfo2(StringDecoder.decode(new byte[] {}));
    private static String cachedName = StringDecoder.decode(new byte[] {});

    /**
     * Visits the elements of a collection, starting at countStart.
     *
     * @param <T> Type of objects
     * @param collection Collection with objects
     * @param callBack Call back to process each element
     */
    static <T> void forEachIndexed(Iterable<T> collection, ElementVisitor<T> callBack, int countStart)
    {
        int count = 0;
        Iterator<T> iterator = collection.iterator();
        try
        {
            while (iterator.hasNext())
            {
                T item = iterator.next();
                if (count >= countStart)
                {
                    callBack.onEnd(item, count);
                    callBack.onStart(item, count);
                    callBack.onItem(item, count);
                    count++;
                }
            }
        }
        finally
        {
            if (TypeHelper.canCastTo(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    static <T> int count(Iterable<T> collection)
    {
        // Takes the size straight from the two known collection types and walks the iterator only
        // for other iterables, which costs one full pass.
        if (TypeHelper.isInstance(collection, ItemCollection.class))
        {
            return ((ItemCollection) collection).size();
        }
        else if (TypeHelper.isInstance(collection, Collection.class))
        {
            return ((Collection) collection).size();
        }
        else
        {
            int collectionSize = 0;
            Iterator<T> iterator = collection.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    iterator.next();
                    collectionSize++;
                }
            }
            finally
            {
                if (TypeHelper.canCastTo(iterator, Disposable.class))
                {
                    ((Disposable) iterator).dispose();
                }
            }
            return collectionSize;
        }
    }

    static boolean nearlyEqualFloat(float first, float second)
    {
        // Uses a fixed tolerance of 1e-7 on the float difference, which is widened to double for
        // the test.
        return MathHelper.abs(first - second) <= 0.0000001;
    }

    static boolean nearlyEqualWithin(double first, double second, double eps)
    {
        return MathHelper.abs(first - second) <= eps;
    }

    /**
     * Uses the same 1e-7 tolerance as nearlyEqualFloat; percentOf and formatNumber rely on this
     * check.
     */
    static boolean nearlyEqual(double first, double second)
    {
        return nearlyEqualWithin(first, second, 0.0000001);
    }

    static <T> ItemList<T> filter(Iterable<T> collection, Filter<T> filter)
    {
        ItemList<T> list = new ItemList<>();
        // A null collection gives an empty list instead of an exception.
        if (collection != null)
        {
            Iterator<T> iterator = collection.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    T i = iterator.next();
                    if (filter.accept(i))
                    {
                        list.addItem(i);
                    }
                }
            }
            finally
            {
                if (TypeHelper.canCastTo(iterator, Disposable.class))
                {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return list;
    }

    static <T> ItemList<T> filterWith(Iterable<T> collection, Predicate<T> filter)
    {
        ItemList<T> list = new ItemList<>();
        if (collection != null)
        {
            Iterator<T> iterator = collection.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    T i = iterator.next();
                    if (filter.accept(i))
                    {
                        list.addItem(i);
                    }
                }
            }
            finally
            {
                if (TypeHelper.canCastTo(iterator, Disposable.class))
                {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return list;
    }

    static <T> T firstMatch(Class<T> emptyInstance, Iterable<T> collection, Filter filter)
    {
        // With no collection or no match, the result comes from
        // TypeHelper.createInstance(emptyInstance) and is not returned as null directly.
        if (collection == null)
        {
            return (T) TypeHelper.createInstance(emptyInstance);
        }
        else
        {
            Iterator<T> iterator = collection.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    T i = iterator.next();
                    if (filter.accept(i))
                    {
                        // Returning here still runs the finally block, so the iterator is disposed
                        // on an early match too.
                        return i;
                    }
                }
            }
            finally
            {
                if (TypeHelper.canCastTo(iterator, Disposable.class))
                {
                    ((Disposable) iterator).dispose();
                }
            }
            return (T) TypeHelper.createInstance(emptyInstance);
        }
    }

    static <T> T firstMatchWith(Class<T> emptyInstance, Iterable<T> collection, Predicate<T> filter)
    {
        if (collection == null)
        {
            return (T) TypeHelper.createInstance(emptyInstance);
        }
        else
        {
            Iterator<T> iterator = collection.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    T i = iterator.next();
                    if (filter.accept(i))
                    {
                        return i;
                    }
                }
            }
            finally
            {
                if (TypeHelper.canCastTo(iterator, Disposable.class))
                {
                    ((Disposable) iterator).dispose();
                }
            }
            return (T) TypeHelper.createInstance(emptyInstance);
        }
    }

    static double clamp(double input, double min, double max)
    {
        // Tests min first, so clamp(5, 10, 0) returns 10.
        if (input < min)
        {
            return min;
        }
        else if (input > max)
        {
            return max;
        }
        else
        {
            return input;
        }
    }

    static Decimal scaleValue(Decimal input, double scale)
    {
        // Multiplies by scale and divides by 100, so a scale of 150 turns 8 into 12.
        return Decimal.divide(Decimal.multiply(input, TypeHelper.toVariant(scale, 14)), TypeHelper.<Decimal>toVariant(100, 9));
    }

    static EnumValue scaleOf(Dimension2 input, double scale)
    {
        return scaleSpan(input.getValue().toSpan(), scale);
    }

    static EnumValue scaleSpan(EnumValue input, double scale)
    {
        // Double.MIN_VALUE is the smallest positive double, so these two tests only match a scale
        // of exactly 100, which returns the input unchanged, or exactly 0, which returns zero.
        if (MathHelper.abs(scale - 100) < Double.MIN_VALUE)
        {
            return input;
        }
        else if (MathHelper.abs(scale) < Double.MIN_VALUE)
        {
            return EnumValue.ZERO;
        }
        else
        {
            // Any other scale multiplies the total by scale/100 and passes the result to
            // roundDigitsMode with 1 digit; for example, a total of 90 at scale 50 gives 45.
            return EnumValue.fromTotal(MathHelper.roundDigitsMode(input.getTotal() * scale / 100, 1, (short) 1));
        }
    }

    static int comparePercent(Dimension2 left, Dimension2 right)
    {
        // Uses the percentage that left's amount is of right's, rounded by roundToEven and
        // converted to int. For example, 3 against 2 gives 150, and a right amount of zero gives
        // 0.
        return TypeHelper.toInt(MathHelper.roundToEven(CommonUtils.percentDiff(left.copy(), right.copy())), 14);
    }

    static String sessionName()
    {
        try
        {
            // Builds region info from the current thread's culture name. A name equal to the
            // comparison string is replaced by cachedName, and an ArgumentException2 from the
            // constructor falls back to emptyText's name.
            RegionInfo2 info = new RegionInfo2(Thread.current().getCulture().getName());
            if (StringDecoder.decode(new byte[] {}).equals(info.getName()))
            {
                return cachedName;
            }
            else
            {
                return info.getName();
            }
        }
        catch (ArgumentException2 ex)
        {
            return emptyText.getName();
        }
    }

    static double percentOf(double first, double second)
    {
        // A divisor within 1e-7 of zero gives 0 and no division takes place; otherwise the ratio
        // is scaled to a percentage and rounded to 3 digits, so 1 and 3 give 33.333.
        return nearlyEqual(second, 0) ? 0 : MathHelper.roundDigits(first / second * 100, 3);
    }

    static double percentDiff(Dimension2 end, Dimension2 start)
    {
        return percentOf(end.getValue().getAmount(), start.getValue().getAmount());
    }

    static double percentOfSpan(EnumValue first, EnumValue second)
    {
        return percentOf(first.getTotal(), second.getTotal());
    }

    static DateValue epochDate()
    {
        // Fixed reference date; isEpoch compares an item's date part against it.
        return new DateValue(1899, 12, 30);
    }

    static boolean hasFlag(byte container, int toFind)
    {
        // True only when every bit of toFind is set. The 0xFF mask stops a negative byte from
        // sign-extending. For example, container 0x06 with toFind 0x04 is true, and with toFind
        // 0x05 it is false.
        return (container & 0xFF & toFind) == toFind;
    }

    static boolean isTypePresent()
    {
        return TypeInfo2.findType(StringDecoder.decode(new byte[] {}))
            != null;
    }

    public static boolean isTypeLoaded()
    {
        return TypeInfo2.findType(StringDecoder.decode(new byte[] {}))
            != null;
    }

    public static boolean usesFourBytes()
    {
        return Platform.getPlatform().getPlatformName() == 4;
    }

    static boolean isEpoch(DateValue item)
    {
        return CommonUtils.epochDate().equals(item.getDate());
    }

    static DateValue roundDownDate(DateValue dateTime)
    {
        // Truncates ticks down to a multiple of 10,000,000, so 12,345,678 becomes 10,000,000.
        // Java's remainder keeps the sign of the ticks, so negative values move toward zero.
        return new DateValue(dateTime.getTicks() - (dateTime.getTicks() % 10000000), 1L);
    }

    static EnumValue truncateSpan(EnumValue input)
    {
        // Same truncation with a step of 100,000, so 250,001 becomes 200,000.
        return new EnumValue(input.getTicks() - (input.getTicks() % 100000));
    }

    static String formatNumber(Object value)
    {
        if (value instanceof Double)
        {
            Double number = (Double) value;
            // A double whose fraction is within 1e-7 of zero prints as its int part, so 3.0 gives
            // "3". Values with a fraction, and values beyond int range (where intValue saturates),
            // go through formatGeneral.
            if (CommonUtils.nearlyEqual(number - number.intValue(), 0))
            {
                return String.valueOf(number.intValue());
            }
            else
            {
                return DoubleUtils.formatGeneral(number);
            }
        }
        else
        {
            // Other types use their own toString, so a null value throws NullPointerException
            // here.
            return value.toString();
        }
    }
}
