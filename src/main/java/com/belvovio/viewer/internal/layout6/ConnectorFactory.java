/*
 * Builds the AbstractDrawer for one connector between two anchors. createStraight and createElbow
 * each always return one drawer class. createDirected and createDirectedAlt use the dashed flag
 * only to pick between two classes and do not pass it on; the drawer gets the anchors, the cross
 * flag and kind unchanged.
 */
package com.belvovio.viewer.internal.layout6;

class ConnectorFactory {
    /**
     * Unlike the directed variants, the dashed flag here is passed into the drawer itself.
     */
    public static AbstractDrawer createStraight(LayoutSource anchorI, LayoutSource anchorII, boolean dashed, int kind) {
        AbstractDrawer r;
        r = new ConnectorRouteDrawer(anchorI, anchorII, dashed, kind);
        return r;
    }

    public static AbstractDrawer createDirected(boolean dashed, LayoutSource anchorLeft, LayoutSource anchorRight, boolean cross, int kind) {
        AbstractDrawer r;
        if (dashed) {
            r = new CornerBorderPainter(anchorLeft, anchorRight, cross, kind);
        } else {
            r = new BorderPainter(anchorLeft, anchorRight, cross, kind);
        }

        return r;
    }

    public static AbstractDrawer createDirectedAlt(boolean dashed, LayoutSource anchorLeft, LayoutSource anchorRight, boolean cross, int kind) {
        AbstractDrawer r;
        if (dashed) {
            r = new ElbowConnectorLayout(anchorLeft, anchorRight, cross, kind);
        } else {
            r = new ElbowConnector(anchorLeft, anchorRight, cross, kind);
        }

        return r;
    }

    public static AbstractDrawer createElbow(LayoutSource anchorLeft, LayoutSource anchorRight, boolean cross, int kind) {
        return new ElbowArrowConnector(anchorLeft, anchorRight, cross, kind);
    }
}
