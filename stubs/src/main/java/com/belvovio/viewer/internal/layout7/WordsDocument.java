// Stand-in for an absent class of the bundled engine: a loaded word-processing, web or text document. WordsLoader reads it with poi-ooxml (XWPF), poi-scratchpad (HWPF), the JDK's RTF kit and jsoup; WordsLayout lays it out on pages; WordsOutput writes PDF with PDFBox, images through PDFBox's renderer, and HTML and SVG.
package com.belvovio.viewer.internal.layout7;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A loaded document: sections of paragraphs, tables and images, its fields, comments and fonts.
 * Pages are laid out on demand and again after any change.
 */
public class WordsDocument
{
    final List<WordsSection> sections = new ArrayList<>();
    final List<WordsField> fields = new ArrayList<>();
    final List<WordsFontInfo> fonts = new ArrayList<>();
    final List<WordsFontInfo> fontTable = new ArrayList<>();
    private final WordsFieldOptions fieldOptions = new WordsFieldOptions();
    private FontSourceManager fontSettings;
    private boolean hasRevisions;
    private org.jsoup.nodes.Document sourceHtml;
    private final java.util.Map<String, byte[]> resources = new java.util.HashMap<>();
    private List<WordsLayout.Page> pages;
    private String layoutKey;

    /**
     * Creates an empty document of one section.
     */
    public WordsDocument()
    {
        this.sections.add(new WordsSection());
    }

    /**
     * Loads a document from the stream with the given options.
     *
     * @throws Exception WordsPasswordException when a password is missing or wrong,
     *                   UnsupportedFileFormatException when the format is not read,
     *                   FileCorruptedException when the file cannot be parsed
     */
    public WordsDocument(final InputStream stream, final WordsLoadOptions options) throws Exception
    {
        this.loadFrom(stream, options);
    }

    void loadFrom(final InputStream stream, final LoadOptions2 options) throws Exception
    {
        final byte[] data = stream.readAllBytes();
        final WordsContent content = WordsLoader.load(data, options);
        this.sections.addAll(content.sections);
        if (this.sections.isEmpty())
        {
            this.sections.add(new WordsSection());
        }
        this.fields.addAll(content.fields);
        for (String name : content.fontNames)
        {
            if (name != null && !name.isEmpty())
            {
                this.fonts.add(new WordsFontInfo(name));
                this.fontTable.add(new WordsFontInfo(name));
            }
        }
        this.hasRevisions = content.hasRevisions;
        this.sourceHtml = content.sourceHtml;
        this.resources.putAll(content.resources);
    }

    void copyInto(final WordsDocument copy)
    {
        copy.sections.clear();
        for (WordsSection section : this.sections)
        {
            copy.sections.add((WordsSection) section.copyNode());
        }
        copy.fields.addAll(this.fields);
        copy.fonts.addAll(this.fonts);
        copy.fontTable.addAll(this.fontTable);
        copy.hasRevisions = this.hasRevisions;
        copy.sourceHtml = this.sourceHtml;
        copy.resources.putAll(this.resources);
        copy.fontSettings = this.fontSettings;
        copy.fieldOptions.documentTitle = this.fieldOptions.documentTitle;
        copy.fieldOptions.barcodeGenerator = this.fieldOptions.barcodeGenerator;
    }

    /**
     * Gets a copy of the document.
     */
    public WordsDocument deepClone()
    {
        final WordsDocument copy = new WordsDocument();
        this.copyInto(copy);
        return copy;
    }

    /**
     * Gets the font table of the document.
     */
    public List<WordsFontInfo> getFontTable()
    {
        return this.fontTable;
    }

    /**
     * Gets the fonts the text uses.
     */
    public List<WordsFontInfo> getUsedFonts()
    {
        return new ArrayList<>(this.fonts);
    }

    /**
     * Gets the nodes of a type: 2 sections, 5 tables, 8 paragraphs, 18 objects with their own width
     * (images and tables), 19 comments, 21 images.
     */
    public WordsNodeList<?> getChildNodes(final int nodeType, final boolean deep)
    {
        final List<WordsNode> result = new ArrayList<>();
        for (WordsSection section : this.sections)
        {
            if (nodeType == 2)
            {
                result.add(section);
                continue;
            }
            for (WordsNode node : section.body)
            {
                final boolean match = nodeType == 18 ? node instanceof WordsShape : node.getNodeType() == nodeType;
                if (match)
                {
                    result.add(node);
                }
            }
        }
        if (nodeType == 2)
        {
            @SuppressWarnings("unchecked")
            final List<WordsNode> owner = (List<WordsNode>) (List<?>) this.sections;
            for (WordsNode node : result)
            {
                node.owner = owner;
            }
        }
        return new WordsNodeList<>(result);
    }

    /**
     * Gets the field options.
     */
    public WordsFieldOptions getFieldOptions()
    {
        return this.fieldOptions;
    }

    /**
     * Gets the sections.
     */
    public WordsSectionList getSections()
    {
        return new WordsSectionList(this.sections);
    }

    /**
     * Gets the first section.
     */
    public WordsSection getFirstSection()
    {
        if (this.sections.isEmpty())
        {
            this.sections.add(new WordsSection());
        }
        return this.sections.get(0);
    }

    /**
     * Sets the font settings.
     */
    public void setFontSettings(final WordsFontSettings settings)
    {
        this.fontSettings = settings;
    }

