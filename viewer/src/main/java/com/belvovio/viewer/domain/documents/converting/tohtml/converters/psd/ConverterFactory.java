package com.belvovio.viewer.domain.documents.converting.tohtml.converters.psd;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.MetafileDocument;
import com.belvovio.viewer.domain.documents.converting.NoOpPageConverter;
import com.belvovio.viewer.domain.documents.converting.contracts.PageConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.ArchiveHtmlConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.ResourceHtmlConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.SpreadsheetHtmlWriter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.SpreadsheetPageWriter;
import com.belvovio.viewer.domain.documents.converting.tohtml.pages.StreamPageConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.render.CadPngRenderer;
import com.belvovio.viewer.domain.documents.converting.tohtml.render.CadSvgRenderer;
import com.belvovio.viewer.domain.documents.converting.tohtml.render.CellsHtmlRenderer;
import com.belvovio.viewer.domain.documents.converting.tohtml.render.EmailFixedHtmlConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.render.GifConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.render.HtmlConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.render.HtmlConverter2;
import com.belvovio.viewer.domain.documents.converting.tohtml.render.HtmlRenderer;
import com.belvovio.viewer.domain.documents.converting.tohtml.render.ImageRenderer;
import com.belvovio.viewer.domain.documents.converting.tohtml.render.ImageScaleConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.render.PagedImageRenderer;
import com.belvovio.viewer.domain.documents.converting.tohtml.render.PdfConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.render.PngImageConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.render.PngPageRenderer;
import com.belvovio.viewer.domain.documents.converting.tohtml.render.PngPageRenderer2;
import com.belvovio.viewer.domain.documents.converting.tohtml.render.PngPagesConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.render.PngStreamRenderer;
import com.belvovio.viewer.domain.documents.converting.tohtml.render.PresentationConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.render.ResourceAwareConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.render.SvgConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.render.SvgPageConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.render.TextConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.render.TiffConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.render.VectorDocumentConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.render.WebDocumentRenderer;
import com.belvovio.viewer.domain.documents.converting.tohtml.render.WebHtmlRenderer;
import com.belvovio.viewer.domain.documents.converting.tohtml.render.WordsHtmlConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.render.WordsHtmlPackageRenderer;
import com.belvovio.viewer.domain.documents.converting.tohtml.render.WordsHtmlRenderer;
import com.belvovio.viewer.internal.drawing3.Image;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.options.PageSize;

/**
 * Maps a document's FileType to the converter that renders it to HTML.
 */
