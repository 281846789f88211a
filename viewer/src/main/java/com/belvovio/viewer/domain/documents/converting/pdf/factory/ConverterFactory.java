package com.belvovio.viewer.domain.documents.converting.pdf.factory;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.converting.NoOpFileConverter;
import com.belvovio.viewer.domain.documents.converting.contracts.FileConverter;
import com.belvovio.viewer.domain.documents.converting.pdf.AiToPdfConverter;
import com.belvovio.viewer.domain.documents.converting.pdf.ArchiveToPdfConverter;
import com.belvovio.viewer.domain.documents.converting.pdf.CadToPdfConverter;
import com.belvovio.viewer.domain.documents.converting.pdf.CorelConverter;
import com.belvovio.viewer.domain.documents.converting.pdf.DicomToPdfConverter;
import com.belvovio.viewer.domain.documents.converting.pdf.DjvuToPdfConverter;
import com.belvovio.viewer.domain.documents.converting.pdf.DocxConverter;
import com.belvovio.viewer.domain.documents.converting.pdf.DrawingToPdfConverter;
import com.belvovio.viewer.domain.documents.converting.pdf.EmfConverter;
import com.belvovio.viewer.domain.documents.converting.pdf.HtmlConverter;
import com.belvovio.viewer.domain.documents.converting.pdf.HtmlToPdfConverter;
import com.belvovio.viewer.domain.documents.converting.pdf.ImageConverter;
import com.belvovio.viewer.domain.documents.converting.pdf.ImagePagesToPdfConverter;
import com.belvovio.viewer.domain.documents.converting.pdf.ImagePdfConverter;
import com.belvovio.viewer.domain.documents.converting.pdf.ImageToPngConverter;
import com.belvovio.viewer.domain.documents.converting.pdf.PdfConverter;
import com.belvovio.viewer.domain.documents.converting.pdf.PdfDocumentConverter;
import com.belvovio.viewer.domain.documents.converting.pdf.PdfPagesConverter;
import com.belvovio.viewer.domain.documents.converting.pdf.PngConverter;
import com.belvovio.viewer.domain.documents.converting.pdf.PresentationConverter;
import com.belvovio.viewer.domain.documents.converting.pdf.SpreadsheetConverter;
import com.belvovio.viewer.domain.documents.converting.pdf.SpreadsheetToPdfConverter;
import com.belvovio.viewer.domain.documents.converting.pdf.SvgConverter;
import com.belvovio.viewer.domain.documents.converting.pdf.TextConverter;
import com.belvovio.viewer.domain.documents.converting.pdf.VcfConverter;
import com.belvovio.viewer.domain.documents.converting.pdf.VectorImageConverter;
import com.belvovio.viewer.domain.documents.converting.pdf.WebDocumentToPdfConverter;
import com.belvovio.viewer.domain.documents.converting.pdf.WordsToPdfConverter;
import com.belvovio.viewer.options.PdfViewOptions;

/**
 * View factory.
 */
public class ConverterFactory {

    /**
     * Creates the converter.
     *
     * @param document the document
     * @param options  the options
     * @return the file converter
     */
    public static FileConverter createConverter(Document2 document, PdfViewOptions options) {
        // Every call builds a new converter bound to this document and options. Because this is a
        // switch on an enum, a null file type throws NullPointerException here instead of reaching
        // the default.
        switch (document.getFileType()) {
            // Case labels fall through in groups, and each run ends at one return. A new type
            // joins a group by adding its label before that group's return. A label may appear
            // only once, because the compiler rejects duplicates.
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
                return new WebDocumentToPdfConverter(document, options);
            case CHM:
            case HTM:
            case HTML:
            case MHT:
            case MHTML:
                return new HtmlToPdfConverter(document, options);
            case TXT:
            case XML:
            case LOG:
                return new PngConverter(document, options);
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
            	return new SpreadsheetToPdfConverter(document, options);
            // All source-code and script types share one converter, so a new language extension
            // only needs a label in this group.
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
                return new ImageToPngConverter(document, options);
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
                return new PresentationConverter(document, options);
            // GIF has its own converter and is kept apart from the other raster types routed
            // below.
            case GIF:
                return new ImageConverter(document, options);
            case PDF:
            case EPUB:
            case TEX:
            case PCL:
            case XPS:
            case OXPS:
            case CGM:
            case PS:
            case EPS:
            // Page-description and markup formats, such as PDF, XPS, PostScript and Markdown,
            // share one converter.
            case MD:
                return new PdfDocumentConverter(document, options);
            case APNG:
                return new ImagePagesToPdfConverter(document, options);
            // Raster formats and metafiles share one converter, including the compressed EMZ and
            // WMZ forms of EMF and WMF.
            case JPEG:
            case JPG:
            case PNG:
            case BMP:
            case TGA:
            case ICO:
            case DIB:
            case JP_2:
            case FODG:
            case ODG:
            case OTG:
            case DNG:
            case J2C:
            case J2K:
            case JPC:
            case JLS:
            case JPX:
            case JPF:
            case JPM:
            case EMF:
            case EMZ:
            case WMF:
            case WMZ:
                return new VectorImageConverter(document, options);
            case PSD:
            case PSB:
                return new EmfConverter(document, options);
            case AI:
                return new AiToPdfConverter(document, options);
            case MSG:
            case EML:
            case EMLX:
                return new PdfConverter(document, options);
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
                return new DrawingToPdfConverter(document, options);
            case MPT:
            case MPP:
            case MPX:
                return new DocxConverter(document, options);
            case DXF:
            case DWG:
            case DWT:
            case DGN:
            case FBX:
            case DWF:
            case DWFX:
            case STL:
            case IFC:
            case OBJ:
            case PLT:
            case HPG:
            case CF2:
            case IGS:
                return new CadToPdfConverter(document, options);
            case ONE:
                return new PdfPagesConverter(document, options);
            // All archive formats share one converter, including combined ones such as TGZ and
            // TARXZ.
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
                return new ArchiveToPdfConverter(document, options);
            case PST:
            case OST:
                return new SpreadsheetConverter(document, options);
            case MBOX:
                return new HtmlConverter(document, options);
            case NSF:
                return new TextConverter(document, options);
            // VcfConverter casts the document to PlainTextDocument, so VCF files must be loaded as
            // that type.
            case VCF:
                return new VcfConverter(document, options);
            // TIF and TIFF are two extensions for the same format and must stay in the same group.
            case TIF:
            case TIFF:
                return new ImagePdfConverter(document, options);
            case DJVU:
                return new DjvuToPdfConverter(document, options);
            case DCM:
                return new DicomToPdfConverter(document, options);
            case WEBP:
                return new WordsToPdfConverter(document, options);
            // SVGZ is gzip-compressed SVG, so both extensions share one converter.
            case SVG:
            case SVGZ:
                return new SvgConverter(document, options);
            // CorelConverter casts the document to CdrDocument, so both CDR and CMX files must be
            // loaded as that type.
            case CDR:
            case CMX:
                return new CorelConverter(document, options);
            // Any type not listed, including enum constants added later, gets the shared no-op
            // converter. This method then returns normally instead of throwing.
            default:
                return NoOpFileConverter.INSTANCE;
        }
    }
}
