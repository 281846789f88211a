/*
 * Holds a shape's style attributes and fills them from a style string. parseStyle splits the
 * string into name/value pairs and matches each name against seven keys. StyleUnitParser converts
 * the length values, using readingOriginY. Unknown keys and rejected values leave fields as they
 * were, so the constructor defaults remain.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.collections.KeywordIndex;
import com.belvovio.viewer.internal.common.StringUtils;
import com.belvovio.viewer.internal.io.OutputStream2;
import com.belvovio.viewer.internal.util.HexUtils;

import java.util.ArrayList;

/**
 * Style attributes of a shape, parsed from a style string.
 */
class ShapeStyle6 {

    private String label;
    private OutputStream2 fillFormat;
    private String name;
    private String title;
    private int marginLeft;
    private int marginTop;
    private int width;
    private int height;
    private int wrapDistance = 2;
    private boolean visible = true;
    private boolean locked = true;

    boolean autoSize;

    int zIndex;

    Shape2 owner;

    String floating;
    int msoHeight;

    /**
     * parseStyle switches on the position returned by indexOf, so z-index is case 0 and float is
     * case 6. Reordering these keys requires renumbering the cases.
     */
    private static final KeywordIndex STYLE_KEYS = new KeywordIndex(
            "z-index", "margin-top", "margin-left", "width", "height", "mso-height", "float");

    ShapeStyle6(Shape2 owner, int zIndex) {
        this.zIndex = zIndex;
        this.owner = owner;
        // The value -100000 marks size and margins as unset. Width and height are replaced only by
        // positive parsed values, so they can stay at this marker after parsing.
        this.height = -100000;
        this.width = -100000;
        this.marginTop = -100000;
        this.marginLeft = -100000;
    }

    ShapeStyle6() {
        // Without an owner, the z-index starts at -1.
        this.zIndex = -1;
        this.height = -100000;
        this.width = -100000;
        this.marginTop = -100000;
        this.marginLeft = -100000;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        label = value;
    }

    public OutputStream2 getFillFormat() {
        return fillFormat;
    }

    public void setFillFormat(OutputStream2 value) {
        fillFormat = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        title = value;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int value) {
        marginLeft = value;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int value) {
        marginTop = value;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }

    public int getWrapDistance() {
        return wrapDistance;
    }

    public void setWrapDistance(int value) {
        wrapDistance = value;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean value) {
        locked = value;
    }

    void parseStyle(
            String style,
            int readingOriginY) {

        // A null or empty style leaves every field unchanged.
        if (StringUtils.isNullOrEmpty(style)) {
            return;
        }

        PairListParser parser = new PairListParser();
        parser.setInput(style);
        ArrayList<NameValuePair3> values = (ArrayList<NameValuePair3>) parser.parse();

        for (NameValuePair3 pair : values) {
            // Names are lowercased before lookup, and names not in the key list give -1 and are
            // ignored. Pairs are applied in order, so a repeated key keeps its last value.
            switch (STYLE_KEYS.indexOf(pair.getName().toLowerCase())) {
                case -1: {
                    break;
                }
                case 0: {
                    // A non-numeric z-index keeps the value set by the constructor.
                    if (CharHexUtils.isNumeric(pair.getValue()))
                        zIndex = HexUtils.parseInt(pair.getValue());
                    break;
                }
                case 1: {
                    // Margins are stored whatever the parsed length is, including zero or negative
                    // values, unlike width and height.
                    this.setMarginTop(
                            (int) StyleUnitParser.parseLength(readingOriginY, pair.getValue(), -1));

                    break;
                }
                case 2: {
                    this.setMarginLeft(
                            (int) StyleUnitParser.parseLength(readingOriginY, pair.getValue(), -1));

                    break;
                }
                case 3: {
                    int width = (int) StyleUnitParser.parseLength(readingOriginY, pair.getValue(), -1);

                    // A zero or negative width is ignored, keeping an earlier width or the unset
                    // marker.
                    if (width > 0) {
                        this.setWidth(width);
                    }

                    break;
                }
                case 4: {
                    int height = (int) StyleUnitParser.parseLength(readingOriginY, pair.getValue(), -1);

                    if (height > 0) {
                        this.setHeight(height);
                    }

                    break;
                }
                case 5: {
                    int h = (int) StyleUnitParser.parseLength(readingOriginY, pair.getValue(), -1);

                    // Unlike width and height, mso-height accepts zero; it is stored separately
                    // and does not change height.
                    if (h >= 0) {
                        this.msoHeight = h;
                    }

                    break;
                }
                case 6: {
                    // The float value is kept as the raw string, without any check.
                    this.floating = pair.getValue();
                    break;
                }
            }
        }
    }
}
