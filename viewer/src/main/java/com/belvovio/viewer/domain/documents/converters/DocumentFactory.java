/*
 * Maps a file type to a new document object that can handle it, after first asking the shared
 * FontManager to load fonts for that type. createConverter is a single switch: each group of
 * FileType constants returns a fresh instance of one document class, built with the caller's
 * logger. Nothing is cached, so two calls for the same type yield two separate objects. Types not
 * listed in any group reach the default branch and fail with BelvoVioViewerException, and that
 * happens only after the font load has already run.
 */
package com.belvovio.viewer.domain.documents.converters;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.domain.documents.AnimatedPngDocument;
import com.belvovio.viewer.domain.documents.ArchiveDocument;
import com.belvovio.viewer.domain.documents.CadDocument;
import com.belvovio.viewer.domain.documents.CdrDocument;
import com.belvovio.viewer.domain.documents.DiagramDocument;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.DocumentViewer;
import com.belvovio.viewer.domain.documents.EmailDocument;
import com.belvovio.viewer.domain.documents.ImageDocument;
import com.belvovio.viewer.domain.documents.ImageDocument2;
import com.belvovio.viewer.domain.documents.ImageDocument3;
import com.belvovio.viewer.domain.documents.MailDocument;
import com.belvovio.viewer.domain.documents.MboxDocumentLoader;
import com.belvovio.viewer.domain.documents.MetafileDocument;
import com.belvovio.viewer.domain.documents.OneNoteDocumentLoader;
import com.belvovio.viewer.domain.documents.OutlookDocumentLoader;
import com.belvovio.viewer.domain.documents.PagedDocument;
import com.belvovio.viewer.domain.documents.PdfDocumentHandler;
import com.belvovio.viewer.domain.documents.PlainTextDocument;
import com.belvovio.viewer.domain.documents.PresentationDocument;
import com.belvovio.viewer.domain.documents.ProjectDocument;
import com.belvovio.viewer.domain.documents.PsdDocument;
import com.belvovio.viewer.domain.documents.SpreadsheetDocument;
import com.belvovio.viewer.domain.documents.TextDocument;
import com.belvovio.viewer.domain.documents.TextDocument2;
import com.belvovio.viewer.domain.documents.TiffDocument;
import com.belvovio.viewer.domain.documents.VisioDocument;
import com.belvovio.viewer.domain.documents.WebDocument;
import com.belvovio.viewer.domain.documents.WordsDocumentViewer;
import com.belvovio.viewer.domain.fonts.FontManager;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.logging.ILogger;

/**
 * Document factory.
 */
public class DocumentFactory {

