/*
 * Converts a document's PDF version down to a target level and records the steps in an XML
 * compliance log. When the format is PDF 2.0, process first rejects unsupported encryption
 * settings. It then strips CIDSet, CharSet and ProcSet entries from the fonts and resources used
 * by page text, and drops some signatures and the UR3 permission. After that it writes the log.
 * writeComplianceLog walks the version down one tenth at a time, hands each step to a per-level
 * handler, then stamps the final version into the document. The strictMode field is set in process
 * and passed to every step handler, so process should run before writeComplianceLog when the
 * optimized flag matters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfa;

import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.AbstractTextPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.PageTextExtractor;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.TextHighlight;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type1Font;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts8.CharacterUsage;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.signature.SignatureReference;
import com.belvovio.viewer.internal.pdf.internal.util.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.pdf.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.XmpDocumentContext;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.LineReader;
import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.EncryptionAlgorithm;
import com.belvovio.viewer.internal.pdf.FormField;
import com.belvovio.viewer.internal.pdf.PdfDefaultValue;
import com.belvovio.viewer.internal.pdf.PdfDocument3;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.PdfFalseValue;
import com.belvovio.viewer.internal.pdf.PdfStandard;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.SignatureBase;
import com.belvovio.viewer.internal.pdf.SignatureField;
import com.belvovio.viewer.internal.pdf.structure.BasicAllocator;

/**
 * Handler that keeps one piece of state between calls: the strict flag read in process.
 */
public class ComplianceLogger2 implements ComplianceHandler
{
    /**
     * Copied from pd.isOptimized() at the start of process and forwarded to each step handler; it
     * stays false if writeComplianceLog is called without process.
     */
    private boolean strictMode;

    /**
     * Opens a Compliance element holding a File element, writes one Conversion element per version
     * step inside File, then closes both and the writer. It returns true whenever it completes;
     * exceptions from step handlers propagate.
     */
    @Override
    public boolean writeComplianceLog(LineReader writer, PdfStandard standard, Document2 doc, boolean isLoggable, int pdfLevel)
    {
        // The same context is read for the log and changed after the loop, so writing the log also
        // rewrites the document's version.
        XmpDocumentContext context = doc.getTrailer().getInfo().getContext();

        writer.startElement("Compliance");
        writer.writeAttribute("Name", "Log");
        // The isLoggable flag only chooses the label: true gives "Validation", false gives
        // "Conversion".
        String operationName = isLoggable ? "Validation" : "Conversion";
        writer.writeAttribute("Operation", operationName);
        writer.writeValue("Version", "1.0");
        writer.writeValue("Copyright", "Copyright (c) 2001-2024 Sample Software Corp. All Rights Reserved.");
        writer.writeValue("Date", DateTime.now().toString());
        writer.startElement("File");
        // One decimal place, so a version of 1.7 is written as "1.7".
        writer.writeAttribute("Version", DoubleHelper.format(context.getPdfVersion().getValue(), "0.0"));
        writer.writeAttribute("Name", getDocumentName(doc));
        writer.writeAttribute("Pages", context.getPageTree().getCount().toString());

        int versionScale = 10;
        // The loop compares this against the version times ten, so it is on the same tenths scale.
        // With version 2.0 and a minimum of 17, the loop runs 20→19, 19→18 and 18→17, giving three
        // Conversion elements. If the version is already at or below the minimum, no step is
        // logged.
        double minVersion = ByteStringConverter.getMinLevel(standard);
        // Step down one minor version at a time, logging each conversion step
        for (double currentVersion = ValueConverter.toDouble(Double.valueOf(context.getPdfVersion().getValue() * 10.0)); currentVersion > minVersion; currentVersion -= 1.0)
        {
            writer.startElement("Conversion");
            writer.writeAttribute("From", DoubleHelper.format(currentVersion / 10.0, "0.0"));
            writer.writeAttribute("To", DoubleHelper.format((currentVersion - 1.0) / 10.0, "0.0"));
            // The level passed is the truncated tenths value of the step's source version, so each
            // handler covers exactly one step down.
            PdfStandard pdfa = ByteStringConverter.fromLevel((int)currentVersion);
            PdfXEncryptionUpgrader verifier = PdfObjectFactory.createPdfVersionMetadata(pdfa);
            verifier.setStrictMode(strictMode);
            verifier.writeComplianceLog(writer, pdfa, doc, isLoggable, pdfLevel);
            writer.endElement();
        }
        // Set unconditionally, so a document that started below the minimum is raised to it.
        context.getPdfVersion().setValue(minVersion / 10.0);
        // The invariant number format keeps the decimal separator a dot whatever the current
        // locale, so the name reads like "1.7".
        context.getInfoDict().setVersion(new PdfName(DoubleHelper.format(context.getPdfVersion().getValue(), "0.0", CultureInfo2.getInvariant().getNumberFormat())));
        // The Extensions entry is dropped after the version is lowered, and only if it is present.
        if (context.getInfoDict().getDictionary().containsKey("Extensions"))
        {
            context.getInfoDict().getDictionary().remove("Extensions");
        }

        // The first call closes File and the second closes Compliance, matching the two
        // startElement calls above.
        writer.endElement();
        writer.endElement();
        // The writer is closed here, so callers cannot append to the log after this returns.
        writer.close();
        return true;
    }

