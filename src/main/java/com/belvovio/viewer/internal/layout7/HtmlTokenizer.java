/*
 * Turns an HTML string into a sequence of tokens: runs of text, start and end tags with their
 * attributes, comments, doctypes, and an end token. nextToken calls tokenize, which steps the
 * shared reader forward one character at a time and dispatches on the int field state until it
 * stores a tag, comment, doctype or end token in token. Character data gathers in the text buffer
 * along the way and is handed out first, as its own text node. After receiving a start tag, a
 * caller can switch to raw-text, RCDATA, script-data or plaintext handling through the enter
 * methods; the first three stop only at an end tag named like the last start tag handed out.
 * Conditional comments written as "[if ...]>" are checked against the Context given to the
 * constructor, and 65535 from the reader is treated everywhere as the end of input.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/**
 * Keeps the reader position, the pending token and the partly read tag between calls, so one
 * instance serves one input string read through repeated nextToken calls.
 */
final class HtmlTokenizer {

    /**
     * Shared cursor. Every helper leaves it on the last character it consumed, so the moveNext at
     * the top of each tokenize pass lands on the first unread one.
     */
    private TextCursor2 reader;
    /**
     * Current tokenizer state. 12 is the data state the constructor starts in, and every token
     * returns to it.
     */
    private int state;

    /**
     * Character data from the data state, raw text, script data, CDATA sections and markup that
     * was not recognised all collects here across states until nextToken empties it into a
     * TextNode.
     */
    private StringBuilder text = new StringBuilder();
    /**
     * Token that tokenize produced and nextToken has not yet handed out. While it is non-null,
     * nextToken skips tokenizing.
     */
    private IndexedElement token;
    /**
     * Name and value of the attribute being read. saveAttribute moves them into attributes and
     * clears both.
     */
    private StringBuilder attributeName = new StringBuilder();
    private StringBuilder attributeValue = new StringBuilder();
    private StringBuilder tagName = new StringBuilder();
    private boolean selfClosing;
    private boolean isStartTag;
    private AttributeCollection attributes;
    private Context conditionEvaluator;
    /**
     * Name of the last RevealMapper returned by nextToken whose isEnabled() held, or "" after any
     * other token. isAppropriateEndTag compares end tags in raw text and script data against it.
     */
    private String lastStartTagName = "";

    HtmlTokenizer(String html, Context conditionEvaluator) {
        this.reader = new TextCursor2(html);
        // Data state: only '&', '<' and end of input are special here.
        state = 12;
        this.conditionEvaluator = conditionEvaluator;
    }

    /**
     * Hands out pending text before the token that ended it. For "ab<p>" the first call runs
     * tokenize, which stores the p tag and leaves "ab" in text, so it returns TextNode "ab". The
     * second call finds token set, skips tokenize and returns the tag. ignoreCData matters only
     * while tokenize runs.
     */
    final IndexedElement nextToken(boolean ignoreCData) throws Exception {
        text.length();
        if (token  == null)
            tokenize(ignoreCData);

        if (text.length() > 0) {
            String str = text.toString();
            text.setLength(0);

            return new TextNode(str);
        }
        else {
            // Updated at hand-out time, so a caller that switches mode right after receiving a
            // start tag has that tag's name ready for the end-tag match.
            RevealMapper t = ArchiveUtil.asType(token, RevealMapper.class);
            lastStartTagName = (t != null && t.isEnabled()) ? t.getName() : "";

            IndexedElement result = token;
            // A token whose getValue() is 4 stays stored, so every later call returns the same
            // object without reading further. Any other token is cleared so the next call reads
            // on.
            if (token.getValue() != 4)
                token = null;

            return result;
        }
    }

    final void enterRcdataState() {
        // State 18 hands the input to tokenizeRawText with character references decoded.
        this.setState(18);
    }

    final void enterPlaintextState() {
        // State 20 turns everything up to the end of input into text.
        this.setState(20);
    }

    final void enterRawtextState() {
        // State 19 hands the input to tokenizeRawText with '&' kept literally.
        this.setState(19);
    }

    final void enterScriptDataState() {
        // State 21 hands the input to tokenizeScriptData.
        this.setState(21);
    }

    private void setState(int state) {
        lastStartTagName.length();
        this.state = state;
    }

