package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

/// <summary>
/// Base class that compares a frame's run attributes with inherited values
/// and removes the matching ones from a target frame.
/// </summary>
abstract class AttributeFilter {

    private GroupChild store;

    /**
     * The style is looked up once here and shared by every later matchesStoredValue call.
     */
    protected AttributeFilter(int styleIdentifier, ResourceEntry source) {
        this.store = source.findStyleByIdentifierOrBuiltIn(styleIdentifier, true);
    }

    /// <summary>
    /// Processes a pair of shape frames — abstract extension point for subclasses.
    /// </summary>
    /// <param name="original">Source shape frame</param>
    /// <param name="leaf">Rendered shape frame</param>
    protected abstract void processPair(ShapeFrame original, ShapeFrame leaf) throws Exception;
    /// <summary>
    /// Processes the node pair. When it is not a frame pair and the original node
    /// is of type 28, walks both trees in step and processes each pair of nodes.
    /// </summary>
    /// <param name="original">Source node</param>
    /// <param name="leaf">Target node</param>
    /// <returns>The target node</returns>
    protected final Element4 processNodes(Element4 original, Element4 leaf) throws Exception {
        // A frame pair has already been handled by processElementPair. Any other pair is walked
        // only when the original is of type 28.
        if (processElementPair(original, leaf) || original.getNodeType() != 28)
            return leaf;

        NodeCursor oe = (NodeCursor) new ContentRange2(original, original).iterator();
        NodeCursor le = (NodeCursor) new ContentRange2(leaf, leaf).iterator();
        // Nodes are paired by position, and the walk stops when either cursor runs out, so extra
        // nodes in the longer tree are left untouched.
        while (oe.moveNext(true, true) && le.moveNext(true, true))
            processElementPair(oe.current(), le.current());

        return leaf;
    }

    /// <summary>
    /// Processes a pair of nodes — casts to ShapeFrame pair, clears the leaf and dispatches.
    /// </summary>
    private boolean processElementPair(Element4 original, Element4 leaf) throws Exception {
        ShapeFrame originalFrame = ArchiveUtil.as(original, ShapeFrame.class);
        ShapeFrame leafFrame = ArchiveUtil.as(leaf, ShapeFrame.class);
        if (originalFrame == null || leafFrame == null)
            return false;
        // Clearing comes before processPair, so subclasses always see a normalized leaf without
        // attribute 14.
        clearElement(leafFrame);
        processPair(originalFrame, leafFrame);
        return true;
    }

    /// <summary>
    /// Normalizes a shape frame's run properties and removes attribute 14.
    /// </summary>
    private static void clearElement(ShapeFrame frame) {
        frame.getRunPropertiesInternal().normalize();
        frame.getRunPropertiesInternal().remove(14);
    }

    protected final void copyMatches(ShapeFrame original, ShapeFrame leaf) {
        int[] keys = collectMatches(original);
        removeMatches(leaf.getRunPropertiesInternal(), keys);
    }

    /// <summary>
    /// Collects attribute keys that should be removed from the target run.
    /// Compares each attribute in the source run against inherited values.
    /// </summary>
    private int[] collectMatches(ShapeFrame original) {
        AttributeMap originalBuffer = original.getRunPropertiesInternal();
        int[] indices = new int[originalBuffer.getCount()];

        for (int i = 0; i < originalBuffer.getCount(); i++) {
            int key = originalBuffer.keyAt(i);
            // Unmatched entries hold -1, which removeMatches skips.
            indices[i] = matches(key, originalBuffer.valueAt(i), original) ? key : -1;
        }

        return indices;
    }

    /// <summary>
    /// Determines whether an attribute should be removed: its key is ignored, its value
    /// equals the value resolved for the frame, or it is an indirect value that is
    /// unset or equals the stored style's value.
    /// </summary>
    protected boolean matches(int key, Object value, ShapeFrame original) {
        // The checks are ordered cheapest first. An ignored key returns before any lookup, and the
        // indirect-value check runs last.
        return isIgnoredKey(key)
                || matchesStored(key, value, original)
                || matchesByValue(key, value, original);
    }

    /// <summary>
    /// Keys 230 and 240 are special when their value is a defined marker
    /// with flags 131076; other keys never are.
    /// </summary>
    protected static boolean isSpecialAttribute(int key, Object value) {
        switch (key) {
            case 270:
                return false;
            case 230:
            case 240:
                return isZeroLengthMarker(value);
            case 235:
                return false;
            default:
                return false;
        }
    }

    /// <summary>
    /// Checks whether a value is a defined marker with flags 131076.
    /// </summary>
    private static boolean isZeroLengthMarker(Object value) {
        FontFamily2 marker = ArchiveUtil.as(value, FontFamily2.class);
        if (marker == null)
            return false;
        // 4 | (4 << 15) = 4 + 131072 = 131076. All the flags must equal this exactly, so any extra
        // bit fails the check.
        return marker.isDefined() && (marker.getFlags() == (4 | (4 << 15)));
    }

    /// <summary>
    /// Keys that are always treated as matching and so always removed.
    /// </summary>
    protected static boolean isIgnoredKey(int key) {
        return key == 190 || key == 350 || key == 50;
    }

    /// <summary>
    /// Checks if the attribute value equals the value resolved for the frame.
    /// </summary>
    private static boolean matchesStored(int key, Object value, ShapeFrame original) {
        return ArchiveUtil.valuesEqual(value, NodeHelper.getAttribute(original, key));
    }

    private boolean matchesByValue(int key, Object value, ShapeFrame original) {
        if (!(value instanceof IndirectValue))
            return false;

        // The resolved property is compared with UNSET by reference, not by equals.
        boolean unset = ((IndirectValue) NodeHelper.getGroupStyle(original)
                .getCharacterProperty(key, false)) == IndirectValue.UNSET;

        return unset || matchesStoredValue(key, original);
    }

    /// <summary>
    /// Checks if the frame's value for the key equals the stored style's value.
    /// </summary>
    protected final boolean matchesStoredValue(int key, ShapeFrame original) {
        // With no style found at construction, nothing matches through the stored style.
        if (store == null)
            return false;

        Object storedValue = store.getCharacterProperty(key, true);
        Object nodeValue = original.getLayoutCache().getValue(key);

        // Equality is decided by the frame value's equals method.
        return nodeValue.equals(storedValue);
    }

    /// <summary>
    /// Removes collected candidate keys from the target run's attribute buffer.
    /// Keys marked with -1 (not matched) are skipped.
    /// </summary>
    private static void removeMatches(Disposable leafBuffer, int[] keys) {
        for (int key : keys)
            if (key != -1)
                leafBuffer.remove(key);
    }

    /// <summary>
    /// Style looked up in the constructor; null when none was found.
    /// </summary>
    protected final GroupChild getStore() {
        return store;
    }
}
