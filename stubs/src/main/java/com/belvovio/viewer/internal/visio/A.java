// Stand-in for an absent class of the bundled engine: a diagram opened with POI (XDGF for VSDX/VSSX/VSTX and their macro forms; the text of binary and XML diagrams read with HDGF or as XML), saved as PNG/JPEG, SVG and PDF.
package com.belvovio.viewer.internal.visio;

import org.apache.poi.hdgf.extractor.VisioTextExtractor;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.xdgf.usermodel.XDGFMaster;
import org.apache.poi.xdgf.usermodel.XDGFPage;
import org.apache.poi.xdgf.usermodel.XmlVisioDocument;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A diagram.
 */
public class A {
    private final Pages pages = new Pages();
    private final List<Master> masters = new ArrayList<>();
    private XmlVisioDocument document;

    /** An empty diagram. */
    public A() {
    }

    /** Opens the diagram in the stream. */
    public A(final InputStream stream, final DiagramLoadOptions options) {
        try {
            byte[] data = stream.readAllBytes();
            FileMagic magic = FileMagic.valueOf(data);
            if (magic == FileMagic.OOXML) {
                openPackage(data);
            } else if (magic == FileMagic.OLE2) {
                try (VisioTextExtractor extractor = new VisioTextExtractor(new ByteArrayInputStream(data))) {
                    this.pages.add(textPage("Page-1", extractor.getAllText()));
                }
            } else {
                this.pages.add(textPage("Page-1", xmlText(data)));
            }
        } catch (IOException | RuntimeException e) {
            throw new DiagramReadException("Could not read the diagram: " + e.getMessage(), e);
        }
    }

    private void openPackage(final byte[] data) throws IOException {
        Package doc = new Package(new ByteArrayInputStream(data));
        this.document = doc;
        List<XDGFPage> list = new ArrayList<>(doc.getPages());
        list.sort(Comparator.comparingLong(XDGFPage::getPageNumber));
        for (XDGFPage page : list) {
            this.pages.add(new Page(page));
        }
        for (XDGFMaster master : doc.masters()) {
            this.masters.add(new Master(master));
        }
    }

    private static Page textPage(final String name, final String[] text) {
        List<String> lines = new ArrayList<>();
        for (String block : text) {
            for (String line : block.split("\\r?\\n|\\r")) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
        }
        return new Page(name, lines.toArray(new String[0]));
    }

    private static String[] xmlText(final byte[] data) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.setNamespaceAware(true);
            org.w3c.dom.NodeList nodes = factory.newDocumentBuilder().parse(new ByteArrayInputStream(data))
                    .getElementsByTagNameNS("*", "Text");
            String[] result = new String[nodes.getLength()];
            for (int i = 0; i < nodes.getLength(); i++) {
                result[i] = nodes.item(i).getTextContent();
            }
            return result;
        } catch (Exception e) {
            throw new DiagramReadException("Could not read the diagram XML: " + e.getMessage(), e);
        }
    }

    /** The pages. */
    public Pages getPages() {
        return this.pages;
    }

    /** The masters. */
    public List<Master> getMasters() {
        return Collections.unmodifiableList(this.masters);
    }

    private Page pageAt(final int index) {
        return this.pages.get(Math.max(index, 0));
    }

    /** Saves the page of the options as a raster image. */
    public void save(final OutputStream stream, final ImageSaveOptions options) {
        Page page = pageAt(options.getPageIndex());
        double[] size = page.sizeInches();
        try {
            DiagramPainter.writeImage(stream, options, size[0], size[1], page::draw);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Saves the page of the options as SVG. */
    public void save(final OutputStream stream, final SVGSaveOptions options) {
        try {
            DiagramPainter.writeSvg(stream, pageAt(options.getPageIndex()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Saves the pages as PDF: the page of the options, or every page when it is -1. */
    public void save(final OutputStream stream, final PdfSaveOptions options) {
        List<Page> selected = options.getPageIndex() < 0
                ? this.pages.items : Collections.singletonList(pageAt(options.getPageIndex()));
        try {
            DiagramPainter.writePdf(stream, selected, options);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Saves the pages as PDF to a file. */
    public void save(final String path, final PdfSaveOptions options) {
        try (OutputStream stream = new FileOutputStream(path)) {
            save(stream, options);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Releases the diagram. */
    public void dispose() {
        if (this.document != null) {
            try {
                this.document.close();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            this.document = null;
        }
    }

    /**
     * The pages of a diagram.
     */
    public static final class Pages {
        private final List<Page> items = new ArrayList<>();

        /** The number of pages. */
        public int getCount() {
            return this.items.size();
        }

        /** The page at the zero-based index. */
        public Page get(final int index) {
            return this.items.get(index);
        }

        /** Removes every page. */
        public void clear() {
            this.items.clear();
        }

        /** Adds a page. */
        public void add(final Page page) {
            this.items.add(page);
        }
    }

    /** A VSDX package that exposes its masters. */
    private static final class Package extends XmlVisioDocument {
        Package(final InputStream stream) throws IOException {
            super(stream);
        }

        java.util.Collection<XDGFMaster> masters() {
            return this._masters == null ? Collections.emptyList() : this._masters.getMastersList();
        }
    }
}