    /**
     * Each pass first moves the reader, then handles that character by state. A branch that calls
     * movePrevious before continue makes the next pass see the same character again, now in the
     * new state. The method returns as soon as token is set. Branches that meet 65535 in the
     * middle of a tag step back and switch to state 12, so the next pass reads 65535 again in the
     * data state and emits the end token; the partial tag is dropped.
     */
    private void tokenize(boolean ignoreCData) throws Exception {
        do {
            reader.moveNext();
            switch (state) {
                case 12: {
                    switch (reader.getCurrentChar()) {
                        case '&': {
                            // consumeCharRef returns "&" when nothing decodes, so "a & b" keeps
                            // its ampersand in the text.
                            ArchiveUtil.append(text, consumeCharRef(false));
                            continue;
                        }
                        case '<': {
                            // Text gathered so far stays in the buffer; nextToken returns it
                            // before whatever token the tag produces.
                            state = 17;
                            continue;
                        }
                        case 65535: {
                            emitEof();
                            return;
                        }
                        default: {
                            text.append(reader.getCurrentChar());
                            continue;
                        }
                    }
                }
                case 18: {
                    // On return, text holds everything up to the matching end tag and the reader
                    // sits just before its '<'. The data state then reads that end tag as a real
                    // tag, e.g. "</title>" after "a&amp;b" yields text "a&b" and then the end tag.
                    this.tokenizeRawText(true);
                    state = 12;
                    continue;
                }
                case 19: {
                    this.tokenizeRawText(false);
                    state = 12;
                    continue;
                }
                case 21: {
                    tokenizeScriptData();
                    state = 12;
                    continue;
                }
                case 20: {
                    // Plaintext never recognises a tag again: every remaining character becomes
                    // text, and then the end token is stored.
                    while (reader.getCurrentChar() != 65535) {
                        text.append(normalizeNull(reader.getCurrentChar()));
                        reader.moveNext();
                    }
                    emitEof();
                    return;
                }
                case 22: {
                    // Self-closing start tag: a '/' was read inside a tag
                    switch (reader.getCurrentChar()) {
                        // selfClosing is set before emitTag, which copies it into the token.
                        case '>': {
                            state = 12;
                            selfClosing = true;
                            emitTag();
                            return;
                        }
                        case 65535: {
                            state = 12;
                            reader.movePrevious();
                            continue;
                        }
                        default: {
                            // A '/' not followed by '>' is ignored, and the character is read
                            // again as the start of an attribute name, so "<a/b>" gives attribute
                            // "b".
                            state = 6;
                            reader.movePrevious();
                            continue;
                        }
                    }
                }
                // Entered after the closing quote of a value. In "<a x="1"y>" the 'y' is read
                // again in state 6 and starts a new attribute even without whitespace.
                case 0: {
                    switch (reader.getCurrentChar()) {
                        case '\t':
                        case '\n':
                        case '\f':
                        case ' ': {
                            state = 6;
                            continue;
                        }
                        case '/': {
                            state = 22;
                            continue;
                        }
                        case '>': {
                            state = 12;
                            emitTag();
                            return;
                        }
                        case 65535: {
                            // End of input inside a tag: the tag collected so far is never
                            // emitted.
                            state = 12;
                            reader.movePrevious();
                            continue;
                        }
                        default: {
                            state = 6;
                            reader.movePrevious();
                            continue;
                        }
                    }
                }
                // Unquoted attribute value. Only whitespace or '>' ends it, so quotes and '='
                // become part of the value.
                case 4: {
                    switch (reader.getCurrentChar()) {
                        case '\t':
                        case '\n':
                        case '\f':
                        case ' ': {
                            state = 6;
                            continue;
                        }
                        case '&': {
                            ArchiveUtil.append(attributeValue, consumeCharRef(true));
                            continue;
                        }
                        case '>': {
                            state = 12;
                            emitTag();
                            return;
                        }
                        case 65535: {
                            state = 12;
                            reader.movePrevious();
                            continue;
                        }
                        default: {
                            attributeValue.append(normalizeNull(reader.getCurrentChar()));
                            continue;
                        }
                    }
                }
                case 9: {
                    // Reads from the current character up to the next '>' into a comment, with the
                    // reader left on '>'.
                    IndexedElement t = parseBogusComment();
                    token = t;
                    state = 12;
                    return;
                }
                case 10: {
                    // Reads everything up to "<![endif]>" as one comment; parseConditionalComment
                    // has already rewound the reader to '!'.
                    IndexedElement t = parseConditionalEndComment();
                    token = t;
                    state = 12;
                    return;
                }
                case 11: {
                    // CDATA content is appended to the shared text buffer, so it merges with the
                    // text around it rather than forming its own token.
                    consumeCData();
                    state = 12;
                    continue;
                }
                case 8: //comment
                {
                    IndexedElement t = this.parseComment();
                    token = t;
                    state = 12;
                    return;
                }
                case 13: {
                    // The reader stands on the last letter of "DOCTYPE", so after the loop's
                    // moveNext parseDoctype starts on the character that follows it.
                    DoctypeNode t = this.parseDoctype();
                    token = t;
                    state = 12;
                    return;
                }
                case 14: {
                    // Entered after "</". End tag names are lowercased the same way start tag
                    // names are, so "</DIV>" gives "div".
                    if (StringUtils.isAsciiAlpha(reader.getCurrentChar())) {
                        startTag(false);
                        tagName.append(StringUtils.toLowerCase(reader.getCurrentChar()));
                        state = 16;
                        continue;
                    }
                    else {
                        switch (reader.getCurrentChar()) {
                            case '>': {
                                // An empty end tag "</>" is dropped
                                state = 12;
                                continue;
                            }
                            case 65535: {
                                // "</" at the end of input is kept as text
                                state = 12;
                                ArchiveUtil.append(text, "</");
                                reader.movePrevious();
                                continue;
                            }
                            default: {
                                // Anything else after "</" begins a bogus comment that includes
                                // that character; "</3x>" gives comment "3x".
                                state = 9;
                                reader.movePrevious();
                                continue;
                            }
                        }
                    }
                }
                // Entered on the character after "<!".
                case 15: {
                    // Steps back onto '!'. The look-ahead helpers match the characters after the
                    // current one, so each keyword is tried starting right after the '!'.
                    reader.movePrevious();
                    if (consumeIfMatches("--")) {
                        // If "<!--[if cond]>" has a condition that holds, the opener is dropped
                        // and the content is tokenized as ordinary markup. Otherwise
                        // parseConditionalComment has rewound to the second '-', and parseComment
                        // reads from the character after it.
                        state = parseConditionalComment() == 3 ? 12 : 8;
                    }
                    else if (consumeIgnoreCase("DOCTYPE"))
                        state = 13;
                    else if (!ignoreCData && consumeIfMatches("[CDATA["))
                        state = 11;
                    else {
                        // Result codes: 1 means "[if ...]>" was found but FormulaNode.parse
                        // returned null, 2 means the condition was false, 3 means it held, and 0
                        // means no "[if ...]>" was found. The reader is rewound to '!' for every
                        // code except 3.
                        switch (parseConditionalComment()) {
                            case 1:
                            case 2:
                                state = 10;
                                continue;
                            case 3:
                                state = 12;
                                continue;
                            case 0:
                                state = 9;
                                continue;
                            default:
                                throw new IllegalStateException();
                        }
                    }
                    continue;
                }
                case 17: {
                    // Preset so the default branch below, which writes '<' as text, goes back to
                    // the data state.
                    state = 12;
                    if (StringUtils.isAsciiAlpha(reader.getCurrentChar())) {
                        startTag(true);
                        tagName.append(StringUtils.toLowerCase(reader.getCurrentChar()));
                        state = 16;
                    }
                    else {
                        switch (reader.getCurrentChar()) {
                            case '!': {
                                state = 15;
                                continue;
                            }
                            case '/': {
                                state = 14;
                                continue;
                            }
                            case '?': {
                                // The '?' is read again by the bogus comment, so "<?xml?>" gives
                                // comment "?xml?".
                                state = 9;
                                reader.movePrevious();
                                continue;
                            }
                            default: {
                                // A '<' that starts nothing is kept as text and the next character
                                // is read again in the data state, so "a<3" stays "a<3".
                                text.append('<');
                                reader.movePrevious();
                                continue;
                            }
                        }
                    }
                    continue;
                }
                // Tag name: every character is lowercased before it is added.
                case 16: {
                    switch (reader.getCurrentChar()) {
                        case '\t':
                        case '\n':
                        case '\f':
                        case ' ': {
                            state = 6;
                            continue;
                        }
                        case '/' : {
                            state = 22;
                            continue;
                        }
                        case '>': {
                            state = 12;
                            emitTag();
                            return;
                        }
                        case 65535: {
                            state = 12;
                            reader.movePrevious();
                            continue;
                        }
                        default: {
                            tagName.append(normalizeNull(StringUtils.toLowerCase(reader.getCurrentChar())));
                            continue;
                        }
                    }
                }
                // Whitespace after an attribute name. In "<a x = 1>" the '=' still leads to a
                // value for x, while in "<a x y>" the 'y' saves x with an empty value and starts
                // y.
                case 1: {
                    char ch;
                    // Lowercasing here makes attribute names case-insensitive; it leaves
                    // non-letters such as '=' unchanged.
                    switch (ch = StringUtils.toLowerCase(reader.getCurrentChar())) {
                        case '\t':
                        case '\n':
                        case '\f':
                        case ' ': {
                            continue;
                        }
                        case '/' : {
                            state = 22;
                            continue;
                        }
                        case '=': {
                            state = 7;
                            continue;
                        }
                        case '>': {
                            state = 12;
                            emitTag();
                            return;
                        }
                        case 65535: {
                            state = 12;
                            reader.movePrevious();
                            continue;
                        }
                        default: {
                            flushAttribute();
                            attributeName.append(normalizeNull(ch));
                            state = 2;
                            continue;
                        }
                    }
                }
                case 2: {
                    char ch;
                    switch (ch = StringUtils.toLowerCase(reader.getCurrentChar())) {
                        case '\t':
                        case '\n':
                        case '\f':
                        case ' ': {
                            state = 1;
                            continue;
                        }
                        // The name is not saved yet. emitTag saves it if '>' follows, and state 6
                        // saves it if anything else follows.
                        case '/': {
                            state = 22;
                            continue;
                        }
                        case '=': {
                            state = 7;
                            continue;
                        }
                        case '>': {
                            state = 12;
                            emitTag();
                            return;
                        }
                        case 65535: {
                            state = 12;
                            reader.movePrevious();
                            continue;
                        }
                        default: {
                            attributeName.append(normalizeNull(ch));
                            state = 2;
                            continue;
                        }
                    }
                }
                // Before an attribute name: whitespace is skipped, and any other character that is
                // not '/', '>' or end of input starts a new attribute.
                case 6: {
                    char ch;
                    switch (ch = StringUtils.toLowerCase(reader.getCurrentChar())) {
                        case '\t':
                        case '\n':
                        case '\f':
                        case ' ': {
                            continue;
                        }
                        case '/': {
                            state = 22;
                            continue;
                        }
                        case '>': {
                            state = 12;
                            emitTag();
                            return;
                        }
                        case 65535: {
                            state = 12;
                            reader.movePrevious();
                            continue;
                        }
                        default: {
                            // Saves the previous attribute, if its name is non-empty, before
                            // starting the next one.
                            flushAttribute();
                            attributeName.append(normalizeNull(ch));
                            state = 2;
                            continue;
                        }
                    }
                }
                // After '='. Leading whitespace is skipped and the first character decides between
                // a double-quoted, single-quoted or unquoted value.
                case 7: {
                    switch (reader.getCurrentChar()) {
                        case '\t':
                        case '\n':
                        case '\f':
                        case ' ': {
                            continue;
                        }
                        case '"': {
                            state = 3;
                            continue;
                        }
                        case '&': {
                            // The '&' is read again in state 4 so it is decoded as an attribute
                            // character reference there.
                            state = 4;
                            reader.movePrevious();
                            continue;
                        }
                        case '\'': {
                            state = 5;
                            continue;
                        }
                        case '>': {
                            // "<a x=>" saves x with an empty value.
                            state = 12;
                            emitTag();
                            return;
                        }
                        case 65535: {
                            state = 12;
                            reader.movePrevious();
                            continue;
                        }
                        default: {
                            state = 4;
                            attributeValue.append(normalizeNull(reader.getCurrentChar()));
                            continue;
                        }
                    }
                }
                // Double-quoted value: whitespace, '>' and single quotes are part of the value,
                // and only '"' or end of input ends it.
                case 3: {
                    switch (reader.getCurrentChar()) {
                        case '"': {
                            state = 0;
                            continue;
                        }
                        case '&': {
                            ArchiveUtil.append(attributeValue, consumeCharRef(true));
                            continue;
                        }
                        case 65535: {
                            state = 12;
                            reader.movePrevious();
                            continue;
                        }
                        default: {
                            attributeValue.append(normalizeNull(reader.getCurrentChar()));
                            continue;
                        }
                    }
                }
                // Single-quoted value: the counterpart of state 3, ended by '\''.
                case 5: {
                    switch (reader.getCurrentChar()) {
                        case '\'': {
                            state = 0;
                            continue;
                        }
                        case '&': {
                            ArchiveUtil.append(attributeValue, consumeCharRef(true));
                            continue;
                        }
                        case 65535: {
                            state = 12;
                            reader.movePrevious();
                            continue;
                        }
                        default: {
                            attributeValue.append(normalizeNull(reader.getCurrentChar()));
                            continue;
                        }
                    }
                }
            }
        } while (reader.getCurrentChar() != 65535);
    }

