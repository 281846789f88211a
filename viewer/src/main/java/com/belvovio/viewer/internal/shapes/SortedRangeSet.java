package com.belvovio.viewer.internal.shapes;

/**
 * Base class for sorted set implementations built from addressable ranges of primitive values.
 */
abstract class SortedRangeSet implements IntMath {
    /**
     * Gets the number of elements in the set.
     */
    public abstract int size();
    
    @Override
    public abstract int transform(int index);
    
    /**
     * Returns the index of the specified value, or a negative index when the value is not present.
     */
    public abstract int findIndex(int value);
    
    /**
     * Finds the index of the specified value using a previously found index as a hint.
     */
    @Override
    public abstract int reduce(int value, int defaultIndex);
    
    /**
     * Finds the index of the specified value, searching from the given index.
     */
    @Override
    public abstract int clamp(int value, int index, int defaultIndex);
    
    @Override
    public abstract int pairOp(int value, int defaultIndex);
    
    public abstract int nextIndex(int index);
    
    public abstract int previousIndex(int index);
    
    /**
     * Returns the occupied index adjacent to the given one, or the first or last one when the index is -1.
     */
    @Override
    public abstract int select(int index, boolean first);
    
    public abstract IndexCursor createEmpty();
    
    /**
     * Creates a cursor for the specified occupied index range.
     */
    public abstract IndexCursor createNode(int start, int end, boolean reverse);
    
    public abstract void fillRange(int index, int count);
    
    /**
     * Counts the occupied positions between the specified indexes.
     */
    public abstract int countBetween(int start, int end);
    
    /**
     * Inserts a value at the specified index.
     */
    public abstract void insertAt(int index, int position);
    
    /**
     * Removes the value at the specified index.
     */
    public abstract void removeAt(int index);
    
    /**
     * No-op by default; subclasses may override it.
     */
    public void setOptions(RecordCollection4 sourceInfo) {
    }
    
    /**
     * Finds a start and end index range for the supplied value range.
     */
    public boolean findRange(int value, int count, int[] result) {
        // A negative value leaves the lower bound open and a negative count the upper one; equal
        // bounds select one value, and a value above a non-negative count selects nothing. Entries
        // of result above -1 serve as search hints; on success they are overwritten with the start
        // and end indexes, and on false result is left untouched.
        int startIndex;
        if (value < 0) {
            startIndex = select(-1, false);
            if (startIndex < 0)
                return false;
        } else if (value > count && count > -1)
            return false;
        else if (result[0] > -1)
            startIndex = reduce(value, result[0]);
        else
            startIndex = findIndex(value);
        
        int end;
        if (count < 0) {
            end = select(-1, true);
            if (end < 0)
                return false;
            // A negative lookup encodes the insertion point as -(point) - 1, so -3 decodes to
            // index 2.
            if (startIndex < 0)
                startIndex = -startIndex - 1;
            if (end < startIndex)
                return false;
        } else if (value == count) {
            // A single-value range requires that value to be present.
            if (startIndex < 0)
                return false;
            end = startIndex;
        } else if (startIndex < 0) {
            startIndex = -startIndex - 1;
            if (result[1] > startIndex)
                end = reduce(count, result[1]);
            else
                end = clamp(count, startIndex, -1);
            
            // A missing end value is decoded and moved to an adjacent occupied index; an end
            // before the start means the range holds no occupied index.
            if (end < 0) {
                end = select(-end - 1, true);
                if (end < startIndex)
                    return false;
            }
        } else if (value < 0) {
            if (result[1] > startIndex)
                end = reduce(count, result[1]);
            else
                end = findIndex(count);
            if (end < 0) {
                end = select(-end - 1, true);
                if (end < startIndex)
                    return false;
            }
        } else if (result[1] > startIndex) {
            end = reduce(count, result[1]);
            if (end < 0)
                end = select(-end - 1, true);
        } else {
            // With the start value present, the end search begins at the following occupied index;
            // if there is none, the range holds only the start.
            int nextIndex = select(startIndex, false);
            if (nextIndex < 0)
                end = startIndex;
            else {
                end = clamp(count, nextIndex, -1);
                if (end < 0)
                    end = select(-end - 1, true);
            }
        }
        
        result[0] = startIndex;
        result[1] = end;
        return true;
    }
    