    /**
     * Creates the document for the given file type.
     *
     * @param fileType the file type
     * @param logger   the logger
     * @return document
     */
    public static Document2 createConverter(FileType fileType, ILogger logger) {
        // Runs before the switch on every call, unsupported types included, so fonts for the type
        // are requested before any document object exists. If loadFonts returns normally for a
        // null file type, the enum switch below then throws NullPointerException rather than the
        // unsupported-type exception.
        FontManager.getInstance().loadFonts(fileType, logger);

        // Each case group falls through to a single return, so a new type joins a group by adding
        // one case label; a constant can sit in only one group, because Java rejects duplicate
        // case labels in a switch.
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
            case AZW_3:
                return new WordsDocumentViewer(logger);

            case CHM:
            case HTM:
            case HTML:
            case MHT:
            case MHTML:
                // CHM and the MHT/MHTML web archives share the HTML handler rather than the
                // archive or email handlers further down.
                return new WebDocument(logger);

            case VB:
            case CS:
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
                // Source code and script files go to TextDocument, while XML, TXT and LOG are
                // routed separately to TextDocument2 below, so moving a type between these two
                // groups changes which text handler it gets.
                return new TextDocument(logger);

            case XLS:
            case XLSX:
            case XLSM:
            case XLSB:
            case CSV:
            case EXCEL_2003_XML:
            case ODS:
            case OTS:
            case XLTX:
            case XLTM:
            case XLT:
            case TSV:
            case XLAM:
            case FODS:
            case SXC:
            case NUMBERS:
                // CSV and TSV are delimited text, but they are routed here to SpreadsheetDocument,
                // not to either text handler.
                return new SpreadsheetDocument(logger);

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
                return new PresentationDocument(logger);

            case PDF:
            case EPUB:
            case TEX:
            case PS:
            case EPS:
            case PCL:
            case XPS:
            case OXPS:
            case CGM:
            case MD:
                // Besides PDF itself, EPUB, TeX, PostScript, EPS, PCL, XPS, OXPS, CGM and MD are
                // all handled by PdfDocumentHandler.
                return new PdfDocumentHandler(logger);

            case VSD:
            case VSDX:
            case VDX:
            case VSS:
            case VST:
            case VSX:
            case VTX:
            case VSSX:
            case VSTX:
            case VDW:
            case VSDM:
            case VSTM:
            case VSSM:
                return new VisioDocument(logger);

            case MPP:
            case MPT:
            case MPX:
                return new ProjectDocument(logger);

            case DXF:
            case DWT:
            case DWG:
            case DGN:
            case FBX:
            case DWF:
            case DWFX:
            case STL:
            case IFC:
            case OBJ:
            case PLT:
            case CF2:
            case HPG:
            case IGS:
                // Both 2D drawing formats such as DXF and DWG and 3D model formats such as FBX,
                // STL and OBJ share one CadDocument handler.
                return new CadDocument(logger);

            case ONE:
                return new OneNoteDocumentLoader(logger);

            case SEVEN_ZIP:
            case ZIP:
            case TAR:
            case BZ_2:
            case RAR:
            case GZIP:
            case GZ:
            case TGZ:
            case TXZ:
            case TARGZ:
            case TARXZ:
            case XZ:
            case CPIO:
                // Compressed single files such as GZ and XZ go to the same ArchiveDocument handler
                // as multi-file archives such as ZIP and TAR.
                return new ArchiveDocument(logger);

            case XML:
            case TXT:
            case LOG:
                return new TextDocument2(logger);

            case PST:
            case OST:
                // PST and OST mailbox stores use their own loader, separate from single-message
                // formats (EML, EMLX, MSG), NSF and MBOX below.
                return new OutlookDocumentLoader(logger);

            case EML:
            case EMLX:
            case MSG:
                return new EmailDocument(logger);

            case VCF:
                // VCF is the only type routed to PlainTextDocument.
                return new PlainTextDocument(logger);

            case NSF:
                return new MailDocument(logger);

            case MBOX:
                return new MboxDocumentLoader(logger);

            case AI:
                // AI is the only type routed to ImageDocument, apart from the PSD group and the
                // large image group below.
                return new ImageDocument(logger);

            case PSD:
            case PSB:
                return new PsdDocument(logger);

            case GIF:
                // GIF alone goes to ImageDocument3; for example a PNG file reaches
                // MetafileDocument below, while APNG goes to AnimatedPngDocument.
                return new ImageDocument3(logger);

            case ODG:
            case FODG:
            case OTG:
            case JP_2:
            case JPX:
            case EMF:
            case WMF:
            case EMZ:
            case WMZ:
            case JLS:
            case JPC:
            case PNG:
            case JPEG:
            case J2C:
            case J2K:
            case JPF:
            case JPM:
            case TGA:
            case DIB:
            case BMP:
            case DNG:
            case ICO:
            case JPG:
                // Vector drawing formats (ODG, FODG, OTG), metafiles (EMF, WMF and their
                // compressed forms) and raster formats such as PNG, JPEG, BMP and ICO all share
                // MetafileDocument.
                return new MetafileDocument(logger);

            case APNG:
                return new AnimatedPngDocument(logger);

            case CMX:
            case CDR:
                return new CdrDocument(logger);

            case TIFF:
            case TIF:
                // TIFF and TIF get a dedicated handler instead of joining the MetafileDocument
                // group.
                return new TiffDocument(logger);

            case DJVU:
                return new ImageDocument2(logger);

            case DCM:
                return new PagedDocument(logger);

            case WEBP:
                // WEBP is the only type routed to DocumentViewer; DCM above is likewise the only
                // type routed to PagedDocument.
                return new DocumentViewer(logger);

            case SVG:
            case SVGZ:
                return new DiagramDocument(logger);

            default:
                // Reached by any FileType constant not named in a case above, including any
                // constant added to FileType without a matching case here.
                throw new BelvoVioViewerException("File type is not supported.");
        }
    }
}