    /**
     * Reads a doctype from the character after the keyword up to '>', using a local state machine
     * for the name and the PUBLIC/SYSTEM identifiers. States 5 and 7 have no case, so once
     * reached, the remaining characters are skipped until '>'. The fourth DoctypeNode argument is
     * true at end of input, and true at '>' only when the state is beforeName, publicIdentifier,
     * systemIdentifier or bogus. For example, "<!DOCTYPE html>" ends in name and gives false,
     * while "<!DOCTYPE>" gives true.
     */
    private DoctypeNode parseDoctype() {
        StringBuilder nameBuilder = new StringBuilder();
        String publicId = null;
        String systemId = null;

        final int beforeName = 0;
        final int name = 1;
        final int afterName = 2;
        final int publicIdentifier = 4;
        final int betweenPublicAndSystemIds = 3;
        final int systemIdentifier = 6;
        final int bogus = 7;
        final int afterSystemIdentifier = 5;

        int state = beforeName;
        // Each pass ends with moveNext, and helpers that stop early step back, so '>' is always
        // seen by this condition and never consumed inside the loop.
        while (reader.getCurrentChar() != 65535 && reader.getCurrentChar() != '>') {
            switch (state) {
                case beforeName: {
                    if (!isWhitespace(reader.getCurrentChar())) {
                        nameBuilder.append(normalizeNull(StringUtils.toLowerCase(reader.getCurrentChar())));
                        state = name;
                    }
                    break;
                }
                case name: {
                    if (isWhitespace(reader.getCurrentChar())) {
                        state = afterName;
                    }
                    else {
                        nameBuilder.append(normalizeNull(StringUtils.toLowerCase(reader.getCurrentChar())));
                    }
                    break;
                }
                case afterName: {
                    if (!isWhitespace(reader.getCurrentChar())) {
                        // Steps back so the keyword match starts at this non-whitespace character;
                        // "public" and "System" match too.
                        reader.movePrevious();
                        state = consumeIgnoreCase("PUBLIC") ? publicIdentifier : consumeIgnoreCase("SYSTEM") ? systemIdentifier : bogus;
                    }
                    break;
                }
                case publicIdentifier: {
                    NamedFlag2 parsedPublicId = parseDoctypeIdentifier();
                    publicId = parsedPublicId.getValue();
                    // A public identifier counts only if a quote was opened and closed; "PUBLIC >"
                    // yields a null value and leads to bogus.
                    state = (parsedPublicId.getValue() != null && parsedPublicId.getFlag()) ? betweenPublicAndSystemIds : bogus;
                    break;
                }
                case betweenPublicAndSystemIds: {
                    NamedFlag2 parsedSystemId = parseDoctypeIdentifier();
                    systemId = parsedSystemId.getValue();
                    // Here the flag alone is enough, so whitespace followed by '>' gives a null
                    // system id and still counts as complete.
                    state = parsedSystemId.getFlag() ? afterSystemIdentifier : bogus;
                    break;
                }
                case systemIdentifier: {
                    NamedFlag2 parsedSystemId = parseDoctypeIdentifier();
                    systemId = parsedSystemId.getValue();
                    state = (parsedSystemId.getValue() != null && parsedSystemId.getFlag()) ? afterSystemIdentifier : bogus;
                    break;
                }
            }
            reader.moveNext();
        }

        // Steps back so tokenize sees the end of input again in the data state.
        if (reader.getCurrentChar() == 65535) {
            reader.movePrevious();
            String tokenName = nameBuilder.toString();
            return new DoctypeNode(tokenName, publicId, systemId, true);
        }
        else {
            boolean correct = state != name && state != afterName && state != betweenPublicAndSystemIds && state != afterSystemIdentifier;
            String tokenName = nameBuilder.toString();
            return new DoctypeNode(tokenName, publicId, systemId, correct);
        }
    }

