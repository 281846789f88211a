package com.belvovio.viewer.domain.documents.converting.tohtml.pages.dispatch;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.MetafileDocument;
import com.belvovio.viewer.domain.documents.converting.NoOpPageConverter;
import com.belvovio.viewer.domain.documents.converting.contracts.PageConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.PagedHtmlWriter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.ArchiveHtmlConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.BitmapPageConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.CadHtmlConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.CadPngConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.PagePngConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.DocumentStreamPageWriter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.DocumentStreamWriter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.EmailHtmlConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.GifImageConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.HtmlPageConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.ImageConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.ImageHtmlWriter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.ImagePageWriter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.ImageSaveWriter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.TemplateHtmlConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.PdfPageWriter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.PngPageConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.PngPageWriter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.PngViewWriter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.ResourceAwareHtmlConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.ResourceHtmlConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.SlidePngConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.SlidesPageWriter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.SpreadsheetHtmlConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.SpreadsheetHtmlWriter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.SpreadsheetPageWriter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.StreamPageConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.SvgConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.TiffPageWriter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.VectorPngConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.WebDocumentStreamWriter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.WebDocumentWriter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.WordsPageWriter;
import com.belvovio.viewer.internal.drawing3.MultiPageContainer;
import com.belvovio.viewer.internal.drawing3.Image;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.HtmlViewOptions;

/**
 * Maps a document's file type to the page converter that renders it to HTML. The choice depends on
 * the file type, and for some groups also on the view options or the loaded image.
 */
public class ConverterFactory {

