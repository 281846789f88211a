/*
 * Maps content type strings to PartType descriptors through one static dictionary built when the
 * class is loaded. buildContentTypeRegistry fills the dictionary once, passing keys through
 * StringUtil.normalize, and resolveContentType runs the caller's string through the same normalize
 * call before looking it up. A hit returns the instance stored in the table, so every caller
 * asking for the same type gets the same object. A miss returns a new CustomPart wrapping the
 * caller's original string. No method adds entries after initialization, so the list in
 * buildContentTypeRegistry is the complete set of known types.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * All members are static; callers use the class without creating instances.
 */
public class ContentTypeRegistry {
    /**
     * Java completes class initialization before any call to resolveContentType can run, so the
     * table is fully built before the first lookup, and it is built once per class loader. The
     * field is private and only read by resolveContentType, so the entries stay as built for the
     * life of the class.
     */
    private static final Dictionary2<String, PartType> contentTypes = buildContentTypeRegistry();

    /**
     * Returns the registered descriptor for a content type, or a fallback for unregistered ones.
     * Example: "image/png" normalizes to the key stored for PngImagePart, so that shared
     * PngImagePart comes back. "text/plain" has no entry, so the result is a CustomPart built from
     * "text/plain" and null, and it is a new object on every call.
     */
    public static PartType resolveContentType(String contentType) {
        // One-element array used as an out parameter: tryGetValue writes the found value into slot
        // 0 and reports success through its boolean result.
        PartType[] tempVar = new PartType[1];
        // tmp is true when the key is absent. The query goes through the same normalize call the
        // builder used for its keys, so whether two spellings match is decided by
        // StringUtil.normalize.
        boolean tmp = !contentTypes.tryGetValue(StringUtil.normalize(contentType), tempVar);
        // Read before the check. On a miss the value is replaced below, so whatever the slot holds
        // then does not matter.
        PartType partType = tempVar[0];
        // Fallback for any string not in the table, including types from a listed family such as
        // "image/webp". There is no prefix matching, so such a string does not fall back to the
        // "image/unknown" entry. The CustomPart keeps the input as given, not the normalized form.
        if (tmp)
            partType = new CustomPart(contentType, null);
        return partType;
    }

