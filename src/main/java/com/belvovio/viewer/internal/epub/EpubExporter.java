/*
 * Packages rendered pages as an EPUB archive written to a caller's stream. writeEpub opens a
 * container and wraps its archive in an EpubBuilder, which creates the content.opf entry at once.
 * The builder is handed to DocumentLoader as the ResourceWriter for the rendered output. Each
 * builder save method writes an archive entry and adds a matching manifest item, and
 * saveStreamAsUri also adds a spine entry and a text reference. After rendering, writeEpub adds
 * the NCX and XHTML navigation files, fills in metadata, finishes the OPF package and saves the
 * container, so each call has its own builder, counters and package.
 */
package com.belvovio.viewer.internal.epub;

import com.belvovio.viewer.internal.c.a.pd.internal.css2.DocumentLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.css2.HtmlRenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.css2.ResourcePaths;
import com.belvovio.viewer.internal.c.a.pd.internal.css2.ResourceWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.packaging.EpubContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.packaging.OpfPackage;
import com.belvovio.viewer.internal.c.a.pd.internal.packaging.ZipArchive;
import com.belvovio.viewer.internal.c.a.pd.internal.html3.RenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Guid;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.List;

public class EpubExporter {

    /**
     * settings must not be null, because its flow mode and creator are read. The stream is written
     * only by container.save at the end and is not closed here.
     */
    public static void writeEpub(List<Page2> pages, EpubSettings settings, Stream stream) {
        EpubContainer container = new EpubContainer();
        container.initialize();
        container.complete();

        EpubBuilder builder = new EpubBuilder(container.getArchive());
        RenderSettings serializerSettings = new HtmlRenderSettings();

        // Flow and Fixed differ only in the embed-images flag in the render settings, and PdfFlow
        // calls the overload without settings. A mode outside the three constants renders nothing,
        // so the archive then holds only the navigation files and the package.
        switch (settings.getFlowMode()) {
            case EpubSettings.FlowMode.FLOW:
                serializerSettings.setEmbedImages(false);
                DocumentLoader.createDocument("out.htm", serializerSettings, pages, builder);
                break;

            case EpubSettings.FlowMode.FIXED:
                serializerSettings.setEmbedImages(true);
                DocumentLoader.createDocument("out.htm", serializerSettings, pages, builder);
                break;

            case EpubSettings.FlowMode.PDF_FLOW:
                DocumentLoader.createDocument("out.htm", pages, builder);
                break;
        }


        // A single uuid fills the {0} placeholder of the NCX dtb:uid below and the urn:uuid
        // metadata value, so both carry the same identifier.
        String uuid = Guid.newGuid().toString();
        // Both navigation documents link to out.xhtml, the name saveStreamAsUri derives from a
        // page stream saved as out.htm: the extension is dropped and .xhtml appended. They hold
        // one fixed entry whatever the number of pages.
        String ncx = "<?xml version='1.0' encoding='utf-8'?>\n" +
                "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">\n" +
                "<head>\n" +
                "<meta content=\"urn:uuid:{0}\" name=\"dtb:uid\"/>\n" +
                "<meta content=\"-1\" name=\"dtb:totalPageCount\"/>\n" +
                "<meta content=\"-1\" name=\"dtb:maxPageNumber\"/>\n" +
                "</head>\n" +
                "<docTitle>\n" +
                "<text>Generated</text>\n" +
                "</docTitle>\n" +
                "<docAuthor>\n" +
                "<text>Examplesoft</text>\n" +
                "</docAuthor>\n" +
                "<navMap>\n" +
                "<navPoint playOrder=\"1\" id=\"nav1\">\n" +
                "<navLabel>\n" +
                "<text>Page</text>\n" +
                "</navLabel>\n" +
                "<content src=\"out.xhtml\"/>\n" +
                "</navPoint>\n" +
                "</navMap>\n" +
                "</ncx>";

        writeTextEntry(StringHelper.format(ncx, uuid), container.getArchive().createEntry(
                EpubBuilder.ROOT_FOLDER + "\\toc.ncx"));

        // The entry above holds the NCX text, while this item only lists it in the manifest; its
        // href toc.ncx is relative to the EPUB folder where the entry was written.
        OpfPackage.Item item = new OpfPackage.Item();
        item.setId("ncx");
        item.setHref("toc.ncx");
        item.setMediaType("application/x-dtbncx+xml");
        builder.getOpfPackage().getItems().add(item);

        String nav = "<?xml version=\"1.0\"?>\n" +
                "<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\"><head><title>Generated</title></head><body>\n" +
                "<nav id=\"toc\" epub:type=\"toc\"><h1>Table of Contents</h1><ol>\n" +
                "<li id=\"nav1\"><a href=\"out.xhtml\">Page</a></li>" +
                "</ol></nav>\n" +
                "</body></html>";

        writeTextEntry(nav, container.getArchive().createEntry(
                EpubBuilder.ROOT_FOLDER + "\\toc.xhtml"));

        OpfPackage.Item item1 = new OpfPackage.Item();
        item1.setId("toc");
        item1.setHref("toc.xhtml");
        item1.setMediaType("application/xhtml+xml");
        // The nav property marks toc.xhtml as the EPUB 3 navigation document; the NCX above serves
        // readers that use the older EPUB 2 table of contents.
        item1.setProperties("nav");
        builder.getOpfPackage().getItems().add(item1);

        builder.getOpfPackage().getMetadata().setPublisher("Examplesoft");
        builder.getOpfPackage().getMetadata().setCreator(settings.getCreator());
        builder.getOpfPackage().getMetadata().setDate(DateTime.now().format("yyyy-MM-ddThh:mm:ssZ"));
        builder.getOpfPackage().getMetadata().setPublisher(StringHelper.format("urn:uuid:{0}", uuid));
        builder.getOpfPackage().getMetadata().setLanguage("en");

        // This runs after rendering and after both navigation items are added, so every item,
        // spine entry and reference from the builder is in the package when it is finished; save
        // then writes the whole archive to the stream.
        builder.getOpfPackage().finish();

        container.save(stream);
    }

