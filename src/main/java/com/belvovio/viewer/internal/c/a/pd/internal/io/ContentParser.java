/*
 * Recognizes the next PDF value by peeking a few bytes and dispatching on the first one. The
 * constructor builds one prototype object per value kind and wraps each in a rule. It then maps
 * leading bytes to an ordered list of candidate rules. readObject asks each candidate in turn to
 * parse and returns the first result, while readInt only reports the matched type id; both
 * overwrite the shared buffer with the peeked bytes, which getBuffer exposes. Token mode shortens
 * the candidate lists, and dispose clears every rule, so no read works afterwards.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.LazyStream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.NullObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfBooleanObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.XRefTable;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.PdfDocumentContext;

public class ContentParser implements ContentSource {
    /// <summary>
    /// The reader
    /// </summary>
    private TokenReader reader;

    /// <summary>
    /// The is token mode
    /// </summary>
    private boolean isTokenMode;

    /// <summary>
    /// The buffer
    /// </summary>
    protected byte[] buffer;

    /**
     * Each rule field holds one prototype object that is reused for every parse of that kind on
     * this parser.
     */
    private ParseRule transitionTable;

    private ParseRule stringRule;

    private ParseRule nameRule;

    private ParseRule arrayRule;

    private ParseRule dictionaryRule;

    private ParseRule referenceRule;

    private ParseRule realRule;

    private ParseRule booleanRule;

    private ParseRule xrefRule;

    private ParseRule headerRule;

    private ParseRule nullRule;

    private ParseRule nullObjectRule;

    private Dictionary3<Byte, ParseRule[]> rules;

    /**
     * Initializes a new instance of the {@link ContentParser} class.
     *
     * @param reader      The reader.
     * @param objectStore The object store.
     * @param isTokenMode if set to <c>true</c> the reader is used during tokenization.
     */
    public ContentParser(TokenReader reader, EngineObjectStore objectStore, boolean isTokenMode) {
        this.objectStore = objectStore;
        if (reader == null) {
            throw new ArgumentNullException2("reader");
        }

        this.reader = reader;
        this.isTokenMode = isTokenMode;

        transitionTable = new ParseRule(new PdfBooleanObject());
        stringRule = new ParseRule(new PdfString(objectStore));
        nameRule = new ParseRule(new PdfName());
        arrayRule = new ParseRule(PdfObjectFactory.createObject(6, objectStore));
        dictionaryRule = new ParseRule(PdfObjectFactory.createObject(9, objectStore));
        referenceRule = new ParseRule(PdfObjectFactory.createObject(8, objectStore));
        realRule = new ParseRule(new PdfReal());
        booleanRule = new ParseRule(PdfObjectFactory.createObject(7, objectStore));
        xrefRule = new ParseRule(new XRefTable(null, objectStore));
        headerRule = new ParseRule(new PdfHeader("PDF-1.0"));
        nullRule = new ParseRule(PdfObjectFactory.createObject(4));
        nullObjectRule = new ParseRule(new NullObject());

        rules = new Dictionary3<Byte, ParseRule[]>();

        ParseRule[] transSet = new ParseRule[]{transitionTable};
        ParseRule[] nameSet = new ParseRule[]{nameRule};
        // Outside token mode a leading '<' may also start a dictionary, tried after the string
        // rule and before the boolean rule; in token mode the dictionary candidate is left out.
        ParseRule[] stringOptions = (isTokenMode == false)
                ? new ParseRule[]{stringRule, dictionaryRule, booleanRule}
                : new ParseRule[]{stringRule, booleanRule};
        ParseRule[] stringSet = new ParseRule[]{stringRule};
        ParseRule[] arraySet = new ParseRule[]{arrayRule};
        ParseRule[] dictSet = new ParseRule[]{dictionaryRule};
        // Outside token mode '%' is tried as xrefRule, then headerRule, then nullRule; token mode
        // keeps only nullRule.
        ParseRule[] markerOptions = (isTokenMode == false) ? new ParseRule[]{xrefRule, headerRule, nullRule} : new ParseRule[]{nullRule};
        ParseRule[] nullSet = new ParseRule[]{nullObjectRule};
        // For digits, '-' and 'I', referenceRule is tried before realRule outside token mode, so a
        // leading integer is first offered as a reference; token mode skips references.
        ParseRule[] realReferenceOptions = (isTokenMode == false) ? new ParseRule[]{referenceRule, realRule} : new ParseRule[]{realRule};
        ParseRule[] realSet = new ParseRule[]{realRule};

        // Keys are single leading bytes, and a byte with no entry, such as a space or ')', makes
        // both read methods fail at once; several keys share one array, so their candidate order
        // is the same.
        rules.addItem(TypeHelper.toByte('t', 4), transSet);
        rules.addItem(TypeHelper.toByte('f', 4), transSet);
        rules.addItem(TypeHelper.toByte('/', 4), nameSet);
        rules.addItem(TypeHelper.toByte('<', 4), stringOptions);
        rules.addItem(TypeHelper.toByte('(', 4), stringSet);
        rules.addItem(TypeHelper.toByte('[', 4), arraySet);
        rules.addItem(TypeHelper.toByte('s', 4), dictSet);
        rules.addItem(TypeHelper.toByte('%', 4), markerOptions);
        rules.addItem(TypeHelper.toByte('n', 4), nullSet);
        rules.addItem(TypeHelper.toByte('0', 4), realReferenceOptions);
        rules.addItem(TypeHelper.toByte('1', 4), realReferenceOptions);
        rules.addItem(TypeHelper.toByte('2', 4), realReferenceOptions);
        rules.addItem(TypeHelper.toByte('3', 4), realReferenceOptions);
        rules.addItem(TypeHelper.toByte('4', 4), realReferenceOptions);
        rules.addItem(TypeHelper.toByte('5', 4), realReferenceOptions);
        rules.addItem(TypeHelper.toByte('6', 4), realReferenceOptions);
        rules.addItem(TypeHelper.toByte('7', 4), realReferenceOptions);
        rules.addItem(TypeHelper.toByte('8', 4), realReferenceOptions);
        rules.addItem(TypeHelper.toByte('9', 4), realReferenceOptions);
        rules.addItem(TypeHelper.toByte('-', 4), realReferenceOptions);
        rules.addItem(TypeHelper.toByte('I', 4), realReferenceOptions);
        // '+' and '.' go to the real rule alone, even outside token mode.
        rules.addItem(TypeHelper.toByte('+', 4), realSet);
        rules.addItem(TypeHelper.toByte('.', 4), realSet);
    }

    /**
     * Gets the buffer.
     *
     * @return The Buffer.
     */
    @Override
    public byte[] getBuffer() {
        // Returns the array from the last readFixedBytes call made by a read method, or null once
        // disposed.
        return buffer;
    }

    /**
     * Sets the buffer.
     *
     * @param value The value to set.
     */
    @Override
    public void setBuffer(byte[] value) {
        buffer = value;
    }

    /// <summary>
    /// Reads the object.
    /// </summary>
    /// <returns>Pdf.Structure.PdfContent.PdfObject.</returns>
    public PdfObject readObject() {
        // Ten bytes are peeked; only the first selects the rules, and the whole array is passed to
        // each handler as lookahead.
        buffer = reader.readFixedBytes(10);
        // tryGetValue fills element 0 of this one-slot array, acting as an out parameter.
        ParseRule[][] parseRules = new ParseRule[][]{null};
        boolean success = rules.tryGetValue(buffer[0], parseRules);
        ParseRule[] set = parseRules[0];

        if (success) {
            for (int i = 0; i < set.length; i++) {
                ParseRule item = set[i];

                // The mode is pushed into each handler just before it parses, so the shared
                // prototype follows this parser's setting.
                item.handler.setTokenMode(isTokenMode);

                PdfObject[] result = new PdfObject[]{null};
                // A handler returns false to pass the turn to the next candidate; the parsed
                // object comes back through result[0].
                boolean matched = item.handler.parse(buffer, reader, result);
                PdfObject token = result[0];

                if (matched) {
                    return token;
                }
            }
        }

        // Null means the first byte has no rule or every candidate declined; for example a leading
        // ')' gives null.
        return null;
    }

    /// <summary>
    /// Reads the int.
    /// </summary>
    /// <returns>System.Int32.</returns>
    @Override
    public int readInt() {
        buffer = reader.readFixedBytes(6);
        ParseRule[][] parseResults = new ParseRule[][]{null};
        boolean success = rules.tryGetValue(buffer[0], parseResults);
        ParseRule[] set = parseResults[0];

        if (success) {
            for (ParseRule item : set) {
                // Stream and dictionary prototypes parse from the reader itself, all others from
                // the six peeked bytes alone.
                if (item.token.isStreamObject() || item.token.isDictionaryObject()) {
                    if (item.handler.parseFrom(reader)) {
                        return item.handler.getTypeId();
                    }
                } else if (item.handler.parseFrom(buffer)) {
                    return item.handler.getTypeId();
                }
            }
        }

        // Zero is the no-match value, returned for an unmapped first byte or when every candidate
        // declines.
        return 0;
    }

    /// <summary>
    /// Disposes the parser, and the reader when it closes its stream on dispose.
    /// </summary>
    @Override
    public void dispose() {
        // The reader is closed only when it still has a stream and reports that it closes it on
        // dispose; otherwise it stays open for its other users.
        if ((reader != null) && (reader.getStream() != null) && (reader.isCloseOnDispose())) {
            reader.dispose();
        }

        if (buffer != null) {
            buffer = null;
        }

        // A LazyStream prototype is released before its rule is dropped, since nulling the field
        // alone would not call release.
        if ((dictionaryRule != null) && (dictionaryRule.token instanceof LazyStream)) {
            ((LazyStream) dictionaryRule.token).release();
        }

        if (dictionaryRule != null) {
            dictionaryRule = null;
        }

        transitionTable = null;
        stringRule = null;
        nameRule = null;
        arrayRule = null;
        dictionaryRule = null;
        referenceRule = null;
        realRule = null;
        booleanRule = null;
        xrefRule = null;
        headerRule = null;
        nullRule = null;
        nullObjectRule = null;

        rules = null;

        if (reader != null) {
            // resetTokenizer runs whether or not the reader was disposed above; afterwards any
            // read call throws NullPointerException because reader and rules are null.
            reader.resetTokenizer();
        }

        reader = null;
    }

    /**
     * Pairs a prototype with the same object seen as PdfDocumentContext; the cast throws
     * ClassCastException for a prototype that does not implement it.
     */
    private static class ParseRule {
        PdfDocumentContext handler;

        PdfObject token;

        public ParseRule(PdfObject token) {
            this.token = token;
            this.handler = (PdfDocumentContext) token;
        }
    }

	private EngineObjectStore objectStore;
}
