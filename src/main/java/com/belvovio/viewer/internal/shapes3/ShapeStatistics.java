package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.regex.Regex2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class ShapeStatistics {
    private int hiddenCount = 0;
    private int shapeWithTextCount = 0;
    private int textLength = 0;
    private int bulletCount = 0;

    /**
     * Gathers slide, shape, text and font statistics of the given presentation.
     *
     * @param presentation the presentation to inspect
     */
    ShapeStatistics(Presentation presentation) {
        this.shapeCount = presentation.getSlideCollection().size();
        boolean hasRichContent = (presentation.getTableCollection().size() != 0
                || presentation.getAnimationCollection().size() != 0);

        for (int it = 0; it < this.shapeCount; ++it) {
            Slide slide = presentation.getSlideCollection().get(it);
            if (slide.isHidden())
                ++this.hiddenCount;
            if (slide.getPlaceholderInfo().getPlaceholderType() != null)
                ++this.shapeWithTextCount;

            if (hasRichContent)
                this.bulletCount += countBullets(slide.getShapes());

            String[] heading = new String[]{null};
            this.textLength += collectText(slide.getShapes(), heading);
            String text = heading[0];
            this.texts.addItem(StringUtil.isEmpty(text) ? "PowerPoint Presentation" : Regex2.replace(text, "[\\u0000-\\u0008\\u000B\\u000C\\u000E-\\u001F]", ""));

        }
        {
            Iterator<FontDescriptor> iterator = ((Presentation2) presentation).getResources().getFontStorage().getFontList().getItemIterator();
            try {
                while (iterator.hasNext()) {
                    FontDescriptor font = iterator.next();
                    this.fontNames.addItem(font.getFontName());
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }

        }
    }

    /**
     * Counts audio and video shapes in the given container, descending into groups.
     *
     * @param shapes the shapes to inspect
     * @return number of audio and video shapes
     */
    private int countBullets(ShapeContainer2 shapes) {
        int bullets = 0;
        {
            Iterator<ShapeElement> iterator = shapes.getItemIterator();
            try {
                while (iterator.hasNext()) {
                    ShapeElement shape = iterator.next();
                    if (TypeUtil.isInstance(shape, GroupShape2.class)) {
                        bullets += countBullets(((GroupShape2) shape).getShapes());
                    } else if (TypeUtil.isInstance(shape, AudioShape.class) || TypeUtil.isInstance(shape, VideoShape.class)) {
                        ++bullets;
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }

        }
        return bullets;
    }

    // Counts the text paragraphs of the shapes; heading[0] receives the name of a filled auto shape with text.
    private int collectText(ShapeContainer2 shapes, String[] heading) {
        int length = 0;
        heading[0] = null;

        {
            Iterator<ShapeElement> iterator = shapes.getItemIterator();
            try {
                while (iterator.hasNext()) {
                    ShapeElement shape = iterator.next();
                    AutoShape autoShape = TypeUtil.cast(shape, AutoShape.class);
                    if (autoShape != null) {
                        if (autoShape.getTextBody() != null) {
                            if (heading[0] == null && autoShape.getFillInfo() != null &&
                                    (autoShape.getFillInfo().getFillType() == 0 || autoShape.getFillInfo().getFillType() == 2)) {
                                heading[0] = autoShape.getNameInfo().getName();
                            }
                            length += countParagraphs(autoShape.getTextBody());

                        }
                        continue;
                    }
                    GroupShape2 group = TypeUtil.cast(shape, GroupShape2.class);
                    if (group != null) {
                        String[] newHeading = new String[]{null};
                        length += collectText(group.getShapes(), newHeading);
                        String value = newHeading[0];
                        if (value != null) {
                            heading[0] = value;
                        }
                    } else {
                        Chart ch = TypeUtil.cast(shape, Chart.class);
                        if (ch != null && ch.getDataLabels() != null) {
                            String[] newHeading = new String[]{null};
                            length += collectText(ch.getDataLabels().getShapes(), newHeading);
                            String value = newHeading[0];
                        } else {
                            GroupWrapper wrapper = TypeUtil.cast(shape, GroupWrapper.class);
                            if (wrapper != null) {
                                {
                                    Iterator<SmartArtNode> iterator2 = wrapper.getItems().getItemIterator();
                                    try {
                                        while (iterator2.hasNext()) {
                                            SmartArtNode item = iterator2.next();
                                            length += countParagraphs(item.getPrimaryLayout().getBody());

                                        }
                                    } finally {
                                        if (TypeUtil.isAssignable(iterator2, Disposable.class))
                                            ((Disposable) iterator2).dispose();
                                    }

                                }
                            }
                        }
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }

        }
        return length;
    }

    // Counts paragraphs with several portions or with a single portion that has content.
    private int countParagraphs(StyleBorder body) {
        int length = 0;

        Iterator<ParagraphItem> iterator2 = body.getParagraphs().getItemIterator();
        try {
            while (iterator2.hasNext()) {
                ParagraphItem paragraph = iterator2.next();
                if (paragraph.getRun().getCount() == 1) {
                    TextPortion firstRun = (TextPortion) paragraph.getRun().getItem(0);
                    if (firstRun.hasContent()) {
                        ++length;
                    }
                } else if (paragraph.getRun().getCount() != 0) {
                    ++length;
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator2, Disposable.class))
                ((Disposable) iterator2).dispose();
        }
        return length;
    }

    final int getHiddenCount() {
        return hiddenCount;
    }

    private int shapeCount = 0;

    final int getShapeCount() {
        return shapeCount;
    }

    final int getShapeWithTextCount() {
        return shapeWithTextCount;
    }

    final int getTextLength() {
        return textLength;
    }

    final int getBulletCount() {
        return bulletCount;
    }

    private ItemList<String> fontNames = new ItemList<String>();

    final ItemList<String> getFontNames() {
        return fontNames;
    }

    final ItemList<String> getTexts() {
        return texts;
    }

    private ItemList<String> texts = new ItemList<String>();
}