    // Parses DOCTYPE public or system identifier and returns as soon as the terminating quote is reached
    private NamedFlag2 parseDoctypeIdentifier() {
        // Stays null until an opening quote is seen, so a null value means no quote was found.
        StringBuilder builder = null;

        final int beforeIdentifier = 0;
        final int inDoubleQuotedIdentifier = 1;
        final int inSingleQuotedIdentifier = 2;

        int state = 0;
        while (reader.getCurrentChar()!= 65535 && reader.getCurrentChar() != '>') {
            switch (state) {
                case beforeIdentifier: {
                    if (!isWhitespace(reader.getCurrentChar())) {
                        switch (reader.getCurrentChar()) {
                            case '"': {
                                builder = new StringBuilder();
                                state = inDoubleQuotedIdentifier;
                                break;
                            }
                            case '\'': {
                                builder = new StringBuilder();
                                state = inSingleQuotedIdentifier;
                                break;
                            }
                            default: {
                                // Steps back so the caller's moveNext reads this character again.
                                reader.movePrevious();
                                return new NamedFlag2(null, false);
                            }
                        }
                    }
                    break;
                }
                case inSingleQuotedIdentifier: {
                    if (reader.getCurrentChar() == '\'') {
                        // Returns with the reader on the closing quote; the caller's moveNext goes
                        // past it.
                        return new NamedFlag2(builder.toString(), true);
                    }
                    else
                        builder.append(normalizeNull(reader.getCurrentChar()));
                    break;
                }
                // Any state other than the two above is the double-quoted state.
                default: {
                    if (reader.getCurrentChar() == '"') {
                        return new NamedFlag2(builder.toString(), true);
                    }
                    else {
                        builder.append(normalizeNull(reader.getCurrentChar()));
                    }
                    break;
                }
            }
            reader.moveNext();
        }
        // Steps back from '>' or the end so the caller reads it again. The flag is true only if no
        // quote was opened: "PUBLIC >" gives (null, true), while an unclosed "PUBLIC \"ab>" gives
        // ("ab", false).
        reader.movePrevious();
        String value = builder != null ? builder.toString() : null;
        return new NamedFlag2(value, state == beforeIdentifier);
    }

