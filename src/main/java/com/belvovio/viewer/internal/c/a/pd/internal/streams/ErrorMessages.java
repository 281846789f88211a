package com.belvovio.viewer.internal.c.a.pd.internal.streams;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Shared message texts; {0} and {1} are positional arguments filled in by the caller. For example,
 * index 0 in a 5-page document gives "Invalid page index: 0. Page index must be in the following
 * range: 1 : 5". Constants set from a literal are compile-time constants and are copied into the
 * classes that use them, so a changed text reaches those classes only when they are recompiled.
 * NODE_TYPE_ERROR is built by a method call, so it is set when this class loads and is read at run
 * time instead. Some texts end without a period, so callers receive exactly the characters shown.
 */
public class ErrorMessages {
    /**
     * Document has invalid structure: Fields entry in AcroForm must be array, but isn't.
     */
    public static final String INVALID_ACROFORM_FIELDS_TYPE = "Document has invalid structure: Fields entry in AcroForm must be array, but isn't.";

    /**
     * Node type neither Page nor Pages.
     */
    public static final String NODE_TYPE_ERROR = StringHelper.concat(new String[]{"Node type neither ", "Page", " nor ", "Pages"});

    /**
     * Current document has invalid structure: document catalog is not found.
     */
    public static final String CATALOG_NOT_FOUND = "Current document has invalid structure: document catalog is not found";

    /**
     * Invalid page index: {0}. Page index must be in the following range: 1 : {1}.
     */
    public static final String INVALID_PAGE_INDEX = "Invalid page index: {0}. Page index must be in the following range: 1 : {1}";

    /**
     * Invalid pages in document:
     */
    public static final String INVALID_PAGES = "Invalid pages in document: ";

    /**
     * You must provide a CustomPrint event handler to print on the platform {0}.
     */
    public static final String CUSTOM_PRINT_HANDLER_REQUIRED = "You must provide a CustomPrint event handler to print on the platform {0}";

    /**
     * The number of elements in the {0} is greater than the available space in the destination array.
     */
    public static final String ARRAY_TOO_SMALL = "The number of elements in the {0} is greater than the available space in the destination array.";

    /**
     * Pattern type {0} is not supported.
     */
    public static final String UNSUPPORTED_PATTERN_TYPE = "Pattern type {0} is not supported.";

    /**
     * Document error: {0} operator without preceding Tf - no font set for the text segment.
     */
    public static final String NO_FONT_SET = "Document error: {0} operator without preceding Tf - no font set for the text segment";

    /**
     * Unknown value ({0}) for the parameter {1}.
     */
    public static final String UNKNOWN_PARAMETER_VALUE = "Unknown value ({0}) for the parameter {1}.";

    /**
     * Unknown enum element for ColorsOfCMYK.
     */
    public static final String UNKNOWN_CMYK_ENUM = "Unknown enum element for ColorsOfCMYK";

    /**
     * Unknown enum element for {0}.
     */
    public static final String UNKNOWN_ENUM_ELEMENT = "Unknown enum element for {0}.";

    /**
     * {0} font size should be greater then zero or equal to -1 (but assigned {1}).
     */
    public static final String INVALID_FONT_SIZE = "{0} font size should be greater then zero or equal to -1 (but assigned {1}).";

    /**
     * Not supported pixel format for soft mask image.
     */
    public static final String UNSUPPORTED_SOFT_MASK_PIXEL_FORMAT = "Not supported pixel format for soft mask image";

    /**
     * The number of pages in the page collection and in the copied tree does not match.
     */
    public static final String PAGE_COUNT_MISMATCH = "The number of pages in the page collection and in the copied tree does not match.";

    /**
     * No more pages in the tree.
     */
    public static final String NO_MORE_PAGES = "No more pages in the tree.";

    /**
     * This tree node is a page, but the expected is the page container node.
     */
    public static final String NODE_IS_PAGE = "This tree node is a page, but the expected is the page container node.";

    /**
     * Values should be sorted in decreasing order.
     */
    public static final String VALUES_NOT_DECREASING = "Values should be sorted in decreasing order";

