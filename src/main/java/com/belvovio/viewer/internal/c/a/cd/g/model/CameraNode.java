/*
 * Captures a camera description from an element. Thirteen attributes covering position, target, up
 * vector, field size, projection type and smooth transition are copied as raw strings, with no
 * parsing or range checks. The base constructor loads child elements into children, but accept
 * reports only this node to the visitor, through visitTextNode, and does not descend into them.
 */
package com.belvovio.viewer.internal.c.a.cd.g.model;

import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;

class CameraNode extends SceneNode {
    /**
     * The key fields are instance initializers, so they hold their values only after
     * super(element) returns, and the base constructor cannot rely on them. Each key is the exact
     * attribute name that is looked up.
     */
    private String projectionTypeKey = "projectionType";
    private String smoothTransitionKey = "smoothTransition";
    private String fieldHeightKey = "fieldHeight";
    private String fieldWidthKey = "fieldWidth";
    private String upVectorXKey = "upVectorX";
    private String upVectorYKey = "upVectorY";
    private String upVectorZKey = "upVectorZ";
    private String targetZKey = "targetZ";
    private String targetYKey = "targetY";
    private String targetXKey = "targetX";
    private String positionZKey = "positionZ";
    private String positionYKey = "positionY";
    private String positionXKey = "positionX";
    /**
     * Each value field stays null when its attribute is absent. A present value is stored exactly
     * as getValue returns it, so callers must tell an absent attribute from an empty one
     * themselves.
     */
    private String projectionType;
    private String smoothTransition;
    private String fieldHeight;
    private String fieldWidth;
    private String upVectorX;
    private String upVectorY;
    private String upVectorZ;
    private String targetZ;
    private String targetY;
    private String targetX;
    private String positionZ;
    private String positionY;
    private String positionX;

    CameraNode(Element2 element) {
        super(element);
        // A null element returns before any attribute lookup, which leaves all thirteen values
        // null.
        if (element == null) {
            return;
        }
        // Each attribute is looked up twice, once to test that it is present and once to read it.
        // The reads set independent fields, so their order has no effect on the result.
        if (element.attributes().attribute((smoothTransitionKey)) != null) {
            setSmoothTransition(element.attributes().attribute((smoothTransitionKey)).getValue());
        }
        if (element.attributes().attribute((projectionTypeKey)) != null) {
            setProjectionType(element.attributes().attribute((projectionTypeKey)).getValue());
        }
        if (element.attributes().attribute((fieldHeightKey)) != null) {
            setFieldHeight(element.attributes().attribute((fieldHeightKey)).getValue());
        }
        if (element.attributes().attribute((fieldWidthKey)) != null) {
            setFieldWidth(element.attributes().attribute((fieldWidthKey)).getValue());
        }
        if (element.attributes().attribute((upVectorZKey)) != null) {
            setUpVectorZ(element.attributes().attribute((upVectorZKey)).getValue());
        }
        if (element.attributes().attribute((upVectorYKey)) != null) {
            setUpVectorY(element.attributes().attribute((upVectorYKey)).getValue());
        }
        if (element.attributes().attribute((upVectorXKey)) != null) {
            setUpVectorX(element.attributes().attribute((upVectorXKey)).getValue());
        }
        if (element.attributes().attribute((targetZKey)) != null) {
            setTargetZ(element.attributes().attribute((targetZKey)).getValue());
        }
        if (element.attributes().attribute((targetYKey)) != null) {
            setTargetY(element.attributes().attribute((targetYKey)).getValue());
        }
        if (element.attributes().attribute((targetXKey)) != null) {
            setTargetX(element.attributes().attribute((targetXKey)).getValue());
        }
        if (element.attributes().attribute((positionXKey)) != null) {
            setPositionX(element.attributes().attribute((positionXKey)).getValue());
        }
        if (element.attributes().attribute((positionYKey)) != null) {
            setPositionY(element.attributes().attribute((positionYKey)).getValue());
        }
        if (element.attributes().attribute((positionZKey)) != null) {
            setPositionZ(element.attributes().attribute((positionZKey)).getValue());
        }
    }

    /**
     * The setters are private and only assign, and only the constructor calls them, so these
     * values do not change after construction.
     */
    private void setPositionY(String value) {
        positionY = value;
    }

    private void setPositionZ(String value) {
        positionZ = value;
    }

    private void setPositionX(String value) {
        positionX = value;
    }

    private void setTargetX(String value) {
        targetX = value;
    }

    private void setTargetY(String value) {
        targetY = value;
    }

    private void setTargetZ(String value) {
        targetZ = value;
    }

    private void setUpVectorX(String value) {
        upVectorX = value;
    }

    private void setUpVectorY(String value) {
        upVectorY = value;
    }

    private void setUpVectorZ(String value) {
        upVectorZ = value;
    }

    private void setFieldWidth(String value) {
        fieldWidth = value;
    }

    private void setFieldHeight(String value) {
        fieldHeight = value;
    }

    private void setSmoothTransition(String value) {
        smoothTransition = value;
    }

    private void setProjectionType(String value) {
        projectionType = value;
    }

    /**
     * A null visitor is ignored. Children are not visited here, so a visitor walking the tree
     * never sees any node nested under a camera element.
     */
    @Override
    public void accept(NodeVisitor visitor) {
        if (visitor == null) {
            return;
        }
        visitor.visitTextNode(this);
    }
}
