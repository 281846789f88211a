/*
 * Holds one external-reference formula for a shape owner: its source text, its compiled token
 * bytes, an external path, and a parsed range plus the range it replaced. prepare (creating a
 * parser if none is given) and writeNames route text through storeAndParse, which records the
 * text, parses it and compiles it into formulaBytes. The one case that skips compiling is a
 * reference to workbook index 0 whose sheet cannot be resolved. finish turns those bytes into
 * parsedFormula against worksheet 0, and getParsedFormula calls it lazily whenever the range has
 * been dropped. encodeRange, decodeRange and storeAndParse drop the range, and decodeRange also
 * rewrites the bytes through the remapper. The static buildReference assembles quoted
 * '[book]sheet'!formula text from a link or file path.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.office.shapes.runtime.lang.StringBuilderUtils;
import com.belvovio.viewer.internal.core.office.shapes.runtime.lang.StringUtils;
import java.util.HashMap;

class ExternalReferenceFormula extends EncodingHandler
{
    /**
     * Used to reach the workbook's settings in prepare and its first worksheet in finish.
     */
    BaseImage owner;

    /**
     * Last text given to storeAndParse; toFormulaString falls back to it when there are no bytes
     * or rendering them yields under two characters.
     */
    String formulaText;
    
    /**
     * Compiled tokens; while null, decodeRange, readTokens and finish skip work and
     * toFormulaString returns formulaText.
     */
    byte[] formulaBytes;
    
    String externalPath;

    /**
     * Each place here that clears or rebuilds parsedFormula first copies the old value into this
     * field.
     */
    SourceRange previousParsedFormula;
    
    /**
     * Null means not built yet; getParsedFormula rebuilds it through finish on demand.
     */
    SourceRange parsedFormula = null;

    ExternalReferenceFormula(BaseImage owner)
    {
        this.owner = owner;
    }

    @Override
    byte getTypeCode()
    {
        return 1;
    }

    @Override
    void encodeRange(int originalStart, int newStart, ChartContext4 remapper)
    {
        // Only the cached range is discarded; the bytes stay, so the next getParsedFormula call
        // rebuilds the range from them.
        previousParsedFormula = parsedFormula;
        parsedFormula = null;
    }

    @Override
    void decodeRange(int originalStart, int mergedStart, ChartContext4 remapper)
    {
        previousParsedFormula = parsedFormula;
        parsedFormula = null;
        // Only compiled bytes are rewritten: the array goes to writeSpanFlipped with both start
        // offsets and is stored back through setFormulaBytes.
        if (formulaBytes != null)
        {
            byte[] buffer = getFormulaBytes();
            ByteCodec.writeSpanFlipped(remapper, false, originalStart, mergedStart, 0, 0, -1, -1, buffer);
            setFormulaBytes(buffer);
        }
    }

    @Override
    void copyFrom(EncodingHandler source, CopyContext copyContext)
    {
        // The source must be an ExternalReferenceFormula, otherwise the cast throws
        // ClassCastException.
        ExternalReferenceFormula externalFormula = (ExternalReferenceFormula) source;
        if (externalFormula.formulaBytes != null)
            setFormulaBytes(RecordRemapper.transform(externalFormula.getFormulaBytes(), -1, copyContext));
        // Both ranges go through the copy context so they belong to the destination rather than to
        // the source.
        previousParsedFormula = copyContext.mapRange(externalFormula.previousParsedFormula);
        parsedFormula = copyContext.mapRange(externalFormula.parsedFormula);
        // Without this flag the target keeps its own formulaText even though its bytes and ranges
        // came from the source.
        if (copyContext.copiesFormulaText())
            formulaText = externalFormula.formulaText;
    }

    /**
     * Feeds the compiled bytes through the reader, registering this object as the header handler
     * first when the reader is seekable; the bytes are replaced by the reader's output only when
     * processChunk reports true.
     */
    void readTokens(RecordReader2 reader)
    {
        if (formulaBytes == null)
            return;
        if (reader.isSeekable())
            reader.getHeader().handler = this;
        if (reader.processChunk(formulaBytes, 0, -1))
            formulaBytes = reader.getBytes();
    }

    @Override
    ParseContext2 prepare(ParseContext2 parser, int sourceVersion)
    {
        // With no text, prepare only calls finish and hands back the parser it was given, which
        // may be null.
        if (formulaText != null)
        {
            if (parser == null)
            {
                // A parser created here uses the workbook settings and the given version; version
                // 1 turns off strictNames before initialize.
                parser = new ParseContext2(owner.document.workbook.getSettings(), sourceVersion, false);
                if (sourceVersion == 1)
                    parser.strictNames = false;
                parser.initialize();
            }

            // With no known path, settings that do not resolve external paths, and text with no
            // slash or backslash, the path is set to the path-missing relationship URI.
            if (StringUtils.isNullOrEmpty(externalPath) && !owner.document.workbook.getSettings().resolvesExternalPaths()
                && formulaText.indexOf('/') == -1
                && formulaText.indexOf('\\') == -1)
                externalPath = "http://schemas.microsoft.com/office/2006/relationships/xlExternalLinkPath/xlPathMissing";

            storeAndParse(formulaText, externalPath, parser);
        }

        // Runs even when there is no text, so a range is still built from any bytes already
        // present.
        finish();
        return parser;
    }

    byte[] getFormulaBytes()
    {
        return formulaBytes;
    }

    void setFormulaBytes(byte[] value)
    {
        formulaBytes = value;
    }

    SourceRange getParsedFormula()
    {
        if (parsedFormula == null)
            finish();
        return parsedFormula;
    }

    @Override
    String[] readNames(FormulaStringBuilder formattingContext)
    {
        // A one-element array, matching writeNames, which reads only names[0].
        return new String[]{toFormulaString(formattingContext)};
    }

    @Override
    void writeNames(String[] names, ParseContext2 parser)
    {
        // Passes a null path, so any earlier externalPath is cleared unless storeAndParse sets its
        // default again.
        storeAndParse(names[0], null, parser);
    }

    String toFormulaString(FormulaStringBuilder formattingContext)
    {
        if (formulaBytes == null)
            return formulaText;

        formattingContext.handler = this;
        StringBuilder text = new StringBuilder();
        // The formatting context is pointed at this handler before the bytes are appended to text.
        formattingContext.appendFormula(formulaBytes, 0, -1, text);
        if (text.length() < 2)
            return formulaText;
        // Drops the first appended character: for example, a 3-character result "xA1" yields "A1".
        return text.substring(1, 1 + (text.length() - 1));
    }

    /**
     * Returns the reference text in slot 0 and, only when externalLinkRef is given, that link's
     * target in slot 1; slot 1 is otherwise null.
     */
    static String[] buildReference(Argument source,
                                      HashMap externalLinks, String externalLinkRef, String sheetName, String formulaText)
    {
        String[] result = new String[2];
        StringBuilder text = new StringBuilder();
        // With neither a link nor a sheet name, the result is formulaText alone.
        if (externalLinkRef != null || sheetName != null)
        {
            text.append('\'');
            String externalPath = null;
            String relationshipType = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLinkPath";
            if (externalLinkRef != null)
            {
                // The key must be present in externalLinks; otherwise externalLink is null and
                // reading its path throws.
                ExternalLink externalLink = (ExternalLink) externalLinks.get(externalLinkRef);
                externalPath = externalLink.path;
                relationshipType = externalLink.target;
                result[1] = relationshipType;
            }
            else if (source.getWorksheets().findByName(sheetName) == null)
            {
                // A sheet name not found in the source workbook is treated as a reference to the
                // source's own file, defaulting to "book1.xlsx" when there is no file name.
                externalPath = source.getFileName();
                if (StringUtils.isNullOrEmpty(externalPath))
                    externalPath = "book1.xlsx";
            }

            if (externalPath != null)
            {
                if (externalPath.startsWith("file:///"))
                    externalPath = externalPath.substring(8);
                else if (!"http://schemas.microsoft.com/office/2006/relationships/xlExternalLinkPath/xlPathMissing"
                    .equals(relationshipType) && !StringUtils.isNullOrEmpty(source.getAbsolutePath()))
                {
                    if (externalPath.startsWith("/"))
                    {
                        // A rooted path keeps only the drive prefix up to the first colon:
                        // "C:\dir\" with "/x/b.xlsx" gives "C:/x/b.xlsx"; without a colon, indexOf
                        // gives -1 and the prefix is empty.
                        int prefix = source.getAbsolutePath().indexOf(":") + 1;
                        externalPath = source.getAbsolutePath().substring(0, 0 + prefix) + externalPath;
                    }
                    else
                    {
                        externalPath = source.getAbsolutePath() + externalPath;
                    }
                }

                // Separators become backslashes and move the bracket point after them; quotes are
                // doubled; a colon at index 1 moves the point after the drive. A path reaching
                // here as "C:/dir/Book.xlsx", with sheet S1 and formula A1, ends as
                // 'C:\dir\[Book.xlsx]S1'!A1.
                char[] chars = externalPath.toCharArray();
                int insertionPoint = text.length();
                for (int i = 0; i < chars.length; i++)
                {
                    char ch = chars[i];
                    switch (ch)
                    {
                        case '/':
                        case '\\':
                            text.append('\\');
                            insertionPoint = text.length();
                            break;
                        case '\'':
                            text.append(chars[i]);
                            text.append(chars[i]);
                            break;
                        case ':':
                            text.append(chars[i]);
                            if (i == 1)
                                insertionPoint = text.length();
                            break;
                        case '%':
                            // "%20" decodes to a space and skips both digits; values above 127, or
                            // a '%' without two following characters, keep the '%' literally.
                            if (i + 2 < chars.length)
                            {
                                int nibbleValue = (CharHexUtils.hexValue(chars[i + 1]) << 4)
                                    + CharHexUtils.hexValue(chars[i + 2]);
                                if (nibbleValue > 127)
                                {
                                    text.append(chars[i]);
                                }
                                else
                                {
                                    text.append((char) nibbleValue);
                                    i += 2;
                                }
                            }
                            else
                                text.append(chars[i]);
                            break;
                        default:
                            text.append(chars[i]);
                            break;
                    }
                }

                // Wrap the file name part (after the last separator) in brackets
                text.insert(insertionPoint, '[');
                text.append(']');
            }

            if (sheetName != null)
                text.append(StringUtils.replace(sheetName, "'", "''"));
            text.append('\'');
            text.append('!');
        }

        text.append(formulaText);
        result[0] = StringBuilderUtils.asString(text);
        return result;
    }

    /**
     * The text must be non-empty, since its first character is read to skip a leading '='.
     */
    void storeAndParse(String formulaText, String externalPath, ParseContext2 parser)
    {
        this.formulaText = formulaText;
        this.externalPath = externalPath;
        previousParsedFormula = parsedFormula;
        parsedFormula = null;
        // The parser is pointed at this handler before parsing.
        parser.handler = this;

        char[] chars = formulaText.toCharArray();
        RangeCursor root = parser.parseExpression(chars, chars[0] == '=' ? 1 : 0, chars.length);
        // On a parse failure the new text is stored, but formulaBytes keeps its previous value.
        if (root == null)
            return;
        root = root.parseAt(chars, parser);
        if (root == null)
            return;
        SheetReference reference = ReferenceLocator.findReference(root);
        // For a reference at workbook index 0, a missing path defaults to the external-link-path
        // URI. If its sheet also cannot be resolved, the stored text loses any file-URI prefixes
        // and nothing is compiled.
        if (reference != null && reference.getWorkbookIndex(parser) == 0)
        {
            if (StringUtils.isNullOrEmpty(this.externalPath))
                this.externalPath = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLinkPath";
            if (reference.resolveSheet(parser) == null)
            {
                // Strip file URI prefixes from the stored text
                this.formulaText = StringUtils.replace(StringUtils.replace(formulaText, "file:///", ""), "file:\\\\\\", "");
                return;
            }
        }

        // Only a fully parsed reference reaches compilation and replaces formulaBytes.
        formulaBytes = parser.compile(root, chars, false);
    }

    @Override
    void finish()
    {
        // Without bytes, both range fields are left as they are.
        if (formulaBytes == null)
            return;

        previousParsedFormula = parsedFormula;

        parsedFormula = (SourceRange) FormulaRangeBuilder.build(owner.document.workbook.getWorksheet(0), 12, this,
            getFormulaBytes(), 0, -1, 0, 0, true);
    }
}
