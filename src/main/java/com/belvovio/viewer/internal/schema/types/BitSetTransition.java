/*
 * Steps an automaton of bit sets over a sequence of qualified names, keeping the active states in
 * one of two BitArray2 buffers held by the HyperlinkHolder context. prepare seeds buffer 0 from
 * the start set and must run before match, which reads both buffers. Each match clears the other
 * buffer, ORs in the edge set of the first active state whose entry carries the name's symbol, and
 * swaps buffers when that result is non-empty. isComplete and the two collect methods read only
 * the active buffer.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ObjectArrayList;
import com.belvovio.viewer.internal.xml3.XmlQualifiedName;

    /**
     * Wraps together bitfields that represent state machine's start set + edge sets.
     */
    public final class BitSetTransition extends ValidationMode
    {
        // Bitfields used during validation to track currently accepted set.
        private BitArray2 startSet;
        /**
         * Indexed by state number: edgeSets[i] is ORed into the next set when active state i
         * carries the incoming symbol.
         */
        private BitArray2[] edgeSets;

        private PositionBase symbolMap; // mapping from symbol to index in bitset positions
        private EntryTable entryTable; // mapping from state index to corresponding particle
        private int acceptBit; // index of accept state for physical automata

        public BitSetTransition(BitArray2 startSet, BitArray2[] edgeSets, PositionBase symbolMap, EntryTable entryTable, int acceptBit, int runtimeHandle, boolean includeSelf, boolean typeParam)
        {
        	super(runtimeHandle, includeSelf, typeParam);
            this.startSet = startSet;
            this.edgeSets = edgeSets;
            this.symbolMap = symbolMap;
            this.entryTable = entryTable;
            this.acceptBit = acceptBit;
        }

        @Override
        public void prepare(HyperlinkHolder ctx)
        {
            // Buffer 0 is the active set at start; buffer 1, sized like the start set, is the
            // target of the first match.
            ctx.stateSets[0] = this.startSet.copy();
            ctx.stateSets[1] = new BitArray2(this.startSet.getBitCount());
            ctx.currentState.index = 0;
        }

        @Override
        public Object match(XmlQualifiedName name, HyperlinkHolder ctx, int[] pos)
        {
            BitArray2 currSet = ctx.stateSets[ctx.currentState.index];
            // Alternates 0 and 1: from index 0 the next set is buffer 1, from index 1 it is buffer
            // 0.
            int newStateIdx = (ctx.currentState.index + 1) % 2;
            BitArray2 nextSet = ctx.stateSets[newStateIdx];
            // Cleared first so that only states reached by this symbol remain, which lets the
            // emptiness test below detect a miss.
            nextSet.clear();

            int symbol = this.symbolMap.getSymbol(name);
            Object particle = null;
            pos[0] = 0;

            // Table lookup next state
            for (int i = currSet.nextSetBit(-1); i != -1; i = currSet.nextSetBit(i))
            {
                // Only the first active state whose entry symbol matches is used; its edge set is
                // ORed in and the loop stops.
                if (symbol == entryTable.getEntry(i).symbol)
                {
                    // Pick all states at the same time
                    nextSet.or(this.edgeSets[i]);
                    particle = entryTable.getEntry(i).particle;
                    break;
                }
            }

            // On success pos[0] stays 0 and the particle of the matched state's entry is returned.
            if (!nextSet.isEmpty())
            {
                ctx.currentState.index = newStateIdx;
                return particle;
            }

            // In strict mode an accepting state with no transition returns null without marking
            // the context invalid or swapping buffers, so pos[0] stays 0.
            if (isStrict() && currSet.isBitSet(acceptBit))
                return null; // accept ambiguous

            // Any other miss marks the context invalid and reports -1 through pos[0]; the active
            // buffer index is left unchanged.
            ctx.valid = false;
            pos[0] = -1;

            return null;
        }

        @Override
        public boolean isComplete(HyperlinkHolder ctx)
        {
        	return ctx.stateSets[ctx.currentState.index].isBitSet(acceptBit) ? true : false;
        }

        // Return names for the current set of states
        @Override
        public ObjectArrayList collectKeys(HyperlinkHolder ctx, boolean complete)
        {
            // Stays null when no state is active; entries without a particle add their symbol's
            // name when non-empty, and bindings add each name once.
            ObjectArrayList names = null;
            BitArray2 currSet = ctx.stateSets[ctx.currentState.index];

            for (int i = currSet.nextSetBit(-1); i != -1; i = currSet.nextSetBit(i))
            {
                names = names != null? names: new ObjectArrayList();
                Binding binding = (Binding)entryTable.getEntry(i).particle;
                if (binding == null)
                {
                    String keyword = this.symbolMap.getSymbolName(
                        entryTable.getEntry(i).symbol);
                    if (keyword.length() != 0)
                    	names.addItem(keyword);
                }
                else
                {
                    String elementName = binding.getName();
                    if (!names.contains(elementName))
                    	names.addItem(elementName);
                }
            }
            return names;
        }

        // Return particles for the current set of states
        @Override
        public ObjectArrayList collectNodes(HyperlinkHolder ctx, boolean complete, XmlSchemaSet xset)
        {
            // Always returned, empty when no active state has a particle; collectSubstitutes adds
            // each binding's entries to it.
            ObjectArrayList nodes = new ObjectArrayList();
            BitArray2 currSet = ctx.stateSets[ctx.currentState.index];

            for (int i = currSet.nextSetBit(-1); i != -1; i = currSet.nextSetBit(i))
            {
                Binding binding = (Binding)entryTable.getEntry(i).particle;
                if (binding == null)
                    continue;
                collectSubstitutes(binding, xset, nodes);
            }
            return nodes;
        }
    }
