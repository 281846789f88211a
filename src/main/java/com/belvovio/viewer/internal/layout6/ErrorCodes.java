/*
 * Fills a Cell5 from a property node by registering it on owner, setting its context, resolving
 * its layout node from two lookup lists and storing parsed values under CellKey keys. A decoration
 * is then chosen, a shading color first and a Record format as fallback, and applyAttributes runs
 * last. Each lookup list is handed in at construction and matched against integer ids read from
 * the node.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.base.arrays.StringUtils;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;

/**
 * Builds {@link Cell5} elements from property nodes.
 */
final class ErrorCodes extends ElementBuilder<Cell5> {

    /**
     * Lookup sources: aux serves findByLevel, aux2 shading colors, aux3 Record formats, and
     * nextVisitor node ids.
     */
    private final VersionedList<LayoutNode2> aux;
    private final VersionedList<Cell4> aux2;
    private final VersionedList<Record> aux3;
    private final VersionedList<LayoutNode> nextVisitor;

    /**
     * Parameter names do not match field names: aux2 fills nextVisitor, aux3 fills this.aux2, aux4
     * fills this.aux and aux5 fills this.aux3, while aux and aux6 go to the superclass.
     */
    ErrorCodes(Context context, PathExpression aux, VersionedList<LayoutNode> aux2, VersionedList<Cell4> aux3, VersionedList<LayoutNode2> aux4, VersionedList<Record> aux5, ValueResolver aux6) {
        super(context, aux6, aux);
        nextVisitor = aux2;
        this.aux2 = aux3;
        this.aux = aux4;
        this.aux3 = aux5;
    }

