/*
 * Loads a Workbook2 from an XML document by walking the children of its root element twice over
 * the same stream. The first pass hands meta, font-face declarations, styles, automatic styles,
 * master styles and the body (with false) to their readers. The second pass reads the body again
 * (with true) and then settings. All readers share one WorkbookContext, so the styles and theme
 * colours gathered in the first pass are there for the second. The stream has to be seekable,
 * which read ensures by buffering it when needed.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.system.io.ByteStream;
import com.belvovio.viewer.internal.shapes.system.io.OutputStream2;
import com.belvovio.viewer.internal.shapes.system.collections.KeywordIndex;
import com.belvovio.viewer.internal.util.StreamUtils;

class OdfDocumentReader {

    private Workbook2 document = null;

    /**
     * Shared by every section reader in both passes; it also carries themeColors and
     * styleRegistry.
     */
    private WorkbookContext state = null;

    /**
     * Replaced by an in-memory copy when the caller's stream cannot seek.
     */
    private OutputStream2 input = null;

    /**
     * Matches lowercased root-child names; a name's position is the case label used in the
     * switches, for example "body" is 5 and "settings" is 6.
     */
    private static final KeywordIndex styleTags = new KeywordIndex(
            "meta",
            "font-face-decls",
            "styles",
            "automatic-styles",
            "master-styles",
            "body",
            "settings"
    );

    OdfDocumentReader(Workbook2 document, LoadOptions2 options) {
        this.document = document;
        this.state = new WorkbookContext(document, options);
    }

    void read(OutputStream2 stream) throws Exception {
        this.input = stream;

        // The document is read twice, so a non-seekable input is buffered first.
        if (!this.input.canSeek()) {
            ByteStream mem = new ByteStream();
            StreamUtils.copyStream(this.input, mem);
            // The copy leaves the buffer at its end, so it is rewound before parsing.
            mem.seek(0L, 0);
            this.input = mem;
        }

        XmlReader reader = new XmlReader(this.input);

        reader.moveToContent();
        // Consuming the root start tag makes each loop visit the root's children.
        reader.readStartElement();

        while (NodeUtils.readBoolean(reader)) {
            // Local names are lowercased first, so tag case does not matter; settings falls to
            // default in this pass and waits for the second one.
            switch (styleTags.indexOf(reader.getLocalName().toLowerCase())) {
                case 0:
                    new MetaReader(this.state).parse(reader);
                    // Theme colours are converted right after meta is parsed, so readers that run
                    // later in this pass find them in the shared state.
                    this.state.themeColors = ColorConverter.convert(this.document.getTheme().getColors());
                    break;
                case 1:
                    new FontFaceDeclsReader(this.state).parse(reader);
                    break;
                case 2:
                    new StylesReader(this.state, true, this.state.styleRegistry).parseStyles(reader);
                    break;
                case 3:
                    // Automatic styles are taken as a string so that readInlineXml can parse them
                    // twice.
                    this.readInlineXml(reader.readOuterXml());
                    break;
                case 4:
                    new MasterStylesReader(this.state).parseMasters(reader);
                    break;
                case 5:
                    new BodyReader(this.document, this.state, false).parse(reader);
                    break;
                default:
                    reader.skip();
                    break;
            }
        }

        // This rewind is why the stream must be seekable; the second reader starts again from the
        // root.
        this.input.seek(0L, 0);

        reader = new XmlReader(this.input);

        reader.moveToContent();
        reader.readStartElement();

        while (NodeUtils.readBoolean(reader)) {
            switch (styleTags.indexOf(reader.getLocalName().toLowerCase())) {
                case 5:
                    new BodyReader(this.document, this.state, true).parse(reader);
                    break;
                case 6:
                    new SettingsReader(this.state).parse(reader);
                    break;
                default:
                    reader.skip();
                    break;
            }
        }
    }

    /**
     * Parses the same XML string twice with separate readers, collectStyles over the whole
     * fragment first and parse second, both using the shared styleRegistry.
     */
    private void readInlineXml(String xml) throws Exception {
        XmlReader reader = new XmlReader(xml, false);
        reader.moveToContent();

        new StylesReader(this.state, false, this.state.styleRegistry).collectStyles(reader);

        // The first reader has been read through, so a new one restarts at the start of the
        // fragment.
        reader = new XmlReader(xml, false);
        reader.moveToContent();

        new StylesReader(this.state, false, this.state.styleRegistry).parse(reader);
    }
}
