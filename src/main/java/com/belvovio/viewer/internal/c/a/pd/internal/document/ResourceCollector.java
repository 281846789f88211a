/*
 * Turns rendered pages into calls on a TextHandler: each page gets a fresh GlyphVisitor, which
 * groups consecutive glyph runs into a text buffer and emits page, text, font, image and link
 * calls in drawing order. Images and fonts live in the collector's shared lists and are
 * deduplicated across all pages, so pic and font ids stay stable for the whole document.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.document;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrFont;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Destination2;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.rendering.RenderVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.GeometryUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Passes the text runs, fonts and images of APS pages to a text writer.
 */
public class ResourceCollector
{
    private Map<String, DrFont> fontsByName = new HashMap<>();
    /**
     * Shared by every page's visitor; an image's position here plus one becomes its pic id.
     */
    List<ImageEntry> images = new LinkedList<ImageEntry>();
    List<StreamKey> fonts = new LinkedList<StreamKey>();
    private TextHandler writer;

    public ResourceCollector(TextHandler writer)
    {
        this.writer = writer;
    }

    public void collectResources(List<Page2> pages)
    {
        // Pre-incremented below, so the renderer receives page numbers starting at 1.
        int pageIndex = 0;
        // Local settings with keepRatio set, so each page is re-rendered through PageRenderer into
        // a new Page2 of the same size before being visited.
        ExportSettings settings = new ExportSettings();
        settings.setKeepRatio(true);
        settings.setEmbedImages(true);
        for (Page2 page : pages)
        {
            // A new visitor per page, so pending text, current font and link state never carry
            // across pages.
            GlyphVisitor visitor = new GlyphVisitor(this);
            if (settings.isKeepRatio())
            {
                Page2 fresh = new Page2(page.getWidth(), page.getHeight());
                fresh.setRoot((ApsNode)PageRenderer.renderPageWithRetry(
                    page,
                    ++pageIndex, settings,
                    2,
                    true).getResult());
                fresh.accept(visitor);
            }
            else
            {
                page.accept(visitor);
            }
        }
    }

    // Visits a page and writes its text runs, fonts and images
    private static class GlyphVisitor extends RenderVisitor
    {
        private DrFont currentFont = null;
        private DrColor currentColor = DrColor.TRANSPARENT;
        private Rectangle2 lastBounds = Rectangle2.EMPTY.copy();
        private TextBuilder textBuffer;
        private Rectangle2 lastRect;
        private boolean inText;
        private boolean hasPending;
        private Destination2 pendingRun;
        private ResourceCollector owner;

        public GlyphVisitor(ResourceCollector owner)
        {
            textBuffer = new TextBuilder();
            lastRect = Rectangle2.EMPTY.copy();
            inText = false;
            hasPending = false;
            pendingRun = null;
            this.owner = owner;
        }

        @Override
        public void visitImage(Image2 img)
        {
            // Pending text is written first so it precedes the image in the writer's output.
            flushText();
            ImageEntry imageEntry = new ImageEntry(img.getPlacement().getBox(), new MemoryStream2(img.getBytes()));

            boolean found = false;
            String type = "png";
            if (img.getFormat() == 4)
                type = "jpg";
            // After the loop index is the match's position, or the list size when there is no
            // match, which is where the new entry goes; with two stored images a new one becomes
            // pic3 and a repeat of the first pic1.
            int index = 0;
            for (; index < this.owner.images.size(); index++)
            {
                ImageEntry existingImage = this.owner.images.get(index);
                if (existingImage.isSameImage(imageEntry))
                {
                    found = true;
                    break;
                }
            }

            if (!found)
            {
                this.owner.images.add(imageEntry);
            }

            String id = StringHelper.format("pic{0}.{1}", index + 1, type);

            this.owner.writer.drawImage(img, id);
        }

        @Override
        public void visitPageStart(Page2 page)
        {
            owner.writer.beginPage(page.getWidth(), page.getHeight());
        }

        @Override
        public void visitPageEnd(Page2 page)
        {
            // Writes any buffered run, then closes an open text block before ending the page.
            if (hasPending)
            {
                flushText();
            }

            if (inText)
            {
                owner.writer.endText();
            }
            owner.writer.endPage();
        }