    /**
     * Reads script content into text until an end tag matching lastStartTagName, keeping every
     * delimiter as text. "<!--" enters the escaped states, "-->" leaves them, and inside them
     * "<script" followed by whitespace, '/' or '>' enters the double-escaped states, where an end
     * tag does not stop the script. With lastStartTagName "script",
     * "<!--<script>x</script>--></script>" keeps "<!--<script>x</script>-->" as text and stops
     * before the last end tag. An end tag can end the script only from scriptData or escaped.
     */
    private void tokenizeScriptData() {
        final int scriptData = 0;
        final int doubleEscaped = 1;
        final int doubleEscapedDash = 2;
        final int doubleEscapedDashDash = 3;
        final int doubleEscapedLt = 4;
        final int doubleEscapeEnd = 5;
        final int doubleEscapeStart = 6;
        final int endTagName = 7;
        final int endTagOpen = 8;
        final int escaped = 9;
        final int escapedDash = 10;
        final int escapedDashDash = 11;
        final int escapedLt = 12;
        final int escapedEndTagOpen = 13;
        final int escapedEndTagName = 14;
        final int escapeStart = 15;
        final int escapeStartDash = 16;
        final int scriptDataLt = 17;

        // Local builders that shadow the field. tagName holds the lowercased end-tag name for
        // comparison. originalTagName keeps the characters as typed so a mismatch can be written
        // back unchanged, but in the double-escape states it holds the lowercased name compared
        // with "script".
        StringBuilder tagName = new StringBuilder();
        StringBuilder originalTagName = new StringBuilder();
        IndexedNode mark = null;

        int state = scriptData;
        // Runs until end of input is met in scriptData. Every other state falls back to scriptData
        // or escaped on 65535, and those step back so the end is read again.
        while (reader.getCurrentChar() != 65535 || state != scriptData) {

            // Records the position just before each '<'. When a matching end tag is found,
            // rewinding here makes the data state read "</script>" as a real tag.
            if (reader.getCurrentChar() == '<'){
                reader.movePrevious();
                mark = reader.createMark();
                reader.moveNext();
            }

            switch (state) {
                case scriptData: {
                    if (reader.getCurrentChar() == '<')
                        state = scriptDataLt;
                    else
                        text.append(normalizeNull(reader.getCurrentChar()));
                    break;
                }
                case doubleEscaped: {
                    if (reader.getCurrentChar() == '-') {
                        text.append('-');
                        state = doubleEscapedDash;
                    }
                    else if (reader.getCurrentChar() == '<') {
                        text.append('<');
                        state = doubleEscapedLt;
                    }
                    else if (reader.getCurrentChar() == 65535) {
                        reader.movePrevious();
                        state = scriptData;
                    }
                    else
                        text.append(normalizeNull(reader.getCurrentChar()));
                    break;
                }
                case doubleEscapedDash: {
                    if (reader.getCurrentChar() == '-') {
                        text.append('-');
                        state = doubleEscapedDashDash;
                    }
                    else if (reader.getCurrentChar() == '<') {
                        text.append('<');
                        state = doubleEscapedLt;
                    }
                    else if (reader.getCurrentChar() == 65535) {
                        reader.movePrevious();
                        state = scriptData;
                    }
                    else {
                        text.append(normalizeNull(reader.getCurrentChar()));
                        state = doubleEscaped;
                    }
                    break;
                }
                case doubleEscapedDashDash: {
                    if (reader.getCurrentChar() == '-')
                        text.append('-');
                    else if (reader.getCurrentChar() == '<') {
                        text.append('<');
                        state = doubleEscapedLt;
                    }
                    else if (reader.getCurrentChar() == '>') {
                        text.append('>');
                        state = scriptData;
                    }
                    else if(reader.getCurrentChar() == 65535) {
                        reader.movePrevious();
                        state = scriptData;
                    }
                    else {
                        text.append(normalizeNull(reader.getCurrentChar()));
                        state = doubleEscaped;
                    }
                    break;
                }
                // The '<' is already in text. Only a following '/' can start "</script", which
                // ends double escaping.
                case doubleEscapedLt: {
                    if (reader.getCurrentChar() == '/') {
                        originalTagName.setLength(0);
                        text.append('/');
                        state = doubleEscapeEnd;
                    }
                    else {
                        reader.movePrevious();
                        state = doubleEscaped;
                    }
                    break;
                }
                // A completed "</script" goes back to escaped; any other name stays
                // double-escaped.
                case doubleEscapeEnd: {
                    if (StringUtils.isAsciiAlpha(reader.getCurrentChar())) {
                        originalTagName.append(StringUtils.toLowerCase(reader.getCurrentChar()));
                        text.append(reader.getCurrentChar());
                    }
                    else if (isTagTerminator(reader.getCurrentChar())) {
                        text.append(reader.getCurrentChar());
                        state = "script".equals(originalTagName.toString()) ? escaped : doubleEscaped;
                    }
                    else {
                        reader.movePrevious();
                        state = doubleEscaped;
                    }
                    break;
                }
                // A completed "<script" enters double-escaped; any other name stays escaped.
                case doubleEscapeStart: {
                    if (StringUtils.isAsciiAlpha(reader.getCurrentChar())) {
                        originalTagName.append(StringUtils.toLowerCase(reader.getCurrentChar()));
                        text.append(reader.getCurrentChar());
                    }
                    else if (isTagTerminator(reader.getCurrentChar())) {
                        text.append(reader.getCurrentChar());
                        state = "script".equals(originalTagName.toString()) ? doubleEscaped : escaped;
                    }
                    else {
                        reader.movePrevious();
                        state = escaped;
                    }
                    break;
                }
                // With lastStartTagName "script", "</script>" ends the method, while "</scrip>"
                // fails on '>' and is written back as text.
                case endTagName: {
                    if (StringUtils.isAsciiAlpha(reader.getCurrentChar())) {
                        tagName.append(StringUtils.toLowerCase(reader.getCurrentChar()));
                        originalTagName.append(reader.getCurrentChar());
                    }
                    else if (isTagTerminator(reader.getCurrentChar()) && this.isAppropriateEndTag(tagName.toString())) {
                        // Returns without the final movePrevious; after the rewind, tokenize's
                        // next moveNext lands on the '<'.
                        reader.rewindTo(mark);
                        return;
                    }
                    else {
                        ArchiveUtil.append(text, "</");
                        ArchiveUtil.append(text, originalTagName.toString());
                        originalTagName.setLength(0);
                        tagName.setLength(0);
                        reader.movePrevious();
                        state = scriptData;
                    }
                    break;
                }
                case endTagOpen: {
                    if (StringUtils.isAsciiAlpha(reader.getCurrentChar())) {
                        tagName.setLength(0);
                        tagName.append(StringUtils.toLowerCase(reader.getCurrentChar()));
                        originalTagName.setLength(0);
                        originalTagName.append(reader.getCurrentChar());
                        state = endTagName;
                    }
                    else {
                        state = scriptData;
                        ArchiveUtil.append(text, "</");
                        reader.movePrevious();
                    }
                    break;
                }
                // Escaped section after "<!--". A '<' here writes nothing until escapedLt knows
                // what follows.
                case escaped: {
                    if (reader.getCurrentChar() == '-') {
                        state = escapedDash;
                        text.append('-');
                    }
                    else if (reader.getCurrentChar() == '<')
                        state = escapedLt;
                    else if (reader.getCurrentChar() == 65535) {
                        reader.movePrevious();
                        state = scriptData;
                    }
                    else {
                        text.append(normalizeNull(reader.getCurrentChar()));
                    }
                    break;
                }
                case escapedDash: {
                    if (reader.getCurrentChar() == '-') {
                        text.append('-');
                        state = escapedDashDash;
                    }
                    else if (reader.getCurrentChar() == '<')
                        state = escapedLt;
                    else if (reader.getCurrentChar() == 65535) {
                        reader.movePrevious();
                        state = scriptData;
                    }
                    else {
                        text.append(normalizeNull(reader.getCurrentChar()));
                        state = escaped;
                    }
                    break;
                }
                case escapedDashDash: {
                    if (reader.getCurrentChar() == '-')
                        text.append('-');
                    else if (reader.getCurrentChar() == '<')
                        state = escapedLt;
                    else if (reader.getCurrentChar() == '>') {
                        state = scriptData;
                        text.append('>');
                    }
                    else if (reader.getCurrentChar() == 65535) {
                        reader.movePrevious();
                        state = scriptData;
                    }
                    else {
                        state = escaped;
                        text.append(normalizeNull(reader.getCurrentChar()));
                    }
                    break;
                }
                // A letter after '<' is both written to text and collected lowercased, to check
                // for "script".
                case escapedLt: {
                    if (StringUtils.isAsciiAlpha(reader.getCurrentChar())) {
                        originalTagName.setLength(0);
                        originalTagName.append(StringUtils.toLowerCase(reader.getCurrentChar()));
                        text.append('<').append(reader.getCurrentChar());
                        state = doubleEscapeStart;
                    }
                    else if (reader.getCurrentChar() == '/') {
                        originalTagName.setLength(0);
                        state = escapedEndTagOpen;
                    }
                    else {
                        text.append('<');
                        reader.movePrevious();
                        state = escaped;
                    }
                    break;
                }
                // Only '/' followed by a letter starts an end tag here; anything else writes "</"
                // and reads the character again.
                case escapedEndTagOpen: {
                    if (StringUtils.isAsciiAlpha(reader.getCurrentChar())) {
                        startTag(false);
                        tagName.append(StringUtils.toLowerCase(reader.getCurrentChar()));
                        originalTagName.append(reader.getCurrentChar());
                        state = escapedEndTagName;
                    }
                    else {
                        ArchiveUtil.append(text, "</");
                        reader.movePrevious();
                        state = escaped;
                    }
                    break;
                }
                case escapedEndTagName: {
                    if (StringUtils.isAsciiAlpha(reader.getCurrentChar())) {
                        tagName.append(StringUtils.toLowerCase(reader.getCurrentChar()));
                        originalTagName.append(reader.getCurrentChar());
                    }
                    else if (isTagTerminator(reader.getCurrentChar()) && this.isAppropriateEndTag(tagName.toString())) {
                        reader.rewindTo(mark);
                        return;
                    }
                    else {
                        ArchiveUtil.append(text, "</");
                        ArchiveUtil.append(text, originalTagName.toString());
                        originalTagName.setLength(0);
                        tagName.setLength(0);
                        reader.movePrevious();
                        state = escaped;
                    }
                    break;
                }
                // Entered after "<!", already written. A second '-' is needed to make "<!--".
                case escapeStart: {
                    if (reader.getCurrentChar() == '-') {
                        state = escapeStartDash;
                        text.append('-');
                    }
                    else {
                        state = scriptData;
                        reader.movePrevious();
                    }
                    break;
                }
                case escapeStartDash: {
                    if (reader.getCurrentChar() == '-') {
                        text.append('-');
                        // "<!--" lands in escapedDashDash, so "<!-->" closes the escaped section
                        // at once.
                        state = escapedDashDash;
                    }
                    else {
                        reader.movePrevious();
                        state = scriptData;
                    }
                    break;
                }
                // "<!" is written at once. After '/' nothing is written until the end-tag states
                // know whether the tag matches.
                case scriptDataLt: {
                    switch (reader.getCurrentChar()) {
                        case '!': {
                            state = escapeStart;
                            ArchiveUtil.append(text, "<!");
                            break;
                        }
                        case '/':{
                            originalTagName.setLength(0);
                            state = endTagOpen;
                            break;
                        }
                        default: {
                            state = scriptData;
                            text.append('<');
                            reader.movePrevious();
                            break;
                        }
                    }
                    break;
                }
            }
            reader.moveNext();
        }
        // Steps back so tokenize reads the end of input again in the data state.
        reader.movePrevious();
    }

