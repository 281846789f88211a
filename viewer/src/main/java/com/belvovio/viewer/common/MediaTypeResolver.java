/*
 * Maps a media type string to a FileType by exact string match, returning UNKNOWN for anything not
 * listed, and offers a yes/no support test built on that lookup. Null or empty input is rejected
 * with IllegalArgumentException before any matching. Several media types map to the same FileType,
 * so the mapping is many-to-one and cannot be reversed to recover a single media type.
 */
package com.belvovio.viewer.common;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;

public class MediaTypeResolver {
    /**
     * Any non-empty type not listed gives false rather than an exception: "video/mp4" maps to
     * UNKNOWN, so the result is false.
     */
    public static boolean isSupportedMediaType(String mediaType) {
        if (StringExtensions.isNullOrEmpty(mediaType)) {
            // The placeholder is filled with the literal parameter name, giving "Not null and not
            // empty string is expected for param mediaType."
            throw new IllegalArgumentException(String.format("Not null and not empty string is expected for param %s.",
                    "mediaType"));
        }

        return getFileTypeByMediaType(mediaType) != FileType.UNKNOWN;
    }

    /**
     * Matching is exact and case-sensitive, with no trimming and no removal of parameters.
     * "IMAGE/PNG", " image/png" and "image/png; charset=binary" all return UNKNOWN.
     */
    public static FileType getFileTypeByMediaType(String mediaType) {
        if (StringExtensions.isNullOrEmpty(mediaType)) {
            throw new IllegalArgumentException(String.format("Not null and not empty string is expected for param %s.",
                    "mediaType"));
        }

        // A switch on a String compares with equals. A null argument would throw here, which is
        // why the empty check above runs first.
        switch (mediaType) {
            case "application/zip": {
                return FileType.ZIP;
            }

            // Both "application/x-tar" and "application/tar" return TAR.
            case "application/x-tar": {
                return FileType.TAR;
            }

            case "application/tar+gzip": {
                return FileType.TGZ;
            }

            case "application/x-gtar": {
                return FileType.TXZ;
            }

            case "application/x-xz": {
                return FileType.XZ;
            }

            case "application/tar": {
                return FileType.TAR;
            }

            case "application/x-bzip2": {
                return FileType.BZ_2;
            }

            case "application/x-rar-compressed": {
                return FileType.RAR;
            }

            // Only "application/gzip" is listed, so "application/x-gzip" returns UNKNOWN.
            case "application/gzip": {
                return FileType.GZ;
            }

            case "application/x-cpio": {
                return FileType.CPIO;
            }

            case "image/vnd.dxf": {
                return FileType.DXF;
            }

            case "image/vnd.dwg": {
                return FileType.DWG;
            }

            case "model/stl": {
                return FileType.STL;
            }

            // DWF has two accepted spellings: "drawing/x-dwf" here and "model/vnd.dwf" below.
            case "drawing/x-dwf": {
                return FileType.DWF;
            }

            case "model/vnd.dwf": {
                return FileType.DWF;
            }

            case "model/vnd.dwfx": {
                return FileType.DWFX;
            }

            case "image/vnd.dgn": {
                return FileType.DGN;
            }

            case "application/vnd.hp-HPGL": {
                return FileType.PLT;
            }

            // "application/vnd.visio" and "application/x-visio" both return VSD.
            case "application/vnd.visio": {
                return FileType.VSD;
            }

            case "application/x-visio": {
                return FileType.VSD;
            }

            // The Visio macro-enabled types are written with camel-case "macroEnabled"; a caller
            // must send the same casing to match.
            case "application/vnd.ms-visio.drawing.macroEnabled.main+xml": {
                return FileType.VSDM;
            }

            case "application/vnd.ms-visio.template.macroEnabled.main+xml": {
                return FileType.VSTM;
            }

            case "application/vnd.ms-visio.stencil.macroEnabled.main+xml": {
                return FileType.VSSM;
            }

            case "application/epub+zip": {
                return FileType.EPUB;
            }

            case "application/x-mobipocket-ebook": {
                return FileType.MOBI;
            }

            case "application/vnd.amazon.mobi8-ebook": {
                return FileType.AZW_3;
            }

            case "application/vnd.ms-outlook": {
                return FileType.MSG;
            }

            case "message/rfc822": {
                return FileType.EML;
            }

            case "message/x-emlx": {
                return FileType.EMLX;
            }

            case "image/tiff": {
                return FileType.TIFF;
            }

            case "image/jls": {
                return FileType.JLS;
            }

            // Only "image/jpeg" matches; the common misspelling "image/jpg" returns UNKNOWN.
            case "image/jpeg": {
                return FileType.JPG;
            }

            case "image/png": {
                return FileType.PNG;
            }

            case "image/gif": {
                return FileType.GIF;
            }

            case "image/bmp": {
                return FileType.BMP;
            }

            // "image/x-tga" and "image/x-targa" both return TGA.
            case "image/x-tga": {
                return FileType.TGA;
            }

            case "image/x-targa": {
                return FileType.TGA;
            }

            case "image/x-icon": {
                return FileType.ICO;
            }

            case "image/jp2": {
                return FileType.JP_2;
            }

            case "image/jpx": {
                return FileType.JPX;
            }

            case "image/jpm": {
                return FileType.JPM;
            }

            case "application/x-msmetafile": {
                return FileType.WMF;
            }

            case "application/x-ms-wmz": {
                return FileType.WMZ;
            }

            case "image/webp": {
                return FileType.WEBP;
            }

            // CDR is reached from seven spellings, running through
            // "zz-application/zz-winassoc-cdr"; each must match exactly.
            case "application/cdr": {
                return FileType.CDR;
            }

            case "application/coreldraw": {
                return FileType.CDR;
            }

            case "application/x-cdr": {
                return FileType.CDR;
            }

            case "application/x-coreldraw": {
                return FileType.CDR;
            }

            case "image/cdr": {
                return FileType.CDR;
            }

            case "image/x-cdr": {
                return FileType.CDR;
            }

            case "zz-application/zz-winassoc-cdr": {
                return FileType.CDR;
            }

            // CMX is reached from four spellings across the image, application and drawing
            // top-level types.
            case "image/x-cmx": {
                return FileType.CMX;
            }

            case "application/x-cmx": {
                return FileType.CMX;
            }

            case "application/cmx": {
                return FileType.CMX;
            }

            case "drawing/cmx": {
                return FileType.CMX;
            }

            case "image/vnd.djvu": {
                return FileType.DJVU;
            }

            case "image/cgm": {
                return FileType.CGM;
            }

            // "application/pcl", "application/x-pcl" and "application/vnd.hp-pcl" all return PCL.
            case "application/pcl": {
                return FileType.PCL;
            }

            case "application/x-pcl": {
                return FileType.PCL;
            }

            case "application/vnd.hp-pcl": {
                return FileType.PCL;
            }

            case "image/vnd.adobe.photoshop": {
                return FileType.PSD;
            }

            case "application/illustrator": {
                return FileType.AI;
            }

            // "application/postscript" returns PS, while "application/illustrator" just above
            // returns AI.
            case "application/postscript": {
                return FileType.PS;
            }

            case "application/vnd.oasis.opendocument.graphics": {
                return FileType.ODG;
            }

            case "image/svg+xml": {
                return FileType.SVG;
            }

            case "application/vnd.oasis.opendocument.graphics-template": {
                return FileType.OTG;
            }

            // Only "text/html" is listed, so "application/xhtml+xml" returns UNKNOWN.
            case "text/html": {
                return FileType.HTML;
            }

            case "application/x-mimearchive": {
                return FileType.MHT;
            }

            // Only "application/xml" is listed, so "text/xml" returns UNKNOWN.
            case "application/xml": {
                return FileType.XML;
            }

            case "application/msonenote": {
                return FileType.ONE;
            }

            case "application/pdf": {
                return FileType.PDF;
            }

            case "application/vnd.ms-xpsdocument": {
                return FileType.XPS;
            }

            case "application/oxps": {
                return FileType.OXPS;
            }

            case "application/x-tex": {
                return FileType.TEX;
            }

            case "application/vnd.ms-powerpoint": {
                return FileType.PPT;
            }

            case "application/vnd.openxmlformats-officedocument.presentationml.presentation": {
                return FileType.PPTX;
            }

            case "application/vnd.openxmlformats-officedocument.presentationml.slideshow": {
                return FileType.PPSX;
            }

            case "application/vnd.oasis.opendocument.presentation": {
                return FileType.ODP;
            }

            case "application/vnd.ms-powerpoint.presentation.macroEnabled.12": {
                return FileType.PPTM;
            }

            case "application/vnd.openxmlformats-officedocument.presentationml.template": {
                return FileType.POTX;
            }

            case "application/vnd.ms-powerpoint.template.macroEnabled.12": {
                return FileType.POTM;
            }

            case "application/vnd.ms-powerpoint.slideshow.macroEnabled.12": {
                return FileType.PPSM;
            }

            case "application/vnd.oasis.opendocument.presentation-template": {
                return FileType.OTP;
            }

            case "application/vnd.ms-excel": {
                return FileType.XLS;
            }

            case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet": {
                return FileType.XLSX;
            }

            // Casing varies among the spreadsheet types: the xlsm, xlsb and xlam labels use
            // lowercase "macroenabled", while the xltm label uses "macroEnabled", and each matches
            // only its own casing.
            case "application/vnd.ms-excel.sheet.macroenabled.12": {
                return FileType.XLSM;
            }

            case "application/vnd.ms-excel.sheet.binary.macroenabled.12": {
                return FileType.XLSB;
            }

            case "text/csv": {
                return FileType.CSV;
            }

            case "text/tab-separated-values": {
                return FileType.TSV;
            }

            case "application/vnd.oasis.opendocument.spreadsheet": {
                return FileType.ODS;
            }

            case "application/vnd.oasis.opendocument.spreadsheet-template": {
                return FileType.OTS;
            }

            case "application/vnd.ms-excel.addin.macroenabled.12": {
                return FileType.XLAM;
            }

            case "application/vnd.ms-excel.template.macroEnabled.12": {
                return FileType.XLTM;
            }

            case "application/vnd.openxmlformats-officedocument.spreadsheetml.template": {
                return FileType.XLTX;
            }

            case "application/vnd.sun.xml.calc": {
                return FileType.SXC;
            }

            // The label has no top-level type, so only the bare string "vnd.apple.numbers"
            // matches; "application/vnd.apple.numbers" returns UNKNOWN.
            case "vnd.apple.numbers": {
                return FileType.NUMBERS;
            }

            case "application/vnd.ms-project": {
                return FileType.MPP;
            }

            case "application/x-project": {
                return FileType.MPT;
            }

            case "text/markdown": {
                return FileType.MD;
            }

            // "application/msword" returns DOC; the Word macro-enabled types below use lowercase
            // "macroenabled".
            case "application/msword": {
                return FileType.DOC;
            }

            case "application/vnd.openxmlformats-officedocument.wordprocessingml.document": {
                return FileType.DOCX;
            }

            case "application/vnd.ms-htmlhelp": {
                return FileType.CHM;
            }

            case "application/vnd.ms-word.document.macroenabled.12": {
                return FileType.DOCM;
            }

            case "application/vnd.openxmlformats-officedocument.wordprocessingml.template": {
                return FileType.DOTX;
            }

            case "application/vnd.ms-word.template.macroenabled.12": {
                return FileType.DOTM;
            }

            case "application/rtf": {
                return FileType.RTF;
            }

            // "text/plain" and "text/rfc822-headers" both return TXT.
            case "text/plain": {
                return FileType.TXT;
            }

            case "text/rfc822-headers": {
                return FileType.TXT;
            }

            case "application/vnd.oasis.opendocument.text": {
                return FileType.ODT;
            }

            case "application/vnd.oasis.opendocument.text-template": {
                return FileType.OTT;
            }

            // "text/x-vcard" and "text/vcard" both return VCF.
            case "text/x-vcard": {
                return FileType.VCF;
            }

            case "text/vcard": {
                return FileType.VCF;
            }

            // UNKNOWN is the only result isSupportedMediaType treats as unsupported.
            default: {
                return FileType.UNKNOWN;
            }
        }
    }
}
