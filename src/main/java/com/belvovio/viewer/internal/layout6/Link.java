/*
 * Models a link between two layout nodes: the endpoints, a kind (0–3, named by LinkType), a
 * weight, a label, an extended type and a resolved flag. A link takes part in the graph through
 * attach, which registers it with both endpoints, and detach, which undoes that; LinkCollection
 * calls these when links are inserted, removed or cleared. The first constructor validates the new
 * link against its owner's graph, and the second skips validation. Equality compares the endpoints
 * and the flipped flag. Formatting and date-overlap checks choose their rule from the kind.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BooleanHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.layout6.core.arrays.Disposable;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.layout6.core.arrays.InternedMap;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Platform;
import com.belvovio.viewer.internal.layout6.core.arrays.StringHelper;
import com.belvovio.viewer.internal.layout6.core.collections.generic.Stack;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.layout6.errors.InvalidOperationException;

import java.util.Iterator;

/**
 * Directional connection between two layout nodes
 */
public class Link {

    /**
     * Validation runs only when both endpoints are usable, the start has an owner, and that
     * owner's source is not a ValueReader2. Otherwise the link is built without any of the cycle,
     * duplicate or self-link checks.
     */
    Link(LayoutNode start, LayoutNode finish, int kind) {
        setStart(start);
        setEnd(finish);
        this.kind = kind;
        setState(new FlagPair(false, true));
        if (!this.isIncomplete() && this.getStart().getOwner() != null && !TypeHelper.isInstanceOf(this.getStart().getOwner().getSource(), ValueReader2.class)) {
            this.validate();
        }
    }

    /**
     * Unlike the other constructor, this one never validates and is the only one that sets
     * flipped. Flipped changes how attach resolves the endpoints.
     */
    Link(LayoutNode start, LayoutNode finish, int kind, boolean flipped) {
        setStart(start);
        setEnd(finish);
        this.kind = kind;
        this.flipped = flipped;
        setState(new FlagPair(false, true));
    }


    /**
     * Starting node
     */ private LayoutNode start;

    public final LayoutNode getStart() {
        return start;
    }

    public final void setStart(LayoutNode value) {
        start = value;
    }

    /**
     * End node
     */
    private LayoutNode end;

    public final LayoutNode getEnd() {
        return end;
    }

    public final void setEnd(LayoutNode value) {
        end = value;
    }

    private int kind;

    /**
     * Kind of link
     */
    public final int getKind() {
        return kind;
    }

    /**
     * Changes link kind and fixes attachments.
     */
    public final void setKind(int value) {
        // Setting the same kind returns before detach, so an unchanged kind leaves registrations
        // alone.
        if (kind == value) {
            return;
        }
        // Detach runs under the old kind and attach under the new one, so the link is unregistered
        // before the kind changes and registered again afterwards.
        detach();
        kind = value;
        attach();
    }

    private FlagPair state = new FlagPair();

    /**
     * Reads and writes both go through copy(), so the pair held in the field is never the object a
     * caller passes or receives.
     */
    final FlagPair getState() {
        return state.copy();
    }

    final void setState(FlagPair value) {
        state = value.copy();
    }


    private final InternedMap identity = InternedMap.getDefault().newInstance();

    @Override
    public int hashCode() {
        return identity.hashCode();
    }


    private int rank;

    final void setRank(int value) {
        rank = value;
    }


    /**
     * Resolved status of the link.
     */
    public final boolean isResolved() {
        // Reads the value of the pair that setResolved or the constructors stored.
        return getState().getValue();
    }

    public final void setResolved(boolean value) {
        setState(new FlagPair(value, true));
    }


    private boolean flipped;

    final boolean isFlipped() {
        return flipped;
    }


    private int weight;

    /**
     * Link weight
     */
    public final int getWeight() {
        return weight;
    }

    public final void setWeight(int value) {
        weight = value;
    }

    final boolean isDirected() {
        // Kinds 0 and 1 count as directed, and kinds 2, 3 and any other value do not.
        return kind == 1 || kind == 0;
    }

    private InternedMap tag = new InternedMap();

    private String label;

    /**
     * Link label
     */
    public final String getLabel() {
        return label;
    }

    public final void setLabel(String value) {
        label = value;
    }


    private int type;

    /**
     * Link extended type
     */
    public final int getType() {
        return type;
    }

    public final void setType(int value) {
        type = value;
    }


    private boolean isIncomplete() {
        // A link is incomplete when either endpoint is null or either endpoint has its TYPE_4_OBJ
        // flag set. attach, detach and matches all stop on this test, so an incomplete link is
        // never registered or matched.
        return getStart() == null || getEnd() == null || FlagPair.isTrue(getStart().getTyped(FlagPair.class, FieldTypeCodes.TYPE_4_OBJ.getCode())) || FlagPair.isTrue(getEnd().getTyped(FlagPair.class, FieldTypeCodes.TYPE_4_OBJ.getCode()));
    }

