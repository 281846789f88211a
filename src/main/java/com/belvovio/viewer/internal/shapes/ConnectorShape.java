/*
 * Models a connector shape whose drawing path either comes from the parent path shape or is one
 * straight line between the start and end arrow points. The integer type is set either directly or
 * from a type name through parseType.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.collections.KeywordIndex;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.common.StringUtils;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class ConnectorShape extends PathShape3 {
    protected int type = 2;
    protected int startOffset;
    protected int endOffset;
    protected PointF2 startArrow;
    protected PointF2 endArrow;
    private String shapeName;
    private String styleName;
    /**
     * Position in this list is the index that parseType maps to a type code.
     */
    private static final KeywordIndex typeNames = new KeywordIndex("line", "lines", "curve", "standard");

    public void setShapeName(String shapeName) {
        this.shapeName = shapeName;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    public PointF2 getStartArrow() {
        return this.startArrow;
    }

    public void setStartArrow(PointF2 startArrow) {
        this.startArrow = startArrow;
    }

    public PointF2 getEndArrow() {
        return this.endArrow;
    }

    public void setEndArrow(PointF2 endArrow) {
        this.endArrow = endArrow;
    }

    public int getType() {
        return this.type;
    }

    public ConnectorShape(int type) {
        this.type = type;
    }

    public ConnectorShape(String typeName) {
        this(parseType(typeName));
    }

    @Override
    public PathBuilder buildPath(RectangleF2 rect, boolean fill, boolean stroke) {
        PathBuilder path = new PathBuilder();
        // The parent path is used only when a style name is set and both arrow points equal the
        // empty point.
        if (!StringUtils.isNullOrEmpty(getStyleName()) && PointF2.isSame(getStartArrow(), PointF2.empty()) && PointF2.isSame(getEndArrow(), PointF2.empty())) {
            return super.buildPath(rect, fill, stroke);
        }
        // Only type 2 adds a line, from the start point to the end point; any other type returns
        // an empty path.
        switch (getType()) {
            case 2:
                path.addLine(getStartArrow(), getEndArrow());
                break;
        }
        return path;
    }

    public static int parseType(String typeName) {
        // Maps "line" to 2 and "curve" to 3; "lines", "standard" and any unknown name all map to
        // 1.
        switch (typeNames.indexOf(typeName)) {
            case 0:
                return 2;
            case 1:
                return 1;
            case 2:
                return 3;
            case 3:
                return 1;
            default:
                return 1;
        }
    }
}
