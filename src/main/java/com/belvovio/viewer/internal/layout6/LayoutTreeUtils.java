package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.layout6.platform.arrays.StringHelpers;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;

import java.util.Iterator;

/**
 * Static utility class providing helper methods for layout tree construction
 * and data extraction. Covers value parsing, keyword matching, property
 * extraction, node searching, and layout application.
 */
class LayoutTreeUtils {

    private static final KeywordTable keywordIndex;

    static {
        keywordIndex = new KeywordTable(
                StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}));
    }

    /**
     * Links a child node to its parent by matching node identifiers. If the
     * parent is not found, the child is added as an orphan root.
     */
    private static void linkNodeByKey(
            VersionedList<LayoutNode> childNodes,
            VersionedList<LayoutNode> orphanRoots,
            Dictionary2<LayoutNode, VersionedList<LayoutNode>> parentGroups,
            PropertyContext property) {

        LayoutNode parent = null;
        LayoutNode child = null;

        String childKey = ValueHelpers.getTextValue(property,
                StringDecoder.decode(new byte[] {}));

        if (!StringHelpers.isNullOrEmpty(childKey)) {
            int childId = ValueHelpers.parseInt(childKey);
            child = findNodeById(childNodes, childId);
        }

        if (child == null) {
            return;
        }

        String parentKey = ValueHelpers.getTextValue(property,
                StringDecoder.decode(new byte[] {}));

        if (!StringHelpers.isNullOrEmpty(parentKey)) {
            int parentId = ValueHelpers.parseInt(parentKey);
            parent = findNodeById(childNodes, parentId);
        }

        if (parent == null) {
            orphanRoots.addItem(child);
        }

        if (parent != null && !child.sameIdentity(parent)) {

            VersionedList<LayoutNode>[] resultHolder = new VersionedList[] {
                    null };

            boolean notFound = !parentGroups.tryGetValue(parent, resultHolder);

            VersionedList<LayoutNode> children = resultHolder[0];

            if (notFound) {
                children = new VersionedList();
                parentGroups.addItem(parent, children);
            }

            children.addItem(child);
        }
    }

    /**
     * Applies properties to a layout node and all its descendants from the
     * context. If no LayoutNode2 is found in context, uses the default. For
     * each node whose value is not the default, computes a span from its
     * start and end values and stores it in a Dimension2 attribute.
     *
     * @param node
     *          The root layout node to apply properties to.
     * @param context
     *          The context containing layout node properties.
     */
    static void applyLayout(LayoutNode node, Context context) {

        LayoutNode2 layoutNode2 = (LayoutNode2) context.get(KeyTags.tagKeyCategory21.getKey());

        if (layoutNode2 == null)
            layoutNode2 = LayoutNode2.createDefault();

        LayoutNode2 layout = layoutNode2;

        VersionedList<LayoutNode> flatList = LayoutNode.flatten(node);
        flatList.insert(0, node);

        Iterator<LayoutNode> itr = flatList.iterator();

        try {

            while (itr.hasNext()) {

                LayoutNode current = itr.next();

                EnumValue currentType = current
                        .getAttribute(FieldTypeCodes.TYPE_14_OBJ.getKey())
                        .getValue();

                if (EnumValue.sameValue(currentType,
                        EnumValue.DEFAULT_VALUE))
                    continue;

                EnumValue spanRes = layout.computeSpan(
                        current.accessAttribute(FieldTypeCodes.TYPE_12_DATE)
                                .toDateValue(),
                        current.accessAttribute(FieldTypeCodes.TYPE_13_DATE)
                                .toDateValue(),
                        current.getAttribute(FieldTypeCodes.TYPE_74_OBJ.getKey()))
                        .getValue();

                Dimension2 formatter = new Dimension2(context,
                        spanRes.getValue(), 2);

                current.setAttribute(FieldTypeCodes.TYPE_14_OBJ.getKey(),
                        formatter);
            }

        } finally {

            if (TypeHelper.isSpecialIterator(itr, CloseableIterator.class))
                ((CloseableIterator) itr).close();
        }
    }

    /**
     * Sets the node's end value from the end values of its descendants.
     */
    private static void refreshGroupValue(LayoutNode treeNode) {
        VersionedList<LayoutNode> children = LayoutNode.flatten(treeNode);
        treeNode.setAttribute(FieldTypeCodes.TYPE_13_DATE.getKey(),
                computeMaxEdge(children).toDateValue());
    }

    /**
     * For the node and all its descendants, fills undefined start and end
     * values from the values of their own descendants.
     */
    static void propagateFlags(LayoutNode node) {

        VersionedList<LayoutNode> nodes = LayoutNode.flatten(node);
        nodes.insert(0, node);

        Iterator<LayoutNode> itr = nodes.iterator();

        try {

            while (itr.hasNext()) {

                LayoutNode current = itr.next();

                if (DateValue.equalsTo(
                        current.accessAttribute(FieldTypeCodes.TYPE_12_DATE),
                        DateValue.UNDEFINED))
                    updateTopFlag(current);

                if (DateValue.equalsTo(
                        current.accessAttribute(FieldTypeCodes.TYPE_13_DATE),
                        DateValue.UNDEFINED))
                    refreshGroupValue(current);
            }

        } finally {

            if (TypeHelper.isSpecialIterator(itr, CloseableIterator.class))
                ((CloseableIterator) itr).close();
        }
    }

    /**
     * Sets the node's start value from the start values of its descendants.
     */
    private static void updateTopFlag(LayoutNode node) {
        VersionedList<LayoutNode> children = LayoutNode.flatten(node);
        node.setAttribute(FieldTypeCodes.TYPE_12_DATE.getKey(),
                computeMinEdge(children).toDateValue());
    }

    /**
     * Takes the first defined end value of the nodes and lowers every end
     * value above it to that value.
     */
    static DateValue computeMaxEdge(
            VersionedList<LayoutNode> nodeList) {

        DateValue maxVal = findFirstValue(nodeList,
                FieldTypeCodes.TYPE_13_DATE.getMapping())
                        .toDateValue();

        Iterator<LayoutNode> itr = nodeList.iterator();

        try {
            while (itr.hasNext()) {
                LayoutNode node = itr.next();

                if (DateValue.greaterThan(node.accessAttribute(FieldTypeCodes.TYPE_13_DATE), maxVal))
                    node.accessAttribute(FieldTypeCodes.TYPE_13_DATE).setValue(maxVal);
            }
        } finally {
            if (TypeHelper.isSpecialIterator(itr, CloseableIterator.class))
                ((CloseableIterator) itr).close();
        }

        return maxVal;
    }

    /**
     * Takes the first defined start value of the nodes and raises every
     * defined start value below it to that value.
     */
    static DateValue computeMinEdge(
            VersionedList<LayoutNode> nodeList) {

        DateValue minVal = findFirstValue(nodeList, FieldTypeCodes.TYPE_12_DATE.getMapping()).toDateValue();

        Iterator<LayoutNode> itr = nodeList.iterator();

        try {
            while (itr.hasNext()) {
                LayoutNode current = itr.next();

                if (DateValue.lessThan(current.accessAttribute(FieldTypeCodes.TYPE_12_DATE), minVal)
                        && DateValue.notEqualsTo(
                                current.accessAttribute(FieldTypeCodes.TYPE_12_DATE),
                                DateValue.UNDEFINED))
                    current.accessAttribute(FieldTypeCodes.TYPE_12_DATE).setValue(minVal);
            }
        } finally {
            if (TypeHelper.isSpecialIterator(itr, CloseableIterator.class))
                ((CloseableIterator) itr).close();
        }

        return minVal;
    }

    /**
     * Creates a new LayoutNode for use in the layout tree.
     */
    static LayoutNode createNode(Context context) {

        LayoutNode node = new LayoutNode(context);

        node.setAttribute(FieldTypeCodes.TYPE_74_OBJ.getKey(),
                (LayoutNode2) context.get(KeyTags.tagKeyCategory21.getKey()));

        node.setAttribute(FieldTypeCodes.TYPE_14_OBJ.getKey(),
                new Dimension2(context, EnumValue.DEFAULT_VALUE.getValue(),
                        2));

        node.setPlacement(new LayoutMetrics());
        return node;
    }

    /**
     * Scans property list to match child and parent keys and links them into
     * the tree structure.
     */
    private static void collectAllLinks(
            VersionedList<LayoutNode> nodeList,
            ItemCollection<PropertyContext> properties,
            VersionedList<LayoutNode> rootNodes,
            Dictionary2<LayoutNode, VersionedList<LayoutNode>> groupMap) {

        Iterator<PropertyContext> itr = properties.getEnumerator();

        try {
            while (itr.hasNext()) {
                PropertyContext property = itr.next();
                linkNodeByKey(nodeList,
                        rootNodes,
                        groupMap,
                        property);
            }
        } finally {
            if (TypeHelper.isSpecialIterator(itr, CloseableIterator.class))
                ((CloseableIterator) itr).close();
        }
    }

    /**
     * Finds a LayoutNode by name in a collection. Searches for a node whose
     * name attribute matches the given name.
     *
     * @param nodeList
     *          The collection to search.
     * @param name
     *          The name to search for.
     * @return The matching LayoutNode, or null if not found.
     */
    static LayoutNode findByName(
            ItemCollection<LayoutNode> nodeList, String name) {

        Iterator<LayoutNode> itr = nodeList.getEnumerator();

        try {
            while (itr.hasNext()) {
                LayoutNode node = itr.next();

                if (StringHelpers.areEqual(
                        node.getAttribute(FieldTypeCodes.TYPE_2_STRING.getKey()),
                        name)) {
                    return node;
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(itr, CloseableIterator.class))
                ((CloseableIterator) itr).close();
        }

        return null;
    }

    /**
     * Finds a LayoutNode2 by level number in a collection.
     *
     * @param nodeList
     *          The collection to search.
     * @param levelNumber
     *          The level number to search for.
     * @return The matching LayoutNode2, or null if not found.
     */
    static LayoutNode2 findByLevel(
            ItemCollection<LayoutNode2> nodeList, int levelNumber) {

        Iterator<LayoutNode2> itr = nodeList.getEnumerator();

        try {
            while (itr.hasNext()) {
                LayoutNode2 node = itr.next();

                if (node.getId() == levelNumber) {
                    return node;
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(itr, CloseableIterator.class))
                ((CloseableIterator) itr).close();
        }

        return null;
    }

    /**
     * Finds the first value for the specified mapping that is greater than
     * the undefined value.
     *
     * @param nodeList
     *          The collection to search.
     * @param mapping
     *          The type mapping to use.
     * @return The first value found, or the undefined value if none found.
     */
    private static DateValue findFirstValue(
            ItemCollection<LayoutNode> nodeList,
            TypeMapping<DateValue, Integer, ?> mapping) {

        Iterator<LayoutNode> itr = nodeList.getEnumerator();

        try {
            while (itr.hasNext()) {
                LayoutNode node = itr.next();

                if (DateValue.greaterThan(node.getValue(mapping),
                        DateValue.UNDEFINED))
                    return node.getValue(mapping);
            }
        } finally {
            if (TypeHelper.isSpecialIterator(itr, CloseableIterator.class))
                ((CloseableIterator) itr).close();
        }

        return DateValue.UNDEFINED.toDateValue();
    }

    /**
     * Strips the prefix from a layout name: returns the part after the first
     * space, or the whole name if it has no space.
     */
    static String stripPrefix(String layoutName) {

        if (StringHelpers.isNullOrEmpty(layoutName))
            return StringHelpers.EMPTY;

        int index = StringHelpers.indexOfChar(layoutName, ' ');

        if (index == -1)
            return layoutName;

        String[] parts = StringHelpers.splitOnChar(layoutName, ' ');

        return parts[1];
    }

    /**
     * Maps a keyword to an alignment code; unknown keywords give 2.
     */
    static int parseAlignment(String value) {

        switch (keywordIndex.lookup(value)) {
            case 16:
                return 0;

            case 19:
                return 1;

            case 17:
                return 2;

            case 18:
                return 3;

            default:
                return 2;
        }
    }

    /**
     * Parses an indentation value and returns the corresponding indent level.
     */
    static int parseIndent(String value) {

        switch (keywordIndex.lookup(value)) {
            case 0:
                return 0;

            case 1:
                return 200;

            case 2:
                return 400;

            case 3:
                return 600;

            case 4:
                return 800;

            default:
                return 0;
        }
    }

    /**
     * Finds a property by ID in a collection. Searches for a property whose
     * value matches the given ID.
     *
     * @param propertyList
     *          The collection to search.
     * @param id
     *          The ID to search for.
     * @return The matching PropertyContext, or null if not found.
     */
    static PropertyContext findProperty(
            ItemCollection<PropertyContext> propertyList, int id) {

        if (id == -1)
            return null;

        Iterator<PropertyContext> itr = propertyList.getEnumerator();

        try {
            while (itr.hasNext()) {
                PropertyContext node = itr.next();

                if (matchesValue(node, id)) {
                    return node;
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(itr, CloseableIterator.class))
                ((CloseableIterator) itr).close();
        }

        return null;
    }

    /**
     * Maps a keyword to a layout type identifier; unknown keywords give 1.
     */
    static int parseKind(String value) {

        switch (keywordIndex.lookup(value)) {
            case 20:
                return 1;

            case 22:
                return 0;

            case 21:
                return 2;

            default:
                return 1;
        }
    }

    /**
     * Finds a Cell by type in a collection. Searches for a cell whose type
     * matches the given identifier.
     *
     * @param cellList
     *          The collection to search.
     * @param cellType
     *          The cell type to search for.
     * @return The matching Cell, or null if not found.
     */
    static Cell4 findCell(
            ItemCollection<Cell4> cellList, int cellType) {

        Iterator<Cell4> itr = cellList.getEnumerator();

        try {
            while (itr.hasNext()) {
                Cell4 cell = itr.next();

                if (((int) cell.getAttribute(
                        CellTypes.IntegerType78.getKey())) != cellType) {
                    continue;
                }

                return cell;
            }
        } finally {
            if (TypeHelper.isSpecialIterator(itr, CloseableIterator.class))
                ((CloseableIterator) itr).close();
        }

        return null;
    }

    /**
     * Extracts the text value from the given property context. Returns the
     * text between the first occurrence of an opening marker and the last
     * occurrence of a closing marker, or the whole value if either is missing.
     */
    static String extractValue(PropertyContext property) {

        if (property == null)
            return null;

        String value = ValueHelpers.getTextValue(property,
                StringDecoder.decode(new byte[] {}));

        if (StringHelpers.isNullOrEmpty(value))
            return value;

        String openMarker = StringDecoder.decode(new byte[] {});
        String closeMarker = StringDecoder.decode(new byte[] {});

        int prefixPos = StringHelpers.indexOfComparison(value,
                openMarker, (short) 4);

        if (prefixPos == -1)
            return value;

        int contentStart = prefixPos + openMarker.length();

        int closingPos = StringHelpers.lastIndexOfComparison(value, closeMarker,
                (short) 4);

        if (closingPos == -1)
            return value;

        int contentLength = closingPos - contentStart;

        return StringHelpers.substring(value, contentStart, contentLength);
    }

    /**
     * Finds a LayoutNode by ID in a collection. Compares the node ID with the
     * given value for equality.
     *
     * @param nodeList
     *          The collection to search.
     * @param id
     *          The node ID to search for.
     * @return The matching LayoutNode, or null if not found.
     */
    static LayoutNode findNodeById(
            ItemCollection<LayoutNode> nodeList, int id) {

        Iterator<LayoutNode> itr = nodeList.getEnumerator();

        try {
            while (itr.hasNext()) {
                LayoutNode node = itr.next();

                if (((int) node.getAttribute(
                        FieldTypeCodes.TYPE_0_INT.getKey())) != id) {
                    continue;
                }

                return node;
            }
        } finally {
            if (TypeHelper.isSpecialIterator(itr, CloseableIterator.class))
                ((CloseableIterator) itr).close();
        }

        return null;
    }

    /**
     * Gets an integer value from a node attribute or property. Retrieves a
     * String property by name and parses it as an integer. Falls back to node
     * value if property is not found.
     */
    static int getIntValue(LayoutNode node, PropertyContext property) {

        String propValue = ValueHelpers.getTextValue(property,
                StringDecoder.decode(new byte[] {}));

        return StringHelpers.isNullOrEmpty(propValue)
                ? ((int) node.getAttribute(FieldTypeCodes.TYPE_1_INT.getKey()))
                : ValueHelpers.parseInt(propValue);
    }

    /**
     * Finds a metrics by index in a collection.
     */
    static PageMetrics2 findByIndex(int index, ItemCollection<PageMetrics2> metricsList) {

        Iterator<PageMetrics2> itr = metricsList.getEnumerator();

        try {
            while (itr.hasNext()) {
                PageMetrics2 metrics = itr.next();

                if (metrics.getIndex() != index) {
                    continue;
                }

                return metrics;
            }
        } finally {
            if (TypeHelper.isSpecialIterator(itr, CloseableIterator.class))
                ((CloseableIterator) itr).close();
        }

        return null;
    }

    /**
     * Maps a keyword to a border type identifier; unknown keywords give -1.
     */
    static int parseBorder(String value) {

        switch (keywordIndex.lookup(value)) {
            case 12:
                return 2;

            case 13:
                return 3;

            case 14:
                return 4;

            case 15:
                return 5;

            case 10:
                return 6;

            case 11:
                return 7;

            case 9:
                return 1;

            default:
                return -1;
        }
    }

    /**
     * Checks if the given text is non-null and equals a specific value. Tests
     * if the text matches a specific marker value.
     *
     * @param text
     *          The text to check (may be null).
     * @return true if text is non-null and equals the specific value; false
     *         otherwise.
     */
    static boolean hasText(String text) {
        return text != null
                && StringHelpers.areEqual(text, StringDecoder.decode(new byte[] {}));
    }

    /**
     * Checks if the integer value of a property matches the given ID.
     */
    private static boolean matchesValue(PropertyContext property, int id) {
        String value = ValueHelpers.getTextValue(property,
                StringDecoder.decode(new byte[] {}));

        int parsedId = ValueHelpers.parseInt(value);
        return parsedId == id;
    }

    /**
     * Builds parent-child relationships between layout nodes.
     *
     * @param ctx
     *          The context for default group reference.
     * @param layoutNodes
     *          All layout nodes to relate.
     * @param propertiesList
     *          Properties for relationship lookup.
     * @param rootNode
     *          Output parameter for the identified root node.
     * @return A dictionary mapping each parent node to its list of children.
     */
    static Dictionary2<LayoutNode, VersionedList<LayoutNode>> buildGroups(
            Context ctx, VersionedList<LayoutNode> layoutNodes,
            ItemCollection<PropertyContext> propertiesList, LayoutNode[] rootNode) {

        Dictionary2<LayoutNode, VersionedList<LayoutNode>> relationshipTree = new Dictionary2();
        VersionedList<LayoutNode> parentsWithoutChildren = new VersionedList();
        collectAllLinks(layoutNodes, propertiesList,
                parentsWithoutChildren, relationshipTree);
        rootNode[0] = null;

        if (parentsWithoutChildren.size() == 0)
            return relationshipTree;

        if (parentsWithoutChildren.size() == 1) {
            rootNode[0] = parentsWithoutChildren.getAt(0);

            if (!relationshipTree.containsKey(rootNode[0])) {

                if (layoutNodes.size() > 1) {
                    throw new InvalidOperationException2(StringDecoder.decode(new byte[] {}));
                }
            }

            return relationshipTree;
        }

        if (ctx.getDefaultGroup() == null) {
            throw new InvalidOperationException2(StringDecoder.decode(new byte[] {}));
        }

        rootNode[0] = ctx.getDefaultGroup();
        relationshipTree.set_Item(rootNode[0], parentsWithoutChildren);

        return relationshipTree;
    }

    /**
     * Applies format properties to the context based on the format keyword.
     * Sets the mode value and, for some keywords, a flag pair according to
     * the matched keyword.
     *
     * @param keyword
     *          The format keyword to match.
     * @param context
     *          The context to modify.
     */
    static void applyFormat(String keyword, Context context) {

        switch (keywordIndex.lookup(keyword)) {
            case 5:
                context.put(KeyTags.tagKeyInteger28.getKey(),
                        Integer.valueOf(1));

                FlagPair singleFlag = new FlagPair(true);

                context.put(KeyTags.tagKeyALType39.getKey(),
                        singleFlag.copy());
                break;

            case 6:
                context.put(KeyTags.tagKeyInteger28.getKey(),
                        Integer.valueOf(1));

                FlagPair doubleFlag = new FlagPair(false);

                context.put(KeyTags.tagKeyALType39.getKey(),
                        doubleFlag.copy());
                break;

            case 7:
                context.put(KeyTags.tagKeyInteger28.getKey(),
                        Integer.valueOf(2));
                break;

            case 8:
                context.put(KeyTags.tagKeyInteger28.getKey(),
                        Integer.valueOf(0));
                break;

            default:
                context.put(KeyTags.tagKeyInteger28.getKey(),
                        Integer.valueOf(-1));
        }
    }

    /**
     * Parses the value as a boolean and stores it in the context as a flag
     * pair.
     *
     * @param value
     *          The boolean string value to parse.
     * @param context
     *          The context to modify.
     */
    static void applyCulture(String value, Context context) {
        FlagPair flagPair = new FlagPair(ValueHelpers.parseBoolean(value));

        context.put(KeyTags.tagKeyALType39.getKey(), flagPair.copy());
    }

    /**
     * Sorts each non-empty group of child nodes and appends them to their
     * parent node.
     */
    static void sortGroups(
            Dictionary2<LayoutNode, VersionedList<LayoutNode>> relationshipTree) {

        IndexComparator<LayoutNode> comparator = new IndexComparator(true);

        Iterator itr = relationshipTree.entries();

        try {
            while (itr.hasNext()) {

                KeyValuePair2 group = (KeyValuePair2) itr.next();

                if (group.getValue() == null || ((VersionedList) group
                        .getValue()).size() == 0) {
                    continue;
                }

                VersionedList<LayoutNode> groupList = (VersionedList<LayoutNode>) group.getValue();
                groupList.sort(comparator);

                Iterator<LayoutNode> groupIterator = groupList.iterator();

                try {
                    while (groupIterator.hasNext()) {
                        LayoutNode child = groupIterator.next();
                        ((LayoutNode) group.getKey()).getChildren6()
                                .append(child);
                    }
                } finally {
                    if (TypeHelper.isSpecialIterator(groupIterator, CloseableIterator.class))
                        ((CloseableIterator) groupIterator).close();
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(itr, CloseableIterator.class))
                ((CloseableIterator) itr).close();
        }
    }

    /**
     * Sets a flag in context based on whether the keyword equals a specific
     * value.
     */
    static void applyFlag(String keyword, Context context) {
        boolean matches = StringDecoder.decode(new byte[] {})
                .equals(keyword);

        context.put(KeyTags.tagKeyInteger58.getKey(),
                Integer.valueOf(matches ? 1 : 0));
    }

    /**
     * Applies style properties based on the style keyword to the layout node.
     * Sets the mode value and, for some keywords, a flag pair according to
     * the matched keyword.
     *
     * @param keyword
     *          The style keyword to match.
     * @param node
     *          The layout node to modify.
     */
    static void applyPropertyStyle(String keyword, LayoutNode node) {

        switch (keywordIndex.lookup(keyword)) {
            case 5:
                node.setAttribute(FieldTypeCodes.TYPE_3_INT.getKey(),
                        Integer.valueOf(1));

                FlagPair singleFlag = new FlagPair(true);

                node.setAttribute(FieldTypeCodes.TYPE_21_OBJ.getKey(),
                        singleFlag);
                break;

            case 6:
                node.setAttribute(FieldTypeCodes.TYPE_3_INT.getKey(),
                        Integer.valueOf(1));

                FlagPair doubleFlag = new FlagPair(false);

                node.setAttribute(FieldTypeCodes.TYPE_21_OBJ.getKey(),
                        doubleFlag);
                break;

            case 7:
                node.setAttribute(FieldTypeCodes.TYPE_3_INT.getKey(),
                        Integer.valueOf(2));
                break;

            case 8:
                node.setAttribute(FieldTypeCodes.TYPE_3_INT.getKey(),
                        Integer.valueOf(0));
                break;

            default:
                node.setAttribute(FieldTypeCodes.TYPE_3_INT.getKey(),
                        Integer.valueOf(0));
        }
    }
}
