/*
 * Builds the result objects the viewer caches: view info for each document family, pages, lines,
 * words, characters, text elements, layers, layouts, attachments and file info. Callers get the
 * shared instance from getInstance and call a new* method. Each such method passes its arguments
 * unchanged to the matching Impl constructor and returns the new object typed as its interface.
 * Installing another instance with setInstance therefore changes what every later caller builds.
 */
package com.belvovio.viewer.caching.extra;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.results.ArchiveViewInfo;
import com.belvovio.viewer.results.ArchiveViewInfoImpl;
import com.belvovio.viewer.results.Attachment;
import com.belvovio.viewer.results.AttachmentImpl;
import com.belvovio.viewer.results.CadViewInfo;
import com.belvovio.viewer.results.CadViewInfoImpl;
import com.belvovio.viewer.results.CharacterImpl;
import com.belvovio.viewer.results.FileInfo;
import com.belvovio.viewer.results.FileInfoImpl;
import com.belvovio.viewer.results.Layer;
import com.belvovio.viewer.results.LayerImpl;
import com.belvovio.viewer.results.Layout;
import com.belvovio.viewer.results.LayoutImpl;
import com.belvovio.viewer.results.Line;
import com.belvovio.viewer.results.LineImpl;
import com.belvovio.viewer.results.LotusNotesViewInfo;
import com.belvovio.viewer.results.LotusNotesViewInfoImpl;
import com.belvovio.viewer.results.MboxViewInfo;
import com.belvovio.viewer.results.MboxViewInfoImpl;
import com.belvovio.viewer.results.OutlookViewInfo;
import com.belvovio.viewer.results.OutlookViewInfoImpl;
import com.belvovio.viewer.results.Page;
import com.belvovio.viewer.results.PageImpl;
import com.belvovio.viewer.results.PdfViewInfo;
import com.belvovio.viewer.results.PdfViewInfoImpl;
import com.belvovio.viewer.results.ProjectManagementViewInfo;
import com.belvovio.viewer.results.ProjectManagementViewInfoImpl;
import com.belvovio.viewer.results.TextElement;
import com.belvovio.viewer.results.TextElementImpl;
import com.belvovio.viewer.results.ViewInfo;
import com.belvovio.viewer.results.ViewInfoImpl;
import com.belvovio.viewer.results.Word;
import com.belvovio.viewer.results.WordImpl;

import java.io.Serializable;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

/**
 * Factory for cacheable types.
 */
public class CacheableFactory {
    /**
     * Shared instance; it stays null until the first getInstance call or a setInstance call fills
     * it.
     */
    private static CacheableFactory instance;

    public static CacheableFactory getInstance() {
        // Created lazily, only on first need; passing null to setInstance makes the next call here
        // build a fresh default factory.
        if (instance == null) {
            instance = new CacheableFactory();
        }

        return instance;
    }

    /**
     * Replaces the factory for all later getInstance callers; objects built earlier are not
     * affected. Since neither the class nor its methods are final, a subclass that overrides a
     * new* method can be installed here to change which objects get built.
     */
    public static void setInstance(CacheableFactory instance) {
        CacheableFactory.instance = instance;
    }

    /**
     * Generic view info with no format-specific extras. The specialised methods below take the
     * same file type and page list plus one or two further values, such as a count, a folder list
     * or a printing flag.
     */
    public ViewInfo newViewInfo(FileType fileType, List<Page> pages) {
        return new ViewInfoImpl(fileType, pages);
    }

    /**
     * No range check happens here: notesCount goes to the constructor exactly as given, so any
     * checking is left to LotusNotesViewInfoImpl.
     */
    public LotusNotesViewInfo newLotusNotesViewInfo(FileType fileType, List<Page> pages, int notesCount) {
        return new LotusNotesViewInfoImpl(fileType, pages, notesCount);
    }

    /**
     * The folders list is handed straight to the constructor, so any copying or checking is left
     * to ArchiveViewInfoImpl.
     */
    public ArchiveViewInfo newArchiveViewInfo(FileType fileType, List<Page> pages, List<String> folders) {
        return new ArchiveViewInfoImpl(fileType, pages, folders);
    }

    /**
     * The fully qualified return type keeps the viewer's Character apart from java.lang.Character,
     * which the simple name would mean in this file because no import covers it.
     */
    public com.belvovio.viewer.results.Character newCharacter(char character, double x, double y, double width, double height) {
        return new CharacterImpl(character, x, y, width, height);
    }