    /**
     * Cleanup runs only for the PDF 2.0 format, and the log is always written. The encryption
     * check comes first, so a rejected document throws before any page or form is modified. The
     * cleanup works on getDocument while the log is written against getAlternateDocument.
     */
    @Override
    public boolean process(PdfDocument3 pd)
    {
        strictMode = pd.isOptimized();
        if (pd.getFormat() == PdfStandard.v_2_0)
        {
            validateEncryption(PdfFactory.getDocument(pd));
            for (Page2 page : PdfFactory.getDocument(pd).getPages())
            {
                cleanPage(page);
            }

            cleanAnnotations(PdfFactory.getDocument(pd));
            removeUr3(PdfFactory.getDocument(pd));
        }

        return writeComplianceLog(PdfFactory.getLogWriter(pd), pd.getFormat(), PdfFactory.getAlternateDocument(pd), PdfFactory.isValidation(pd), pd.getLevel());
    }

    /**
     * Uses a text search with an empty string to reach the text-showing operations on the page.
     * For each operation's font it removes the set entries from the font descriptor and clears the
     * matching cached value, so the object model agrees with the dictionary.
     */
    private void cleanPage(Page2 page)
    {
        PageTextExtractor textExtractor = new PageTextExtractor(page, page.getResources(), page.getContents());
        for (TextHighlight highlight : textExtractor.findWords(StringHelper.EMPTY, false))
        {
            for (int i = 0; i < highlight.getItems().length; i++)
            {
                AbstractTextPainter operation = highlight.getItems()[i];

                // The three casts below are independent checks, so one font object that matches
                // more than one type is cleaned by each matching branch.
                FontFaceInfo font = operation.getGraphicsState().getFontInfo();
                Type0Font type0Font = TypeHelper.cast(font, Type0Font.class);
                if (type0Font != null)
                {
                    if (type0Font.getFontEncoding() != null)
                    {
                        FontDescriptor fontDescriptor = TypeHelper.cast(type0Font.getFontEncoding(), FontDescriptor.class);
                        if (fontDescriptor != null)
                        {
                            if (fontDescriptor.getDictionary().containsKey("CIDSet"))
                            {
                                fontDescriptor.getDictionary().remove("CIDSet");
                                // Clearing the cached CIDSet keeps it from disagreeing with the
                                // descriptor dictionary, which no longer has the key.
                                type0Font.getFontEncoding().setCidSet(null);
                            }
                        }
                    }
                }

                // This path reaches the descriptor through the usage object's underlying font and
                // removes CIDSet the same way as the Type0 path.
                CharacterUsage charUsage = TypeHelper.cast(font, CharacterUsage.class);
                if (charUsage != null)
                {
                    if (charUsage.getFont().getFontEncoding() != null)
                    {
                        FontDescriptor fontDescriptor = TypeHelper.cast(charUsage.getFont().getFontEncoding(), FontDescriptor.class);
                        if (fontDescriptor != null)
                        {
                            if (fontDescriptor.getDictionary().containsKey("CIDSet"))
                            {
                                fontDescriptor.getDictionary().remove("CIDSet");
                                charUsage.getFont().getFontEncoding().setCidSet(null);
                            }
                        }
                    }
                }

                Type1Font type1Font = TypeHelper.cast(font, Type1Font.class);
                if (type1Font != null)
                {
                    if (type1Font.getFontEncoding() != null)
                    {
                        FontDescriptor fontDescriptor = TypeHelper.cast(type1Font.getFontEncoding(), FontDescriptor.class);
                        if (fontDescriptor != null)
                        {
                            // Type1 descriptors carry CharSet rather than CIDSet, so this branch
                            // removes and clears that entry instead.
                            if (fontDescriptor.getDictionary().containsKey("CharSet"))
                            {
                                fontDescriptor.getDictionary().remove("CharSet");
                                type1Font.getFontEncoding().setCharSet(null);
                            }
                        }

                    }
                }

                // Removes ProcSet from the resources attached to this operation, which may differ
                // from the page's own resources.
                if (operation.getResources().containsKey("ProcSet"))
                {
                    operation.getResources().remove("ProcSet");
                }
            }

            // This runs once per highlight, and the containsKey guard makes repeats harmless. A
            // page for which findWords returns no highlights keeps its page-level ProcSet.
            if (PdfFactory.getResourceDictionary(page.getResources()).containsKey("ProcSet"))
            {
                PdfFactory.getResourceDictionary(page.getResources()).remove("ProcSet");
            }
        }
    }

