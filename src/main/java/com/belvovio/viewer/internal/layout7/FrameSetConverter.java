/*
 * Converts an HTML frameset element into a tree of Cell objects and adds the root to a Document2
 * sink. The cols attribute, or else rows, gives comma-separated sizes and sets the cell's end to 1
 * or 0. Each size is paired in order with the next frame or frameset child, which becomes a child
 * cell sized by applyLength. A frame copies its title, name, margins, border, resize and scrolling
 * attributes and loads its src through the resource loader against the base URL; a nested frameset
 * recurses.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

final class FrameSetConverter {
    private Document2 sink;
    private String baseUrl;
    private ResourceLoader resolver;
    // Indices: 0 frame, 1 frameset, 2 yes, 3 no, 4 auto.
    private static final NameIndex keywords = new NameIndex("frame", "frameset", "yes", "no", "auto");

    FrameSetConverter(Document2 sink, String baseUrl, ResourceLoader resolver) {
        this.sink = sink;
        this.baseUrl = baseUrl;
        this.resolver = resolver;
    }

    /**
     * The root cell is filled fully, including loaded frame content, before it is added, so an
     * exception while loading leaves the sink unchanged.
     */
    final void convert(HtmlElement element) throws Exception {
        element.getTag();
        Cell cell = new Cell();
        this.convertFrameSet(element, cell);
        this.sink.add(cell);
    }

    private void convertFrameSet(HtmlElement element, Cell cell) throws Exception {
        String value;
        String[] sizes = new String[0];
        if (!StringUtil.equals(value = element.getAttributes().getString("cols", ""), "")) {
            cell.setEnd(1);
            sizes = StringUtil.split(value, ',');
        } else if (!StringUtil.equals(value = element.getAttributes().getString("rows", ""), "")) {
            cell.setEnd(0);
            sizes = StringUtil.split(value, ',');
        }
        // With neither cols nor rows, a single * size is used so that the first frame child is
        // still converted.
        if (sizes.length == 0) {
            sizes = new String[]{"*"};
        }
        // i carries over between sizes, so each size takes the next frame or frameset child after
        // the one the previous size used, skipping non-elements and other tags.
        int i = 0;
        String[] sizeItems = sizes;
        int length = sizes.length;
        for (int index = 0; index < length; index++) {
            String size = sizeItems[index];
            HtmlElement frame = null;
            for (; i < element.getChildNodes2().getCount() && frame == null; ++i) {
                HtmlElement candidate;
                if ((candidate = ArchiveUtil.safeCast(element.getChildNodes2().get(i), HtmlElement.class)) == null || (!"frame".equals(candidate.getTag()) && !"frameset".equals(candidate.getTag()))) {
                    continue;
                }
                frame = candidate;
            }
            // Once the children run out, the remaining sizes are ignored: with cols of three sizes
            // and two frames, the third size makes no cell.
            if (frame == null) {
                return;
            }
            Cell frameCell = new Cell();
            cell.getItems().add(frameCell);
            FrameSetConverter.applyLength(size, frameCell);
            // The child's tag is frame or frameset, so only indices 0 and 1 can occur here.
            switch (keywords.indexOf(frame.getTag())) {
                case 0: {
                    this.convertFrame(frame, frameCell);
                    continue;
                }
                case 1: {
                    this.convertFrameSet(frame, frameCell);
                }
            }
        }
    }

    private void convertFrame(HtmlElement element, Cell cell) throws Exception {
        cell.setTag(element.getAttributes().getString("title", ""));
        cell.setName(element.getAttributes().getString("name", ""));
        cell.setRowIndex(element.getAttributes().getInt("marginwidth", 0));
        cell.setColIndex(element.getAttributes().getInt("marginheight", 0));
        // A frameborder of exactly 1 sets group level 1 and a depth from 4.5. Other values,
        // including the default 0, leave both as they are.
        if (element.getAttributes().getInt("frameborder", 0) == 1) {
            cell.setGroupLevel(1);
            cell.setDepth(ArchiveUtil.fromDouble(4.5));
        }
        // Hidden is true only when the noresize attribute's value is literally noresize.
        cell.setHidden("noresize".equals(element.getAttributes().getString("noresize", "")));
        // yes, no and auto map to start 1, 2 and 0. Any other or missing value leaves start
        // unchanged.
        switch (keywords.indexOf(element.getAttributes().getString("scrolling", ""))) {
            case 2: {
                cell.setStart(1);
                break;
            }
            case 3: {
                cell.setStart(2);
                break;
            }
            case 4: {
                cell.setStart(0);
            }
        }
        String source;
        // An empty src after trimming and escaping skips both setting the value and loading the
        // content.
        if (!StringUtil.equals(source = StyleValues.trimAndEscapeQuotes(element.getAttributes().getString("src", "")), "")) {
            cell.setValue(source);
            cell.setContent(this.resolver.loadRaw(this.baseUrl, source));
        }
    }

    /**
     * Value types 3 and 4 set weight 1 and type 5 sets weight 2, each with the number truncated to
     * an int as the scale; a type-5 value of 33.7 gives scale 33. A value that fails to parse or
     * has another type gets weight 3 and no scale.
     */
    private static void applyLength(String value, Cell cell) {
        CssValue cssValue;
        if ((cssValue = CssValueFactory.parse(StringUtil.trim(value))) != null) {
            switch (cssValue.getValueType()) {
                case 3: {
                    cell.setWeight(1);
                    cell.setScale((int) ((NumericValue4) cssValue).getDoubleValue());
                    return;
                }
                case 4: {
                    cell.setWeight(1);
                    cell.setScale((int) ((Length2) cssValue).getDoubleValue());
                    return;
                }
                case 5: {
                    cell.setWeight(2);
                    cell.setScale((int) ((PercentValue) cssValue).getDoubleValue());
                    return;
                }
            }
        }
        cell.setWeight(3);
    }
}
