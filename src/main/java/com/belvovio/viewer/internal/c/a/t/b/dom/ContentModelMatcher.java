/*
 * Matches child element names against a content model by keeping several automaton states at once,
 * each one a set of acceptable node ids plus a Decimal counter array. initialize seeds one state
 * on the first set. Each nextMatch call keeps the states that accept the name, moves them to that
 * node's follow set and expands counted repetitions into repeat and exit states. Live states fill
 * slots 0 to counter.value - 1 of the shared list, and hasMatch and both name collectors read that
 * list.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.core.lib.xml.engine.collections.ElementList;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.QualifiedName;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;

public final class ContentModelMatcher extends ContentModel {
    /**
     * Node ids allowed before anything has matched; initialize gives the seed state a copy of it.
     */
    private NodeSet firstSet;
    /**
     * Indexed by node id, each entry holds what may follow that node. States point at these sets
     * directly, so code that narrows a set copies it first.
     */
    private NodeSet[] followSets;
    private NameTable names;
    private NodeArray nodes;
    /**
     * Length of the Decimal counter array that every state carries; each wildcard reads and resets
     * its own slot through getPosition().
     */
    private int arrayLength;
    /**
     * Node id whose presence in a live state's set makes matched, and so hasMatch, true.
     */
    private int finalState;
    /**
     * Node ids of counted repetitions, each with a WildcardDecl declaration.
     */
    private NodeSet symbolMask;

    public ContentModelMatcher(NodeSet firstSet, NodeSet[] followSets, NameTable names, NodeArray nodes, int finalState, int orderIndex, boolean emptyMatches, NodeSet symbolMask, int arrayLength) {
        super(orderIndex, false, emptyMatches);
        this.firstSet = firstSet;
        this.followSets = followSets;
        this.names = names;
        this.nodes = nodes;
        this.symbolMask = symbolMask;
        this.arrayLength = arrayLength;
        this.finalState = finalState;
    }

    @Override
    public void initialize(ParseState state) {
        nodes.count();
        VersionedList<ValidationState> states = state.states;
        if (states != null) {
            states.clear();
        } else state.states = states = new VersionedList<ValidationState>();
        ValidationState initial = new ValidationState();
        initial.nodeSet = firstSet.copy();
        initial.values = (Decimal[]) BaseArray.unwrap(
                BaseArray.createInstance(TypeHelper.getTypeInfo(Decimal.class), arrayLength));
        states.addItem(initial.copy());
        // counter.value counts the live states at the front of the list; later slots are scratch
        // that later calls reuse.
        state.counter.value = 1;
        // Empty content is accepted when the first set already contains the final state.
        state.matched = initial.nodeSet.contains(finalState);
    }

    @Override
    public Object nextMatch(QualifiedName name, ParseState state, int[] resultContent) {
        resultContent[0] = 0;
        int nameIndex = names.indexOf(name);
        int startPos = 0;
        int currentNode;
        boolean matched = false;
        boolean finalReached = false;
        VersionedList<ValidationState> states = state.states;
        int size = state.counter.value;
        int i = 0;
        ValidationState current = new ValidationState();
        int nodeId = -1;
        int start = -1;
        // For each live state, find the first node whose name index matches. nodeId keeps the last
        // match and start keeps the first matching state.
        for (; i < size; ++i) {
            states.getAt(i).copyTo(current);
            NodeSet nodeset = current.nodeSet;
            for (currentNode = nodeset.next(-1);
                 currentNode != -1; currentNode = nodeset.next(currentNode))
                if (nameIndex == nodes.get(currentNode).nameIndex) {
                    nodeId = currentNode;
                    if (start == -1)
                        start = i;
                    matched = true;
                    break;
                }

            // A ValidationSettings declaration stops the scan at this state; otherwise i falls
            // back to the first matching state. Either way the states before i are discarded
            // below.
            if (matched && TypeHelper.isInstanceOf(nodes.get(nodeId).declaration, ValidationSettings.class)) break;
        }
        if (i == size && nodeId != -1) i = start;
        if (i < size) {
            if (i != 0)
                states.removeRange(0, i);
            startPos = size - i;
            int index = 0;
            // advance the states that accept the matched node, move the others past the end
            while (index < startPos) {
                states.getAt(index).copyTo(current);
                if (current.nodeSet.contains(nodeId)) {
                    current.nodeSet = followSets[nodeId];
                    states.setAt(index, current.copy());
                    ++index;
                } else {
                    // Example with [A,B,C] where B rejects: A advances, then startPos drops to 2
                    // and B swaps with C, giving [A',C,B]. C then advances and the loop stops at
                    // index 2 with two live states.
                    --startPos;
                    if (startPos > 0) {
                        ValidationState temp = states.getAt(startPos).copy();
                        states.setAt(startPos, states.getAt(index).copy());
                        states.setAt(index, temp.copy());
                    }
                }
            }
        } else startPos = 0;
        if (startPos > 0) {
            // Above 10000 live states the back half is dropped and truncated is set. The while
            // loop below also skips expansion while the count is 10000 or more.
            if (startPos >= 10000) {
                state.truncated = true;
                startPos /= 2;
            }
            // Walking backwards while new states are appended at startPos keeps the for loop off
            // them; the while loop follows each new exit state through pos instead.
            for (i = startPos - 1; i >= 0; --i) {
                int pos = i;
                NodeSet nodeset = states.getAt(i).nodeSet;
                finalReached = finalReached || nodeset.contains(finalState);
                // expand states that sit on a counted repetition
                while (startPos < 10000 && nodeset.intersects(symbolMask)) {
                    // Copying before and() leaves the state's own set, which may be a shared
                    // followSets entry, untouched; the lowest masked id is expanded first.
                    NodeSet masked = nodeset.copy();
                    masked.and(symbolMask);
                    int symbolId = masked.next(-1);
                    WildcardDecl wildcard = TypeHelper.coerce(nodes.get(symbolId).declaration, WildcardDecl.class);
                    states.getAt(pos).copyTo(current);
                    if (startPos + 2 >= states.size()) {
                        states.addItem(new ValidationState());
                        states.addItem(new ValidationState());
                    }
                    ValidationState s = states.getAt(startPos).copy();
                    if (s.values == null)
                        s.values = (Decimal[]) BaseArray.unwrap(
                                BaseArray.createInstance(TypeHelper.getTypeInfo(Decimal.class), arrayLength));
                    BaseArray.copyArrayRange(
                            BaseArray.wrap(current.values),
                            0,
                            BaseArray.wrap(s.values),
                            0,
                            current.values.length);
                    Decimal add1 = Decimal.increment(s.values[wildcard.getPosition()]).copy();
                    // Example with min 2 and max 3: an add1 of 3 only exits, 1 only repeats, and 2
                    // forks into both. max is tested before min.
                    if (Decimal.equalsValue(add1, wildcard.getMax())) {
                        // Exit: the state moves to the repetition's follow set with its counter
                        // reset, and pos moves to it so the while loop expands it too.
                        s.nodeSet = followSets[symbolId];
                        TypeHelper.convert(0, 9).copyTo(s.values[wildcard.getPosition()]);
                        states.setAt(startPos, s.copy());
                        pos = startPos++;
                    } else if (Decimal.lessThan(add1, wildcard.getMin())) {
                        // Below the minimum only the next-iteration state is added, and expansion
                        // of this state stops.
                        s.nodeSet = wildcard.getNextIteration();
                        states.setAt(startPos, s.copy());
                        ++startPos;
                        break;
                    } else {
                        // Between the bounds both choices stay open: slot startPos repeats and
                        // slot startPos+1 exits with its counter reset. The loop continues on the
                        // exit state.
                        s.nodeSet = wildcard.getNextIteration();
                        states.setAt(startPos, s.copy());
                        pos = startPos + 1;
                        states.getAt(pos).copyTo(s);
                        if (s.values == null)
                            s.values = (Decimal[]) BaseArray.unwrap(
                                    BaseArray.createInstance(TypeHelper.getTypeInfo(Decimal.class), arrayLength));
                        BaseArray.copyArrayRange(
                                BaseArray.wrap(current.values),
                                0,
                                BaseArray.wrap(s.values),
                                0,
                                current.values.length);
                        s.nodeSet = followSets[symbolId];
                        TypeHelper.convert(0, 9).copyTo(s.values[wildcard.getPosition()]);
                        states.setAt(pos, s.copy());
                        startPos += 2;
                    }
                    nodeset = states.getAt(pos).nodeSet;
                    finalReached = finalReached || nodeset.contains(finalState);
                }
            }
            // Acceptance holds if any live state, original or added by expansion, contains the
            // final state.
            state.matched = finalReached;
            state.counter.value = startPos;
            return nodes.get(nodeId).declaration;
        } else {
            // On failure found is cleared, while counter.value and matched keep their previous
            // values.
            resultContent[0] = -1;
            state.found = false;
            return null;
        }
    }

    @Override
    public boolean hasMatch(ParseState state) {
        return state.matched;
    }

    @Override
    public ElementList collectNames(ParseState state, boolean targeted) {
        ElementList result = null;
        if (state.states != null) {
            VersionedList<ValidationState> states = state.states;
            NodeSet nodeset = new NodeSet(nodes.count());
            for (int i = state.counter.value - 1; i >= 0; --i)
                nodeset.or(states.getAt(i).nodeSet);

            for (int n = nodeset.next(-1);
                 n != -1; n = nodeset.next(n)) {
                if (result == null)
                    result = new ElementList();

                if (nodes.get(n).nameIndex >= 0) {
                    NamedDecl decl = TypeHelper.coerce(nodes.get(n).declaration, NamedDecl.class);
                    // Without a NamedDecl the name comes from the name table and empty names are
                    // dropped; only names taken from a NamedDecl are checked for duplicates.
                    if (decl == null) {
                        String name = names.nameAt(nodes.get(n).nameIndex);
                        if (name.length() != 0)
                            result.add(name);
                    } else {
                        String name = decl.getName();
                        if (!result.contains(name))
                            result.add(name);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public ElementList collectNamesInto(ParseState state, boolean targeted, ErrorSink issues) {
        // Unlike collectNames, this always returns a list, possibly empty. It passes only nodes
        // whose declaration is a NamedDecl to addNamedDecl, along with the error sink.
        ElementList result = new ElementList();
        if (state.states != null) {
            VersionedList<ValidationState> states = state.states;
            NodeSet nodeset = new NodeSet(nodes.count());
            for (int i = state.counter.value - 1; i >= 0; --i)
                nodeset.or(states.getAt(i).nodeSet);

            for (int n = nodeset.next(-1);
                 n != -1; n = nodeset.next(n))
                if (nodes.get(n).nameIndex >= 0) {
                    NamedDecl decl = TypeHelper.coerce(nodes.get(n).declaration, NamedDecl.class);
                    if (decl != null)
                        addNamedDecl(decl, issues, result);
                }

        }
        return result;
    }
}