    /**
     * Returns a cursor over the occupied values between the indexes for the supplied range.
     */
    public IndexCursor subSet(int value, int count, boolean reverse) {
        IndexCursor result;
        int startIndex;
        if (value < 0) {
            // With both bounds open, a cursor over -1..-1 is returned without any lookup.
            if (count < 0)
                return createNode(-1, -1, reverse);
            startIndex = select(-1, false);
            if (startIndex < 0)
                return null;
        } else {
            // Empty ranges yield null here, not createEmpty().
            if (value > count && count > -1)
                return null;
            startIndex = findIndex(value);
        }
        
        int endIndex;
        if (count < 0) {
            endIndex = select(-1, true);
            if (startIndex < 0) {
                if (endIndex < 0)
                    return null;
                startIndex = -startIndex - 1;
            }
            if (endIndex < startIndex)
                return null;
        } else if (value == count) {
            if (startIndex < 0)
                return null;
            
            endIndex = startIndex;
        } else if (startIndex < 0) {
            startIndex = -startIndex - 1;
            endIndex = clamp(count, startIndex, -1);
            if (endIndex < 0) {
                endIndex = select(-endIndex - 1, true);
                if (endIndex < startIndex)
                    return null;
            }
        } else if (value < 0) {
            endIndex = findIndex(count);
            if (endIndex < 0) {
                endIndex = select(-endIndex - 1, true);
                if (endIndex < startIndex)
                    return null;
            }
        } else {
            int nextIndex = select(startIndex, false);
            if (nextIndex < 0)
                endIndex = startIndex;
            else {
                endIndex = clamp(count, nextIndex, -1);
                if (endIndex < 0)
                    endIndex = select(-endIndex - 1, true);
            }
        }
        
        // createSubSet is the hook for subclasses; the base version ignores the raw values.
        result = createSubSet(value, startIndex, count, endIndex, reverse);
        
        return result;
    }
    
    /**
     * Creates a cursor for the resolved start and end indexes.
     */
    public IndexCursor createSubSet(int value, int startIndex, int count, int endIndex, boolean reverse) {
        return createNode(startIndex, endIndex, reverse);
    }
    
    /**
     * Resolves the supplied value range to indexes and returns {@link #countBetween} for them;
     * with both bounds negative, returns the size and calls {@link #removeAt} with -1.
     */
    public int countInRange(int value, int count) {
        int startIndex;
        if (value < 0) {
            if (count < 0) {
                // size is read before removeAt(-1), so the returned count is the one before that
                // call.
                int result = size();
                removeAt(-1);
                return result;
            }
            
            startIndex = select(-1, false);
            if (startIndex < 0)
                return 0;
        } else
            startIndex = findIndex(value);
        
        int endIndex;
        if (count < 0) {
            endIndex = select(-1, true);
            if (startIndex < 0) {
                if (endIndex < 0)
                    return 0;
                startIndex = -startIndex - 1;
            }
            if (endIndex < startIndex)
                return 0;
        } else if (value == count) {
            if (startIndex < 0)
                return 0;
            endIndex = startIndex;
        } else if (startIndex < 0) {
            startIndex = -startIndex - 1;
            endIndex = clamp(count, startIndex, -1);
            if (endIndex < 0) {
                endIndex = select(-endIndex - 1, true);
                if (endIndex < startIndex)
                    return 0;
            }
        } else if (value < 0) {
            endIndex = findIndex(count);
            if (endIndex < 0) {
                endIndex = select(-endIndex - 1, true);
                if (endIndex < startIndex)
                    return 0;
            }
        } else {
            int nextIndex = select(startIndex, false);
            if (nextIndex < 0)
                endIndex = startIndex;
            else {
                endIndex = clamp(count, nextIndex, -1);
                if (endIndex < 0)
                    endIndex = select(-endIndex - 1, true);
            }
        }
        
        // Bounds are resolved as in subSet, but every empty case returns 0.
        return countBetween(startIndex, endIndex);
    }
    
    /**
     * Inserts at the index found for the specified value.
     */
    public void addAt(int value, int count) {
        int index = findIndex(value);
        // A missing value goes to its insertion point, keeping order; a present value uses its own
        // index.
        if (index < 0)
            index = -index - 1;
        insertAt(index, count);
    }
}