    public FileInfo newFileInfo(FileType fileType) {
        return new FileInfoImpl(fileType);
    }

    /**
     * There are two overloads: this one takes an explicit visibility flag, while the one below
     * leaves visibility to the single-argument LayerImpl constructor.
     */
    public Layer newLayer(String name, boolean visible) { return new LayerImpl(name, visible); }

    public Layer newLayer(String name) { return new LayerImpl(name); }

    public Layout newLayout(String name, double width, double height) { return new LayoutImpl(name, width, height); }

    /**
     * Builds a text line from its string, its box (x, y, width, height) and its words; newWord and
     * newCharacter build the entries of that words list.
     */
    public Line newLine(String line, double x, double y, double width, double height, List<Word> words) {
        return new LineImpl(line, x, y, width, height, words);
    }

    /**
     * Of the four attachment overloads, this shortest one carries only a name and a path. The
     * others add an id and a size, and then either a Path in place of the String path or a known
     * file type.
     */
    public Attachment newAttachment(String fileName, String filePath) {
        return new AttachmentImpl(fileName, filePath);
    }

    public Attachment newAttachment(String id, String fileName, String filePath, long size) {
        return new AttachmentImpl(id, fileName, filePath, size);
    }

    public Attachment newAttachment(String id, String fileName, Path filePath, long size) {
        return new AttachmentImpl(id, fileName, filePath, size);
    }

    public Attachment newAttachment(String id, String fileName, String filePath, FileType fileType, long size) {
        return new AttachmentImpl(id, fileName, filePath, fileType, size);
    }

    public OutlookViewInfo newOutlookViewInfo(FileType fileType, List<Page> pages, List<String> folders) {
        return new OutlookViewInfoImpl(fileType, pages, folders);
    }

    /**
     * The six page overloads differ only in whether they supply a name, an int width and height,
     * and lines; every one of them requires the number and the visible flag.
     */
    public Page newPage(int number, boolean visible) {
        return new PageImpl(number, visible);
    }

    public Page newPage(int number, String name, boolean visible) {
        return new PageImpl(number, name, visible);
    }

    public Page newPage(int number, String name, boolean visible, int width, int height) {
        return new PageImpl(number, name, visible, width, height);
    }

    public Page newPage(int number, boolean visible, int width, int height) {
        return new PageImpl(number, visible, width, height);
    }

    public Page newPage(int number, String name, boolean visible, int width, int height, List<Line> lines) {
        return new PageImpl(number, name, visible, width, height, lines);
    }

    public Page newPage(int number, boolean visible, int width, int height, List<Line> lines) {
        return new PageImpl(number, visible, width, height, lines);
    }

    /**
     * printingAllowed is handed to the PDF view info alongside the pages.
     */
    public PdfViewInfo newPdfViewInfo(FileType fileType, List<Page> pages, boolean printingAllowed) {
        return new PdfViewInfoImpl(fileType, pages, printingAllowed);
    }

    /**
     * The layer and layout lists hold the Layer and Layout types that newLayer and newLayout
     * return.
     */
    public CadViewInfo newCadViewInfo(FileType fileType, List<Page> pages, List<Layer> layers, List<Layout> layouts) {
        return new CadViewInfoImpl(fileType, pages, layers, layouts);
    }

    public ProjectManagementViewInfo newProjectManagementViewInfo(FileType fileType, List<Page> pages, Date startDate, Date endDate) {
        return new ProjectManagementViewInfoImpl(fileType, pages, startDate, endDate);
    }

    /**
     * The caller's value fixes T, which must be Serializable. For example, newTextElement("abc",
     * 0, 0, 10, 2) yields a TextElement<String>.
     */
    public <T extends Serializable> TextElement<T> newTextElement(T value, double x, double y, double width, double height) {
        return new TextElementImpl<>(value, x, y, width, height);
    }

    /**
     * Takes the same arguments as newLotusNotesViewInfo (fileType, pages and a notesCount) but
     * builds the mbox type.
     */
    public MboxViewInfo newMboxViewInfo(FileType fileType, List<Page> pages, int notesCount) {
        return new MboxViewInfoImpl(fileType, pages, notesCount);
    }

    /**
     * The characters list uses the viewer's Character type, which is what newCharacter returns.
     */
    public Word newWord(String word, double x, double y, double width, double height, List<com.belvovio.viewer.results.Character> characters) {
        return new WordImpl(word, x, y, width, height, characters);
    }
}