    final void attach() {
        if (isIncomplete()) {
            return;
        }
        // For flipped links each endpoint is first swapped for the node that its owner's node map
        // holds under the endpoint's TYPE_1_INT value. The link is then added to the start's
        // overflow list and the end's page list, each only when not already present, so repeated
        // attach calls add no duplicates.
        if (isFlipped()) {
            Context owner = getStart().getOwner();
            if (owner != null) {
                setStart((LayoutNode) owner.getNodeMap().get_Item(getStart().getTyped(Integer.class, FieldTypeCodes.TYPE_1_INT.getCode())));
            }
            owner = getEnd().getOwner();
            if (owner != null) {
                setEnd((LayoutNode) owner.getNodeMap().get_Item(getEnd().getTyped(Integer.class, FieldTypeCodes.TYPE_1_INT.getCode())));
            }

            if (!getStart().getOverflowList().containsItem(this)) {
                getStart().getOverflowList().addItem(this);
            }
            if (!getEnd().getPageList().containsItem(this)) {
                getEnd().getPageList().addItem(this);
            }
        }
        // Every complete link, flipped or not, ends up registered in the start's overflow table
        // and the end's table.
        getStart().getOverflowTable().register(this);
        getEnd().getTable().register(this);
    }

    final void detach() {
        if (isIncomplete()) {
            return;
        }
        // Detach removes from both tables and both lists without checking flipped. The list
        // removals also run for links that attach never added to those lists.
        getStart().getOverflowTable().unregister(this);
        getStart().getOverflowList().removeItem(this);
        getEnd().getTable().unregister(this);
        getEnd().getPageList().removeItem(this);
    }


    private void validate() {
        // A link cannot end at a node whose TYPE_34_BOOL flag is true unless its kind is 3 or 1.
        // The check then rejects a link whose start and end are the same node.
        if ((Boolean) getEnd().getTyped(Boolean.class, FieldTypeCodes.TYPE_34_BOOL.getCode()) && this.kind != 3 && this.kind != 1) {
            throw new LinkException(EncodedStrings.decode(new byte[]{}));
        }

        if (this.getStart().sameIdentity(this.getEnd())) {
            throw new InvalidOperationException(EncodedStrings.decode(new byte[]{}));
        }

        // The cycle search runs before the duplicate scan. A link that is both cyclic and
        // duplicate therefore fails with the cycle error.
        this.checkCycles();
        checkDuplicate();
    }

