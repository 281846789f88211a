/*
 * Turns the space-separated attribute strings of a layout node, chart axis settings or for-each
 * node into six separate lists of parsed values. Each constructor reads the same six attributes
 * and passes each one to one of four static parsers. The getters return the stored lists
 * themselves. Every parser keeps token order and adds one entry per non-empty token, so an
 * attribute with no non-empty tokens gives an empty list.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartAxisSettings;
import com.belvovio.viewer.internal.c.a.s.c.elements.ForEachNode;
import com.belvovio.viewer.internal.c.a.s.c.elements.LayoutNode;
import com.belvovio.viewer.internal.c.a.s.c.elements.PointTypeTable;

class AxisFilters {
    private ItemList<Integer> _axes;
    private ItemList<Integer> _levels;
    private ItemList<Integer> _kinds;
    private ItemList<Integer> _indices;
    private ItemList<Integer> _counts;
    private ItemList<Boolean> _flags;
    /**
     * An axis keyword's position in this array is the code that parseAxes stores, so "none" maps
     * to 0 and "self" maps to 12.
     */
    private final static StringIndex axisNames =
            new StringIndex(new String[]{"none", "ancst", "ancstOrSelf", "ch", "des", "desOrSelf", "follow", "followSib", "par", "preced", "precedSib", "root", "self"});

    public final ItemList<Integer> getAxes() {
        return _axes;
    }

    public final ItemList<Integer> getLevels() {
        return _levels;
    }

    public final ItemList<Integer> getKinds() {
        return _kinds;
    }

    public final ItemList<Integer> getIndices() {
        return _indices;
    }

    public final ItemList<Integer> getCounts() {
        return _counts;
    }

    public final ItemList<Boolean> getFlags() {
        return _flags;
    }

    /**
     * The three constructors differ only in source type. Note that cnt fills _levels, st fills
     * _indices and step fills _counts, so any change to one mapping must be repeated in the other
     * two constructors.
     */
    public AxisFilters(LayoutNode node) {
        _kinds = parseKinds(node.getPtType());
        _axes = parseAxes(node.getAxis());
        _levels = parseIndices(node.getCnt());
        _indices = parseIndices(node.getSt());
        _counts = parseIndices(node.getStep());
        _flags = parseFlags(node.getHideLastTrans());
    }

    public AxisFilters(ChartAxisSettings attrs) {
        _kinds = parseKinds(attrs.getPtType());
        _axes = parseAxes(attrs.getAxis());
        _levels = parseIndices(attrs.getCnt());
        _indices = parseIndices(attrs.getSt());
        _counts = parseIndices(attrs.getStep());
        _flags = parseFlags(attrs.getHideLastTrans());
    }

    public AxisFilters(ForEachNode node) {
        _kinds = parseKinds(node.getPtType());
        _axes = parseAxes(node.getAxis());
        _levels = parseIndices(node.getCnt());
        _indices = parseIndices(node.getSt());
        _counts = parseIndices(node.getStep());
        _flags = parseFlags(node.getHideLastTrans());
    }

    /**
     * Each non-empty token is looked up in axisNames, so "ch des" yields the codes for positions 3
     * and 4.
     */
    private static ItemList<Integer> parseAxes(String attr) {
        ItemList<Integer> ret = new ItemList<Integer>();
        ItemList<Integer> ret2 = ret;
        ret2.clear();
        for (String tok : StringUtil.splitTokens(attr, ' ')) {
            if (tok.length() != 0) {
                ret2.addItem(axisNames.indexOf(tok));
            }
        }
        return ret2;
    }

    private static ItemList<Integer> parseKinds(String attr) {
        ItemList<Integer> kinds = new ItemList<Integer>();
        ItemList<Integer> lst2 = kinds;
        for (String tok : StringUtil.split(attr, ' ')) {
            if (tok.length() != 0) {
                lst2.addItem(PointTypeTable.lookupIndex(tok));
            }
        }
        return lst2;
    }

    /**
     * Each non-empty token goes through IntUtils.parseDefault. For example, "1  3" with a double
     * space gives two entries, because the empty token between the spaces is dropped.
     */
    private static ItemList<Integer> parseIndices(String attr) {
        ItemList<Integer> indices = new ItemList<Integer>();
        ItemList<Integer> lst2 = indices;
        for (String tok : StringUtil.split(attr, ' ')) {
            if (tok.length() != 0) {
                lst2.addItem(IntUtils.parseDefault(tok));
            }
        }
        return lst2;
    }

    /**
     * Only the four spellings false, 0, False and f count as false. Every other non-empty token,
     * including FALSE or no, becomes true, so "0 yes F" gives [false, true, true].
     */
    private static ItemList<Boolean> parseFlags(String attr) {
        ItemList<Boolean> flags = new ItemList<Boolean>();
        ItemList<Boolean> lst2 = flags;
        for (String tok : StringUtil.split(attr, ' ')) {
            if (tok.length() != 0) {
                boolean flag = true;
                if ("false".equals(tok) || "0".equals(tok) || "False".equals(tok) || "f".equals(tok)) {
                    flag = false;
                }
                lst2.addItem(flag);
            }
        }
        return lst2;
    }
}