    /**
     * Only signature fields that have a handler are touched. Handlers of the PdfDefaultValue or
     * PdfFalseValue types are removed outright, and every such handler then goes through the UR3
     * reference check as well.
     */
    private void cleanAnnotations(Document2 document)
    {
        for (FormField field : (Iterable<FormField>) (Iterable) document.getAcroForm())
        {
            SignatureField signatureField = TypeHelper.cast(field, SignatureField.class);
            if (signatureField != null && signatureField.getHandler() != null)
            {
                SignatureBase signaturePDF = signatureField.getHandler();

                if (TypeHelper.isInstance(signaturePDF, PdfDefaultValue.class) || TypeHelper.isInstance(signaturePDF, PdfFalseValue.class))
                {
                    PdfFactory.removeSignature(signaturePDF);
                }

                cleanAnnotation(signaturePDF);
            }
        }
    }

    /**
     * Scans the signature's references and asks PdfFactory to remove the signature for each
     * reference whose transform method prints as "UR3". The loop does not stop at the first match.
     */
    private void cleanAnnotation(SignatureBase signaturePDF)
    {
        if (signaturePDF.getReferences() != null)
        {
            for (SignatureReference reference : signaturePDF.getReferences())
            {
                if ("UR3".equals(reference.getTransformMethod().toString()))
                {
                    PdfFactory.removeSignature(signaturePDF);
                }
            }
        }
    }

    /**
     * The null check lets documents without a Perms dictionary pass; only the UR3 key is removed
     * and any other permissions stay.
     */
    private void removeUr3(Document2 document)
    {
        if (document.getTrailer().getCatalog().getPerms() != null
                && document.getTrailer().getCatalog().getPerms().containsKey("UR3"))
        {
            document.getTrailer().getCatalog().getPerms().remove("UR3");
        }
    }

    /**
     * Unencrypted documents pass straight through. For encrypted ones, V below 5, R other than 6,
     * or an RC4 algorithm each throw. A missing V or R key skips that check, so only the algorithm
     * test always applies. For example, V=4 fails at the first check, and V=5 with R=6 and AES
     * passes all three.
     */
    private void validateEncryption(Document2 document)
    {
        if (!document.isEncrypted())
        {
            return;
        }

        if (document.getTrailer().getCatalog().getEncryption().containsKey("V")
                && TypeHelper.cast(document.getTrailer().getCatalog().getEncryption().getItem("V"), PdfReal.class).toInt() < 5)
        {
            throw new BasicAllocator("The value of V should be 5 in PDF 2.0. Use encrypt manually, with usePdf20 as true. Then try to convert again.");
        }

        if (document.getTrailer().getCatalog().getEncryption().containsKey("R")
                && TypeHelper.cast(document.getTrailer().getCatalog().getEncryption().getItem("R"), PdfReal.class).toInt() != 6)
        {
            throw new BasicAllocator("The value of R should be 6 in PDF 2.0. Use encrypt manually, with usePdf20 as true. Then try to convert again.");
        }

        EncryptionAlgorithm algorthm = document.getTrailer().getCatalog().getSecurity().getAlgorithm();
        // Both RC4 key lengths are refused; any other algorithm value is accepted here.
        if (algorthm == EncryptionAlgorithm.RC4x40 || algorthm == EncryptionAlgorithm.RC4x128)
        {
            throw new BasicAllocator("Algorithm RC4 is deprecated in PDF 2.0. Use encrypt manually, with CryptoAlgorithm as AES. Then try to convert again.");
        }
    }

    /**
     * Returns an empty string when the document has no file name, so the Name attribute is always
     * written. Otherwise it returns the name part of the stored path as given by
     * PathUtils2.getFileName.
     */
    private String getDocumentName(Document2 doc)
    {
        if (StringHelper.isNullOrEmpty(doc.getFileName()))
        {
            return StringHelper.EMPTY;
        }
        else
        {
            return PathUtils2.getFileName(doc.getFileName());
        }
    }
}
