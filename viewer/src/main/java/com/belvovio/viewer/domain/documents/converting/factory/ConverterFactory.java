package com.belvovio.viewer.domain.documents.converting.factory;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.converting.NoOpPageConverter;
import com.belvovio.viewer.domain.documents.converting.contracts.PageConverter;
import com.belvovio.viewer.domain.documents.converting.jpeg.AiToJpgConverter;
import com.belvovio.viewer.domain.documents.converting.jpeg.ApngConverter;
import com.belvovio.viewer.domain.documents.converting.jpeg.ArchiveToJpgConverter;
import com.belvovio.viewer.domain.documents.converting.jpeg.CadToJpgConverter;
import com.belvovio.viewer.domain.documents.converting.jpeg.DicomToJpgConverter;
import com.belvovio.viewer.domain.documents.converting.jpeg.DjvuToJpgConverter;
import com.belvovio.viewer.domain.documents.converting.jpeg.EmailToJpgConverter;
import com.belvovio.viewer.domain.documents.converting.jpeg.GifConverter;
import com.belvovio.viewer.domain.documents.converting.jpeg.HtmlToJpgConverter;
import com.belvovio.viewer.domain.documents.converting.jpeg.JpgArrayPageConverter;
import com.belvovio.viewer.domain.documents.converting.jpeg.JpgCommentRenderConverter;
import com.belvovio.viewer.domain.documents.converting.jpeg.JpgCompositeConverter;
import com.belvovio.viewer.domain.documents.converting.jpeg.JpgDirectConverter;
import com.belvovio.viewer.domain.documents.converting.jpeg.JpgImageConverter;
import com.belvovio.viewer.domain.documents.converting.jpeg.JpgPageIndexConverter;
import com.belvovio.viewer.domain.documents.converting.jpeg.JpgPdfConverter;
import com.belvovio.viewer.domain.documents.converting.jpeg.JpgQualityConverter;
import com.belvovio.viewer.domain.documents.converting.jpeg.JpgRangeConverter;
import com.belvovio.viewer.domain.documents.converting.jpeg.JpgRasterConverter;
import com.belvovio.viewer.domain.documents.converting.jpeg.JpgStreamConverter;
import com.belvovio.viewer.domain.documents.converting.jpeg.JpgVectorConverter;
import com.belvovio.viewer.domain.documents.converting.jpeg.MboxConverter;
import com.belvovio.viewer.domain.documents.converting.jpeg.NsfConverter;
import com.belvovio.viewer.domain.documents.converting.jpeg.SourceCodeToJpgConverter;
import com.belvovio.viewer.domain.documents.converting.jpeg.SpreadsheetToJpgConverter;
import com.belvovio.viewer.domain.documents.converting.jpeg.VisioToJpgConverter;
import com.belvovio.viewer.domain.documents.converting.jpeg.WebpToJpgConverter;
import com.belvovio.viewer.domain.documents.converting.jpeg.WordsToJpgConverter;
import com.belvovio.viewer.options.JpgViewOptions;

/**
 * Creates JPG page converters by file type.
 */