    /**
     * Reads raw text or RCDATA into text until an end tag matching lastStartTagName,
     * case-insensitively, followed by whitespace, '/' or '>'. With isRcData, character references
     * are decoded; otherwise '&' stays literal. With lastStartTagName "title", "a</b>c</TITLE>"
     * keeps "a</b>c" as text and stops just before "</TITLE>".
     */
    private void tokenizeRawText(boolean isRcData) {
        final int rawText = 0;
        final int rawTextLess = 1;
        final int rawTextSlash = 2;
        final int rawTextEndTagOpen = 3;

        StringBuilder tagName = new StringBuilder();
        StringBuilder originalTagName = new StringBuilder();

        IndexedNode mark = null;
        int state = rawText;
        // Stops at end of input only in rawText. Every other state writes back what it held and
        // returns to rawText.
        while (reader.getCurrentChar() != 65535 || state != rawText) {

            // Remembers the position just before each '<' so a matching end tag can be rewound and
            // parsed by the data state.
            if (reader.getCurrentChar() == '<') {
                reader.movePrevious();
                mark = reader.createMark();
                reader.moveNext();
            }

            switch (state) {
                case rawText: {
                    switch (reader.getCurrentChar()) {
                        case '&': {
                            if (isRcData)
                                ArchiveUtil.append(text, consumeCharRef(false));
                            else
                                text.append('&');
                            break;
                        }
                        case '<': {
                            state = rawTextLess;
                            break;
                        }
                        default: {
                            text.append(normalizeNull(reader.getCurrentChar()));
                            break;
                        }
                    }
                    break;
                }
                case rawTextLess: {
                    if (reader.getCurrentChar() == '/') {
                        originalTagName.setLength(0);
                        state = rawTextSlash;
                    }
                    else{
                        text.append('<');
                        reader.movePrevious();
                        state = rawText;
                    }
                    break;
                }
                case rawTextSlash: {
                    if (StringUtils.isAsciiAlpha(reader.getCurrentChar())) {
                        tagName.setLength(0);
                        tagName.append(StringUtils.toLowerCase(reader.getCurrentChar()));
                        originalTagName.append(reader.getCurrentChar());
                        state = rawTextEndTagOpen;
                    }
                    else {
                        ArchiveUtil.append(text, "</");
                        reader.movePrevious();
                        state = rawText;
                    }
                    break;
                }
                case rawTextEndTagOpen: {
                    if (StringUtils.isAsciiAlpha(reader.getCurrentChar())) {
                        tagName.append(StringUtils.toLowerCase(reader.getCurrentChar()));
                        originalTagName.append(reader.getCurrentChar());
                    }
                    else if (isTagTerminator(reader.getCurrentChar()) && this.isAppropriateEndTag(tagName.toString())) {
                        // Returns without the final movePrevious; tokenize's next moveNext lands
                        // on the '<'.
                        reader.rewindTo(mark);
                        return;
                    }
                    else {
                        // A name that does not match, or that is followed by something other than
                        // whitespace, '/' or '>', is written back as typed and its last character
                        // is read again.
                        ArchiveUtil.append(text, "</");
                        ArchiveUtil.append(text, originalTagName.toString());
                        reader.movePrevious();
                        state = rawText;
                        tagName.setLength(0);
                        originalTagName.setLength(0);
                    }
                    break;
                }
            }
            reader.moveNext();
        }
        // Steps back so the end of input is read again in the data state.
        reader.movePrevious();
    }

