/*
 * Saves a document as MHTML. ContentWriter first renders the HTML into memory and collects any
 * extra parts, and the result is then written out as MIME text. With no extra parts the output is
 * a single HTML entity. With parts it becomes multipart/related, with a boundary before each
 * entity and a closing boundary after the last. resolve must run first, because it sets the
 * document, options, writer and encoder that every helper uses.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.core.engine.layout7.internal.Clock;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.core.engine.layout7.internal.StreamWriter;
import com.belvovio.viewer.internal.core.engine.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;

final class MhtmlSaver implements NodeResolver
{
    @Override
    public final MimeType2 resolve(PageContext context) throws Exception
    {
        context.saveOptions.getSaveFormat();
        mDocument = context;
        mDocument.assignIndicesNegative();

        // The options are copied, so turning off auto-size does not change the caller's options.
        mSaveOptions = ((HtmlOptions) mDocument.saveOptions).copy();
        mSaveOptions.setAutoSize(false);

        // Splitting into several files is rejected, since all output goes into one stream.
        if (mSaveOptions.getFileCount() != 0)
        {
            throw new IllegalStateException("Document cannot be split when saving in MHTML format.");
        }

        // The encoder writes through the same writer, so headers and encoded bodies appear in the
        // order they are called.
        mWriter = new StreamWriter(context.resourceSet, mDefaultEncoding);
        mEncoder = new Base64Encoder(mWriter);

        final boolean containsFonts;
        final ArrayList<NamedReference> partItems;

        // A single buffer holds the generated html part.
        ByteBuffer2 htmlBuffer = new ByteBuffer2();
        try
        {
            ItemList2 parts = new ItemList2();
            ContentWriter contentWriter = new ContentWriter(mDocument.sourceDocument, htmlBuffer, null, mSaveOptions, mDocument, parts, null);
            contentWriter.execute();
            // The buffer is rewound so the encoder reads it from its start.
            htmlBuffer.seek(0);

            partItems = parts.getItems();
            // Any collected part, not only a font, switches the output to multipart.
            containsFonts = partItems.size() != 0;

            writeHeaders(containsFonts);

            CharsetInfo fontSource = mSaveOptions.getFontSource();
            // An HTML body in a code page accepted by isUnicodeCodePage is written as base64; any
            // other is written as quoted-printable with the charset's web name.
            if (isUnicodeCodePage(fontSource.getCodePage()))
            {
                writePartHeaders(containsFonts, "text/html", fontSource.getWebName(), "base64", "document.html");
                mEncoder.encodeLines(htmlBuffer);
            } else
            {
                writePartHeaders(containsFonts, "text/html", fontSource.getWebName(), "quoted-printable", "document.html");
                mEncoder.encodeStream(htmlBuffer);
            }
        } finally
        {
            htmlBuffer.close();
        }
        // Parts are written after the HTML buffer is closed. Their headers start with a boundary
        // line, because writePart passes true.
        if (containsFonts)
        {
            for (NamedReference part : partItems)
                writePart(part);
            writeEndBoundary();
        }
        mWriter.flush();

        // The returned type is multipart/related even when only the single HTML entity was
        // written.
        return new MimeType2("multipart/related");
    }

    private void writeHeaders(boolean containsFonts) throws Exception
    {
        // From and Subject are written only when isEmitHeader returns false, and Date is added
        // only when isUseDefaultStyles is set. A title with any character above 127 becomes an
        // encoded word, and an empty title gives Untitled.
        if (!mSaveOptions.isEmitHeader())
        {
            String producer = mSaveOptions.isAsposeBranded() ? "Aspose.Words for Java 23.6.0" : "MHTML Document";
            mWriter.writeLine("From: <" + producer + ">");
            String title = mDocument.sourceDocument.getProperties().getTitle();
            String subjectText = StringUtils.hasText(title)
                    ? encodeHeaderValue(title)
                    : "Untitled";
            mWriter.writeLine("Subject: " + subjectText);

            if (mSaveOptions.isUseDefaultStyles())
            {
                String currentDateTimeText = IntFormatter.formatDate(Clock.now());
                mWriter.writeLine("Date: " + currentDateTimeText);
            }
        }
        mWriter.writeLine("MIME-Version: 1.0");
        // The boundary declared here must match the delimiter lines written by writePartHeaders
        // and writeEndBoundary.
        if (containsFonts)
        {
            mWriter.writeLine("Content-Type: multipart/related;");
            mWriter.writeLine("\ttype=\"text/html\";");
            mWriter.writeLine("\tboundary=\"=boundary.Aspose.Words=--\"");
            mWriter.newLine();
            mWriter.writeLine("This is a multi-part message in MIME format.");
        }
    }

    private static boolean isUnicodeCodePage(int codePage)
    {
        return codePage == 1200 || codePage == 1201 || codePage == 12000 || codePage == 12001;
    }

    private void writePartHeaders(boolean containsFonts, String contentType, String contentTypeCharset, String encoding, String partName) throws Exception
    {
        if (containsFonts)
        {
            mWriter.newLine();
            mWriter.writeLine("--=boundary.Aspose.Words=--");
        }
        mWriter.writeLine("Content-Disposition: inline;");
        mWriter.writeLine("\tfilename=\"" + partName + "\"");
        mWriter.write("Content-Type: " + contentType);
        // A semicolon ends the Content-Type line only when a charset parameter follows on a
        // tab-indented continuation line.
        if (StringUtils.hasText(contentTypeCharset))
        {
            mWriter.writeLine(";");
            mWriter.write("\tcharset=\"" + contentTypeCharset + "\"");
        }
        mWriter.newLine();
        mWriter.writeLine("Content-Transfer-Encoding: " + encoding);
        // With inline fonts the part is addressed by Content-ID, otherwise by Content-Location,
        // and both use partName.
        if (mSaveOptions.isFontsInline())
            mWriter.writeLine("Content-ID: <" + partName + ">");
        else
            mWriter.writeLine("Content-Location: " + partName);
        // The blank line ends the header block, and the encoded body follows it.
        mWriter.newLine();
    }

    private void writeEndBoundary() throws Exception
    {
        mWriter.newLine();
        // The closing delimiter is the declared boundary followed by two more hyphens.
        mWriter.writeLine("--=boundary.Aspose.Words=----");
    }

    private void writePart(NamedReference part) throws Exception
    {
        Document3 stream = part.openStream();
        try
        {
            // A part with no source, or whose source code page passes isUnicodeCodePage, is
            // written as base64 with no charset. Any other part is written as quoted-printable
            // with its source's web charset name. The part's name is used as the content type and
            // its title as the file name.
            if (!part.hasSource() || isUnicodeCodePage(part.getSource().getCodePage()))
            {
                writePartHeaders(true, part.getName(), null, "base64", part.getTitle());
                mEncoder.encodeLines(stream);
            } else
            {
                writePartHeaders(true, part.getName(), part.getSource().getWebName(), "quoted-printable", part.getTitle());
                mEncoder.encodeStream(stream);
            }
        } finally { stream.close();}
    }

    private static String encodeHeaderValue(String source) throws Exception
    {
        final int length = source.length();
        // For example, Report is returned unchanged, while Café contains a character above 127 and
        // becomes an encoded word.
        for (int i = 0; i < length; i++)
            if (source.charAt(i) > 127)
                return encodeBase64Word(source);

        return source;
    }

    private static String encodeBase64Word(String value) throws Exception
    {
        ByteBuffer2 memoryStream = new ByteBuffer2();
        try
        {
            StreamWriter streamWriter = new StreamWriter(memoryStream);
            try
            {
                streamWriter.write(value);
                streamWriter.flush();
                memoryStream.seek(0);
                byte[] bytes = new byte[(int) memoryStream.length()];
                // Reading continues until read returns 0, advancing the offset and shrinking the
                // remaining count on each pass, so a short read does not leave the array partly
                // filled.
                for (int i = 0, len = bytes.length; ; )
                {
                    int bytesRead = memoryStream.read(bytes, i, len);
                    if (bytesRead == 0)
                        break;
                    i += bytesRead;
                    len -= bytesRead;
                }
                String text = ArchiveUtil.toBase64(bytes);
                // The bytes are wrapped as a base64 encoded word labelled utf-8.
                return StringUtil.format("=?utf-8?B?{0}?=", text);
            } finally { streamWriter.close();}
        } finally { memoryStream.close();}
    }

    private static CharsetInfo mDefaultEncoding = CharsetInfo.getDefault();

    private HtmlOptions mSaveOptions;
    private PageContext mDocument;

    private StreamWriter mWriter;
    private Base64Encoder mEncoder;
}