public class ConverterFactory {
    /**
     * Creates corresponding converter depending on the given document.
     *
     * @param document Document
     * @param viewOptions View options
     * @return PageConverter instance
     */
    public static PageConverter createConverter(Document2 document, JpgViewOptions viewOptions) {
        // Dispatch is on the file type alone. Every call builds a new converter, so nothing is
        // shared between documents. A type gets JPG output only if it is listed in one of these
        // groups, because any unlisted type falls through to the no-op default.
        switch (document.getFileType()) {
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
                // Word-processing files and the MOBI and AZW_3 e-book types share the words
                // converter.
                return new WordsToJpgConverter(document, viewOptions);
            case HTM:
            case HTML:
            case MHT:
            case MHTML:
            case CHM:
                return new HtmlToJpgConverter(document, viewOptions);
            case TXT:
            case XML:
            case LOG:
                // TXT, XML and LOG use the page-index converter. JSON, YAML and other structured
                // text go to the source-code converter further down.
                return new JpgPageIndexConverter(document, viewOptions);
            case XLS:
            case XLSM:
            case XLSX:
            case XLT:
            case XLTM:
            case XLTX:
            case XLAM:
            case CSV:
            case TSV:
            case XLSB:
            case EXCEL_2003_XML:
            case NUMBERS:
            case ODS:
            case FODS:
            case OTS:
            case SXC:
                // CSV and TSV are grouped with the spreadsheets, not with the plain-text types
                // above.
                return new SpreadsheetToJpgConverter(document, viewOptions);
            case ASM:
            case BAT:
            case C:
            case CMAKE:
            case CPP:
            case CC:
            case CXX:
            case H:
            case HH:
            case M:
            case MM:
            case JS:
            case CS:
            case PY:
            case PROPERTIES:
            case SQL:
            case JAVA:
            case GROOVY:
            case YAML:
            case JSON:
            case SASS:
            case CSS:
            case HAML:
            case SCRIPT:
            case DIFF:
            case ML:
            case PL:
            case PHP:
            case RB:
            case SH:
            case VB:
            case LESS:
            case VIM:
            case PS1:
            case PSD1:
            case PSM1:
            case SML:
            case SCALA:
            case ERB:
            case RST:
            case AS:
            case MAKE:
            case AS_3:
            case SCM:
                // Only these extensions get the source-code converter. A new language needs its
                // own case here, or it gets the no-op converter.
                return new SourceCodeToJpgConverter(document, viewOptions);
            case PPS:
            case PPSX:
            case PPTX:
            case PPT:
            case ODP:
            case FODP:
            case OTP:
            case POT:
            case POTX:
            case POTM:
            case PPTM:
            case PPSM:
                // All presentation formats, including the OpenDocument and template variants, go
                // through the comment-render converter.
                return new JpgCommentRenderConverter(document, viewOptions);
            case GIF:
                // GIF has its own converter and is kept apart from the still-raster group below.
                return new GifConverter(document, viewOptions);
            case PDF:
            case EPUB:
            case TEX:
            case PCL:
            case XPS:
            case OXPS:
            case CGM:
            case EPS:
            case PS:
            case MD:
                // MD, EPUB and TEX share the PDF converter with the page-description formats.
                return new JpgPdfConverter(document, viewOptions);
            case CDR:
            case CMX:
                return new JpgVectorConverter(document, viewOptions);
            case JPG:
            case JPEG:
            case PNG:
            case BMP:
            case TGA:
            case ICO:
            case DIB:
            case JP_2:
            case J2K:
            case J2C:
            case JPF:
            case JPM:
            case JLS:
            case JPC:
            case JPX:
            case DNG:
            case WMF:
            case WMZ:
            case EMF:
            case EMZ:
            case ODG:
            case FODG:
            case OTG:
                // Metafiles (WMF, EMF and their compressed forms) and the ODG drawing family share
                // the plain image converter with raster formats.
                return new JpgImageConverter(document, viewOptions);
            case APNG:
                return new ApngConverter(document, viewOptions);
            case PSD:
            case PSB:
                return new JpgStreamConverter(document, viewOptions);
            case AI:
                return new AiToJpgConverter(document, viewOptions);
            case TIFF:
            case TIF:
                // TIFF and TIF use the array-page converter, not the single-image converter above.
                return new JpgArrayPageConverter(document, viewOptions);
            case DJVU:
                return new DjvuToJpgConverter(document, viewOptions);
            case DCM:
                return new DicomToJpgConverter(document, viewOptions);
            case MPP:
            case MPX:
            case MPT:
                return new JpgCompositeConverter(document, viewOptions);
            case WEBP:
                return new WebpToJpgConverter(document, viewOptions);
            case DGN:
            case DWF:
            case DWFX:
            case DWG:
            case DWT:
            case DXF:
            case CF2:
            case OBJ:
            case STL:
            case PLT:
            case HPG:
            case IFC:
            case FBX:
            case IGS:
                return new CadToJpgConverter(document, viewOptions);
            case VSD:
            case VSDM:
            case VSDX:
            case VSS:
            case VSSM:
            case VSSX:
            case VST:
            case VSTM:
            case VSTX:
            case VSX:
            case VTX:
            case VDX:
            case VDW:
                return new VisioToJpgConverter(document, viewOptions);
            case MSG:
            case EML:
            case EMLX:
                return new EmailToJpgConverter(document, viewOptions);
            case OST:
            case PST:
                // OST and PST use the direct converter, while MSG, EML and EMLX use the email
                // converter.
                return new JpgDirectConverter(document, viewOptions);
            case ONE:
                return new JpgRasterConverter(document, viewOptions);
            case MBOX:
                return new MboxConverter(document, viewOptions);
            case ZIP:
            case RAR:
            case TAR:
            case GZIP:
            case GZ:
            case TGZ:
            case TARGZ:
            case TXZ:
            case TARXZ:
            case XZ:
            case BZ_2:
            case SEVEN_ZIP:
            case CPIO:
                return new ArchiveToJpgConverter(document, viewOptions);
            case VCF:
                return new JpgRangeConverter(document, viewOptions);
            case SVG:
            case SVGZ:
                return new JpgQualityConverter(document, viewOptions);
            case NSF:
                return new NsfConverter(document, viewOptions);
            // Unlisted types get the shared NoOpPageConverter instance instead of an exception, so
            // callers always receive a non-null converter.
            default:
                return NoOpPageConverter.INSTANCE;
        }
    }
}
