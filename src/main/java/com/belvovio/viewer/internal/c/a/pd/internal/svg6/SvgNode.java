/*
 * Holds one node of a parsed SVG tree: its element name, text, attribute maps and child list, with
 * a link to its parent. The constructor saves the transform attribute so that applyTransform can
 * restore it later. resolveStyles fills in stroke-width from the stroke setting and the default
 * map, reading the inline style through parseStyle. copy makes a deep copy of the subtree under a
 * node.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svg6;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SvgNode {
    public SvgNode parent = null;
    public Map<String, String> attributes = new HashMap<>();
    /**
     * Fallback values that resolveStyles writes into attributes when the node does not supply them
     * itself; every node starts with stroke-width set to -1.
     */
    public Map<String, String> defaultAttributes = new HashMap<>();
    public Map<String, String> namespaceAttributes = new HashMap<>();
    public Map<String, String> xmlAttributes = new HashMap<>();
    public String name = "";
    public String text = "";
    public List<String> ids = new LinkedList<>();
    public List<String> classes = new LinkedList<>();
    public List<String> fontFamilies = new LinkedList<>();
    public List<String> rotations = new LinkedList<>();
    public List<String> cursors = new LinkedList<>();
    public List<String> defsNames = new LinkedList<>();
    public int index = -1;
    public List<String> ellipses = new LinkedList<>();
    public List<String> blendModes = new LinkedList<>();
    public List<String> colorMatrices = new LinkedList<>();
    public List<String> componentTransfers = new LinkedList<>();
    public List<String> composites = new LinkedList<>();
    public List<String> convolveMatrices = new LinkedList<>();
    public Map<Object, Matrix2> cache = new HashMap<>();
    /**
     * The transform attribute as given to the constructor, or null; applyTransform restores from
     * it.
     */
    private String transform = null;
    private List<SvgNode> children = new LinkedList<>();
    private int depth = 0;
    private GraphicsPath styleContext = null;

    public SvgNode(String name, Map<String, String> attributes, SvgNode parent) {
        this.name = name;
        this.parent = parent;
        // The map is kept by reference, not copied, so resolveStyles and applyTransform change the
        // caller's map.
        this.attributes = attributes;
        if (attributes != null && attributes.containsKey("transform")) {
            this.transform = attributes.get("transform");
        }
        initDefaults();
    }

    // Restores the transform attribute the node was created with
    public void applyTransform() {
        // With no saved transform, any transform attribute added since construction is removed.
        if (this.transform == null) {
            if (this.attributes.containsKey("transform")) {
                this.attributes.remove("transform");
            }
        } else {
            this.attributes.put("transform", this.transform);
        }
    }

    public SvgNode() {
        initDefaults();
    }

    private void initDefaults() {
        defaultAttributes.put("stroke-width", "-1");
    }

    public void resolveStyles() {
        boolean strokeWidthValid = false;
        Map<String, String> styles = parseStyle(this);
        // When stroke is set either way but stroke-width is not, stroke-width becomes 1. Example:
        // attributes {stroke=red} get stroke-width 1, which the default loop then leaves alone,
        // while attributes {fill=red} get the default -1.
        if ((attributes.containsKey("stroke") || styles.containsKey("stroke")) &&
                !attributes.containsKey("stroke-width") && !styles.containsKey("stroke-width")) {
            attributes.put("stroke-width", "1");
        }
        // Defaults are applied only where neither an attribute nor the inline style sets the value
        for (Map.Entry<String, String> defaultAttr : defaultAttributes.entrySet()) {
            strokeWidthValid = false;
            if (this.attributes.containsKey(defaultAttr.getKey())) {
                strokeWidthValid = true;
            } else if (this.attributes.containsKey(SvgAttributeNames.STYLE_ATTR)) {
                if (styles.containsKey(defaultAttr.getKey())) {
                    strokeWidthValid = true;
                }
            }
            if (!strokeWidthValid) {
                this.attributes.put(defaultAttr.getKey(), defaultAttr.getValue());
            }
        }
    }

    private static Map<String, String> parseStyle(SvgNode node) {
        Map<String, String> styles = new HashMap<>();
        // With no style attribute the result is an empty map, so callers can look up keys without
        // a null check.
        if (!node.attributes.containsKey(SvgAttributeNames.STYLE_ATTR)) {
            return styles;
        }
        // Declarations are split on semicolons, and a piece with no colon, such as an empty one
        // after a trailing semicolon, is skipped. Names and values are trimmed, only the first two
        // colon parts are used, and a repeated name keeps its last value.
        String[] styleStrings = StringHelper.split(node.attributes.get(SvgAttributeNames.STYLE_ATTR).toString(), new String[]{";"}, 1);
        for (String styleString : styleStrings) {
            String[] styleMeta = StringHelper.split(styleString, new String[]{":"}, 1);
            if (styleMeta.length >= 2) {
                styles.put(StringHelper.trim(styleMeta[0]), StringHelper.trim(styleMeta[1]));
            }
        }
        return styles;
    }

    public boolean hasChildren() {
        return getChildren().size() > 0;
    }

    public SvgNode getParent() {
        return parent;
    }

    public List<SvgNode> getChildren() {
        return children;
    }

    public int getDepth() {
        return this.depth;
    }

    public GraphicsPath getStyleContext() {
        return styleContext;
    }

    public Object copy() {
        // The no-arg constructor has already put stroke-width into the new node's defaults, so
        // that key keeps -1 instead of the source's value. The other maps start empty and take
        // every entry.
        SvgNode self = new SvgNode();

        for (Map.Entry<String, String> entry : this.attributes.entrySet()) {
            if (!self.attributes.containsKey(entry.getKey())) {
                self.attributes.put(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<String, String> entry : this.defaultAttributes.entrySet()) {
            if (!self.defaultAttributes.containsKey(entry.getKey())) {
                self.defaultAttributes.put(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<String, String> entry : this.namespaceAttributes.entrySet()) {
            if (!self.namespaceAttributes.containsKey(entry.getKey())) {
                self.namespaceAttributes.put(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<String, String> entry : this.xmlAttributes.entrySet()) {
            if (!self.xmlAttributes.containsKey(entry.getKey())) {
                self.xmlAttributes.put(entry.getKey(), entry.getValue());
            }
        }

        // Only name, text, the four maps and the children are copied. ids, the other lists, index,
        // cache and the saved transform keep their initial values, so applyTransform on a copy
        // removes its transform attribute.
        self.name = this.name;
        self.text = this.text;
        // The copy shares the original's parent. Copied children point to this copy as their
        // parent.
        self.parent = this.parent;

        for (SvgNode child : this.getChildren()) {
            // The recursion copies the whole subtree, one call for each descendant.
            SvgNode childCopy = (SvgNode) child.copy();
            childCopy.parent = self;
            self.getChildren().add(childCopy);
        }
        return self;
    }
}
