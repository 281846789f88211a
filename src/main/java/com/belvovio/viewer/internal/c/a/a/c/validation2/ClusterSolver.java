/*
 * Checks a sequence of symbols against a content model that may contain counted repetitions,
 * keeping a stack of candidate entries in the caller's LayoutEvent. Each entry pairs a FillSource
 * bit set of reachable positions with an array of repetition counters. initState must run first,
 * seeding the stack with one entry built from inputFilter. advance keeps only the entries that
 * contain the incoming symbol and moves them to their successor sets from nextStates. It then
 * expands entries that overlap loopFilter. The live entry count is held in state.counters.bottom,
 * slots above it are spares reused later, and isComplete and both expected-name queries read that
 * same stack.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.ported.lib.xml.core.base.AllocatorFactory;
import com.belvovio.viewer.internal.collections.ObjectArrayList;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeType;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

public final class ClusterSolver extends GraphicNode {
    /**
     * Starting set of positions, cloned in initState so the first entry does not share this set.
     */
    private FillSource inputFilter;
    /**
     * Indexed by position: the set an entry moves to after consuming that position's symbol, or
     * after leaving a repetition that starts at that position.
     */
    private FillSource[] nextStates;
    /**
     * Maps a position to a symbol whose symbolIndex is compared with the input's index and whose
     * particle is returned or inspected.
     */
    private ValueFormatter symbolTable;
    private RectLayout ruleSet;
    /**
     * Position whose presence in an entry's set marks that entry as able to end; it decides
     * state.accepting.
     */
    private int depth;
    /**
     * Positions that start a counted repetition; an entry whose set overlaps it is expanded in
     * advance.
     */
    private FillSource loopFilter;
    /**
     * Length of each entry's counter array.
     */
    private int limit;

    public ClusterSolver(FillSource inputFilter, FillSource[] nextStates,
                         RectLayout ruleSet, ValueFormatter symbolTable,
                         int depth, int allocationId, boolean orderRequired, FillSource loopFilter, int limit) {
        super(allocationId, false, orderRequired);
        this.inputFilter = inputFilter;
        this.nextStates = nextStates;
        this.ruleSet = ruleSet;
        this.symbolTable = symbolTable;
        this.loopFilter = loopFilter;
        this.limit = limit;
        this.depth = depth;
    }

    @Override
    public final void initState(LayoutEvent state) {
        symbolTable.getSymbolCount();
        ArrayList2<Container3> stack;
        // The list is reused across initState calls on the same state; clearing it drops entries
        // left from an earlier run.
        if (state.stateStack != null) {
            stack = state.stateStack;
            stack.clear();
        } else {
            stack = new ArrayList2<Container3>();
            state.stateStack = stack;
        }

        Container3 item = new Container3();
        item.baseType = inputFilter.cloneSet();
        // One counter slot per repetition, allocated with length limit.
        item.attributes = (DateTimeType[]) SystemArray.unwrap(
                SystemArray.setElement(CharFactory.typeOf(DateTimeType.class), limit));

        // A copy is stored, so later edits to item do not reach the stack.
        stack.add(item.copy());
        // Exactly one live entry; advance reads bottom as the live count.
        state.counters.bottom = 1;
        state.accepting = item.baseType.has(depth);
    }


    /**
     * On success, returns the matched particle and leaves value[0] at 0. On failure, returns null,
     * sets value[0] to -1 and clears state.valid. state_i is one scratch entry reused for every
     * copy below.
     */
    @Override
    public final Object advance(AllocatorFactory allocator, LayoutEvent state, int[] value) {
        value[0] = 0;
        int symbolIndex = ruleSet.getIndex(allocator);
        boolean changed = false;
        ArrayList2<Container3> stack = state.stateStack;
        // Only the first stackTop entries are live; any slots above them are spares.
        int stackTop = state.counters.bottom;
        int i = 0;
        Container3 state_i = new Container3();
        int index = -1;
        int stackIndex = -1;
        boolean wildcard = false;

        // Scans live entries from the bottom: each matching entry overwrites index with its first
        // matching position, and stackIndex keeps the first entry that matched at all. The scan
        // stops at the first entry whose match has a WildcardSymbol particle, so i then points at
        // that entry.
        for (; i < stackTop; i++) {
            stack.get(i).copyInto(state_i);
            FillSource set = state_i.baseType;
            // find the first symbol that matches
            int p = set.nextIndex(-1);
            while (p != -1) {
                if (symbolIndex != symbolTable.getSymbol(p).symbolIndex) {
                    p = set.nextIndex(p);
                    continue;
                }
                index = p;
                if (stackIndex == -1) {
                    stackIndex = i;
                }
                wildcard = true;
                break;
            }

            // if we hit an occurence of a wildcard, break off search
            if (wildcard && CharFactory.isInstance(symbolTable.getSymbol(index).particle, WildcardSymbol.class)) {
                break;
            }
        }

        // if all entries were searched and a match was found, use the first stack entry that contained it
        if (i == stackTop && index != -1) {
            // With no match, i stays equal to stackTop, the else branch leaves zero entries, and
            // the method takes the failure return.
            i = stackIndex;
        }

        // truncate stack, if we found nodes containing symbol
        int stackCount;
        if (i < stackTop) {
            if (i != 0) {
                // Entries below i are discarded, and the remaining live entries shift down to
                // start at slot 0.
                stack.removeRange(0, i);
            }
            // reduce set of symbols of every stack entry to that symbol
            // and move those that contain symbol to the top and update stackCount
            stackCount = stackTop - i;
            int n = 0;
            // Compacts in place: a kept entry advances n, while a dropped one is swapped with the
            // last live entry and n stays put so the swapped-in entry is tested next. Example: [A
            // has, B lacks, C has] becomes [A', C', B] with stackCount 2.
            while (n < stackCount) {
                stack.get(n).copyInto(state_i);
                if (state_i.baseType.has(index)) {
                    // update stack entry and keep it at the top of the stack
                    state_i.baseType = nextStates[index];
                    stack.set(n, state_i.copy());
                    n++;
                    continue;
                }
                // move entry to be removed to the end and reduce stack count
                if (--stackCount > 0) {
                    Container3 tmp_copy = stack.get(stackCount).copy();
                    stack.set(stackCount, stack.get(n).copy());
                    stack.set(n, tmp_copy.copy());
                }
            }
        } else {
            stackCount = 0;
        }

        if (stackCount > 0) {
            // cap the stack size
            if (stackCount >= 10000) {
                // Halving keeps the lower half of the live entries and flags the state, so the
                // caller can tell that entries were dropped.
                state.limitExceeded = true;
                stackCount /= 2;
            }

            // process stack entries that support repetition
            for (int n = stackCount - 1; n >= 0; n--) {
                // The for loop visits only the entries that survived narrowing, from the top down.
                // Entries pushed during expansion land at stackCount and above, and ni lets the
                // inner loop follow them.
                int ni = n;
                FillSource set = stack.get(n).baseType;
                // changed records whether any surviving or newly pushed entry contains depth; it
                // becomes state.accepting.
                changed = changed || set.has(depth);
                // Expansion stops once 10000 entries exist. Each pass handles only the lowest loop
                // position in the overlap, and the set reread at the end decides whether another
                // pass runs.
                while (stackCount < 10000 && set.intersects(loopFilter)) {
                    // extract symbols that support repetition
                    FillSource loopSet = set.cloneSet();
                    loopSet.intersectWith(loopFilter);

                    int repetitionFirstState = loopSet.nextIndex(-1);
                    WriteRequest reqInfo = CharFactory.asType(symbolTable.getSymbol(repetitionFirstState).particle, WriteRequest.class);

                    stack.get(ni).copyInto(state_i);
                    // Makes sure slots stackCount and stackCount+1 exist before they are read and
                    // written.
                    if (stackCount + 2 >= stack.size()) {
                        stack.add(new Container3());
                        stack.add(new Container3());
                    }

                    // Starts from the spare slot at stackCount; a null counter array there is
                    // replaced by a new one of length limit before the current entry's counters
                    // are copied in.
                    Container3 second = stack.get(stackCount).copy();
                    if (second.attributes == null) {
                        second.attributes = (DateTimeType[]) SystemArray.unwrap(
                                SystemArray.setElement(CharFactory.typeOf(DateTimeType.class), limit));
                    }

                    SystemArray.copy(SystemArray.wrapVector(state_i.attributes), 0,
                            SystemArray.wrapVector(second.attributes), 0,
                            state_i.attributes.length);
                    // count is the current entry's counter for this repetition plus one. Example
                    // with lower bound 2 and upper bound 3: a counter of 0 gives 1, below both
                    // bounds, so only the getExitSet() entry is pushed. A counter of 1 gives 2,
                    // which pushes both entries, and a counter of 2 gives 3, which reaches the
                    // upper bound.
                    DateTimeType count = DateTimeType.increment(
                            second.attributes[reqInfo.getCounterIndex()]).cloneValue();
                    count.assignTo(second.attributes[reqInfo.getCounterIndex()]);
                    // Once the counter reaches the upper bound, the entry must leave the
                    // repetition: it moves on to the follow states with its counter reset, and
                    // expansion continues from it.
                    if (!DateTimeType.lessThan(count, reqInfo.getUpperBound())) {
                        // stack entry is reused for the states after the repetition
                        second.baseType = nextStates[repetitionFirstState];
                        CharFactory.box(0, 9).assignTo(second.attributes[reqInfo.getCounterIndex()]);
                        stack.set(stackCount, second.copy());
                        // The reused slot becomes the entry the while loop follows next, and the
                        // live count grows by one.
                        ni = stackCount++;
                    } else {
                        // Below the lower bound, only an entry for the next iteration is pushed,
                        // and expansion of this entry ends.
                        if (DateTimeType.lessThan(count, reqInfo.getLowerBound())) {
                            // repeat the loop
                            second.baseType = reqInfo.getExitSet();
                            stack.set(stackCount, second.copy());
                            stackCount++;
                            // Ends expansion of this entry; the entry just pushed is not expanded
                            // further in this call.
                            break;
                        }

                        // push one entry that repeats the loop and one that leaves it
                        second.baseType = reqInfo.getExitSet();
                        stack.set(stackCount, second.copy());

                        // The leaving entry takes the slot directly above the repeating entry.
                        ni = stackCount + 1;
                        // The leaving entry starts from the spare slot; its counters are then
                        // overwritten from the current entry.
                        stack.get(ni).copyInto(second);

                        if (second.attributes == null) {
                            second.attributes = (DateTimeType[]) SystemArray.unwrap(
                                    SystemArray.setElement(CharFactory.typeOf(DateTimeType.class), limit));
                        }

                        SystemArray.copy(SystemArray.wrapVector(state_i.attributes), 0,
                                SystemArray.wrapVector(second.attributes), 0,
                                state_i.attributes.length);
                        second.baseType = nextStates[repetitionFirstState];
                        CharFactory.box(0, 9).assignTo(second.attributes[reqInfo.getCounterIndex()]);
                        stack.set(ni, second.copy());

                        // Two entries were pushed, and the loop continues with the leaving entry
                        // at ni, whose new set may start another repetition.
                        stackCount += 2;
                    }

                    // Rereads the set of the entry now being followed, so consecutive repetitions
                    // expand in the same call.
                    set = stack.get(ni).baseType;
                    changed = changed || set.has(depth);
                }
            }

            state.accepting = changed;
            // Records the new live count; slots above it stay as spares for the next call.
            state.counters.bottom = stackCount;
            // index is the matched position, so its symbol's particle is the result.
            return symbolTable.getSymbol(index).particle;
        }

        value[0] = -1;
        state.valid = false;
        return null;
    }

    /**
     * Reflects the last initState or advance: true when a live entry's set contained depth.
     */
    @Override
    public final boolean isComplete(LayoutEvent state) {
        return state.accepting;
    }

    /**
     * Unions the sets of all live entries and adds a name for each position with a non-negative
     * symbolIndex. The name is the declaration's name, added once, or else the non-empty ruleSet
     * name for that index, which is not checked for duplicates. Returns null without a stack or
     * with an empty union, and may return an empty list otherwise.
     */
    @Override
    public final ObjectArrayList getExpectedNames(LayoutEvent state, boolean forContentModel) {
        ObjectArrayList deltaExpects = null;
        if (state.stateStack != null) {
            ArrayList2<Container3> stack = state.stateStack;

            FillSource q = new FillSource(symbolTable.getSymbolCount());

            for (int j = state.counters.bottom - 1; j >= 0; j--) {
                q.unionWith(stack.get(j).baseType);
            }

            int p = q.nextIndex(-1);
            while (p != -1) {
                if (deltaExpects == null) {
                    deltaExpects = new ObjectArrayList();
                }

                if (symbolTable.getSymbol(p).symbolIndex >= 0) {
                    ElementDeclaration declaration = CharFactory.asType(symbolTable.getSymbol(p).particle, ElementDeclaration.class);
                    if (declaration == null) {
                        String name = ruleSet.getNameAt(symbolTable.getSymbol(p).symbolIndex);
                        if (name.length() != 0) {
                            deltaExpects.add(name);
                        }
                    } else {
                        String name = declaration.getName();
                        if (!deltaExpects.contains(name)) {
                            deltaExpects.add(name);
                        }
                    }
                }

                p = q.nextIndex(p);
            }
        }

        return deltaExpects;
    }

    /**
     * Builds the same union as getExpectedNames, but passes only element declarations to
     * addParticle with items. It returns an empty list rather than null when nothing qualifies.
     */
    @Override
    public final ObjectArrayList getExpectedParticles(LayoutEvent state, boolean forContentModel, CategoryItem items) {
        ObjectArrayList deltaExpects = new ObjectArrayList();
        if (state.stateStack != null) {
            ArrayList2<Container3> stack = state.stateStack;

            FillSource q = new FillSource(symbolTable.getSymbolCount());

            for (int j = state.counters.bottom - 1; j >= 0; j--) {
                q.unionWith(stack.get(j).baseType);
            }

            int p = q.nextIndex(-1);
            while (p != -1) {
                if (symbolTable.getSymbol(p).symbolIndex >= 0) {
                    ElementDeclaration declaration = CharFactory.asType(symbolTable.getSymbol(p).particle, ElementDeclaration.class);
                    if (declaration != null) {
                        addParticle(declaration, items, deltaExpects);
                    }
                }

                p = q.nextIndex(p);
            }
        }

        return deltaExpects;
    }
}