    /**
     * The entry is first given an empty memory stream, then the text is written through a
     * StreamWriter2 over entry.openStream(). flush pushes the buffered text out before returning,
     * and the writer is left open.
     */
    private static void writeTextEntry(String text, ZipArchive entry) {
        entry.write(new MemoryStream2());

        StreamWriter2 writer = new StreamWriter2(entry.openStream());
        writer.write(text);
        writer.flush();
    }

    /**
     * Implements the ResourceWriter callbacks by writing each resource as an entry under the EPUB
     * folder and listing it in the OPF package. Images, fonts, stylesheets and page documents each
     * get a prefixed id from a counter, and only page documents join the spine.
     */
    private static class EpubBuilder implements ResourceWriter {
        public OpfPackage getOpfPackage() {
            return opfPackage;
        }

        /**
         * Created in the constructor over the content.opf entry; writeEpub adds its navigation
         * items and metadata to this same package.
         */
        private final OpfPackage opfPackage;

        /**
         * Top folder of every entry; manifest hrefs are relative to it, so they omit this prefix.
         */
        private static final String ROOT_FOLDER = "EPUB";
        private static final String IMAGES_FOLDER = "images";
        private static final String CSS_FOLDER = "css";

        /**
         * The content.opf entry is created as soon as the builder exists, before any resource
         * entry.
         */
        public EpubBuilder(ZipArchive zipArchive) {
            this.archive = zipArchive;

            opfPackage = new OpfPackage(archive.createEntry(ROOT_FOLDER + "\\content.opf"));
        }

        /**
         * Gives the resource folder EPUB, the image prefix images and the style id css, the same
         * names the save methods use for their folders.
         */
        public ResourcePaths getPaths() {
            ResourcePaths result = new ResourcePaths("d:\\" + ROOT_FOLDER + "\\out.htm");
            result.setResourceFolder(ROOT_FOLDER);
            result.setPrefix(IMAGES_FOLDER);
            result.setStyleId(CSS_FOLDER);
            return result;
        }

        // shared by images and fonts
        private int imageCounter;

        /**
         * Writes the bytes to EPUB/images/name and returns the manifest href images/name, relative
         * to the EPUB folder. name is used as given, with no check for repeats.
         */
        public String saveBytes(byte[] bytes, int dataType, String name) {
            String path = StringHelper.format("{0}/{1}/{2}", ROOT_FOLDER, IMAGES_FOLDER, name);
            archive.createEntry(path).write(new MemoryStream2(bytes));

            OpfPackage.Item item = new OpfPackage.Item();
            // Pre-increment makes the first id img_1. Fonts advance the same counter, so an image
            // saved after one image and one font gets img_3.
            item.setId(StringHelper.format("img_{0}", TypeHelper.toInvariantString(++imageCounter)));
            item.setHref(StringHelper.format("{0}/{1}", IMAGES_FOLDER, name));

            // Maps the data type code to a media type; a code outside 0 to 6 leaves the item's
            // media type unset.
            switch (dataType) {
                case 2:
                    item.setMediaType("image/bmp");
                    break;
                case 0:
                    item.setMediaType("image/jpeg");
                    break;
                case 1:
                    item.setMediaType("image/png");
                    break;
                case 3:
                    item.setMediaType("image/gif");
                    break;
                case 5:
                case 6:
                    item.setMediaType("image/svg+xml");
                    break;
                case 4:
                    item.setMediaType("image/tiff");
                    break;
            }
            opfPackage.getItems().add(item);

            return item.getHref();
        }


        /**
         * Returns only the file name of the href, e.g. a.png for images/a.png.
         */
        public String saveBytesAsUri(byte[] bytes, int dataType, String name) {
            return PathUtils2.getFileName(saveBytes(bytes, dataType, name));
        }

        /**
         * Always reports that no source exists, and registerAlias below ignores its arguments.
         */
        public boolean hasSource(String source, String[] prefixes) {
            return false;
        }

        public void registerAlias(String alias, String path) {
        }