public class ConverterFactory
{
    /**
     * Options steer the choice only for some families. Any type not listed gets the shared no-op
     * converter after a warning, never an exception.
     */
    public static PageConverter createConverter(Document2 document, HtmlViewOptions htmlOptions)
    {
        FileType type = document.getFileType();
        switch (type)
        {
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
            case AZW_3:
                // Responsive output uses the package renderer. Otherwise WordsHtmlRenderer is
                // used.
                return htmlOptions.isRenderResponsive()
                        ? new WordsHtmlPackageRenderer(document, htmlOptions)
                        : new WordsHtmlRenderer(document, htmlOptions);

            case HTM:
            case CHM:
            case HTML:
            case MHT:
            case MHTML:
                // Same responsive split as word-processing types, with web renderers instead.
                return htmlOptions.isRenderResponsive()
                        ? new WebDocumentRenderer(document, htmlOptions)
                        : new WebHtmlRenderer(document, htmlOptions);

            case TXT:
            case LOG:
            case XML:
                return new TextConverter(document, htmlOptions);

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
            case NUMBERS:
                // For spreadsheets the metadata flag decides, not the responsive flag.
                return htmlOptions.isIncludeMetadata()
                        ? new SpreadsheetHtmlWriter(document, htmlOptions)
                        : new CellsHtmlRenderer(document, htmlOptions);

            // All source-code, script and config text types share HtmlRenderer. XML goes to
            // TextConverter above instead.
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
                return new HtmlRenderer(document, htmlOptions);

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
                return new PresentationConverter(document, htmlOptions);

            // Page-description and markup formats listed here all go through PdfConverter.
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
                return new PdfConverter(document, htmlOptions);

            case GIF:
                return new GifConverter(document, htmlOptions);

            case CDR:
            case CMX:
                return new PngPageRenderer(document, htmlOptions);

            // For these types the choice depends on the loaded image, not only on the type.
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
            case DIB:
            case DNG:
                return createImageConverter(document, htmlOptions);

            case APNG:
                return new PagedImageRenderer(document, htmlOptions);

            case AI:
                return new PngStreamRenderer(document, htmlOptions);

            // PSD and PSB yield one PNG image, the same for every page number.
            case PSD:
            case PSB:
                return new PsdToPngConverter(document, htmlOptions);

            case MSG:
            case EML:
            case EMLX:
                return createEmailConverter(document, htmlOptions);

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
                return new SvgPageConverter(document, htmlOptions);

            // Project files are rendered by WordsHtmlConverter.
            case MPT:
            case MPP:
            case MPX:
                return new WordsHtmlConverter(document, htmlOptions);

            case FBX:
                return new CadPngRenderer(document, htmlOptions);

            case DXF:
            case DWG:
            case DWT:
            case DGN:
            case DWF:
            case DWFX:
            case STL:
            case IFC:
            case OBJ:
            case PLT:
            case HPG:
            case CF2:
            case IGS:
                return new CadSvgRenderer(document, htmlOptions);

            case ONE:
                return new HtmlConverter2(document, htmlOptions);

            case SEVEN_ZIP:
            case ZIP:
            case TAR:
            case BZ_2:
            case RAR:
            case GZ:
            case GZIP:
            case TGZ:
            case TXZ:
            case TARGZ:
            case TARXZ:
            case XZ:
            case CPIO:
                return new ArchiveHtmlConverter(document, htmlOptions);

            case NSF:
                return new ResourceHtmlConverter(document, htmlOptions);

            case MBOX:
                return new com.belvovio.viewer.domain.documents.converting.tohtml.pages.TemplateHtmlConverter(document, htmlOptions);

            // PST and OST are handled by SpreadsheetPageWriter.
            case PST:
            case OST:
                return new SpreadsheetPageWriter(document, htmlOptions);

            case VCF:
                return new StreamPageConverter(document, htmlOptions);

            case WMF:
            case WMZ:
            case EMF:
            case EMZ:
                return new VectorDocumentConverter(document, htmlOptions);

            case TIFF:
            case TIF:
                return new TiffConverter(document, htmlOptions);

            case DJVU:
                return new PngPagesConverter(document, htmlOptions);

            case DCM:
                return new PngImageConverter(document, htmlOptions);

            case WEBP:
                return new PngPageRenderer2(document, htmlOptions);

            // SVG and SVGZ both go to SvgConverter.
            case SVG:
            case SVGZ:
                return new SvgConverter(document, htmlOptions);

            // Unknown types return the shared singleton. Callers see no error, only the logged
            // warning.
            default:
                ViewerLogger.warning("7541d8c0e8d4 - Unknown file type: {}", type);
                return NoOpPageConverter.INSTANCE;
        }
    }

    /**
     * EmailFixedHtmlConverter is returned only when hasEmailOptions() is true and the email
     * options' page size is not UNSPECIFIED. Every other combination falls through to
     * HtmlConverter.
     */
    private static ResourceAwareConverter createEmailConverter(Document2 document, HtmlViewOptions htmlOptions)
    {
        return htmlOptions.hasEmailOptions() && htmlOptions.getEmailOptions().getPageSize() != PageSize.UNSPECIFIED
                ? new EmailFixedHtmlConverter(document, htmlOptions)
                : new HtmlConverter(document, htmlOptions);
    }

    /**
     * The cast to MetafileDocument is unchecked, so every type routed here must be loaded as one,
     * or ClassCastException follows. Only a MultiPageContainer image with more than one page gets
     * ImageRenderer. A 3-page MultiPageContainer image gets ImageRenderer; a 1-page one, or any image
     * that is not a MultiPageContainer, gets ImageScaleConverter.
     */
    private static ResourceAwareConverter createImageConverter(Document2 document, HtmlViewOptions htmlOptions)
    {
        Image image = (Image) ((MetafileDocument) document).getInstance();
        com.belvovio.viewer.internal.drawing3.MultiPageContainer imageContainer = image instanceof com.belvovio.viewer.internal.drawing3.MultiPageContainer
                ? (com.belvovio.viewer.internal.drawing3.MultiPageContainer) image
                : null;

        return imageContainer != null && imageContainer.getPages().length > 1
                ? new ImageRenderer(document, htmlOptions)
                : new ImageScaleConverter(document, htmlOptions);
    }
}
