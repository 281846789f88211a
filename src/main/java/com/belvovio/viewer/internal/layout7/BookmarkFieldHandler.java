/*
 * Handles four element kinds, with values 55 to 58, read from getDocument(), and passes every
 * other kind to the base handler. resolveHandler claims these kinds, so this instance gets their
 * callbacks. createField builds a node for the kind and adds it to the settings. finishField
 * applies keyword attributes to the two styled kinds, and readField uses the element text to fill
 * in a name, label and owner, or to link a start index. The four fields hold the node most
 * recently created for each kind, so createField must run before finishField or readField for that
 * kind.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class BookmarkFieldHandler extends ElementHandler {
    private AbstractStyledElement columnField;
    private ShapeNode6 columnBreak;
    private AbstractStyledElement columnFieldEnd;
    private ShapeNode6 columnBreakEnd;
    /**
     * The order matters: index 0 and index 1 are the cases that setColumnValue switches on.
     */
    private static final NameIndex KEYWORDS = new NameIndex("\\bkmkcolf", "\\bkmkcoll");

    BookmarkFieldHandler(Registrar registrar) {
        super(registrar);
    }

    @Override
    final void createField(TokenBuffer pc) throws Exception {
        // Kinds 55 and 57 create styled elements that go in through appendNode. Kinds 56 and 58
        // create plain nodes that go in through addNode. The new node is kept so later callbacks
        // for the same kind can reach it.
        switch (getDocument().getValue()) {
            case 55:
                this.columnField = new ElementNode(getSession(), 0, "", "", FixedDecimal.ZERO, 2);
                getSettings().appendNode(this.columnField);
                return;
            case 56:
                this.columnBreak = new TypedNode(getSession(), 0, 2);
                getSettings().addNode(this.columnBreak);
                return;
            case 57:
                this.columnFieldEnd = new MarkupNode(getSession(), 0, "", "", FixedDecimal.ZERO, 2);
                getSettings().appendNode(this.columnFieldEnd);
                return;
            case 58:
                this.columnBreakEnd = new MatchNode(getSession(), 0, 2);
                getSettings().addNode(this.columnBreakEnd);
                return;
            default:
                super.createField(pc);
                return;
        }
    }

    @Override
    final void finishField(TokenBuffer pc) throws Exception {
        switch (getDocument().getValue()) {
            case 55:
                setColumnValue(pc, this.columnField);
                return;
            case 57:
                setColumnValue(pc, this.columnFieldEnd);
                return;
            default:
                super.finishField(pc);
                return;
        }
    }

    /**
     * Reads a keyword string first. Only a known keyword makes it read the integer that follows.
     * The first keyword sets the level directly. The second stores the integer minus one, so a
     * value of 3 becomes nesting depth 2. Unknown keywords are ignored.
     */
    private static void setColumnValue(TokenBuffer pc, AbstractStyledElement xf) throws Exception {
        switch (KEYWORDS.indexOf(pc.readString())) {
            case 0:
                xf.setLevel(pc.parseInt());
                return;
            case 1:
                xf.setNestingDepth(pc.parseInt() - 1);
                return;
            default:
                return;
        }
    }

    private void readColumnValue(String str, AbstractStyledElement xf) {
        // Only text that splits into exactly two parts changes the element. For any other count
        // the element stays as it was.
        String[] parts = StringUtil.split(str, (char[]) null);
        if (parts.length == 2) {
            xf.setName(parts[0]);
            // The second part is decoded as a pair. Its short code is looked up in the registry to
            // get the label, and its remainder goes through CharsetUtil to give the owner.
            CodePair pair = new CodePair(parts[1]);
            short code = pair.getShortCode();
            xf.setLabel(Registry.getInstance().lookup(code));
            xf.setOwner(CharsetUtil.fromCode(pair.getRemainder()));
        }
    }

    private void attachColumnField(String str, ShapeNode6 r, int i) {
        // If no element with this name is found, the node keeps its current start index.
        AbstractStyledElement findElementByName = AnchorFactory.findElementByName(getSession(), str, i);
        if (findElementByName != null) {
            r.setStartIndex(findElementByName.getIndex());
        }
    }

    @Override
    final void readField(TokenBuffer pc) throws Exception {
        switch (getDocument().getValue()) {
            case 55:
                readColumnValue(pc.getText(), this.columnField);
                return;
            case 56:
                // Kind 56 passes 1 to the name lookup, and kind 58 passes 0. The text is the same
                // in both cases.
                attachColumnField(pc.getText(), this.columnBreak, 1);
                return;
            case 57:
                readColumnValue(pc.getText(), this.columnFieldEnd);
                return;
            case 58:
                attachColumnField(pc.getText(), this.columnBreakEnd, 0);
                return;
            default:
                super.readField(pc);
                return;
        }
    }

    @Override
    final ContextHandler resolveHandler(NamedValue2 namedValue2) throws Exception {
        // Returning this instance routes all callbacks for the four kinds to the switches above.
        switch (namedValue2.getValue()) {
            case 55:
            case 56:
            case 57:
            case 58:
                return this;
            default:
                return super.resolveHandler(namedValue2);
        }
    }
}