    private void checkDuplicate() {
        // Scans every link of the start's owner and rejects this link if any existing link has the
        // same start and end. Flipped and kind are not compared here.
        Iterator iterator = this.getStart().getOwner().getLinks().iterator();
        try {
            while (iterator.hasNext()) {
                Link link = (Link) iterator.next();
                if (link.getStart().sameIdentity(this.getStart()) && link.getEnd().sameIdentity(this.getEnd())) {
                    throw new InvalidOperationException(EncodedStrings.decode(new byte[]{}));
                }
            }
        } finally {
            // The iterator is disposed in finally when it is Disposable, so the scan releases it
            // even when it throws.
            if (TypeHelper.coerce(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void checkCycles() {
        // The end node is put on the stack first. If walking back from the start through incoming
        // links reaches the end, or any node already on the current path, the new link would close
        // a loop.
        Stack stack = new Stack();
        stack.push(this.getEnd());
        searchCycle(this.getStart(), stack);
    }

    public final boolean matches(Link value) {
        // Two links match when both are complete, their starts and ends have the same identity,
        // and their flipped flags agree. Kind, weight and label are ignored, and null never
        // matches.
        return value != null && !value.isIncomplete() && !this.isIncomplete() && (value.getStart().sameIdentity(this.getStart())) && (value.getEnd().sameIdentity(this.getEnd())) && (BooleanHelper.areEqual(value.isFlipped(), this.isFlipped()));
    }

    @Override
    public boolean equals(Object other) {
        return this.matches(TypeHelper.coerce(other, Link.class));
    }

    final boolean checkOverlap() {
        switch (this.getKind()) {
            case 0:
                // Kind 0 compares the two TYPE_13 dates and reports true when the end's date is
                // earlier than the start's.
                return DateValue.isEarlier(getEnd().getDateTyped(DateValue.class, FieldTypeCodes.TYPE_13_DATE.getCode()),
                        getStart().getDateTyped(DateValue.class, FieldTypeCodes.TYPE_13_DATE.getCode()));
            case 2:
                // Kind 2 subtracts the start's TYPE_12 date from the end's TYPE_13 date and
                // reports true when the difference is below -24.0.
                return EnumValue.lessThan(DateValue.subtract(getEnd().getDateTyped(DateValue.class, FieldTypeCodes.TYPE_13_DATE.getCode()),
                                getStart().getDateTyped(DateValue.class, FieldTypeCodes.TYPE_12_DATE.getCode())),
                        EnumValue.fromDouble(-24.0));
            case 3:
                // Kind 3 compares the two TYPE_12 dates.
                return DateValue.isEarlier(getEnd().getDateTyped(DateValue.class, FieldTypeCodes.TYPE_12_DATE.getCode()),
                        getStart().getDateTyped(DateValue.class, FieldTypeCodes.TYPE_12_DATE.getCode()));
            default:
                // Kind 1 and any unlisted kind compare the end's TYPE_12 date with the start's
                // TYPE_13 date.
                return DateValue.isEarlier(getEnd().getDateTyped(DateValue.class, FieldTypeCodes.TYPE_12_DATE.getCode()),
                        getStart().getDateTyped(DateValue.class, FieldTypeCodes.TYPE_13_DATE.getCode()));
        }
    }

    private void searchCycle(LayoutNode node, Stack<LayoutNode> stack) {
        // When hasOverflowA is false on the node, the walk stops here.
        if (!node.hasOverflowA()) {
            return;
        }
        Iterator iterator = node.getPageView().iterate();
        try {
            while (iterator.hasNext()) {
                // Each link from the node's page view is followed back to its start. Only the
                // current path sits on the stack, so a node reachable along two paths is walked
                // again each time.
                Link link = (Link) iterator.next();
                if (stack.contains(link.getStart())) {
                    throw new InvalidOperationException(EncodedStrings.decode(new byte[]{}));
                }
                // The push and pop around the recursive call keep the stack equal to the current
                // path on return.
                stack.push(link.getStart());
                this.searchCycle(link.getStart(), stack);
                stack.pop();
            }
        } finally {
            if (TypeHelper.coerce(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public String toString() {
        // A null endpoint gives empty text and an id of 0, so toString works on incomplete links.
        String s = this.getStart() == null ? StringHelper.EMPTY : this.getStart().getTyped(String.class, FieldTypeCodes.TYPE_2_STRING.getCode());

        String e = this.getEnd() == null ? StringHelper.EMPTY : this.getEnd().getTyped(String.class, FieldTypeCodes.TYPE_2_STRING.getCode());
        int sed = this.getStart() == null ? 0 : (Integer) this.getStart().getTyped(Integer.class, FieldTypeCodes.TYPE_1_INT.getCode());
        int eed = this.getEnd() == null ? 0 : (Integer) this.getEnd().getTyped(Integer.class, FieldTypeCodes.TYPE_1_INT.getCode());

        return StringHelper.format(EncodedStrings.decode(new byte[]{}), new Object[]{s, e, EnumFormatter.formatEnum(LinkType.class, this.getKind()), formatWeight(), Platform.getPlatformName(), sed, eed, this.isResolved()});
    }


    final String describeAt(int num) {
        switch (kind) {
            case 0:
                return StringHelper.format(EncodedStrings.decode(new byte[]{}), new Object[]{Integer.valueOf(num), formatWeight()});
            case 2:
                return StringHelper.format(EncodedStrings.decode(new byte[]{}), new Object[]{Integer.valueOf(num), formatWeight()});
            case 3:
                return StringHelper.format(EncodedStrings.decode(new byte[]{}), new Object[]{Integer.valueOf(num), formatWeight()});
            default: {
                // For kind 1 and unlisted kinds an extra text is added only when the weight is
                // nonzero. A weight of 0 gives empty text in its place.
                String warning = this.getWeight() == 0 ? StringHelper.EMPTY : EncodedStrings.decode(new byte[]{});
                return StringHelper.format(EncodedStrings.decode(new byte[]{}), new Object[]{Integer.valueOf(num), formatWeight(), warning});
            }
        }
    }

    private String formatWeight() {
        // A zero weight yields empty text, so describeAt and toString show nothing for it.
        if (getWeight() == 0) {
            return StringHelper.EMPTY;
        }

        String s;
        // Type 10 shows the raw integer weight followed by a fixed text. Other types have the
        // start's owner format computeLength's total with code 4, which needs a start that has an
        // owner.
        if (this.getType() == 10) {
            s = StringHelper.concat(new String[]{IntFormatter.format(getWeight()), EncodedStrings.decode(new byte[]{})});
        } else {
            s = this.getStart().getOwner().formatValue(this.computeLength().getTotal(), 4).toString();
        }

        // Negative weights return the text as is, while zero-or-positive weights are wrapped in
        // one more format.
        return this.getWeight() < 0 ? s : StringHelper.format(EncodedStrings.decode(new byte[]{}), new Object[]{s});
    }

    final EnumValue computeLength() {
        switch (this.getType()) {
            case 10: {
                // Type 10 scales the start's TYPE_14 measure by the weight as a percentage, using
                // 0.0 when there is no start. For example, weight 50 and measure 8.0 give
                // 50/100.0*8.0 = 4.0, which goes to TypeHelper.toInt with 14.
                double len = this.getStart() != null ? getStart().getTyped(Dimension2.class, FieldTypeCodes.TYPE_14_OBJ.getCode()).getMeasure().toDouble() : 0.0;
                return EnumValue.fromNumber(TypeHelper.toInt(Double.valueOf(this.getWeight() / 100.0 * len), 14));
            }
            default:
                // Other types divide the weight by ten in floating point. For example, weight 25
                // gives 2.5 before TypeHelper.toInt with 14 is applied.
                return EnumValue.fromNumber(TypeHelper.toInt(Double.valueOf(this.getWeight() / 10.0), 14));
        }
    }
}
