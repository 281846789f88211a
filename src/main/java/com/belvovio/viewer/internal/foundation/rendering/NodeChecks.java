/*
 * Static predicates that test whether a graphical node has a clip or children and whether a path
 * has data.
 */
package com.belvovio.viewer.internal.foundation.rendering;

public class NodeChecks {
    public static boolean isComplex(Graphical graphical) {
        return hasClip(graphical) || hasChildren(graphical);
    }

    public static boolean hasClip(Graphical graphical) {
        return (graphical.getClip() != null) && (!graphical.getClip().isEmpty());
    }

    public static boolean hasChildren(Graphical graphical) {
        return (graphical.getChildren() != null) && (graphical.getChildren().size() != 0);
    }

    /**
     * True when either array is set, even if it is empty.
     */
    public static boolean hasData(Path2 path2) {
        return (path2.getPoints() != null) || (path2.getTypes() != null);
    }

}