    @Override
    public Cell5 build(PropertyContext node, Cell5 aux) {
        Cell5 cell = aux;
        // The cell is registered on owner before any value is filled, so owner holds it even if a
        // later parse throws.
        owner.setValue(cell);
        cell.setContext(getContext());
        if (!StringUtils.isNullOrEmpty(ValueHelpers.getTextValue(node, IW.a(new byte[]{})))) {
            // The node is looked up by integer id in nextVisitor, and only when the keyed text is
            // present.
            cell.setNode(LayoutTreeUtils.findNodeById(nextVisitor, ValueHelpers.parseInt(ValueHelpers.getTextValue(node, IW.a(new byte[]{})))));
        }
        // Unguarded keys are stored whatever the text holds, so a missing value stores whatever
        // the parser returns; guarded keys such as MARGINS are left absent instead.
        cell.put(CellKey.CELL_FORMAT.key(), ValueParser2.parseValue(cell, IW.a(new byte[]{}), ValueHelpers.getTextValue(node, IW.a(new byte[]{})), getResolver()).toValue());
        cell.put(CellKey.WIDTH.key(), ValueParser2.parseDateValue(cell, IW.a(new byte[]{}), ValueHelpers.getTextValue(node, IW.a(new byte[]{})), getResolver(), getContext()).asDateValue());
        cell.put(CellKey.CELL_STYLE.key(), ValueParser2.parseValue(cell, IW.a(new byte[]{}), ValueHelpers.getTextValue(node, IW.a(new byte[]{})), getResolver()).toValue());
        if (!StringUtils.isNullOrEmpty(ValueHelpers.getTextValue(node, IW.a(new byte[]{})))) {
            // Dimension values are built only when their text exists, from the context and the
            // parsed double.
            cell.put(CellKey.MARGINS.key(), new Dimension2(getContext(), ValueParser2.parseDouble(cell, IW.a(new byte[]{}), ValueHelpers.getTextValue(node, IW.a(new byte[]{})), getResolver()), 2));
        }
        cell.put(CellKey.HEIGHT.key(), ValueParser2.parseDateValue(cell, IW.a(new byte[]{}), ValueHelpers.getTextValue(node, IW.a(new byte[]{})), getResolver(), getContext()).asDateValue());
        if (!StringUtils.isNullOrEmpty(ValueHelpers.getTextValue(node, IW.a(new byte[]{})))) {
            cell.put(CellKey.INDENT.key(), new Dimension2(getContext(), ValueParser2.parseDouble(cell, IW.a(new byte[]{}), ValueHelpers.getTextValue(node, IW.a(new byte[]{})), getResolver()), 2));
        }
        cell.put(CellKey.ALIGNMENT.key(), ValueParser2.parseValue(cell, IW.a(new byte[]{}), ValueHelpers.getTextValue(node, IW.a(new byte[]{})), getResolver()).toValue());
        if (!StringUtils.isNullOrEmpty(ValueHelpers.getTextValue(node, IW.a(new byte[]{})))) {
            cell.put(CellKey.SPACING.key(), new Dimension2(getContext(), ValueParser2.parseDouble(cell, IW.a(new byte[]{}), ValueHelpers.getTextValue(node, IW.a(new byte[]{})), getResolver()), 2));
        }
        if (!StringUtils.isNullOrEmpty(ValueHelpers.getTextValue(node, IW.a(new byte[]{})))) {
            // When this key is present, the level lookup result from this.aux is passed to setNode
            // after the id lookup above, even if it is null.
            cell.setNode(LayoutTreeUtils.findByLevel(this.aux, ValueHelpers.parseInt(ValueHelpers.getTextValue(node, IW.a(new byte[]{})))));
        }
        cell.put(CellKey.TOP_OFFSET.key(), ValueParser2.parseDateValue(cell, IW.a(new byte[]{}), ValueHelpers.getTextValue(node, IW.a(new byte[]{})), getResolver(), getContext()).asDateValue());
        cell.put(CellKey.BOTTOM_OFFSET.key(), ValueParser2.parseDateValue(cell, IW.a(new byte[]{}), ValueHelpers.getTextValue(node, IW.a(new byte[]{})), getResolver(), getContext()).asDateValue());
        cell.put(CellKey.ROW_NUMBER.key(), ValueHelpers.parseInt(ValueHelpers.getTextValue(node, IW.a(new byte[]{}))));
        cell.put(CellKey.ALIGNMENT.key(), ValueParser2.parseValue(cell, IW.a(new byte[]{}), ValueHelpers.getTextValue(node, IW.a(new byte[]{})), getResolver()).toValue());
        cell.put(CellKey.LEFT_OFFSET.key(), ValueParser2.parseDateValue(cell, IW.a(new byte[]{}), ValueHelpers.getTextValue(node, IW.a(new byte[]{})), getResolver(), getContext()).asDateValue());
        cell.put(CellKey.CELL_SPACING.key(), ValueParser2.parseDouble(cell, IW.a(new byte[]{}), ValueHelpers.getTextValue(node, IW.a(new byte[]{})), getResolver()));
        cell.put(CellKey.BORDER.key(), ValueParser2.parseValue(cell, IW.a(new byte[]{}), ValueHelpers.getTextValue(node, IW.a(new byte[]{})), getResolver()).toValue());
        if (!StringUtils.isNullOrEmpty(ValueHelpers.getTextValue(node, IW.a(new byte[]{})))) {
            cell.put(CellKey.CELL_MARGINS.key(), new Dimension2(getContext(), ValueParser2.parseDouble(cell, IW.a(new byte[]{}), ValueHelpers.getTextValue(node, IW.a(new byte[]{})), getResolver()), 2));
        }
        cell.put(CellKey.CELL_SPACING.key(), ValueParser2.parseDouble(cell, IW.a(new byte[]{}), ValueHelpers.getTextValue(node, IW.a(new byte[]{})), getResolver()));
        // Decoration is chosen before COLUMN_NUMBER and attributes are set, so applyAttributes
        // runs last and sees every value stored above.
        applyDecorationOverride(node, cell);
        if (!StringUtils.isNullOrEmpty(ValueHelpers.getTextValue(node, IW.a(new byte[]{})))) {
            cell.put(CellKey.COLUMN_NUMBER.key(), ValueHelpers.parseInt(ValueHelpers.getTextValue(node, IW.a(new byte[]{}))));
        }
        applyAttributes(cell, node);
        return cell;
    }

    private void applyDecorationOverride(PropertyContext node, Cell5 layoutElement) {
        // Stays null unless the color lookup succeeds, and that null is what sends control on to
        // the record lookup below.
        Cell4 shadingNode = null;
        String valueString = ValueHelpers.getTextValue(node, IW.a(new byte[]{}));
        if (!StringUtils.isNullOrEmpty(valueString)) {
            // The color is found by parsed integer id in aux2; for example, id 3 with no entry in
            // aux2 yields null and falls through.
            shadingNode = LayoutTreeUtils.findColor(aux2, ValueHelpers.parseInt(valueString));
            if (shadingNode != null) {
                layoutElement.setDecoration(shadingNode);
            }
        }
        if (shadingNode != null) {
            return;
        }
        // No matching cell: fall back to a record lookup.
        valueString = ValueHelpers.getTextValue(node, IW.a(new byte[]{}));
        if (StringUtils.isNullOrEmpty(valueString)) {
            return;
        }
        // Record.find searches aux3 by the parsed id; a miss returns and leaves any existing
        // decoration unchanged.
        Record format = Record.find(ValueHelpers.parseInt(valueString), aux3);
        if (format == null) {
            return;
        }
        // The record is not the decoration itself; buildNode turns it into one using this
        // builder's context.
        layoutElement.setDecoration(format.buildNode(getContext()));
    }

}
