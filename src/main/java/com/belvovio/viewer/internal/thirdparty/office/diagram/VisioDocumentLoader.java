/*
 * Loads a Visio package into a VisioDocument as a load step: execute reads themes, the document
 * part, document properties, masters, pages, VBA, validation, custom UI, data connections, record
 * sets, solutions, comments and windows, and finish writes the document out through
 * VisioPartWriter. Parts are opened by path through openPart, or by a relationship id from a
 * listing part through openRelated, and an absent part usually skips its step. The PackageReader
 * constructor prepares reading, while the ByteSource constructor stores the target and index that
 * finish uses. Both constructors add default colors when the document has none and set its version
 * to 15.
 */
package com.belvovio.viewer.internal.thirdparty.office.diagram;

import com.belvovio.viewer.internal.thirdparty.office.diagram.core.resources.ResourceLoader;
import com.belvovio.viewer.internal.pdf.objects3.EmbeddedPart;
import com.belvovio.viewer.internal.pdf.objects3.PdfHelper;
import com.belvovio.viewer.internal.thirdparty.office.diagram.system.lang.io.ByteSource;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/// <summary>
/// Visio document loader.
/// </summary>
class VisioDocumentLoader extends AbstractStep {
    private VisioDocument document;
    /**
     * Set only by the PackageReader constructor; every part read during execute comes through it.
     */
    private PackageReader reader;
    /**
     * input and index are set only by the ByteSource constructor and are used only by finish.
     */
    private ByteSource input;
    private int index;

    /**
     * May be null, in which case loadPages applies no page filter.
     */
    private LoadOptions2 loadOptions;