    /**
     * Returns a new converter on each call, or the shared NoOpPageConverter.INSTANCE for any type
     * without a case below. It never returns null. A null file type makes the enum switch throw
     * NullPointerException. A new FileType constant with no case here falls through to the default
     * branch.
     */
    public static PageConverter createConverter(Document2 document, HtmlViewOptions viewOptions) {
        FileType fileType = document.getFileType();
        switch (fileType) {
            case DOC:
            case DOCM:
            case DOCX:
            case DOT:
            case DOTM:
            case DOTX:
            case RTF:
            case ODT:
            case OTT:
            case MOBI:
            case AZW_3: {
                // isRenderResponsive is read only at this point to choose the writer class.
                // Responsive output uses DocumentStreamPageWriter, and non-responsive output uses
                // DocumentStreamWriter.
                return viewOptions.isRenderResponsive()
                    ? new DocumentStreamPageWriter(document, viewOptions)
                    : new DocumentStreamWriter(document, viewOptions);
            }
            case CHM:
            case HTM:
            case HTML:
            case MHT:
            case MHTML: {
                // Web formats follow the same responsive split as the word-processing group above:
                // WebDocumentStreamWriter or WebDocumentWriter.
                return viewOptions.isRenderResponsive()
                    ? new WebDocumentStreamWriter(document, viewOptions)
                    : new WebDocumentWriter(document, viewOptions);
            }
            case TXT:
            case LOG:
            case XML:
                return new BitmapPageConverter(document, viewOptions);
            case XLT:
            case XLTX:
            case XLTM:
            case XLAM:
            case XLS:
            case XLSX:
            case XLSM:
            case XLSB:
            case CSV:
            case TSV:
            case ODS:
            case FODS:
            case OTS:
            case SXC:
            case EXCEL_2003_XML:
            case NUMBERS: {
                // When metadata is included, every spreadsheet type in this group goes to
                // SpreadsheetHtmlWriter instead of SpreadsheetHtmlConverter.
                if (viewOptions.isIncludeMetadata()) {
                    return new SpreadsheetHtmlWriter(document, viewOptions);
                }
                return new SpreadsheetHtmlConverter(document, viewOptions);
            }
            case CS:
            case VB:
            case ASM:
            case AS:
            case AS_3:
            case BAT:
            case C:
            case CC:
            case CMAKE:
            case CPP:
            case CSS:
            case CXX:
            case DIFF:
            case ERB:
            case GROOVY:
            case H:
            case HAML:
            case HH:
            case JAVA:
            case JS:
            case JSON:
            case LESS:
            case M:
            case MAKE:
            case ML:
            case MM:
            case PHP:
            case PL:
            case PROPERTIES:
            case PY:
            case RB:
            case RST:
            case SASS:
            case SCALA:
            case SCM:
            case SCRIPT:
            case SH:
            case SML:
            case SQL:
            case VIM:
            case YAML:
            case PS1:
            case PSM1:
            case PSD1:
                return new HtmlPageConverter(document, viewOptions);
            case PPT:
            case PPS:
            case PPTX:
            case PPSX:
            case ODP:
            case FODP:
            case OTP:
            case POT:
            case POTX:
            case POTM:
            case PPTM:
            case PPSM:
                return new SlidesPageWriter(document, viewOptions);
            case PDF:
            case EPUB:
            case TEX:
            case PCL:
            case XPS:
            case OXPS:
            case CGM:
            case PS:
            case EPS:
            case MD:
                return new PdfPageWriter(document, viewOptions);
            case APNG:
                return new PagedHtmlWriter(document, viewOptions);
            case GIF:
                return new GifImageConverter(document, viewOptions);
            case DIB:
            case JPEG:
            case JPG:
            case PNG:
            case BMP:
            case TGA:
            case ICO:
            case JP_2:
            case FODG:
            case ODG:
            case OTG:
            case J2C:
            case J2K:
            case JPC:
            case JLS:
            case JPX:
            case JPF:
            case JPM:
            case DNG: {
                // The cast assumes that every document of these image types is a MetafileDocument;
                // any other Document2 subtype throws ClassCastException here. Only an instance of
                // MultiPageContainer that reports more than one page gets ImageHtmlWriter. A single
                // page, or an instance that is not a MultiPageContainer, gets ImageConverter.
                Image instance = (Image) ((MetafileDocument) document).getInstance();
                if (instance instanceof MultiPageContainer && ((MultiPageContainer) instance).getPages().length > 1) {
                    return new ImageHtmlWriter(document, viewOptions);
                }
                return new ImageConverter(document, viewOptions);
            }
            case CDR:
            case CMX:
                return new ImagePageWriter(document, viewOptions);
            case PSD:
            case PSB:
                return new PngPageWriter(document, viewOptions);
            case MSG:
            case EML:
            case EMLX:
                return new EmailHtmlConverter(document, viewOptions);
            case VSD:
            case VSDX:
            case VSS:
            case VST:
            case VSX:
            case VTX:
            case VDW:
            case VDX:
            case VSSX:
            case VSTX:
            case VSDM:
            case VSSM:
            case VSTM:
                return new SvgConverter(document, viewOptions);
            case MPT:
            case MPP:
            case MPX:
                return new WordsPageWriter(document, viewOptions);
            case DXF:
            case DWG:
            case OBJ:
            case PLT:
            case HPG:
            case DWT:
            case DGN:
            case DWF:
            case DWFX:
            case STL:
            case IFC:
            case CF2:
            case IGS:
                return new CadHtmlConverter(document, viewOptions);
            // FBX goes to CadPngConverter, unlike the other CAD formats above, which use
            // CadHtmlConverter.
            case FBX: {
                return new CadPngConverter(document, viewOptions);
            }
            case ONE:
                return new TiffPageWriter(document, viewOptions);
            case SEVEN_ZIP:
            case ZIP:
            case TAR:
            case BZ_2:
            case RAR:
            case GZ:
            case TGZ:
            case TXZ:
            case TARGZ:
            case TARXZ:
            case XZ:
            case CPIO:
            case GZIP:
                return new ArchiveHtmlConverter(document, viewOptions);
            case MBOX:
                return new TemplateHtmlConverter(document, viewOptions);
            case NSF:
                return new ResourceHtmlConverter(document, viewOptions);
            // PST and OST share SpreadsheetPageWriter, while MSG and EML files use
            // EmailHtmlConverter.
            case PST:
            case OST:
                return new SpreadsheetPageWriter(document, viewOptions);
            case VCF:
                return new StreamPageConverter(document, viewOptions);
            case WMF:
            case WMZ:
            case EMF:
            case EMZ:
                return new VectorPngConverter(document, viewOptions);
            case AI:
                return new ImageSaveWriter(document, viewOptions);
            // TIFF is routed here, separately from the raster types above, so the multi-page check
            // on MultiPageContainer is not applied to it.
            case TIFF:
            case TIF:
                return new PngPageConverter(document, viewOptions);
            case DJVU:
                return new SlidePngConverter(document, viewOptions);
            case DCM:
                return new PagePngConverter(document, viewOptions);
            case WEBP:
                return new PngViewWriter(document, viewOptions);
            case SVG:
            case SVGZ:
                return new ResourceAwareHtmlConverter(document, viewOptions);
            default:
                // An unmatched type is logged with its value and gets the shared no-op converter
                // rather than an exception.
                ViewerLogger.warning("2e503f854981 - Unknown file type: {}", fileType);
                return NoOpPageConverter.INSTANCE;
        }
    }
}