        @Override
        public void visitGlyphs(GlyphsNode node)
        {
            boolean fontChanged = false;
            // Only the first font for a name is recorded; later fonts with that name but another
            // size or style are not.
            if (!owner.fontsByName.containsKey(node.getFont().getName()))
            {
                owner.fontsByName.put(node.getFont().getName(), node.getFont());
            }

            TextBuilder text = new TextBuilder();
            int nonBlankChars = 0;
            for (int i = 0; i < ((node.getTextValue().length())); i++)
            {
                char c = node.getTextValue().charAt(i);
                // Only space, CR and LF count as blank; a tab or no-break space makes the run
                // non-blank.
                if (c != ' ' && c != '\r' && c != '\n')
                {
                    nonBlankChars++;
                }
                text.append(c);
            }

            // All-blank runs return before any visitor state changes, so they neither flush nor
            // merge.
            if (nonBlankChars == 0)
            {
                return;
                // empty text (space)
            }

            float sw = node.getFont().getCharWidth(' ');
            // The space width sw is the tolerance for line detection; with no space glyph width it
            // falls back to half of 'A', so 10 gives 5.
            if (sw == 0)
            {
                sw = node.getFont().getCharWidth('A') * 0.5f;
            }

            // The first run always counts as a font change; after that a difference in name, style
            // or size does.
            if (currentFont == null || !StringHelper.equals(currentFont.getName(), node.getFont().getName())
                || currentFont.getStyle() != node.getFont().getStyle() || currentFont.getSize() != node.getFont().getSize())
            {
                fontChanged = true;
                currentFont = node.getFont();
            }

            boolean sameLine = false;
            boolean sameWord = false;
            Rectangle2 bounds = new Rectangle2(node.getPosition().toPoint(), node.getTextState().getSize());

            Rectangle2 intersection = Rectangle2.intersect(bounds.copy(), lastBounds.copy()).copy();
            // Texts are compared only when the overlap covers more than half of the new run's
            // area.
            if (!(intersection.isEmpty())
                && intersection.getWidth() * intersection.getHeight() > 0.5f * bounds.getWidth() * bounds.getHeight())
            {
                String tNew = text.toString();
                String tOld = textBuffer.toString();
                // compare both texts ignoring spaces
                int i = 0;
                int j = 0;
                // Spaces on either side are skipped and the match holds only if both strings are
                // used up: 'a bc' matches 'abc', but 'abc ' against 'abc' ends with a space left
                // over and fails.
                while ((i < tNew.length()) && (j < textBuffer.getLength()))
                {
                    if (tNew.charAt(i) == ' ')
                    {
                        ++i;
                    }
                    else if (tOld.charAt(j) == ' ')
                    {
                        ++j;
                    }
                    else if (tNew.charAt(i) == tOld.charAt(j))
                    {
                        ++i;
                        ++j;
                    }
                    else
                    {
                        break;
                    }
                }
                sameWord = (i == tNew.length()) && (j == tOld.length());
            }

            double r = bounds.getBottom() - lastBounds.getBottom();
            // Same line needs overlap ratio above 0.5, a bottom shift strictly between -sw and
            // 0.75 sw, and no font change; with sw 5 the shift must lie between -5 and 3.75.
            sameLine = (GeometryUtil.overlapRatio(lastBounds.copy(), bounds.copy()) > 0.5f) && (r > -sw)
                && r < 0.75 * sw && !fontChanged;

            // A run carrying a link, or one following a linked run, is never merged, so each
            // linked run is flushed on its own.
            boolean isMerged = sameLine & (node.getAnnotation() == null & pendingRun == null);

            boolean isMerged2 = sameWord & (node.getAnnotation() == null & pendingRun == null);

            if (isMerged)
            {
                Rectangle2.union(lastBounds.copy(), bounds.copy()).include(bounds);
            }

            if (!isMerged)
            {
                // A repeat of the buffered word only clears hasPending, so the buffer is reset
                // below and refilled with this run instead of writing both.
                if (isMerged2)
                    hasPending = false;
                else if (hasPending)
                {
                    flushText();
                }
            }

            // Set after the flush above, so flushed text keeps the colour of the runs it held; a
            // merged buffer takes the latest run's colour.
            currentColor = node.getFillColor();

            if (fontChanged)
            {
                if (inText)
                {
                    owner.writer.endText();
                }

                // Fonts are identified by file stream key plus name; the id is font{n}.ttf, n
                // being the match position or the new last position, as for images.
                StreamKey streamKey = new StreamKey(
                    currentFont.getFontFile().getStream().getKey(),
                    currentFont.getName());

                // Check if the font with same name and key has already been added
                String fontId = "";
                boolean found = false;
                int fontIndex;
                for (fontIndex = 0; fontIndex < owner.fonts.size(); fontIndex++)
                {
                    StreamKey fontStreamKey = owner.fonts.get(fontIndex);
                    if (fontStreamKey.equalsKey(streamKey))
                    {
                        found = true;
                        break;
                    }
                }

                fontId = StringHelper.format("font{0}.ttf", fontIndex + 1);
                if (!found)
                {
                    owner.fonts.add(streamKey);
                }

                // Called on every font change, including for fonts already listed.
                owner.writer.writeFont(currentFont.getFontFile(), currentFont.getStyle(),
                                       currentFont.getSize(), fontId);

                inText = true;
            }

            // With nothing pending the buffer is emptied so this run starts a fresh text.
            if (!hasPending)
            {
                textBuffer.remove(0, textBuffer.getLength());
                Rectangle2.EMPTY.include(lastRect);
            }

            textBuffer.append((Object)text);

            hasPending = true;

            bounds.include(lastBounds);
            bounds.include(lastRect);

            // Kept so the next run cannot merge and flushText can wrap the buffered text in a
            // link.
            pendingRun = node.getAnnotation();
        }

        private void flushText()
        {
            // An empty buffer returns early and leaves hasPending unchanged.
            if (textBuffer.getLength() == 0)
            {
                return;
            }

            owner.writer.writeText(lastRect.copy(), currentColor, textBuffer.toString());

            hasPending = false;

            // For a linked run the buffered text is written between writeLink and endLink, then
            // pendingRun is cleared so later runs may merge again.
            if (pendingRun != null)
            {
                owner.writer.writeLink(pendingRun.getValue());
                owner.writer.writeText(lastRect.copy(), currentColor, textBuffer.toString());
                owner.writer.endLink();
                pendingRun = null;
            }
        }
    }
}
