package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextFormat;

import java.awt.Color;

/**
 * Represents an abstract element of any document.
 */
public abstract class Element2 {

    /**
     * The format of the document.
     */
    protected SaveFormat format;

    /**
     * The element is enabled.
     */
    private boolean enabled = true;

    /**
     * The display name of the document.
     */
    String name;
    String displayName;

    /**
     * The URI of the element.
     */
    String uri;
    /**
     * The order of the element.
     */
    int order = 0;

    /**
     * The content of the element.
     */
    TextFormat content;
    /**
     * The text language of document content.
     */
    String language;

    /**
     * Gets the format of the document.
     *
     * @return The format of the document.
     */
    public SaveFormat getFormat() {
        return format;
    }

    /**
     * Represents a resource, for example an image.
     */
    public static class Resource2 {
        /**
         * Initializes a new instance of this class.
         */
        private Resource2() {
            // do nothing
        }

        /**
         * The type is stored as given, with no range check.
         */
        Resource2(int resourceType) // value of ResourceType
        {
            this.resourceType = resourceType;
        }

        /**
         * The type of the resource.
         */
        private int resourceType;

        /**
         * Gets the type of the resource.
         *
         * @return The type of the resource.
         */
        public int getResourceType() {
            return resourceType;
        }

        /**
         * The name of the resource.
         * </p>
         * This property is optional.
         */
        private String resourceName;

        /**
         * Gets the name of the resource.
         *
         * @return The name of the resource.
         */
        public String getResourceName() {
            // Optional; null when no name was set.
            return resourceName;
        }

        /**
         * Sets the name of the resource.
         *
         * @param value The name of the resource.
         */
        void setResourceName(String value) {
            resourceName = value;
        }

        /**
         * The raw data of the resource
         * </p>
         * This property is optional.
         */
        private byte[] data;

        /**
         * Gets the raw data of the resource
         *
         * @return The raw data of the resource
         */
        public byte[] getData() {
            // Returns the stored array itself, not a copy, so changes made by the caller are
            // visible in the resource.
            return data;
        }

        /**
         * Sets the raw data of the resource
         */
        void setData(byte[] value) {
            // Stores the caller's array without copying it.
            data = value;
        }

        /**
         * The flag indicating whether the resource is inline or embedded
         */
        private boolean embedded;

        /**
         * Gets the flag indicating whether the resource is inline or embedded
         *
         * @return "True" if the resource is embedded document; "False" if the resource is inline.
         */
        public boolean isEmbedded() {
            return embedded;
        }
    }

    /**
     * Represents an edge of the document.
     */
    public static class Edge {
        /**
         * The edge is visible.
         */
        private boolean visible;

        /**
         * Gets the edge is visible.
         *
         * @return The edge is visible.
         */
        public final boolean isVisible() {
            // Defaults to false; width defaults to 0.
            return visible;
        }

        /**
         * The width of the edge.
         */
        private int width;

        /**
         * Gets the width of the edge.
         *
         * @return The width of the edge.
         */
        public final int getWidth() {
            return width;
        }
    }

    /**
     * Represents margins of the document.
     */
    public static class Margins {

        /**
         * Gets the top edge of the document.
         *
         * @return The top edge of the document.
         */
        public Edge getTop() {
            // Returns null until an edge is assigned; no default Edge is created here.
            return top;
        }

        /**
         * Represents the top edge of the document.
         */
        private Edge top;

        /**
         * Gets the right edge of the document.
         *
         * @return The right edge of the document.
         */
        public Edge getRight() {
            return right;
        }

        /**
         * Represents the right edge of the document.
         */
        private Edge right;

        /**
         * Gets the bottom edge of the document.
         *
         * @return The bottom edge of the document.
         */
        public Edge getBottom() {
            return bottom;
        }

        /**
         * Represents the bottom edge of the document.
         */
        private Edge bottom;

        /**
         * Gets the left edge of the document.
         *
         * @return The left edge of the document.
         */
        public Edge getLeft() {
            return left;
        }

        /**
         * Represents the left edge of the document.
         */
        private Edge left;
    }

    /**
     * Represents borders of the document.
     */
    public static class Borders {
        /**
         * An absent side is null; hasAnyBorder depends on that.
         */
        private BorderLine top;
        private BorderLine right;
        private BorderLine bottom;
        private BorderLine left;

        /**
         * Returns true if any border is available, otherwise false.
         *
         * @return Whether the margin has any border.
         */
        boolean hasAnyBorder() {
            // Checks only for non-null sides; a side of width 0 still counts.
            return getTop() != null || getRight() != null || getBottom() != null || getLeft() != null;
        }

        /**
         * Gets the top border of the page.
         *
         * @return The top border of the page.
         */
        public BorderLine getTop() {
            return top;
        }

        /**
         * Gets the right border of the page.
         *
         * @return the right border of the page.
         */
        public BorderLine getRight() {
            return right;
        }

        /**
         * Gets the bottom border of the page.
         *
         * @return The bottom border of the page.
         */
        public BorderLine getBottom() {
            return bottom;
        }

        /**
         * Gets the left border of the page.
         *
         * @return The left border of the page.
         */
        public BorderLine getLeft() {
            return left;
        }

    }

    /**
     * Line styles of a border.
     */
    public static final class BorderStyle extends EnumBase {
        static {
            // Names and values are registered once, in the static initializer, running 0 through 8
            // with None as 0.
            register(new EnumBuilder(BorderStyle.class, Integer.class) {
                {
                    addValue("None", 0L);
                    addValue("Dotted", 1L);
                    addValue("Dashed", 2L);
                    addValue("Solid", 3L);
                    addValue("Double", 4L);
                    addValue("Groove", 5L);
                    addValue("Ridge", 6L);
                    addValue("Inset", 7L);
                    addValue("Outset", 8L);
                }
            });
        }

        /**
         * Private, so instances are not created outside this class; the registered values are the
         * point of the type.
         */
        private BorderStyle() {
        }
    }

    /**
     * Represents a border of the document.
     */
    public static class BorderLine {

        /**
         * The width of one side of the border.
         */

        private int width;

        /**
         * Gets the width of one side of the border.
         *
         * @return The width of one side of the border.
         */
        public int getWidth() {
            return width;
        }

        /**
         * The border color of the border's one side.
         */
        private Color color;

        /**
         * Gets the border color of the border's one side.
         *
         * @return The border color of the border's one side.
         */
        public Color getColor() {
            return color;
        }

        /**
         * Defines the type of border drawn, for example, dotted/dashed.
         */
        private int lineType;

        /**
         * Gets the type of border drawn, for example, dotted/dashed.
         *
         * @return The type of border drawn, for example, dotted/dashed.
         */
        public int getLineType() {
            return lineType;
        }
    }

}
