/*
 * Holds a story's layout properties, frames and paragraphs. Layout reads prefer an override over
 * the built-in layout, frames are made on first use, and each paragraph added through addParagraph
 * gets the shared default style. getFirstParagraph caches either the first listed paragraph or a
 * standalone default one, and getParagraphProperties and isEmpty both read that cache. copy
 * duplicates the layouts, the frames and every paragraph.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

class Story implements Cloneable
{
    private static HierarchicalStyle defaultStyle;

    static {
        // Built once when the class loads and handed to every paragraph this class styles.
        IndexedList2 reverse = ValueFactory.instance().reverse();
        reverse.setItem(1, 1);
        defaultStyle = new CloneableValue(reverse);
    }

    /**
     * Use the getLayout method instead.
     */
    private ShapeProperties5 layoutOverride;
    private ShapeProperties5 layout = new ShapeProperties5();
    private SegmentSet frames;
    private ArrayList<StoryParagraph> paragraphs = new ArrayList<>();
    /**
     * Cache filled by getFirstParagraph. Once set it is kept, even if paragraphs are added later.
     */
    private StoryParagraph defaultParagraph;

    final StoryParagraph addParagraph()
    {
        StoryParagraph paragraph = new StoryParagraph();
        paragraph.getFormat().setStyle(defaultStyle);
        ListUtil.append(paragraphs, paragraph);
        return paragraph;
    }

    final Story copy()
    {
        Story story = (Story)memberwiseClone();

        if (layoutOverride != null)
        {
            story.layoutOverride = layoutOverride.copy();
        }

        story.layout = layout.copy();

        if (frames != null) {
            story.frames = frames.copy();
        }

        story.paragraphs = new ArrayList<>();

        for (StoryParagraph p : this.paragraphs) {
            ListUtil.append(story.paragraphs, p.copy());
        }

        // The default paragraph is copied only when it is standalone, with no paragraphs listed.
        // Otherwise it is left null, so the copy's getFirstParagraph picks from its own list
        // instead of this story's paragraph.
        story.defaultParagraph = (paragraphs.size() == 0 && this.defaultParagraph != null) ? this.defaultParagraph.copy() : null;
        return story;
    }

    final ShapeProperties5 getLayout()
    {
        return layoutOverride == null ? layout : layoutOverride;
    }

    final void setLayoutOverride(ShapeProperties5 value)
    {
        layoutOverride = value;
    }

    final SegmentSet getFrames()
    {
        if (frames == null) {
            frames = new SegmentSet();
        }

        return frames;
    }

    final ParagraphFormatting getParagraphProperties()
    {
        return getFirstParagraph().getFormat().getFormatting();
    }

    final StoryParagraph getFirstParagraph()
    {
        if (defaultParagraph == null)
        {
            if (paragraphs.size() > 0) {
                defaultParagraph = paragraphs.get(0);
            } else {
                defaultParagraph = new StoryParagraph();
                defaultParagraph.getFormat().setStyle(defaultStyle);
            }
        }

        return defaultParagraph;
    }

    final boolean isEmpty()
    {
        // Empty only with no override, no paragraphs, and a default paragraph that is either
        // absent or plain, with no or empty override properties and default flags. The base layout
        // and the frames are not checked.
        if (layoutOverride == null && paragraphs.size() <= 0) {
            if (defaultParagraph == null) {
                return true;
            }

            if (defaultParagraph.getFormat().isPlain() &&
                    (defaultParagraph.getOverride() == null || defaultParagraph.getOverride().getProperties().isEmpty()) &&
                    defaultParagraph.getFlags().isDefault()) {
                return true;
            }
        }

        return false;
    }

    private Object memberwiseClone()
    {
        try
        {
            return this.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }
}