    /// <summary>
    /// Initializes a new instance of the <see cref="VisioDocumentLoader"/> class.
    /// </summary>
    /// <param name="document">Vsdx document.</param>
    /// <param name="input">Input package.</param>
    /// <param name="loadOptions">Load options of loading document.</param>
    public VisioDocumentLoader(VisioDocument document, PackageReader input,
                               LoadOptions2 loadOptions) throws Exception {
        this.document = document;
        this.loadOptions = loadOptions;
        // Default colors are added only to an empty palette, so colors already in the document
        // stay as they are.
        if (this.document.getColors().getCount() == 0) {
            DrawingDefaults.addDefaultColors(this.document.getColors());
        }

        this.document.setVersion("15");
        this.reader = input;

        // Package properties are copied into the document properties before any part is read.
        this.document.getDocumentProps().setPackageProperties(reader.getPackageProperties());
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="VisioDocumentLoader"/> class.
    /// </summary>
    /// <param name="document">Visio document.</param>
    /// <param name="input">Input stream.</param>
    /// <param name="index">The index.</param>
    public VisioDocumentLoader(VisioDocument document, ByteSource input, int index) {
        this.document = document;
        this.index = index;
        this.input = input;
        if (this.document.getColors().getCount() == 0) {
            DrawingDefaults.addDefaultColors(this.document.getColors());
        }

        this.document.setVersion("15");
    }

    /// <summary>
    /// Loads the document.
    /// </summary>
    @Override
    public void execute() throws Exception {
        // Themes load before document.xml is checked, so they are in the document even when
        // execute returns early.
        loadThemes();

        VisioXmlReader documentXml = openPart("/visio/document.xml");
        // Without document.xml no further part is read, not even properties or masters.
        if (documentXml == null) {
            return;
        }

        new DocumentReader(this.document, documentXml).read();
        VisioXmlReader reader;
        reader = openPart("/docProps/core.xml");
        if (reader != null) {
            new CorePropertiesReader(document.getDocumentProps(), reader).read();
        }

        // app.xml goes through CorePropertiesReader as well, into the same document properties
        // object as core.xml.
        reader = openPart("/docProps/app.xml");
        if (reader != null) {
            new CorePropertiesReader(document.getDocumentProps(), reader).read();
        }

        reader = openPart("/docProps/custom.xml");
        if (reader != null) {
            new CustomPropertiesReader(document, reader).read();
        }

        // Masters load before pages, so master collections are filled by the time page content is
        // read.
        loadMasters();
        loadPages(loadOptions);
        loadVba();
        loadValidation();
        loadCustomUi();
        loadConnections();
        loadRecordSets();
        loadSolutions();

        reader = openPart("/visio/comments.xml");
        if (reader != null) {
            new AuthorCommentReader(document, reader).read();
        }

        reader = openPart("/visio/windows.xml");
        // WindowLoader receives the reader even when windows.xml is absent and reader is null.
        new WindowLoader(document, reader).read();
    }

    private void loadVba() throws Exception {
        String path = reader.getTargetByType("/visio/document.xml",
                "http://schemas.microsoft.com/office/2006/relationships/vbaProject");
        // A vbaProject relationship from document.xml attaches the ShapeSheet container even if
        // vbaProject.bin itself is absent; the binary is stored only when present.
        if (path != null) {
            ShapeSheet vbaContainer = new ShapeSheet(document, null, path);
            document.vbaProjectPart = vbaContainer;
            ByteSource stream = reader.getPart("/visio/vbaProject.bin");
            if (stream != null) {
                document.setVbaProject(PdfHelper.streamToByteArray(stream));
            }
        }

        // The signature parts are read whether or not a VBA relationship exists.
        ByteSource stream = reader.getPart("/visio/vbaProjectSignature.bin");
        if (stream != null) {
            document.getVbaSignatures().setSignature(PdfHelper.streamToByteArray(stream));
        }

        stream = reader.getPart("/visio/vbaProjectSignatureAgile.bin");
        if (stream != null) {
            document.getVbaSignatures().agileSignature = PdfHelper.streamToByteArray(stream);
        }
    }

    /**
     * Loads the connections.
     */
    public void loadConnections() throws Exception {
        VisioXmlReader connectionsXml = openPart("/visio/data/connections.xml");
        if (connectionsXml == null) {
            return;
        }

        ConnectionsReader reader = new ConnectionsReader(document, connectionsXml);
        reader.read();
    }

    /**
     * Loads the record sets.
     */
    public void loadRecordSets() throws Exception {
        VisioXmlReader recordSetsXml = openPart("/visio/data/recordsets.xml");
        if (recordSetsXml == null) {
            return;
        }

        DataRecordSetsReader recordSetsReader = new DataRecordSetsReader(document, document.getDataRecordSets(), recordSetsXml);
        recordSetsReader.read();

        for (DataRecordSet recordSet : document.getDataRecordSets()) {
            // Each record set's own part is resolved through its relationship id from
            // recordsets.xml with forgiving set to false and kept as raw XML; record sets without
            // a part keep no data XML.
            VisioXmlReader recordSetXml = openRelated("/visio/data/recordsets.xml", recordSet.getRelId(), false);
            if (recordSetXml != null) {
                recordSet.setDataXml(recordSetXml.readXml("xml"));
            }
        }
    }

    public void loadSolutions() throws Exception {
        VisioXmlReader solutionsXml = openPart("/visio/solutions/solutions.xml");
        if (solutionsXml == null) {
            return;
        }

        SolutionReader solutionsReader = new SolutionReader(document, solutionsXml);
        solutionsReader.read();

        for (SolutionXML solution : document.getSolutions()) {
            // Each solution's part is resolved the same way through its relationship id from
            // solutions.xml, and solutions without a part are skipped.
            VisioXmlReader solutionXmlReader = openRelated("/visio/solutions/solutions.xml", solution.getRelId(), false);
            if (solutionXmlReader != null) {
                new SolutionXmlLoader(document, solution, solutionXmlReader).read();
            }
        }
    }

    private void loadValidation() throws Exception {
        ByteSource stream = reader.getPart("/visio/validation.xml");
        if (stream != null) {
            // hasValidation is set as soon as the part exists, even when no Validation element is
            // found in it.
            document.settings.hasValidation = true;
            XmlValueReader validationXmlReader = new XmlValueReader(stream);
            if (validationXmlReader.readToElement("Validation")) {
                new ValidationReader(document.getValidation(), validationXmlReader).execute();
            }
        }
    }

    // <summary>
    // Loads the custom user interface.
    // </summary>
    private void loadCustomUi() throws Exception {
        VisioXmlReader reader = openPart("/visio/customUI/customUI1.xml");
        if (reader != null) {
            document.setCustomUi(reader.readXml("xml"));
        }
    }

    // <summary>
    // Loads the pages.
    // </summary>
    private void loadPages(LoadOptions2 loadOptions) throws Exception {
        document.prepare();

        ArrayList pageIndexes = new ArrayList();

        if (loadOptions != null) {
            // With load options, their items become the page filter; an empty list loads every
            // page.
            pageIndexes = loadOptions.getItems();
        }

        VisioXmlReader reader = openPart("/visio/pages/pages.xml");

        PagesPartReader pagesReader = new PagesPartReader(document, reader);
        pagesReader.read();

        Iterator iterator = document.getPages().iterator();
        VisioXmlReader pageXmlReader;
        int pageIndex;
        boolean check = true;
        while (iterator.hasNext()) {
            Page2 page = (Page2) iterator.next();

            // With a filter, a page is loaded only if one of its Integer entries equals the page
            // index; for entries 0 and 2, a page with index 1 leaves check false and a page with
            // index 2 sets it true. Entries of other types are ignored.
            if (pageIndexes.size() > 0) {
                for (int i = 0; i < pageIndexes.size(); i++) {
                    if (pageIndexes.get(i) instanceof Integer) {
                        pageIndex = (int) pageIndexes.get(i);
                        if (page.getPageIndex() == pageIndex) {
                            check = true;
                            break;
                        }
                        check = false;
                    }
                }
            }

            // The page's getText() value serves as the relationship id from pages.xml; pages
            // without a part are skipped before the filter result is used.
            pageXmlReader = openRelated("/visio/pages/pages.xml", page.getText(), true);
            if (pageXmlReader == null) {
                continue;
            }
            if (check) {
                new PageContentLoader(document, page, pageXmlReader).read();
            }
        }

        // Links are set after all pages are read, because a page may refer to a page that comes
        // later.
        linkPages();
    }

    private void linkPages() {
        Page2 nextPage;
        for (Page2 page : document.getPages()) {
            // The previous page is resolved from the stored previous ID and becomes null when no
            // page has that ID.
            page.setPrevPage(document.getPages().getById(page.getPrevId()));
            if (page.getPrevPage() != null) {
                // The previous page is looked up again by its own ID and, if found, its Del value
                // is set to 2.
                nextPage = document.getPages().getById(page.getPrevPage().getID());
                if (nextPage != null) {
                    nextPage.setDel(2);
                }
            }
        }

        // The collection is refreshed once, after every page has been linked.
        document.getPages().refresh();
    }

    // <summary>
    // Loads the masters.
    // </summary>
    private void loadMasters() throws Exception {
        // prepare runs here and again at the start of loadPages.
        document.prepare();

        VisioXmlReader reader = openPart("/visio/masters/masters.xml");
        if (reader == null) {
            return;
        }

        MasterReader masterReader = new MasterReader(document, reader);
        masterReader.read();

        for (Master master : document.getMasters()) {
            // Master parts open with forgiving set to true, and masters without a part are
            // skipped.
            VisioXmlReader masterXmlReader = openRelated("/visio/masters/masters.xml", master.getRelId(), true);
            if (masterXmlReader == null) {
                continue;
            }

            MasterShapesLoader masterLoader = new MasterShapesLoader(null, document, master.getShapes(), masterXmlReader);
            masterLoader.read();
        }
    }

    // <summary>
    // Loads the themes.
    // </summary>
    private void loadThemes() throws Exception {
        // Preset theme 0 is added before any embedded theme, so it is the first entry in the theme
        // collection.
        loadTheme(0);
        for (EmbeddedPart embedded : reader
                .getPartsByContentType("application/vnd.openxmlformats-officedocument.theme+xml")) {
            // Theme parts with no content are skipped rather than parsed.
            if (embedded.getStream().getLength() <= 0) continue;

            ThemeModel model = new ThemeModel(document.getThemes().getParent());

            // Defaults are applied before the part is read, so the model starts from the settings'
            // theme defaults.
            model.applyDefaults(document.settings.themeOptions.defaults);

            model.label = embedded.getPath().substring(1);
            ThemePartReader themeReader = new ThemePartReader(model, new VisioXmlReader(embedded.getStream(), false));
            themeReader.read();

            document.getThemes().add(model);
        }
    }

    ThemeModel loadTheme(int themeId) throws Exception {
        // The preset theme is read from a bundled resource at the path for themeId, not from the
        // package.
        String themePath = ThemeModel.getPresetThemePath(themeId);

        ThemeModel model = new ThemeModel(document.getThemes().getParent());
        ThemePartReader themeReader = new ThemePartReader(model,
                new VisioXmlReader(ResourceLoader.getStream(themePath), false));
        themeReader.read();

        document.getThemes().add(model);
        return model;
    }

    /**
     * Returns null when the package has no part of that name, which callers treat as an absent
     * optional part.
     */
    private VisioXmlReader openPart(String partName) throws Exception {
        ByteSource part = reader.getPart(partName);
        if (part != null) {
            return new VisioXmlReader(part, false);
        }

        return null;
    }

    /**
     * Resolves relationshipId from baseUri to a target path and opens it with the relationships of
     * that link attached.
     */
    private VisioXmlReader openRelated(String baseUri, String relationshipId,
                                       boolean forgiving) throws Exception {
        ByteSource part = null;
        String path = reader.getTargetById(baseUri, relationshipId);

        if (null != path) {
            part = reader.getPart(path);
        }

        // Relationships are fetched even when no target path or part was found.
        HashMap relationships = reader.getRelationships(baseUri, relationshipId);

        // Returns null for a missing or zero-length part, so callers skip empty parts just as they
        // skip absent ones.
        if ((null != part) && (0 != part.getLength())) {
            return new VisioXmlReader(part, relationships, forgiving);
        }

        return null;
    }

    /// <summary>
    /// Finish loading of document.
    /// </summary>
    @Override
    public void finish() throws Exception {
        // Writes the loaded document to the stored input at the stored index; both are set only by
        // the ByteSource constructor.
        VisioPartWriter.writePart(document, input, index);
    }
}