    /**
     * Builds the table in one pass of addItem calls. Each PartType is created once here and then
     * shared by every lookup that hits its key. Keys must stay distinct after normalization,
     * because how a repeated key is handled is up to Dictionary2.addItem. Adding a new type means
     * adding one line here with its content type string and a new descriptor instance.
     */
    private static Dictionary2<String, PartType> buildContentTypeRegistry() {
        // Stays local until the method returns it, so the static field only ever sees the fully
        // populated table.
        Dictionary2<String, PartType> contentTypes = new Dictionary2<String, PartType>();

        // DrawingML chart, diagram and theme part types, plus the chart style and chart color
        // style types under the ms-office prefix.
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.drawingml.chartshapes+xml"),new ChartUserShapesPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.drawingml.chart+xml"),new ChartPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.ms-office.chartcolorstyle+xml"),new ChartColorStyleContentType());
        contentTypes.addItem(StringUtil.normalize("application/vnd.ms-office.chartstyle+xml"),new ChartStylePart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.drawingml.diagramColors+xml"),new DiagramColorsPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.drawingml.diagramData+xml"),new DiagramDataPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.drawingml.diagramLayout+xml"),new DiagramLayoutPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.drawingml.diagramStyle+xml"),new DiagramQuickStyleContentType());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.presentationml.tableStyles+xml"),new TableStylesPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.themeOverride+xml"),new ThemeOverridePart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.theme+xml"),new ThemeContentType());

        contentTypes.addItem("application/vnd.ms-office.chartex+xml", new ChartExPart());

        // PresentationML parts: masters, slides, notes, comments, properties and tags. The
        // macro-enabled and template main-part strings map to their own descriptor classes.
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.presentationml.commentAuthors+xml"),new CommentAuthorsPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.presentationml.handoutMaster+xml"),new HandoutMasterPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.presentationml.notesMaster+xml"),new NotesMasterPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.presentationml.notesSlide+xml"),new NotesSlidePart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.presentationml.presentation.main+xml"),new PresentationPart2());
        contentTypes.addItem(StringUtil.normalize("application/vnd.ms-powerpoint.presentation.macroEnabled.main+xml"),new PresentationMacroPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.ms-powerpoint.template.macroEnabled.main+xml"),new MacroEnabledTemplatePart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.presentationml.presProps+xml"),new PresPropsPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.presentationml.template.main+xml"),new PresentationTemplatePart());
        // The presentationml and ms-powerpoint comment strings are separate keys, each with its
        // own descriptor class, so they resolve to different types.
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.presentationml.comments+xml"),new CommentsContentType2());
        contentTypes.addItem(StringUtil.normalize("application/vnd.ms-powerpoint.comments+xml"),new CommentsContentType());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.presentationml.slideLayout+xml"),new SlideLayoutPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.presentationml.slideMaster+xml"),new SlideMasterPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.presentationml.slide+xml"),new SlidePart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.presentationml.slideshow.main+xml"),new SlideShowPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.ms-powerpoint.slideshow.macroEnabled.main+xml"),new SlideShowMacroPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.presentationml.tags+xml"),new TagsPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.presentationml.viewProps+xml"),new ViewPropsPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.ms-powerpoint.authors+xml"),new AuthorsPart());

        // From here the keys cover embedded objects, media, document property parts, images, whole
        // embedded files and generic fallbacks. After those come the drawing extensions and the
        // SpreadsheetML parts.
        contentTypes.addItem(StringUtil.normalize("application/vnd.ms-office.activeX"),new ActiveXControlBinaryPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.ms-office.activeX+xml"),new ActiveXPart());
        // The "unknown" subtypes for audio, image, video and application are ordinary keys. They
        // match only when a part declares that exact string; they do not catch other subtypes of
        // their family.
        contentTypes.addItem(StringUtil.normalize("audio/unknown"),new UnknownAudioPart());
        contentTypes.addItem(StringUtil.normalize("audio/wav"),new AudioPart());
        contentTypes.addItem(StringUtil.normalize("audio/x-wav"),new WavAudioContentType());
        contentTypes.addItem(StringUtil.normalize("audio/mpeg"),new MpegAudioPart());
        contentTypes.addItem(StringUtil.normalize("audio/x-ms-wma"),new AudioContentType());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-package.core-properties+xml"),new CorePropertiesPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.custom-properties+xml"),new CustomPropertiesPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.customXmlProperties+xml"),new CustomXmlPropsPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-package.digital-signature-origin"),new DigitalSignatureOriginPart());
        // Whole-file spreadsheet types. They are distinct keys from the workbook main-part types
        // registered further down under the sheet.main+xml names.
        contentTypes.addItem(StringUtil.normalize("application/vnd.ms-excel"),new XlsContentType());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),new SheetPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.ms-excel.sheet.macroEnabled.12"),new MacroEnabledSheetPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.ms-excel.sheet.binary.macroEnabled.12"),new MacroEnabledSheetContentType());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.extended-properties+xml"),new ExtendedPropertiesPart());
        contentTypes.addItem(StringUtil.normalize("application/x-fontdata"),new FontDataContentType());
        contentTypes.addItem(StringUtil.normalize("image/bmp"),new BmpImagePart());
        contentTypes.addItem(StringUtil.normalize("image/x-emf"),new EmfImagePart());
        contentTypes.addItem(StringUtil.normalize("image/gif"),new GifImagePart());
        contentTypes.addItem(StringUtil.normalize("image/jpeg"),new JpegImagePart());
        contentTypes.addItem(StringUtil.normalize("image/pict"),new PictImagePart());
        contentTypes.addItem(StringUtil.normalize("image/png"),new PngImagePart());
        // Both SVG spellings resolve to SvgContentType. Each key gets its own instance, so the two
        // lookups return objects of the same class but not the same object.
        contentTypes.addItem(StringUtil.normalize("image/svg"),new SvgContentType());
        contentTypes.addItem(StringUtil.normalize("image/svg+xml"),new SvgContentType());
        contentTypes.addItem(StringUtil.normalize("image/tiff"),new TiffImagePart());
        contentTypes.addItem(StringUtil.normalize("image/vnd.ms-photo"),new WdpImagePart());
        contentTypes.addItem(StringUtil.normalize("image/unknown"),new ImagePart());
        contentTypes.addItem(StringUtil.normalize("image/x-wmf"),new WmfImagePart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.oleObject"),new OlePart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.ms-powerpoint.presentation.macroEnabled.12"),new PresentationMacroEnabled12Part());
        contentTypes.addItem(StringUtil.normalize("application/vnd.ms-powerpoint"),new LegacyPowerPointContentType());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.presentationml.presentation"),new PresentationPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.presentationml.slide"),new SlideContentType());
        contentTypes.addItem(StringUtil.normalize("model/gltf.binary"),new Model3dPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.package"),new OpenXmlPackagePart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.ms-office.vbaProject"),new VbaProjectContentType());
        contentTypes.addItem(StringUtil.normalize("application/vnd.ms-office.vbaProjectSignature"),new VbaProjectSignaturePart());
        contentTypes.addItem(StringUtil.normalize("video/avi"),new AviContentType());
        contentTypes.addItem(StringUtil.normalize("video/mpeg"),new MpegVideoPart());
        contentTypes.addItem(StringUtil.normalize("video/unknown"),new UnknownVideoContentType());
        contentTypes.addItem(StringUtil.normalize("video/x-ms-wmv"),new VideoWmvPart());
        contentTypes.addItem(StringUtil.normalize("application/msword"),new WordPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.wordprocessingml.document"),new WordDocumentPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.ms-office.drawingml.diagramDrawing+xml"),new DiagramDrawingPart());
        // RelationshipOwnerPart.createRelationships creates its own RelationshipsContentType
        // rather than looking one up here, so the descriptor it uses is not the object stored in
        // this table.
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-package.relationships+xml"),new RelationshipsContentType());
        // Only the exact "application/xml" string maps to GenericXmlPart. Other unlisted XML
        // strings, such as "text/xml", still resolve to a CustomPart.
        contentTypes.addItem(StringUtil.normalize("application/xml"),new GenericXmlPart());
        contentTypes.addItem(StringUtil.normalize("application/binary"),new BinaryPart());
        contentTypes.addItem(StringUtil.normalize("application/unknown"),new UnknownPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.vmlDrawing"),new VmlDrawingPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.ms-office.legacyDiagramText"),new LegacyDiagramTextPart());
        contentTypes.addItem(StringUtil.normalize("application/inkml+xml"),new InkPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-package.digital-signature-xmlsignature+xml"),new DigitalSignaturePart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.ms-office.DrsDownRev+xml"),new DownRevPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.ms-office.DrsShape+xml"),new DrawingShapePart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.ms-office.DrsConnector+xml"),new DrsConnectorPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.ms-office.DrsE2oDoc+xml"),new GraphicFrameDocPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.ms-office.DrsInk+xml"),new InkXmlPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.presentationml.timingInfo+xml"),new TimingInfoPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.themeManager+xml"),new ThemeManagerPart());
        // SpreadsheetML parts inside a workbook package, ending with the workbook main parts and
        // their macro-enabled and template variants, then comments and worksheets.
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.calcChain+xml"),new CalcChainPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.chartsheet+xml"),new ChartsheetPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.connections+xml"),new ConnectionsPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.dialogsheet+xml"),new DialogSheetPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.drawing+xml"),new DrawingPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.externalLink+xml"),new ExternalLinkPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.sheetMetadata+xml"),new SheetMetadataPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.pivotCacheDefinition+xml"),new PivotCacheDefinitionPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.pivotCacheRecords+xml"),new PivotCacheRecordsPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.pivotTable+xml"),new PivotTablePart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.queryTable+xml"),new QueryTablePart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml"),new SharedStringsPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.revisionHeaders+xml"),new SharedWorkbookRevisionsPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.revisionLog+xml"),new RevisionLogPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.userNames+xml"),new UserNamesPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.tableSingleCells+xml"),new TableSingleCellsPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml"),new StylesPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.table+xml"),new TablePart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.volatileDependencies+xml"),new VolatileDependenciesPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml"),new WorkbookPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.ms-excel.sheet.macroEnabled.main+xml"),new MacroEnabledWorkbookContentType());
        contentTypes.addItem(StringUtil.normalize("application/vnd.ms-excel.template.macroEnabled.main+xml"),new ExcelTemplateMacroPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.template.main+xml"),new WorkbookTemplatePart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.comments+xml"),new CommentsPart());
        contentTypes.addItem(StringUtil.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml"),new WorksheetPart());
        // This same dictionary object becomes the static table; no copy is made.
        return contentTypes;
    }
}