    /**
     * Entered on the first character after "[CDATA[". Copies characters to text until "]]>", a ']'
     * that does not start "]]>" is kept, and on success the reader is left on the final '>'.
     */
    private void consumeCData() {
        while (reader.getCurrentChar() != 65535) {
            if (reader.getCurrentChar() == ']') {
                if (consumeIfMatches("]>"))
                    break;
                else
                    text.append(']');
            }
            else
                text.append(reader.getCurrentChar());

            reader.moveNext();
        }
        if (reader.getCurrentChar() == 65535)
            reader.movePrevious();
    }

    /**
     * Reads a comment body starting just after "<!--" and returns its text. It ends at "-->" or
     * "--!>", and also at '>' directly after "<!--" or "<!---", both of which give an empty
     * comment. Dashes that end up not closing the comment are put back into the text: "a--b-->"
     * gives "a--b" and "a---->" gives "a--". At end of input the text read so far is returned.
     */
    private CommentNode parseComment() {
        final int start = 0;
        final int startDash = 1;
        final int comment = 2;
        final int commentEndDash = 4;
        final int commentEdn = 3;
        final int commentEndBang = 5;

        // Local buffer that shadows the field, so comment text never mixes with pending character
        // data.
        StringBuilder text = new StringBuilder();
        int state = start;
        while (reader.getCurrentChar() != 65535) {
            switch (state) {
                case start: {
                    switch (reader.getCurrentChar()) {
                        case '-':
                            state = startDash;
                            break;
                        case '>':
                            return new CommentNode(text.toString());
                        default: {
                            text.append(normalizeNull(reader.getCurrentChar()));
                            state = comment;
                            break;
                        }
                    }
                    break;
                }
                case startDash: {
                    switch (reader.getCurrentChar()){
                        case '-':
                            state = commentEdn;
                            break;
                        case '>':
                            return new CommentNode(text.toString());
                        default: {
                            text.append('-').append(normalizeNull(reader.getCurrentChar()));
                            state = comment;
                            break;
                        }
                    }
                    break;
                }
                case comment: {
                    if (reader.getCurrentChar() == '-')
                        state = commentEndDash;
                    else
                        text.append(normalizeNull(reader.getCurrentChar()));
                    break;
                }
                case commentEndDash: {
                    if (reader.getCurrentChar() == '-')
                        state = commentEdn;
                    else {
                        text.append('-').append(normalizeNull(reader.getCurrentChar()));
                        state = comment;
                    }
                    break;
                }
                case commentEdn: {
                    switch (reader.getCurrentChar()) {
                        case '>':
                            return new CommentNode(text.toString());
                        case '!':
                            state = commentEndBang;
                            break;
                        case '-': {
                            // Each extra dash before the closing "-->" stays in the text.
                            text.append('-');
                            break;
                        }
                        default: {
                            ArchiveUtil.append(text, "--").append(normalizeNull(reader.getCurrentChar()));
                            state = comment;
                            break;
                        }
                    }
                    break;
                }
                case commentEndBang: {
                    switch (reader.getCurrentChar()) {
                        case '-': {
                            ArchiveUtil.append(text, "--!");
                            state = commentEndDash;
                            break;
                        }
                        case '>':
                            return new CommentNode(text.toString());
                        default: {
                            // "--!" not followed by '>' is kept in full and the comment continues.
                            ArchiveUtil.append(text, "--!").append(normalizeNull(reader.getCurrentChar()));
                            state = comment;
                            break;
                        }
                    }
                    break;
                }
            }
            reader.moveNext();
        }
        // Steps back so tokenize sees the end of input again.
        reader.movePrevious();

        return new CommentNode(text.toString());
    }

    /**
     * Returns everything from the current character up to but not including '>', leaving the
     * reader on '>', or on the last character if the input ends first.
     */
    private CommentNode parseBogusComment() {
        StringBuilder text = new StringBuilder();
        while (reader.getCurrentChar() != '>' && reader.getCurrentChar() != 65535) {
            text.append(normalizeNull(reader.getCurrentChar()));
            reader.moveNext();
        }

        if (reader.getCurrentChar() == 65535)
            reader.movePrevious();

        return new CommentNode(text.toString());
    }

    /**
     * Reads until "<![endif]>", matched case-insensitively, and leaves the reader on its final
     * '>', so no part of the closer enters the text. When "x" is false, "<![if x]>a<![endif]>"
     * gives comment "[if x]>a".
     */
    private CommentNode parseConditionalEndComment() {
        StringBuilder text = new StringBuilder();
        // The '<' check comes first, so the look-ahead is only tried at a '<'.
        while (reader.getCurrentChar() != 65535 && (reader.getCurrentChar() != '<' || !consumeIgnoreCase("![endif]>"))) {
            text.append(normalizeNull(reader.getCurrentChar()));
            reader.moveNext();
        }
        if (reader.getCurrentChar() == 65535)
            reader.movePrevious();

        return new CommentNode(text.toString());
    }

    /**
     * Case-sensitive match on the characters after the current one. On success the reader ends on
     * the last character of the sequence; on failure it does not move.
     */
    private boolean consumeIfMatches(String sequence) {
        if (StringUtil.matches(reader.readAhead(sequence.length()), sequence)) {
            reader.advance(sequence.length());
            return true;
        }
        else
            return false;
    }

    /**
     * Same as consumeIfMatches but case-insensitive, so "<!doctype" is accepted.
     */
    private boolean consumeIgnoreCase(String sequence) {
        if (StringUtils.equalsIgnoreCase(reader.readAhead(sequence.length()), sequence)) {
            reader.advance(sequence.length());
            return true;
        }
        return  false;
    }

