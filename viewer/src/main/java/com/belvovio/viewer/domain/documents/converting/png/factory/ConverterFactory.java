package com.belvovio.viewer.domain.documents.converting.png.factory;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.converting.NoOpPageConverter;
import com.belvovio.viewer.domain.documents.converting.contracts.PageConverter;
import com.belvovio.viewer.domain.documents.converting.png.AiPngConverter;
import com.belvovio.viewer.domain.documents.converting.png.ArchivePngConverter;
import com.belvovio.viewer.domain.documents.converting.png.CadPngConverter;
import com.belvovio.viewer.domain.documents.converting.png.DiagramPngConverter;
import com.belvovio.viewer.domain.documents.converting.png.DicomPngConverter;
import com.belvovio.viewer.domain.documents.converting.png.DrawingPngConverter;
import com.belvovio.viewer.domain.documents.converting.png.HtmlPngConverter;
import com.belvovio.viewer.domain.documents.converting.png.PagesPngConverter;
import com.belvovio.viewer.domain.documents.converting.png.PngBitmapWriter;
import com.belvovio.viewer.domain.documents.converting.png.PngBufferedImageWriter;
import com.belvovio.viewer.domain.documents.converting.png.PngCachedViewWriter;
import com.belvovio.viewer.domain.documents.converting.png.PngCommentsWriter;
import com.belvovio.viewer.domain.documents.converting.png.PngFontPageWriter;
import com.belvovio.viewer.domain.documents.converting.png.PngMultiPageWriter;
import com.belvovio.viewer.domain.documents.converting.png.PngNotesWriter;
import com.belvovio.viewer.domain.documents.converting.png.PngPagesWriter;
import com.belvovio.viewer.domain.documents.converting.png.PngPageWriter;
import com.belvovio.viewer.domain.documents.converting.png.PngPdfWriter;
import com.belvovio.viewer.domain.documents.converting.png.PngRasterWriter;
import com.belvovio.viewer.domain.documents.converting.png.PngResourceWriter;
import com.belvovio.viewer.domain.documents.converting.png.PngSaveWriter;
import com.belvovio.viewer.domain.documents.converting.png.PngStreamWriter;
import com.belvovio.viewer.domain.documents.converting.png.PngTrueColorWriter;
import com.belvovio.viewer.domain.documents.converting.png.PngVectorPageWriter;
import com.belvovio.viewer.domain.documents.converting.png.PngViewWriter;
import com.belvovio.viewer.domain.documents.converting.png.SlidePngConverter;
import com.belvovio.viewer.domain.documents.converting.png.SpreadsheetPngConverter;
import com.belvovio.viewer.domain.documents.converting.png.WordPngConverter;
import com.belvovio.viewer.options.PngViewOptions;

/**
 * Maps a document's file type to the PNG page converter that renders it. Every listed type gets a
 * new converter bound to the given document and options, and nothing is cached.
 */
public class ConverterFactory {
    /**
     * Neither argument is checked here; both go as given to the chosen converter's constructor.
     */
    public static PageConverter createConverter(Document2 document, PngViewOptions options) {
        // A null file type makes this enum switch throw NullPointerException before any case is
        // tried. Types that share a converter are stacked so they fall through to one return. Each
        // type appears only once, so the order of the groups doesn't change the result.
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
                // Word processing, RTF, OpenDocument text and e-book types share one converter.
                return new WordPngConverter(document, options);
            case CHM:
            case HTM:
            case HTML:
            case MHT:
            case MHTML:
                return new HtmlPngConverter(document, options);
            case TXT:
            case XML:
            case LOG:
                // TXT, XML and LOG go to PngPageWriter, not to the converter used for the source
                // code types below.
                return new PngPageWriter(document, options);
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
                return new SpreadsheetPngConverter(document, options);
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
                // Source code, script and config types are all served by SlidePngConverter, not by
                // the text writer above.
                return new SlidePngConverter(document, options);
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
                // Presentation formats, including template and macro-enabled variants, go to
                // PngCommentsWriter.
                return new PngCommentsWriter(document, options);
            case GIF:
                // GIF has its own branch, apart from the other raster formats handled by
                // PngVectorPageWriter.
                return new PngBufferedImageWriter(document, options);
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
                return new PngPdfWriter(document, options);
            case APNG:
                // APNG is kept apart from PNG, which goes to PngVectorPageWriter.
                return new PagesPngConverter(document, options);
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
            case J2C:
            case J2K:
            case JPC:
            case JLS:
            case JPX:
            case JPF:
            case JPM:
            case DNG:
            case WMF:
            case WMZ:
            case EMF:
            case EMZ:
                // Raster images, JPEG 2000 variants, OpenDocument drawings and Windows metafiles
                // all share PngVectorPageWriter.
                return new PngVectorPageWriter(document, options);
            case CDR:
            case CMX:
                return new PngRasterWriter(document, options);
            case PSD:
            case PSB:
                return new PngResourceWriter(document, options);
            case AI:
                return new AiPngConverter(document, options);
            case MSG:
            case EML:
            case EMLX:
                return new PngStreamWriter(document, options);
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
                return new DiagramPngConverter(document, options);
            case MPT:
            case MPP:
            case MPX:
                return new PngNotesWriter(document, options);
            case DXF:
            case DWG:
            case DWT:
            case DGN:
            case FBX:
            case DWF:
            case DWFX:
            case STL:
            case IFC:
            case PLT:
            case OBJ:
            case CF2:
            case HPG:
            case IGS:
                // CAD, 3D and plotter formats share CadPngConverter.
                return new CadPngConverter(document, options);
            case ONE:
                return new PngFontPageWriter(document, options);
            case SEVEN_ZIP:
            case ZIP:
            case TAR:
            case GZ:
            case GZIP:
            case RAR:
            case BZ_2:
            case TARGZ:
            case TARXZ:
            case TGZ:
            case TXZ:
            case XZ:
            case CPIO:
                // Archives, including combined forms such as TARGZ and TGZ, share
                // ArchivePngConverter.
                return new ArchivePngConverter(document, options);
            case PST:
            case OST:
                return new PngBitmapWriter(document, options);
            case MBOX:
                return new PngCachedViewWriter(document, options);
            case NSF:
                return new PngViewWriter(document, options);
            case VCF:
                return new PngMultiPageWriter(document, options);
            case TIFF:
            case TIF:
                // TIFF and TIF are separate enum values, so both must be listed.
                return new PngTrueColorWriter(document, options);
            case DJVU:
                return new PngPagesWriter(document, options);
            case DCM:
                return new DicomPngConverter(document, options);
            case WEBP:
                return new DrawingPngConverter(document, options);
            case SVG:
            case SVGZ:
                return new PngSaveWriter(document, options);
            // Any file type without a case, including a newly added enum value, gets the shared
            // NoOpPageConverter.INSTANCE rather than an error. Every caller receives the same
            // object, so it can't hold per-document state.
            default:
                return NoOpPageConverter.INSTANCE;
        }
    }
}