    /**
     * Has no placeholder, so the message does not say which value was out of range.
     */
    public static final String VALUES_NOT_POSITIVE = "Values must be greater than zero.";

    /**
     * The file path is null.
     */
    public static final String FILE_PATH_NULL = "The file path is null.";

    /**
     * The document must be empty.
     */
    public static final String DOCUMENT_NOT_EMPTY = "The document must be empty.";

    /**
     * To load the {0} format, use the Document constructor.
     */
    public static final String USE_DOCUMENT_CONSTRUCTOR = "To load the {0} format, use the Document constructor.";

    /**
     * Cannot find source file ''{0}''!.
     */
    public static final String SOURCE_FILE_NOT_FOUND = "Cannot find source file '{0}'!";

    /**
     * Input stream is null.
     */
    public static final String INPUT_STREAM_NULL = "Input stream is null";

    /**
     * Unsupported load format!.
     */
    public static final String UNSUPPORTED_LOAD_FORMAT = "Unsupported load format!";

    /**
     * Cannot detect format : unknown format or unseekable stream was supplied!.
     */
    public static final String FORMAT_DETECTION_FAILED = "Cannot detect format : unknown format or unseekable stream was supplied!";

    /**
     * Logical element does not contain K entry.
     */
    public static final String MISSING_K_ENTRY = "Logical element does not contain K entry.";

    /**
     * A row index mismatch was detected for the retrieved table.
     */
    public static final String ROW_INDEX_MISMATCH = "A row index mismatch was detected for the retrieved table.";

    /**
     * The original document could not be opened.
     */
    public static final String ORIGINAL_DOCUMENT_OPEN_FAILED = "The original document could not be opened.";

    /**
     * Has no placeholder, so the message does not name the null argument.
     */
    public static final String MUST_NOT_BE_NULL = "Must not be null.";

    /**
     * Unsupported DataType.
     */
    public static final String UNSUPPORTED_DATA_TYPE = "Unsupported DataType.";

    /**
     * Processing PdfExtractor assumes an options object of TextExtractorOptions or ImageExtractorOptions type.
     */
    public static final String EXTRACTOR_OPTIONS_INVALID = "Processing PdfExtractor assumes an options object of TextExtractorOptions or ImageExtractorOptions type.";

    /**
     * Processing PdfDoc assumes an options object of PdfToDocOptions type.
     */
    public static final String PDF_DOC_OPTIONS_INVALID = "Processing PdfDoc assumes an options object of PdfToDocOptions type.";

    /**
     * Processing PdfXls assumes an options object of PdfToXlsOptions type.
     */
    public static final String XLS_OPTIONS_INVALID = "Processing PdfXls assumes an options object of PdfToXlsOptions type.";

    /**
     * Processing PdfImage assumes an options object of PdfToImageOptions type.
     */
    public static final String IMAGE_OPTIONS_INVALID = "Processing PdfImage assumes an options object of PdfToImageOptions type.";

    /**
     * Processing PdfHtml assumes an options object of PdfToHtmlOptions or HtmlToPdfOptions type.
     */
    public static final String HTML_OPTIONS_INVALID = "Processing PdfHtml assumes an options object of PdfToHtmlOptions or HtmlToPdfOptions type.";

    /**
     * Processing PdfOrganizer assumes an options object of PdfOrganizerMergeOptions/PdfOrganizerSplitOptions/PdfOrganizerRotateOptions/PdfOrganizerResizeOptions/PdfOrganizerCompressOptions/PdfOrganizerOptimizeOptions type.
     */
    public static final String ORGANIZER_OPTIONS_INVALID = "Processing PdfOrganizer assumes an options object of PdfOrganizerMergeOptions/PdfOrganizerSplitOptions/PdfOrganizerRotateOptions/PdfOrganizerResizeOptions/PdfOrganizerCompressOptions/PdfOrganizerOptimizeOptions type.";

    /**
     * Processing Signature assumes an options object of AddSignatureOptions type.
     */
    public static final String SIGNATURE_OPTIONS_INVALID = "Processing Signature assumes an options object of AddSignatureOptions type.";

    /**
     * Processing PdfChatGpt assumes an options object of PdfChatGptOptions type.
     */
    public static final String CHATGPT_OPTIONS_INVALID = "Processing PdfChatGpt assumes an options object of PdfChatGptOptions type.";