    /**
     * Looks for "[if" right after the current character, then collects the condition up to the
     * first "]>" and evaluates it. Only result 3 leaves the reader on that '>'; every other result
     * rewinds to where the method started, so the caller can read the same characters again as a
     * comment.
     */
    private int parseConditionalComment() throws Exception {
        IndexedNode startMark = reader.createMark();
        int result = 0;
        if (consumeIgnoreCase("[if")) {
            StringBuilder builder = new StringBuilder();
            // Steps off the 'f' of "[if", so the collected condition starts with the character
            // right after it, including a leading space.
            reader.moveNext();
            while (reader.getCurrentChar() != 65535) {
                if (reader.getCurrentChar() == ']') {
                    reader.moveNext();
                    if (reader.getCurrentChar() == '>') {
                        result = 1;
                        break;
                    }
                    else
                        reader.movePrevious();
                }
                builder.append(normalizeNull(reader.getCurrentChar()));
                reader.moveNext();
            }
            if (reader.getCurrentChar() == 65535)
                reader.movePrevious();

            if (result != 0) {
                FormulaNode condition = FormulaNode.parse(builder.toString());
                // If the condition does not parse, result stays 1.
                if (condition != null) {
                    result = condition.matches(conditionEvaluator) ? 3 : 2;
                }
            }
        }

        if (result != 3)
            reader.rewindTo(startMark);

        return result;
    }

    /**
     * Called with the reader on '&'. Peeks at the next character to choose numeric, named or no
     * reference. An empty result becomes "&", and the helpers rewind in that case, so the
     * characters after '&' are read again normally.
     */
    private String consumeCharRef(boolean inAttribute) {
        String ch;
        switch (reader.getNextChar()) {
            case '\t':
            case '\n':
            case '\f':
            case ' ':
            case '<':
            case '&':
            case 65535:
                ch = "";
                break;
            case '#':
                ch = consumeNumericRef();
                break;
            default:
                ch = consumeNamedRef(inAttribute);
                break;
        }
        return ch.length() > 0 ? ch : "&";
    }

    /**
     * Entered with the reader on '&'; the first moveNext steps onto '#'. Digits stop adding to
     * value once it exceeds 0x10FFFF but are still consumed, so the int cannot overflow. The
     * largest reachable value is 0x10FFFF * 16 + 15 = 0x10FFFFF for hex, and 1114111 * 10 + 9 =
     * 11141119 for decimal. "&#65;" and "&#x41;" both give 65.
     */
    private String consumeNumericRef() {
        IndexedNode startMark = reader.createMark();
        reader.moveNext();
        int value = 0;
        int digitsConsumed = 0;
        // 'x' or 'X' selects hex. "&#x;" or "&#;" has no digits and is rewound to '&'.
        if (reader.getNextChar()== 'x' || reader.getNextChar() == 'X') {
            reader.moveNext();
            while (StringUtils.isHexDigit(reader.getNextChar())) {
                digitsConsumed++;
                reader.moveNext();
                if (value <= 0x10FFFF)
                    value = (value << 4) + StringUtils.hexValue(reader.getCurrentChar());
            }
        }
        else {
            while (StringUtils.isDigit(reader.getNextChar())) {
                digitsConsumed++;
                reader.moveNext();
                if (value <= 0x10FFFF)
                    value = value*10 + reader.getCurrentChar() - '0';
            }
        }
        // The ';' is optional and consumed only when present.
        if (reader.getNextChar() == ';')
            reader.moveNext();

        if (digitsConsumed == 0) {
            reader.rewindTo(startMark);
            return "";
        }
        else
            return EntityTable.codePointToString(value);
    }

    /**
     * Finds the longest entity name that the characters after '&' spell, reading on while the
     * collected name is still a prefix in EntityTable. The reader is then rewound to the end of
     * the longest match, so characters read past it are read again. Returns "" when nothing
     * matched.
     */
    private String consumeNamedRef(boolean inAttribute) {
        StringBuilder builder = new StringBuilder();
        String resultString = "";
        IndexedNode startMark = reader.createMark();
        boolean ended = false;
        // Starts at '&', so if nothing matches, the rewind below leaves the reader unmoved.
        IndexedNode endMark = reader.createMark();
        while (EntityTable.isEntityPrefix(builder.toString())) {
            reader.moveNext();
            if (reader.getCurrentChar() != 65535)
                builder.append(reader.getCurrentChar());
            else
                break;
            String str = EntityTable.findEntity(builder.toString());
            if (str.length() > 0) {
                resultString = str;
                // Records whether this match was closed by ';', which the attribute rule below
                // depends on.
                ended = reader.getCurrentChar() == ';';
                endMark = reader.createMark();
            }
        }
        reader.rewindTo(endMark);
        // Inside an attribute, a match without ';' that is followed by '=' or by a character for
        // which isNameTerminator holds is left as literal text, and the reader goes back to '&'.
        if (inAttribute && !ended && (StringUtils.isNameTerminator(reader.getNextChar()) || reader.getNextChar() == '=')) {
            reader.rewindTo(startMark);
            return "";
        }
        return resultString;
    }

    /**
     * Called on the first letter of a tag name, before that letter is added.
     */
    private void startTag(boolean isStartTag) {
        tagName.setLength(0);
        this.isStartTag = isStartTag;
        selfClosing = false;
        // Each tag gets a new collection, so the one handed to an emitted token is not changed by
        // later tags.
        attributes = new AttributeCollection();
        attributeName.length();
        attributeValue.length();
    }

    private void flushAttribute() {
        saveAttribute();
        attributeName.setLength(0);
        attributeValue.setLength(0);
    }

    /**
     * An attribute with an empty name is never stored; its value is left as it is.
     */
    private void saveAttribute() {
        if (attributeName.length() > 0) {
            attributes.addAttribute(new XmlAttribute4(attributeName.toString(), attributeValue.toString()));
            attributeName.setLength(0);
            attributeValue.setLength(0);
        }
    }

    /**
     * Saves the attribute still being read first, so in "<a x=1>" x is stored when '>' arrives.
     */
    private void emitTag() {
        saveAttribute();
        token = new RevealMapper(tagName.toString(), isStartTag, selfClosing, attributes);
    }

    private  void  emitEof() {
        token  = new FourBitBuffer();
    }

    /**
     * Used by the raw-text and script-data modes to decide whether an end tag closes them.
     */
    private boolean isAppropriateEndTag(String name) { return StringUtil.matches(name, lastStartTagName); }

    /**
     * Replaces U+0000 with U+FFFD, the Unicode replacement character.
     */
    private static char normalizeNull(char ch) {
        return ch == 0 ? 65533 : ch;
    }

    /**
     * Only space, tab, line feed and form feed; carriage return is not included.
     */
    private static boolean isWhitespace(char ch) {
        return ch == ' ' || ch == '\t' || ch == '\n' || ch == '\f';
    }

    /**
     * Characters that may follow an end-tag name for it to count as complete: whitespace, '/' or
     * '>'.
     */
    private static boolean isTagTerminator(char ch) {
        return isWhitespace(ch) || ch == '/' || ch == '>';
    }
}