    void setFontSettingsInternal(final FontSourceManager settings)
    {
        this.fontSettings = settings;
    }

    /**
     * Gets whether the document holds tracked changes.
     */
    public boolean hasRevisions()
    {
        return this.hasRevisions;
    }

    /**
     * Accepts the tracked changes: the text read is the text with every change applied.
     */
    public void acceptAllRevisions()
    {
        this.hasRevisions = false;
    }

    /**
     * Gets the document range.
     */
    public WordsRange getRange()
    {
        return new WordsRange(this.fields);
    }

    /**
     * Updates the fields: file-name fields show the document title, barcode fields are drawn with
     * the barcode generator and added after the body of the last section.
     */
    public void updateFields()
    {
        for (WordsField field : this.fields)
        {
            if (field.getType() == 29 && this.fieldOptions.documentTitle != null)
            {
                field.result = this.fieldOptions.documentTitle;
            }
            if (field instanceof BarcodeField && this.fieldOptions.barcodeGenerator != null)
            {
                final java.awt.image.BufferedImage image = this.fieldOptions.barcodeGenerator.getBarcodeImage(((BarcodeField) field).toParameters());
                if (image != null)
                {
                    try
                    {
                        final java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
                        javax.imageio.ImageIO.write(image, "png", png);
                        this.sections.get(this.sections.size() - 1).add(
                                new WordsImage(png.toByteArray(), image.getWidth() * 0.75, image.getHeight() * 0.75, "png", false));
                    }
                    catch (java.io.IOException e)
                    {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        this.pages = null;
    }

    private List<WordsLayout.Page> layout()
    {
        final StringBuilder key = new StringBuilder();
        for (WordsSection section : this.sections)
        {
            final PageSetup s = section.getPageSetup();
            key.append(s.getPageWidth()).append(',').append(s.getPageHeight()).append(',').append(s.getLeftMargin()).append(',')
                    .append(s.getRightMargin()).append(',').append(s.getTopMargin()).append(',').append(s.getBottomMargin())
                    .append(',').append(section.body.size()).append(';');
        }
        if (this.pages == null || !key.toString().equals(this.layoutKey))
        {
            this.pages = WordsLayout.layout(this.sections);
            this.layoutKey = key.toString();
        }
        return this.pages;
    }

    /**
     * Gets the number of laid-out pages.
     */
    public int getPageCount()
    {
        return this.layout().size();
    }

    /**
     * Gets the size of a page in points.
     */
    public WordsPageInfo getPageInfo(final int pageIndex)
    {
        final WordsLayout.Page page = this.layout().get(pageIndex);
        return new WordsPageInfo(page.width, page.height);
    }

    String getDefaultFontName()
    {
        return this.fontSettings == null ? null : this.fontSettings.getSubstituteFontName();
    }

    /**
     * Saves the document in the format of the options.
     */
    public void a(final OutputStream stream, final WordsSaveOptions options) throws Exception
    {
        options.startSave();
        final List<WordsLayout.Page> laidOut = this.layout();
        final List<Integer> indexes = options.pageSet == null
                ? new PageSet(new PageRange(0, laidOut.size() - 1)).resolve(laidOut.size())
                : options.pageSet.resolve(laidOut.size());
        if (options instanceof WordsImageSaveOptions)
        {
            WordsOutput.writeImage(laidOut, indexes.isEmpty() ? 0 : indexes.get(0), (WordsImageSaveOptions) options, stream);
        }
        else if (options instanceof WordsFixedHtmlSaveOptions)
        {
            WordsOutput.writeFixedHtml(laidOut, indexes, (WordsFixedHtmlSaveOptions) options, this.getDefaultFontName(), stream);
        }
        else if (options instanceof WordsSvgSaveOptions)
        {
            WordsOutput.writeSvg(laidOut, indexes, (WordsSvgSaveOptions) options, this.getDefaultFontName(), stream);
        }
        else if (options instanceof WordsHtmlSaveOptions)
        {
            if (this.sourceHtml != null)
            {
                WordsOutput.writeWebHtml(this.sourceHtml, this.resources, (WordsHtmlSaveOptions) options, this.getDefaultFontName(), stream);
            }
            else
            {
                WordsOutput.writeFlowHtml(this.sections, (WordsHtmlSaveOptions) options, this.getDefaultFontName(), stream);
            }
        }
        else
        {
            WordsOutput.writePdf(laidOut, indexes, stream, options);
        }
    }

    /**
     * Saves the document in the format of the options.
     */
    public void save(final OutputStream stream, final WordsSaveOptions options) throws Exception
    {
        this.a(stream, options);
    }

    /**
     * Saves the document in a format: 40 PDF, 45 SVG, 46 fixed HTML, 50 HTML, 100 to 105 images.
     */
    public void save(final OutputStream stream, final int saveFormat) throws Exception
    {
        final WordsSaveOptions options;
        if (saveFormat >= 100 && saveFormat <= 105)
        {
            options = new WordsImageSaveOptions(saveFormat);
        }
        else if (saveFormat == 45)
        {
            options = new WordsSvgSaveOptions();
        }
        else if (saveFormat == 46)
        {
            options = new WordsFixedHtmlSaveOptions();
        }
        else if (saveFormat == 50 || saveFormat == 51)
        {
            options = new WordsHtmlSaveOptions();
        }
        else
        {
            options = new WordsPdfSaveOptions();
        }
        this.a(stream, options);
    }
}