        /**
         * The font stream is written to EPUB/fonts/name with no memory copy, and the manifest href
         * is fonts/name. The returned path ../fonts/name climbs one folder, so from a stylesheet
         * in EPUB/css it resolves to EPUB/fonts/name.
         */
        public String saveStream(Stream stream, String name) {
            String path = StringHelper.format("{0}/fonts/{1}", ROOT_FOLDER, name);
            archive.createEntry(path).write(stream);

            OpfPackage.Item item = new OpfPackage.Item();
            item.setId(StringHelper.format("fnt_{0}", TypeHelper.toInvariantString(++imageCounter)));
            item.setHref(StringHelper.format("fonts/{0}", name));

            // Only an extension exactly equal to .woff gets the woff type; any other name,
            // including one with no extension, is labelled TrueType.
            if (".woff".equals(PathUtils2.getExtension(name))) {
                item.setMediaType("application/x-font-woff");
            } else {
                item.setMediaType("application/x-font-ttf");
            }
            opfPackage.getItems().add(item);

            return StringHelper.format("../fonts/{0}", name);
        }

        /**
         * Copies the stylesheet stream into a memory buffer before writing it to EPUB/css/name.
         * The href keeps only the file name, so it agrees with the entry path only when name has
         * no folder part: a.css gives entry EPUB/css/a.css and href css/a.css.
         */
        public void writeStream(Stream stream, String name) {
            String path = StringHelper.format("{0}/{1}/{2}", ROOT_FOLDER, CSS_FOLDER, name);
            ZipArchive entry = archive.createEntry(path);

            MemoryStream2 content = new MemoryStream2();
            TextUtils.copy(stream, content);

            entry.write(content);

            OpfPackage.Item item = new OpfPackage.Item();
            // Stylesheets have their own counter, so their ids run css_1, css_2 and so on
            // regardless of how many images or fonts were saved.
            item.setId(StringHelper.format("css_{0}", TypeHelper.toInvariantString(++cssCounter)));
            item.setHref(StringHelper.concat(CSS_FOLDER, "/", PathUtils2.getFileName(name)));
            item.setMediaType("text/css");
            opfPackage.getItems().add(item);
        }

        /**
         * Counters for the page_ and css_ ids; both start at zero and are pre-incremented, so the
         * first id of each kind ends in 1.
         */
        private int pageCounter;
        private int cssCounter;
        /**
         * The archive of the container in writeEpub; every entry is created through it.
         */
        private final ZipArchive archive;

        /**
         * Builds the stylesheet name from both numbers, e.g. font 3 on page 2 gives style3_p2.css.
         */
        public String getStyleName(int fontId, int pageNumber) {
            return StringHelper.format("style{0}_p{1}.css", TypeHelper.toInvariantString(fontId), TypeHelper.toInvariantString(pageNumber));
        }

        /**
         * Stores a rendered page as XHTML: name out.htm gives resultName out.xhtml and entry
         * EPUB/out.xhtml, which is the returned path, while the manifest href is out.xhtml. The
         * text is read from position 0, so the caller's stream position does not matter, and it is
         * written back as UTF-8.
         */
        public String saveStreamAsUri(Stream stream, String name) {
            String resultName = StringHelper.concat(PathUtils2.getFileNameWithoutExtension(name), ".xhtml");
            String path = StringHelper.format("{0}/{1}", ROOT_FOLDER, resultName);
            ZipArchive entry = archive.createEntry(path);

            stream.setPosition(0L);
            String content = new LineReader(stream).readAll();

            // &nbsp; is undefined in XML, while the numeric &#160; is valid in XHTML.
            content = StringHelper.replace(content, "&nbsp;", "&#160;");
            // Adds the XHTML namespace only when no html tag with an xmlns attribute is found; the
            // matched html tag text is then replaced by one carrying only that namespace.
            if (!Regex2.match(content, "<\\s*html.*xmlns\\s*=", 66).isSuccess()) {
                content = Regex2.replace(content, "<\\s*html.*>", "<html xmlns=\"http://www.w3.org/1999/xhtml\">");
            }

            // Replaces any doctype, including one with a bracketed internal subset, with the short
            // HTML doctype.
            content = Regex2.replace(content, "<!DOCTYPE[^>\\[]*(\\[[^]]*\\])?>", "<!DOCTYPE html>");

            // A null result from the replacements still produces an entry, which is then empty.
            if (content == null)
                content = "";

            entry.write(new MemoryStream2(Encoding2.getUtf8().getBytes(content)));

            OpfPackage.Item item1 = new OpfPackage.Item();
            // Each page becomes the next spine entry, so the reading order follows the order of
            // calls to this method, and a text reference points at the same document.
            item1.setId(StringHelper.format("page_{0}", TypeHelper.toInvariantString(++pageCounter)));
            item1.setHref(resultName);
            item1.setMediaType("application/xhtml+xml");
            opfPackage.getItems().add(item1);
            opfPackage.getSpine().add(item1.getId());

            OpfPackage.Reference reference = new OpfPackage.Reference();
            reference.setType("text");
            reference.setId(item1.getId());
            reference.setHref(item1.getHref());
            opfPackage.getReferences().add(reference);
            return path;
        }

        public String getBaseUri() {
            return null;
        }
    }

}