    /**
     * Processing PdfAConverter assumes an options object of PdfAConvertOptions or PdfAValidateOptions type.
     */
    public static final String PDFA_OPTIONS_INVALID = "Processing PdfAConverter assumes an options object of PdfAConvertOptions or PdfAValidateOptions type.";

    /**
     * The document to be processed does not contain the page specified in the options.
     */
    public static final String PAGE_NOT_IN_DOCUMENT = "The document to be processed does not contain the page specified in the options.";

    /**
     * For the PdfAConverter plugin the Inputs and Outputs collections should contain an equal number of data sources.
     */
    public static final String PDFA_INPUT_OUTPUT_COUNT_MISMATCH = "For the PdfAConverter plugin the Inputs and Outputs collections should contain an equal number of data sources.";

    /**
     * For ImageExtractor you can only set 1 or 2 options!.
     */
    public static final String IMAGE_EXTRACTOR_OPTION_COUNT = "For ImageExtractor you can only set 1 or 2 options!";

    /**
     * In the current version of ImageExtractor, only one document is processed at a time.
     */
    public static final String IMAGE_EXTRACTOR_SINGLE_DOCUMENT = "In the current version of ImageExtractor, only one document is processed at a time.";

    /**
     * For PdfImage plugins you can only set 1 data source!.
     */
    public static final String PDF_IMAGE_SINGLE_SOURCE = "For PdfImage plugins you can only set 1 data source!";

    /**
     * In the current version of PdfImage plugins, only one document is processed at a time.
     */
    public static final String PDF_IMAGE_SINGLE_DOCUMENT = "In the current version of PdfImage plugins, only one document is processed at a time.";

    /**
     * Destination can be a file data source only.
     */
    public static final String DESTINATION_MUST_BE_FILE = "Destination can be a file data source only.";

    /**
     * Processing PdfForm assumes an options object of PdfFormOptions or his descendants.
     */
    public static final String PDF_FORM_OPTIONS_INVALID = "Processing PdfForm assumes an options object of PdfFormOptions or his descendants.";

    /**
     * Unknown option type on call Process method.
     */
    public static final String UNKNOWN_OPTION_TYPE = "Unknown option type on call Process method.";

    /**
     * For this operation, the first parameter in the DataCollection must be present and must be of type FileDataSource.
     */
    public static final String DATA_COLLECTION_FIRST_FILE_SOURCE = "For this operation, the first parameter in the DataCollection must be present and must be of type FileDataSource.";

    /**
     * For this operation, all parameters in the DataCollection must be must be of type FileDataSource.
     */
    public static final String DATA_COLLECTION_ALL_FILE_SOURCES = "For this operation, all parameters in the DataCollection must be must be of type FileDataSource.";

    /**
     * For this operation, the first parameter in the SaveTargetsCollection (if given) must be of type FileDataSource.
     */
    public static final String SAVE_TARGETS_FIRST_OPTIONAL = "For this operation, the first parameter in the SaveTargetsCollection (if given) must be of type FileDataSource.";

    /**
     * For this operation, the first parameter in the SaveTargetsCollection must be of type FileDataSource.
     */
    public static final String SAVE_TARGETS_FIRST_REQUIRED = "For this operation, the first parameter in the SaveTargetsCollection must be of type FileDataSource.";

    /**
     * Processing PdfGenerator assumes an options object of PdfGeneratorDatatableOptions.
     */
    public static final String GENERATOR_OPTIONS_INVALID = "Processing PdfGenerator assumes an options object of PdfGeneratorDatatableOptions.";

    /**
     * The request should contain the request data.
     */
    public static final String REQUEST_DATA_MISSING = "The request should contain the request data.";

    /**
     * Invalid index: index should be in the range [1..n] where n equals to the elements count.
     */
    public static final String INVALID_INDEX = "Invalid index: index should be in the range [1..n] where n equals to the elements count.";

    /**
     * All elements in the collection should have the same parent.
     */
    public static final String ELEMENTS_DIFFERENT_PARENTS = "All elements in the collection should have the same parent.";
}
