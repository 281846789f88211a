/*
 * Wraps one loaded or newly created PDF (the `document` field) and handles opening, saving,
 * encryption, and digital signing for it. Every constructor first builds or loads `document` and
 * then calls `registerDocument`, which records this object in the page root's registry and creates
 * the `FontUsageCounter`. Signing runs in stages: `signInternal` may add a DSS dictionary and then
 * finds the named field. `writeSignatureDictionary` appends a signature dictionary whose Contents
 * and ByteRange hold placeholders, saves, and patches the placeholders in the saved bytes.
 * `signInternal` then signs the bytes outside Contents and writes the result into the reserved
 * gap. The page collection and the info object are built lazily and cached in fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.script;

import com.belvovio.viewer.internal.pdf.Element2;
import com.belvovio.viewer.internal.pdf.EncryptionAlgorithm;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Pkcs12Reader;
import com.belvovio.viewer.internal.c.a.pd.internal.encryption.SignatureHandlerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontCache;
import com.belvovio.viewer.internal.c.a.pd.internal.signature.FieldMdpTransformParams;
import com.belvovio.viewer.internal.c.a.pd.internal.signature.SignatureReference;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.Catalog;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.EnginePage;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PageCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PageRoot;
import com.belvovio.viewer.internal.c.a.pd.internal.security2.DocumentProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.security2.SecurityHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.security2.SignatureHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.security2.StandardSecurityHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.DocumentState;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.DocumentWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.pdf.xref.FontContext;
import com.belvovio.viewer.internal.pdf.xref.FontUsageCounter;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.TransformState;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.security.cryptography.x509.certificates.CrossPaintContext;
import com.belvovio.viewer.internal.c.a.pd.structure.BasicAllocator;
import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;

import java.io.File;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PdfDocument implements com.belvovio.viewer.internal.c.a.pd.internal.script.Document
{
    private static final Logger logger = LogHelper.getLogger(PdfDocument.class.getName());

    /**
     * Creates an empty document of the given version, stamps its info, sets page-collection mode 1
     * and registers it.
     */
    public PdfDocument(int pdfVersion, String author, String subject, String title)
    {
        // `document` must be assigned first, because `initDocumentInfo` reaches the document state
        // through `getAcroForm`.
        document = PdfObjectFactory.createEmpty(pdfVersion);
        initDocumentInfo(pdfVersion, author, subject, title);
        getPages().setMode(1);
        registerDocument();
    }

    /**
     * Same as the empty-document constructor, except that the content comes from
     * `PdfObjectFactory.createFromStream` on `input`.
     */
    public PdfDocument(Stream input, int pdfVersion, String author, String subject, String title)
    {
        document = PdfObjectFactory.createFromStream(input, pdfVersion);
        initDocumentInfo(pdfVersion, author, subject, title);
        getPages().setMode(1);
        registerDocument();
    }

    /**
     * Field initializers run before this body, so `open` finds `document` null and has nothing to
     * dispose. The same holds for the other loading constructors.
     */
    public PdfDocument(String inputFile)
    {
        open(inputFile);
        registerDocument();
    }

    public PdfDocument(String inputFile, String password)
    {
        open(inputFile, password);
        registerDocument();
    }

    /**
     * With `forceRebuild` set, loading goes through the three-argument factory overload. The
     * stream constructors below follow the same pattern.
     */
    public PdfDocument(String inputFile, String password, boolean forceRebuild)
    {
        open(inputFile, password, forceRebuild);
        registerDocument();
    }

    public PdfDocument(Stream input)
    {
        open(input);
        registerDocument();
    }

    public PdfDocument(Stream input, String password)
    {
        open(input, password);
        registerDocument();
    }

    public PdfDocument(Stream input, String password, boolean forceRebuild)
    {
        open(input, password, forceRebuild);
        registerDocument();
    }

    /**
     * Only the first `PdfDocument` built over a given page root is stored under "EngineDocument";
     * later ones leave that entry in place. Each call also replaces `signatureHandler` with a new
     * `FontUsageCounter` bound to this object.
     */
    private void registerDocument()
    {
        if (getPdfDocument().getRegistry().get_Item("EngineDocument") == null)
        {
            getPdfDocument().getRegistry().put("EngineDocument", this);
        }
        this.signatureHandler = new FontUsageCounter(this);
    }

    /**
     * Both dates are set to the current local time. Author, producer, subject and title are set
     * only when `pdfVersion` is below 8. The info object itself is created on demand by
     * `getAcroForm`.
     */
    private void initDocumentInfo(int pdfVersion, String author, String subject, String title)
    {
        getAcroForm().setCreationDate(DateTime.now().toLocalTime());
        getAcroForm().setModDate(DateTime.now().toLocalTime());
        if (pdfVersion < 8)
        {
            getAcroForm().setAuthor(author);
            ((PdfDocumentInfo2) getAcroForm()).setProducer("Example Vendor Inc.");
            getAcroForm().setSubject(subject);
            getAcroForm().setTitle(title);
        }
    }

    /**
     * Runs only when the root dictionary reports the document as not encrypted. It removes the
     * trailer's Encrypt entry and, when that entry is indirect, its object in the xref table. So
     * after `resetPermissions`, the next save through this path writes no encryption dictionary.
     */
    private void removeEncryption()
    {
        if (!document.getReader().getRootDictionary().isEncrypted())
        {
            if (document.getReader().getTrailer().containsKey("Encrypt"))
            {
                if (document.getReader().getTrailer().get_Item("Encrypt").asIndirect() != null)
                {
                    document.getReader().getXrefTable().removeObject(document.getReader().getTrailer().get_Item("Encrypt").asIndirect());
                }
                document.getReader().getTrailer().remove("Encrypt");
            }
        }
    }

    @Override
    public void save(Stream output)
    {
        save(output, (Element2) null);
    }

    /**
     * Purges disposed entries from the font cache and drops a stale Encrypt entry, in that order,
     * before writing. After writing, it re-applies the state's page-root root to the page root.
     */
    @Override
    public final void save(Stream output, Element2 pdf)
    {
        FontCache.forDocument(getPdfDocument()).removeDisposed();
        removeEncryption();
        document.save(output, pdf);
        getPdfDocument().setRoot(document.getState().getPageRoot().getRoot());
    }

    @Override
    public void save(Stream output, boolean weakSignature)
    {
        save(output, (Element2) null, weakSignature);
    }

    /**
     * Unlike the two-argument stream save, this overload does not call `removeEncryption`. It
     * throws `InvalidOperationException2` when `document` is null.
     */
    @Override
    public final void save(Stream output, Element2 pdf, boolean deferredUpdates)
    {
        if (document != null)
        {
            FontCache.forDocument(getPdfDocument()).removeDisposed();
            document.save(output, pdf, deferredUpdates);
        }
        else
        {
            throw new InvalidOperationException2("Seems to document is already closed.");
        }
    }

    /**
     * ByteRange is a flat array of (start, length) pairs; an odd trailing element is ignored by
     * the division by 2. The first pass rejects any pair that is negative or runs past the stream
     * end, and any running total above the stream length or `Integer.MAX_VALUE`. It does this
     * before anything is allocated. The second pass copies the ranges back to back. Example: [0,
     * 100, 300, 50] on a 350-byte stream gives 150 bytes: bytes 0–99, then bytes 300–349.
     */
    private byte[] computeByteRange(PdfArray byteRangeObj)
    {
        long streamLength = document.getReader().getStream().getLength();
        long totalLength = 0;
        for (int index = 0; index < byteRangeObj.size() / 2; index++)
        {
            long start = byteRangeObj.get_Item(2 * index).asNumber().toInt();
            long length = byteRangeObj.get_Item(2 * index + 1).asNumber().toInt();
            if (start < 0 || length < 0 || start + length > streamLength)
            {
                throw new CorruptedFileException("Document can't be verified through invalid structure.");
            }
            totalLength += length;
            if (totalLength > streamLength || totalLength > Integer.MAX_VALUE)
            {
                throw new CorruptedFileException("Document can't be verified through invalid structure.");
            }
        }
        int dataLength = (int) totalLength;
        byte[] data = new byte[dataLength];
        int offset = 0;
        for (int i = 0; i < byteRangeObj.size() / 2; i++)
        {
            int length = byteRangeObj.get_Item(2 * i + 1).asNumber().toInt();
            document.getReader().readBytes(data, byteRangeObj.get_Item(2 * i).asNumber().toInt(), offset, length);
            offset += length;
        }
        return data;
    }

    /**
     * A null or empty name throws `ArgumentException3`, and a missing Fields array throws
     * `CorruptedFileException`. Only the first field whose T name matches is checked. Its V
     * dictionary selects the handler, which verifies the bytes reassembled by `computeByteRange`.
     * If no field matches, `CorruptedFileException` is thrown.
     */
    @Override
    public boolean verifySignature(String signatureField)
    {
        if (signatureField == null || StringHelper.equals(signatureField, StringHelper.EMPTY))
        {
            throw new ArgumentException3("Signature name is empty");
        }
        PdfObject fieldsObj = getPdfDocument().getDictionary().getOrDefault("Fields");
        if (fieldsObj == null || fieldsObj.asArray() == null)
        {
            throw new CorruptedFileException("Document can't be verified through invalid structure.");
        }
        for (PdfObject fieldObj : fieldsObj.asArray())
        {
            PdfDictionary2 field = fieldObj.asDictionary();
            if (field != null && field.get_Item("T") != null && StringHelper.equals(field.get_Item("T").asName().getValue(), signatureField))
            {
                try
                {
                    PdfDictionary2 signature = field.get_Item("V").asDictionary();
                    return SignatureHandlerFactory.createHandler(signature).verify(computeByteRange(signature.get_Item("ByteRange").asArray()));
                }
                catch (Exception exception)
                {
                    logger.log(Level.INFO, "Exception occur", exception);
                    throw new ArgumentException3(StringHelper.format("Signature field '{0}' can't be verified.", new Object[] {signatureField}));
                }
            }
        }
        throw new CorruptedFileException(StringHelper.format("Signature field '{0}' is not defined.", new Object[] {signatureField}));
    }

    /**
     * Reads 1024-byte chunks from `offset`, appends the decoded text, and searches the whole
     * accumulated text after each chunk. A hit returns `offset` plus its index; for example, a
     * token 10 bytes past offset 500 gives 510. When nothing is found, the result equals `offset`,
     * and callers compare against that to detect absence. Only an index above 0 counts, so a
     * search started exactly on a match moves on to a later one. The stream is left after the last
     * chunk read, so callers must seek before writing.
     */
    private int findTokenOffset(Stream inputStream, int offset, String token)
    {
        inputStream.seek(offset, 0);
        byte[] buffer = new byte[1024];
        TextBuilder stringBuilder = new TextBuilder();
        while (true)
        {
            int totalRead = inputStream.read(buffer, 0, buffer.length);
            if (!(totalRead > 0))
            {
                break;
            }
            stringBuilder.append(Encoding2.getEncoding().getString(buffer));
            int token_offset = StringHelper.indexOf(stringBuilder.toString(), token);
            if (token_offset > 0)
            {
                return offset + token_offset;
            }
        }
        return offset;
    }

    // Replaces the three ByteRange placeholders with the computed offsets and lengths.
    private int[] writeSignaturePlaceholder(Stream documentStream, int objectOffset, String signatureName, boolean contentsIsEmpty)
    {
        // The search text is the written form of the three `UnknownVal` strings that
        // `writeSignatureDictionary` puts into ByteRange. Its 12-character width is the slot that
        // each number overwrites.
        String unknownValue = StringHelper.concat(new String[] {
            "(",
            "UnknownVal",
            ")"
        });
        // Three chained searches: the "/Contents" key, then its opening '<' (kept in
        // `contentsOffset`), then the closing '>'.
        int contentsOffset = findTokenOffset(documentStream, objectOffset, StringHelper.format("/{0}", new Object[] {"Contents"}));
        contentsOffset = findTokenOffset(documentStream, contentsOffset, "<");
        int secondTokenOffset = findTokenOffset(documentStream, contentsOffset, ">");
        // For encrypted documents, every byte between the brackets is overwritten with the
        // character '0'. Example: '<' at 1000 and '>' at 1009 give 8 zeros written at 1001–1008.
        if (contentsIsEmpty)
        {
            int onbrace_length = secondTokenOffset - contentsOffset;
            documentStream.seek(contentsOffset + 1, 0);
            for (int index = 0; index < onbrace_length - 1; index++)
            {
                documentStream.write(Encoding2.getEncoding().getBytes("0"), 0, 1);
            }
        }
        // Searching from the signature object's offset keeps the search on this signature's
        // ByteRange, not on earlier content.
        int u_index = findTokenOffset(documentStream, objectOffset, unknownValue);
        documentStream.seek(u_index, 0);
        // Slot 0 stays 0, matching the leading real in ByteRange. The two ranges cover everything
        // except the bracketed Contents value. Example: '<' at 1000, '>' at 9001 and a 12000-byte
        // stream give [0, 1000, 9002, 2998].
        int[] newByteRange = new int[4];
        newByteRange[1] = contentsOffset;
        newByteRange[2] = secondTokenOffset + 1;
        newByteRange[3] = (int) (documentStream.getLength() - newByteRange[2]);
        // Writes a space plus the number padded to 11 characters, which is exactly 12 bytes. The
        // stream length and all offsets are therefore unchanged, which keeps slot 3, computed
        // before these writes, valid.
        documentStream.write(Encoding2.getEncoding().getBytes(StringHelper.concat(new String[] {
            " ",
            StringHelper.pad(IntParser.format(newByteRange[1]), unknownValue.length() - 1)
        })), 0, unknownValue.length());
        // The previous placeholder has just been overwritten, so this search from its position
        // finds the next one.
        u_index = findTokenOffset(documentStream, u_index, unknownValue);
        documentStream.seek(u_index, 0);
        documentStream.write(Encoding2.getEncoding().getBytes(StringHelper.concat(new String[] {
            " ",
            StringHelper.pad(IntParser.format(newByteRange[2]), unknownValue.length() - 1)
        })), 0, unknownValue.length());
        u_index = findTokenOffset(documentStream, u_index, unknownValue);
        documentStream.seek(u_index, 0);
        documentStream.write(Encoding2.getEncoding().getBytes(StringHelper.concat(new String[] {
            " ",
            StringHelper.pad(IntParser.format(newByteRange[3]), unknownValue.length() - 1)
        })), 0, unknownValue.length());
        return newByteRange;
    }

    /**
     * Signs with a certificate object, without a stream or password.
     */
    @Override
    public final void sign(String signatureField, SignatureHandler handler, DocumentProperties properties, CrossPaintContext certificate)
    {
        signInternal(signatureField, handler, properties, null, null, certificate);
    }


	/**
	 * Drives the whole signing sequence and throws `CorruptedFileException` when the Fields array
	 * is missing. `rawData`, when non-null, selects the certificate-object overloads; otherwise
	 * `certificate` and `password` are used. `digest` is only a seed for the holder that returns
	 * the preliminary signature.
	 */
	final void signInternal(String signatureField, SignatureHandler handler, DocumentProperties properties, Stream certificate, String password, CrossPaintContext rawData)
	{
		PdfObject fieldsObj = getPdfDocument().getDictionary().getOrDefault("Fields");
		if (fieldsObj == null || fieldsObj.asArray() == null)
		{
			throw new CorruptedFileException("Document can't be signed through invalid structure.");
		}
		boolean fieldCheck = false;
		String digest = null;
		boolean descriptedBySignature = rawData != null;
		int objectOffset;
		// Builds the DSS from the handler's validation data. With options present, item 0 holds
		// the OCSP blobs and item 1 the CRL list; without options, item 0 is that list. Each blob
		// becomes a new indirect object numbered from the xref's next object number.
		if (properties.isEnabled())
		{
			IGenericList validationData = handler.readValidationData(descriptedBySignature ? new MemoryStream2(rawData.getRawData()) : certificate, password, properties.getOptions());
			PageRoot root = getPdfDocument();
			PdfDictionary2 dss = new PdfDictionary(root);
			List crlList;
			if (properties.getOptions() != null)
			{
				PdfArray ocspArr = PdfObjectFactory.createArray((EngineObjectStore) root);
				for (byte[] ocspData : (List<byte[]>) validationData.get_Item(0))
				{
					Array2 crlObj = PdfObjectFactory.createObjectFromBytes(root, 2, ocspData);
					ocspArr.add(PdfObjectFactory.createIndirect(root, getTrailer().getNextObjectNumber(), 0, crlObj));
				}
				if (((List) validationData.get_Item(0)).size() > 0)
				{
					dss.put("OCSPs", ocspArr);
				}
				crlList = (List) validationData.get_Item(1);
			}
			else
			{
				crlList = (List) validationData.get_Item(0);
			}
			PdfArray crlArr = PdfObjectFactory.createArray((EngineObjectStore) root);
			for (byte[] crlData : (List<byte[]>) crlList)
			{
				Array2 crlObj = PdfObjectFactory.createObjectFromBytes(root, 2, crlData);
				crlArr.add(PdfObjectFactory.createIndirect(root, getTrailer().getNextObjectNumber(), 0, crlObj));
			}
			if (crlList.size() > 0)
			{
				dss.put("Certs", crlArr);
			}
			// The DSS goes into the catalog only when at least one of its arrays was filled. It
			// stays there even if no field matches later.
			if (dss.getValues().size() > 0)
			{
				getPdfDocument().getCatalog().put("DSS", dss);
			}
		}
		if (properties.getExtra() != null)
		{
			handler.setExtra(properties.getExtra());
		}

		for (PdfObject fieldObj : fieldsObj.asArray())
		{
			PdfDictionary2 field = fieldObj.asDictionary();
			// Only the first field whose T name matches is signed; the `break` below ends the
			// loop.
			if (field != null && field.get_Item("T") != null && StringHelper.equals(field.get_Item("T").asName().getValue(), signatureField))
			{
				PageRoot root = getPdfDocument();
				// Saving and flushing first puts the current document into the reader stream,
				// which `writeSignatureDictionary` then reads in full.
				save();
				document.getReader().getStream().flush();
				// These one-element arrays act as out-parameters: the preliminary signature and
				// the signature object's file offset come back through them.
				String[] signatureValue = new String[] {digest};
				objectOffset = 0;
				int[] offset = new int[] { 0 };
				int[] newByteRange = writeSignatureDictionary(root, descriptedBySignature, fieldObj, handler, properties, certificate, password, rawData, signatureValue, offset);
				objectOffset = offset[0];
				// Gathers exactly the bytes outside the Contents brackets, in ByteRange order.
				// With [0, 1000, 9002, 2998] that is 1000 + 2998 = 3998 bytes.
				byte[] rawDocument = new byte[newByteRange[1] + newByteRange[3]];
				document.getReader().getStream().seek(0L, 0);
				document.getReader().getStream().read(rawDocument, 0, newByteRange[1]);
				document.getReader().getStream().seek(newByteRange[2], 0);
				document.getReader().getStream().read(rawDocument, newByteRange[1], newByteRange[3]);
				String cms;
				// Chooses among the same three `computeSignature` forms as the preliminary pass,
				// so the real signature is produced the same way as the one that sized the
				// Contents gap.
				if (properties.getOptions() == null && properties.getSettings() == null)
				{
					if (document.getReader().getRootDictionary().isEncrypted())
					{
						cms = descriptedBySignature ? handler.computeSignature(rawDocument, rawData, null, null, true) : handler.computeSignature(rawDocument, certificate, password, null, null, true);
					}
					else
					{
						cms = descriptedBySignature ? handler.computeSignature(rawDocument, rawData) : handler.computeSignature(rawDocument, certificate, password);
					}
				}
				else
				{
					cms = descriptedBySignature ? handler.computeSignature(rawDocument, rawData, properties.getOptions(), properties.getSettings()) : handler.computeSignature(rawDocument, certificate, password, properties.getOptions(), properties.getSettings());
				}
				// Finds the Contents '<' again from the signature object's offset and writes the
				// signature text just after it. The gap was sized from the preliminary signature's
				// length.
				int o_index_int = findTokenOffset(document.getReader().getStream(), objectOffset, StringHelper.format("/{0}", new Object[] {"Contents"}));
				int o_index_byte_range = findTokenOffset(document.getReader().getStream(), o_index_int, "<");
				document.getReader().getStream().seek(o_index_byte_range + 1, 0);
				document.getReader().getStream().write(Encoding2.getEncoding().getBytes(cms), 0, cms.length());
				document.getReader().getStream().flush();
				// The stream is rewound so later readers start from the beginning.
				document.getReader().getStream().seek(0L, 0);
				fieldCheck = true;
				break;
			}
		}
		if (!fieldCheck)
		{
			throw new CorruptedFileException(StringHelper.format("Signature field '{0}' is not defined.", new Object[] {signatureField}));
		}
	}

    /**
     * Reads the current stream in full and computes a preliminary signature only to learn its
     * length. It builds the signature dictionary with placeholders and optional references, field
     * locks and a DocMDP permission, then saves again. After that it patches reference digests and
     * ByteRange in the saved bytes. `offset[0]` receives the signature object's file offset, and
     * the returned array is the final ByteRange.
     */
    private int[] writeSignatureDictionary(EngineObjectStore root, boolean descriptedBySignature, PdfObject fieldObj, SignatureHandler handler, DocumentProperties properties, Stream certificate, String password, CrossPaintContext rawData, String[] digest,int[] offset)
	{
		PdfDictionary2 field = fieldObj.asDictionary();
		// The whole stream is read here; its length is cast to int.
		byte[] rawDocument = new byte[(int) document.getReader().getStream().getLength()];
		document.getReader().getStream().seek(0L, 0);
		document.getReader().getStream().read(rawDocument, 0, rawDocument.length);
		if (properties.getOptions() == null && properties.getSettings() == null)
		{
			if (document.getReader().getRootDictionary().isEncrypted())
			{
				digest[0] = descriptedBySignature ? handler.computeSignature(rawDocument, rawData, null, null, true) : handler.computeSignature(rawDocument, certificate, password, null, null, true);
			}
			else
			{
				digest[0] = descriptedBySignature ? handler.computeSignature(rawDocument, rawData) : handler.computeSignature(rawDocument, certificate, password);
			}
		}
		else
		{
			digest[0] = descriptedBySignature ? handler.computeSignature(rawDocument, rawData, properties.getOptions(), properties.getSettings(), false) : handler.computeSignature(rawDocument, certificate, password, properties.getOptions(), properties.getSettings(), false);
		}
		PdfDictionary2 sign = new PdfDictionary(root);
		sign.setOwner(TypeHelper.castTo(fieldObj, PdfReference.class));
		// When settings are present, the dictionary becomes a document timestamp: DocTimeStamp
		// type, SubFilter ETSI.RFC3161, and V set to 0. Otherwise it is a Sig with the handler's
		// SubFilter.
		sign.put("Type", new PdfName(properties.getSettings() == null ? "Sig" : "DocTimeStamp"));
		sign.put("Filter", new PdfName(handler.getFilter()));
		sign.put("SubFilter", new PdfName(properties.getSettings() == null ? handler.getSubFilter() : "ETSI.RFC3161"));
		if (properties.getSettings() != null)
		{
			sign.put("V", new PdfReal(0.0));
		}
		// Each optional entry is written only when its value is non-empty: title to Name, author
		// to Location, subject to Reason, keywords to ContactInfo. M is written only for a
		// non-default date and only when no timestamp settings are given.
		if (properties.getTitle() != null && !StringHelper.equals(properties.getTitle(), StringHelper.EMPTY))
		{
			sign.put("Name", new PdfString(root, properties.getTitle()));
		}
		if (!DateTime.matches(properties.getDate(), DateTime.DEFAULT_VALUE.toLocalTime()) && properties.getSettings() == null)
		{
			String dateStr = ByteStreamHelper.formatDate(properties.getDate().toLocalTime());
			sign.put("M", new PdfString(root, dateStr));
		}
		if (properties.getAuthor() != null && !StringHelper.equals(properties.getAuthor(), StringHelper.EMPTY))
		{
			sign.put("Location", new PdfString(root, properties.getAuthor()));
		}
		if (properties.getSubject() != null && !StringHelper.equals(properties.getSubject(), StringHelper.EMPTY))
		{
			sign.put("Reason", new PdfString(root, properties.getSubject()));
		}
		if (properties.getKeywords() != null && !StringHelper.equals(properties.getKeywords(), StringHelper.EMPTY))
		{
			sign.put("ContactInfo", new PdfString(root, properties.getKeywords()));
		}
		// When the handler does not embed the certificate, the first certificate's raw bytes are
		// stored as Cert. Masking with 0xFF maps each byte to one char from 0 to 255, so byte -1
		// becomes char 255 instead of a sign-extended value.
		if (!handler.isCertificateEmbedded())
		{
			TextBuilder builder = new TextBuilder();
			if (!descriptedBySignature)
			{
				Pkcs12Reader pfx = new Pkcs12Reader(certificate, password);
				byte[] certificateData = pfx.getCertificates().get(0).getRawCertData();
				for (byte value : certificateData)
				{
					builder.append((char) (value & 0xFF));
				}
			}
			else
			{
				byte[] certificateData = rawData.getRawCertData();
				for (byte value : certificateData)
				{
					builder.append((char) (value & 0xFF));
				}
			}
			PdfString cert = new PdfString(root, builder.toString(), true);
			sign.put("Cert", cert);
		}
		// Reserves Contents as NUL characters as long as the preliminary signature. The real
		// signature later overwrites this gap in place.
		sign.put("Contents", new PdfString(root, StringHelper.repeat('\0', digest[0].length()), true));
		// ByteRange starts as a 0 followed by three placeholder strings, which
		// `writeSignaturePlaceholder` locates by their written form once offsets are known.
		sign.put("ByteRange", new PdfArrayWrapper(root, new PdfObject[] {
				new PdfReal(0.0),
				new PdfString(root, "UnknownVal"),
				new PdfString(root, "UnknownVal"),
				new PdfString(root, "UnknownVal")
		}));
		// Null results from `toDictionary` are skipped. For FieldMDP, a SigFieldLock dictionary
		// (Action Include, Fields holding this field's T) becomes the field's Lock.
		// TransformParams is built from the same Fields array, and both are new indirect objects.
		if (properties.getItems() != null && properties.getItems().size() > 0)
		{
			PdfArray dictionary;
			if (sign.containsKey("Reference"))
			{
				dictionary = sign.get_Item("Reference").asArray();
			}
			else
			{
				dictionary = new PdfArrayWrapper(root);
			}
			for (SignatureReference referense : properties.getItems())
			{
				PdfDictionary2 reference = referense.toDictionary(root);
				if (reference == null)
				{
					continue;
				}

				if (StringHelper.equals(referense.getTransformMethod().toString(), "FieldMDP"))
				{
					PdfDictionary2 lockDictionary = new PdfDictionary(root);
					lockDictionary.put("Type", new PdfName("SigFieldLock"));
					lockDictionary.put("Action", new PdfName("Include"));
					PdfArray fieldsArr = new PdfArrayWrapper(root);
					if (fieldsArr.size() == 0)
					{
						fieldsArr.add(field.get_Item("T"));
					}
					lockDictionary.put("Fields", fieldsArr);
					PdfReference lockReference = PdfObjectFactory.createIndirect(root, root.getXref().getNextObjectNumber(), 0, lockDictionary);
					if (field.containsKey("Lock"))
					{
						field.set("Lock", lockReference);
					}
					else
					{
						field.put("Lock", lockReference);
					}
					PdfDictionary2 transform = referense.getTransformParams().toDictionary(root, fieldsArr);
					reference.put("TransformParams", PdfObjectFactory.createIndirect(root, root.getXref().getNextObjectNumber(), 0, transform));
				}

				dictionary.add(reference);
			}
			if (sign.containsKey("Reference"))
			{
				sign.set("Reference", dictionary);
			}
			else
			{
				sign.put("Reference", dictionary);
			}
		}
		// The signature dictionary becomes an indirect object that replaces the field's V.
		PdfReference signature = PdfObjectFactory.createIndirect(root, root.getXref().getNextObjectNumber(), 0, sign);
		field.set("V", signature);
		// Each DocMDP reference registers the signature as the catalog's permission, but only when
		// `root` is a `Catalog`.
		if (properties.getItems() != null && properties.getItems().size() > 0)
		{
			for (SignatureReference referense : properties.getItems())
			{
				if (StringHelper.equals(referense.getTransformMethod().toString(), "DocMDP"))
				{
					Catalog catalog = TypeHelper.castTo(root, Catalog.class);
					if (catalog != null)
					{
						catalog.setPermission(referense.getTransformMethod().toString(), signature);
					}
				}
			}
		}
		// This second save writes the signature dictionary. Its object offset is the start point
		// for every later token search.
		save();
		document.getReader().getStream().flush();
		document.getReader().getStream().setPosition(0L);
		offset[0] = (int) signature.getObjectInfo().getOffset();
		// DocMDP digests cover `rawDocument`, the bytes read before the signature was added.
		// FieldMDP digests cover the listed fields. An empty digest leaves the reference
		// untouched.
		if (properties.getItems() != null && properties.getItems().size() > 0)
		{
			Stream s = document.getReader().getStream();
			for (SignatureReference reference : properties.getItems())
			{
				String digestReturn = StringHelper.EMPTY;
				if (StringHelper.equals(reference.getTransformMethod().toString(), "DocMDP"))
				{
					digestReturn = reference.computeDigest(rawDocument);
				}
				else if (StringHelper.equals(reference.getTransformMethod().toString(), "FieldMDP"))
				{
					FieldMdpTransformParams transformParams = TypeHelper.castTo(reference.getTransformParams(), FieldMdpTransformParams.class);
					if (transformParams != null)
					{
						digestReturn = reference.computeDigestOf(transformParams.getFields());
					}
				}
				if (!StringHelper.isEmpty(digestReturn))
				{
					// The reserved digest is a hex string of '0' characters of the same length.
					String zeroPlaceholder = StringHelper.EMPTY;
					for (int i = 0; i < digestReturn.length() / 2; i++)
					{
						zeroPlaceholder = StringHelper.concat(zeroPlaceholder, "30");
					}
					// One "30" pair per two digest characters, so a 40-character digest searches
					// for a 40-character run between brackets.
					int idx1 = findTokenOffset(s, offset[0], StringHelper.concat(new String[] {
						"<",
						zeroPlaceholder,
						">"
					}));
					// A result equal to `offset[0]` means the reserved digest was not found, and
					// nothing is patched.
					if (idx1 != offset[0])
					{
						s.seek(idx1 + 1, 0);
						s.write(Encoding2.getEncoding().getBytes(digestReturn), 0, digestReturn.length());
						// The two placeholders of this form get the digest's start position and
						// then its length. Each is written as a space plus a padded number of the
						// same width; "(UnknownDocMDPVal)" is 18 characters.
						String replaceString = StringHelper.concat(new Object[] {
							"(Unknown",
							reference.getTransformMethod(),
							"Val)"
						});
						int idx2 = findTokenOffset(s, offset[0], replaceString);
						if (idx2 != offset[0])
						{
							s.seek(idx2, 0);
							s.write(Encoding2.getEncoding().getBytes(StringHelper.concat(new String[] {
								" ",
								StringHelper.pad(IntParser.format(idx1), replaceString.length() - 1)
							})), 0, replaceString.length());
							int digestLength = reference.getDigestLength();
							// The first placeholder is already overwritten, so searching again
							// from the object offset finds the second.
							s.seek(findTokenOffset(s, offset[0], replaceString), 0);
							s.write(Encoding2.getEncoding().getBytes(StringHelper.concat(new String[] {
								" ",
								StringHelper.pad(IntParser.format(digestLength), replaceString.length() - 1)
							})), 0, replaceString.length());
						}
					}
				}
			}
		}
		// Passes the encryption flag as `contentsIsEmpty`, so the Contents gap is zero-filled for
		// encrypted documents.
		return writeSignaturePlaceholder(document.getReader().getStream(), offset[0], digest[0], document.getReader().getRootDictionary().isEncrypted());
	}


    /**
     * Signs with a certificate stream and password instead of a certificate object.
     */
    @Override
    public void sign(String signatureField, SignatureHandler handler, DocumentProperties properties, Stream certificate, String password)
    {
        signInternal(signatureField, handler, properties, certificate, password, (CrossPaintContext) null);
    }

    /**
     * Removes V only from the first field that matches by name and whose V is a reference. No
     * match does nothing, while a missing Fields array throws.
     */
    public void removeSignature(String signatureField)
    {
        PdfObject fieldsObj = getPdfDocument().getDictionary().getOrDefault("Fields");
        if (fieldsObj == null || fieldsObj.asArray() == null)
        {
            throw new CorruptedFileException("Document can't be unsigned through signature field missing.");
        }
        for (PdfObject fieldObj : fieldsObj.asArray())
        {
            PdfDictionary2 field = fieldObj.asDictionary();
            if (field != null && field.get_Item("T") != null && StringHelper.equals(field.get_Item("T").asName().getValue(), signatureField)
                    && field.containsKey("V")
                    && (PdfReference) TypeHelper.castTo(field.getOrDefault("V"), PdfReference.class) != null)
            {
                field.remove("V");
                break;
            }
        }
    }

    public void encrypt(String ownerPwd, String userPwd, int permissions, EncryptionAlgorithm algorithm)
    {
        encrypt(ownerPwd, userPwd, permissions, algorithm, false);
    }

    /**
     * Certified documents are refused. For PDF 2.0, `usePdf20` must be true and RC4 is rejected.
     * Linearization is turned off. Every algorithm except AESx256 needs the first ID element,
     * created first if absent. The new encryption dictionary is set as trailer Encrypt before the
     * security handler lookup, so a failed lookup leaves that entry in place.
     */
    @Override
    public void encrypt(String ownerPwd, String userPwd, int permissions, EncryptionAlgorithm algorithm, boolean usePdf20)
    {
        if (document.getState().getXref().getSignatureDictionary() != null && PdfFactory.isCertified(document.getState().getXref().getSignatureDictionary()))
        {
            throw new CorruptedFileException("You cannot change this document because it is certified.");
        }
        if (ByteStreamHelper.isVersion(getPdfVersion(), 2.0))
        {
            if (!usePdf20)
            {
                throw new BasicAllocator("The value of usePdf20 should be true in PDF 2.0.");
            }
            if (algorithm == EncryptionAlgorithm.RC4x40 || algorithm == EncryptionAlgorithm.RC4x128)
            {
                throw new BasicAllocator("The value of CryptoAlgorithm.RC4x40 and CryptoAlgorithm.RC4x128 are deprecated in PDF 2.0.");
            }
        }
        setLinearized(false);
        byte[] id = null;
        if (algorithm != EncryptionAlgorithm.AESx256)
        {
            StandardSecurityHandler.ensureId(document.getReader().getTrailer());
            id = ByteStringConverter.toBytes(document.getReader().getTrailer().getOrDefault("ID").asArray().get_Item(0).asName().getValue());
        }
        com.belvovio.viewer.internal.c.a.pd.internal.encryption.SecurityHandler securityHandler = new com.belvovio.viewer.internal.c.a.pd.internal.encryption.SecurityHandler(document.getReader(), id, algorithm);
        PdfDictionary2 protectionDictionary = securityHandler.createEncryptor(ownerPwd, userPwd, permissions, algorithm, usePdf20);
        PdfReference reference = PdfObjectFactory.createIndirect(document.getReader(), document.getReader().getXrefTable().getNextObjectNumber(), 0, protectionDictionary);
        document.getReader().getTrailer().set("Encrypt", reference);
        com.belvovio.viewer.internal.c.a.pd.internal.streams.PdfDocument pdfDoc = TypeHelper.castTo(document.getReader(), com.belvovio.viewer.internal.c.a.pd.internal.streams.PdfDocument.class);
        if (pdfDoc != null)
        {
            SecurityHandler handler = pdfDoc.getValueByKey(ownerPwd);
            if (handler != null)
            {
                handler.setId(ownerPwd);
                handler.setEncrypted(true);
            }
            else
            {
                throw new IllegalStateException("Could not build encryption object");
            }
        }
        else
        {
            throw new IllegalStateException("Could not find reader object");
        }
    }

    /**
     * Requires a trailer dictionary and a correct owner password. It then re-encrypts with the
     * document's current permissions and security properties.
     */
    @Override
    public void changePasswords(String oldPassword, String userPassword, String ownerPassword)
    {
        if (document.getReader().getTrailerDictionary() == null)
        {
            throw new TransformState("Passwords can't be changed because document has not been encrypted yet.");
        }
        if (!document.getReader().getRootDictionary().checkOwnerPassword(oldPassword))
        {
            throw new TransformState("Security properties can't be changed because provided owner password is not true owner password.");
        }
        else
        {
            encrypt(userPassword, ownerPassword, document.getReader().getRootDictionary().getPermissions().getValue(), document.getReader().getRootDictionary().getSecurityProperties());
        }
    }

    /**
     * Clearing the flag makes the next stream or file-name save strip the Encrypt entry through
     * `removeEncryption`.
     */
    @Override
    public void resetPermissions()
    {
        document.getReader().getRootDictionary().setEncrypted(false);
    }

    /**
     * Each `open` overload disposes any previous document before loading the new one into the same
     * field.
     */
    @Override
    public void open(Stream input)
    {
        if (document != null)
        {
            document.dispose();
        }
        document = PdfObjectFactory.load(input);
    }

    @Override
    public void open(Stream input, String password)
    {
        if (document != null)
        {
            document.dispose();
        }
        document = PdfObjectFactory.load(input, password);
    }

    public void open(Stream input, String password, boolean forceRebuild)
    {
        if (document != null)
        {
            document.dispose();
        }
        document = PdfObjectFactory.load(input, password, forceRebuild);
    }

    /**
     * Returns null until `registerDocument` has run.
     */
    @Override
    public FontUsageCounter getSignatureHandler()
    {
        return signatureHandler;
    }

    @Override
    public void open(String inputFile)
    {
        if (document != null)
        {
            document.dispose();
        }
        document = PdfObjectFactory.loadFile(inputFile);
    }

    @Override
    public void open(String inputFile, String password)
    {
        if (document != null)
        {
            document.dispose();
        }
        document = PdfObjectFactory.loadFile(inputFile, password);
    }

    public void open(String inputFile, String password, boolean forceRebuild)
    {
        if (document != null)
        {
            document.dispose();
        }
        document = PdfObjectFactory.loadFile(inputFile, password, forceRebuild);
    }

    @Override
    public void save()
    {
        save((Element2) null);
    }

    @Override
    public final void save(Element2 pdf)
    {
        if (document != null)
        {
            FontCache.forDocument(getPdfDocument()).removeDisposed();
            document.save(pdf);
        }
        else
        {
            throw new InvalidOperationException2("Seems to document is already closed.");
        }
    }

    @Override
    public void save(String fileName)
    {
        save(fileName, (Element2) null);
    }

    /**
     * Missing parent directories are created first; if that fails, `CorruptedFileException` is
     * thrown before anything is written.
     */
    @Override
    public final void save(String fileName, Element2 pdf)
    {
        File file = new File(fileName);
        File parent = new File(file.getAbsolutePath()).getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs())
        {
            throw new CorruptedFileException("The path (" + parent.getAbsolutePath() + ") cannot be created.");
        }
        FontCache.forDocument(getPdfDocument()).removeDisposed();
        removeEncryption();
        document.save(fileName, pdf);
    }

    /**
     * Adds an empty Collection dictionary to the page root's dictionary.
     */
    @Override
    public void addPortfolioCollection()
    {
        PdfDictionary collection = new PdfDictionary(getPdfDocument());
        getPdfDocument().asDictionary().put("Collection", collection);
    }

    @Override
    public DocumentWrapper getDocument()
    {
        return document;
    }

    @Override
    public PageRoot getPdfDocument()
    {
        return document.getState().getPageRoot();
    }

    public PdfDictionary2 getInfoDictionary()
    {
        return TypeHelper.castTo(document.getState(), DocumentState.class).getTrailer();
    }

    /**
     * Built once from the root object's Pages entry; call `resetPages` to force a rebuild on the
     * next call.
     */
    @Override
    public PageCollection getPages()
    {
        if (cachedPages == null)
        {
            cachedPages = PdfObjectFactory.createPageCollection(getPdfDocument().getRootObject().asDictionary().getOrDefault("Pages").asIndirect());
        }
        return cachedPages;
    }

    /**
     * If the state has no info object, an empty dictionary is made a new indirect object and set
     * as the info before the wrapper is built. The result is cached.
     */
    @Override
    public DocumentInfo getAcroForm()
    {
        if(acroForm == null)
        {
            if(document.getState().getInfo() == null)
            {
                EngineObjectStore root = TypeHelper.castTo(document.getReader(), EngineObjectStore.class);
                PdfReference reference = PdfObjectFactory.createIndirect(root, document.getState().getXref().getNextObjectNumber(), 0, PdfObjectFactory.createDictionary(root));
                document.getState().setInfo(reference);
            }
            acroForm = PdfObjectFactory.createInfo(document.getState());
        }
        return acroForm;
    }

    @Override
    public boolean isLinearized()
    {
        return document.getState().isLinearized();
    }

    @Override
    public void setLinearized(boolean linearized)
    {
        document.getState().setLinearized(linearized);
    }

    @Override
    public double getPdfVersion()
    {
        return document.getState().getVersion();
    }

    @Override
    public PdfArray getIdentifiers()
    {
        return document.getState().getIdentifiers();
    }

    public void resetPages()
    {
        cachedPages = null;
    }

    /**
     * Returns null when no document or reader is present; otherwise it returns the reader's stream
     * view.
     */
    @Override
    public Stream getStream()
    {
        if (document == null || document.getReader() == null)
        {
            return null;
        }
        return document.getReader().getStreamView();
    }

    @Override
    public void dispose()
    {
        if (document != null)
        {
            document.dispose();
        }
    }

    /**
     * The xref returned here provides the next object numbers used for the DSS entries during
     * signing.
     */
    public FontContext getTrailer()
    {
        return document.getState().getXref();
    }

    /**
     * Page collection cache, filled by `getPages` and cleared by `resetPages`.
     */
    private EnginePage cachedPages = null;
    /**
     * The current document, replaced by each `open` and used by nearly every method.
     */
    private DocumentWrapper document = null;
    /**
     * Info wrapper cache, filled by `getAcroForm`.
     */
    private DocumentInfo acroForm = null;
    /**
     * Set by `registerDocument` and returned by `getSignatureHandler`.
     */
    private FontUsageCounter signatureHandler = null;
}
