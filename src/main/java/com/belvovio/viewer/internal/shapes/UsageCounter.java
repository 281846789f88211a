/*
 * Tallies how often result keys are used, against a limit. Five keys get counters up front, and
 * nothing here adds others. Callers either select a key with resolveKey and then call increment or
 * add, which credit that key's counter or a shared pending total, or credit a key in one step with
 * record. Each of these calls also raises used, which isFull compares with limit, and findMostUsed
 * reports the registered key with the highest count.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.HashMap;

class UsageCounter
{
    private int limit;

    private int used;

    private IndexHolder defaultCounter;

    private IndexHolder currentCounter;

    /**
     * -1 while resolveKey has selected a registered counter; otherwise a running total for keys
     * that have no counter.
     */
    private int pending;

    private HashMap counters;

    public UsageCounter(int limit)
    {
        this.limit = limit;

        used = 0;
        pending = 0;
        defaultCounter = new IndexHolder();

        counters = new HashMap(8);

        counters.put(NumberValue.ZERO, defaultCounter);
        counters.put(EmptyValue.INSTANCE, new IndexHolder());
        counters.put(ResultCodes.NO_RESULT, new IndexHolder());
        counters.put(ResultCodes.DONE, new IndexHolder());
        counters.put(ErrorCodes.NA, new IndexHolder());
    }

    public boolean isFull()
    {
        return used >= limit;
    }

    public int getLimit()
    {
        return this.limit;
    }

    /**
     * A zero number that the map lookup misses is redirected to the default counter and returned
     * as the shared ZERO, and this branch leaves pending as it was. Any other unregistered key
     * moves pending from -1 back to 0 and is returned unchanged.
     */
    public Expression resolveKey(Expression key)
    {
        currentCounter = (IndexHolder) counters.get(key);
        if (currentCounter != null)
        {
            pending = -1;
        }
        else if (key.isNumber() && ((NumberValue)key).isZero())
        {
            currentCounter = defaultCounter;
            return NumberValue.ZERO;
        }
        else if (pending < 0)
        {
            pending = 0;
        }

        return key;
    }

    public void increment()
    {
        used++;

        if (pending < 0)
        {
            currentCounter.value++;
        }
        else
        {
            pending++;
        }
        
    }
    
    public void add(int value)
    {
        used += value;

        if (pending < 0)
        {
            currentCounter.value += value;
        }
        else
        {
            pending += value;
        }
    }
    
    /**
     * Counts one use without touching currentCounter or pending; an unregistered non-zero key only
     * raises used.
     */
    public Expression record(Expression key)
    {
        used++;

        Object counter = counters.get(key);

        if (counter != null)
        {
            ((IndexHolder) counter).value++;
        }
        else if (key.isNumber() && ((NumberValue) key).isZero())
        {
            defaultCounter.value++;
            return NumberValue.ZERO;
        }

        return key;
    }


    public int getCount(Expression key)
    {
        Object counter = counters.get(key);
        if (counter != null)
        {
            return ((IndexHolder)counter).value;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Starts from the selected counter, with no key, when one is selected, and otherwise from the
     * EmptyValue counter. Only a strictly larger count replaces the candidate, so ties keep the
     * earlier one, and a selected counter that nothing beats yields null. The pending total never
     * takes part.
     */
    public Expression findMostUsed()
    {
        Expression bestKey = null;
        IndexHolder best;

        if (pending < 0)
        {
            best = currentCounter;
        }
        else
        {
            bestKey = EmptyValue.INSTANCE;                
            best = (IndexHolder) counters.get(bestKey);
        }

        for (Object key : counters.keySet())
        {
            IndexHolder counter = (IndexHolder) counters.get(key);
            if (counter.value > best.value)
            {
                bestKey = (Expression)key;
                best = counter;
            }
        }

        return bestKey;
    }
}
