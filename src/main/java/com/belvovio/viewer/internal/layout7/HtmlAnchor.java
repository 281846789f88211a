package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.BlockWriter;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/**
 * Base HTML anchor.
 */
abstract class HtmlAnchor {
    private int level;
    private String title;
    private String anchorName;
    private int position;

    /**
     * Constructor for HTML anchor with level, title, anchor name and position attributes.
     *
     * @param level      The nesting level.
     * @param title      The name of the anchor displayed.
     * @param anchorName The anchor name.
     * @param position   Location of the anchor in the HTML document.
     */
    protected HtmlAnchor(int level, String title, String anchorName, int position) {
        // Title and anchor name must be non-null. Level and position are not checked here, because
        // insertion tests the position itself.
        StringUtils.checkNotNull(title);
        StringUtils.checkNotNull(anchorName);

        this.level = level;
        this.title = title;
        this.anchorName = anchorName;
        this.position = position;
    }

    /**
     * Return HTML anchor type.
     */
    abstract int getKind();

    /**
     * Return True if anchor position is in the document range.
     *
     * @param buffer HTML document.
     * @return Boolean value.
     */
    final boolean isInRange(BlockWriter buffer) {
        // A position equal to the count is accepted and means insertion at the end.
        return position >= 0 && position <= buffer.getCount();
    }

    /**
     * Move to the end of anchor tag starting from position.
     *
     * @param buffer HTML document.
     */
    final void advancePastAnchor(BlockWriter buffer) {
        // Moves only when a '>' comes before the next '<', i.e. the position sits inside a tag. In
        // "<p class>text<" with position 1, '>' is at 8 and '<' at 13, so the position becomes 9.
        int start = buffer.indexOf((byte) '<', position);
        int end = buffer.indexOf((byte) '>', position);
        if (end >= 0 && end < start)
            position = end + 1;
    }

    /**
     * Insert the anchor code into the document (html).
     *
     * @param buffer  HTML document.
     * @param charset Encoding of the anchor code.
     */
    final void insertAnchor(BlockWriter buffer, CharsetInfo charset) {
        // Out-of-range positions insert nothing.
        if (isInRange(buffer)) {
            byte[] sid = charset.getBytes("<a id=\"" + anchorName + "\"></a>");
            buffer.insert(position, sid);
        }
    }

    final String hrefAttribute() {
        return "href=\"#" + anchorName + "\"";
    }

    final int getLevel() {
        return level;
    }

    final String getTitle() {
        return title;
    }

}
