/*
 * Parses a Type 1 font program by running an ordered list of token handlers over the encoded data
 * and recording what each one matches. Names and values build up in namedValue, and every number
 * from a dictionary entry is also pushed onto numberStack. Only reset creates these two, so it has
 * to run before perform. perform records the result of whichever handler fired, then passes
 * control to the base parser.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.NodeStack;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.encoding6.Encoding3;

/**
 * Font program parser
 */
public class Type1ContentParser extends ContentParser implements NumberStackHolder {
    /**
     * The latest name and value; the name survives across values until the next TokenScanner
     * match.
     */
    private NamedValue namedValue;
    private NodeStack<Double> numberStack;

    public final NamedValue getNamedValue() {
        return namedValue;
    }

    @Override
    public final NodeStack<Double> getNumberStack() {
        return numberStack;
    }

    public Type1ContentParser(EncodedDataHolder t1Data, ContentParser parent, boolean initDictBegin, boolean initDict) {
        super(t1Data, parent);
        // A slash begins a lookahead, and the backtrack sequences are the terminators that can end
        // a definition, in both carriage-return and newline forms.
        lookaheadSequences = new byte[][]{Encoding3.getInstance().encode("/")};
        backtrackSequences = new byte[][]{Encoding3.getInstance().encode("end"), Encoding3.getInstance().encode("def"), Encoding3.getInstance().encode("readonly def"), Encoding3.getInstance().encode("executeonly def"), Encoding3.getInstance().encode("noaccess def"), Encoding3.getInstance().encode("ND\r"), Encoding3.getInstance().encode("ND\n"), Encoding3.getInstance().encode("|-\r"), Encoding3.getInstance().encode("|-\n")};
        ItemList<LookupContext> handlers = new ItemList<LookupContext>();
        handlers.addItem(new TokenScanner(this, t1Data.getData()));
        handlers.addItem(new EexecEncoder(t1Data, this));
        handlers.addItem(new BraceBlockReader(this, t1Data.getData()));
        handlers.addItem(new BracketedTextParser(this, t1Data.getData()));
        handlers.addItem(new ParenthesizedContentParser(this, t1Data.getData()));
        handlers.addItem(new DefinitionParser(t1Data, this));
        handlers.addItem(new SlashTokenParser(this, t1Data.getData()));
        handlers.addItem(new Type1DictionaryTable(this, t1Data.getData()));
        // The dict-begin handler is optional and, when present, sits just before the letter
        // tokenizer.
        if (initDictBegin)
            handlers.addItem(new DictBeginParser(t1Data, this, initDict));
        handlers.addItem(new LetterTokenizer(this, t1Data.getData()));


        // TokenScanner must stay first in this list, because reset casts child zero to it.
        super.setChildren((LookupContext[]) handlers.toArray(new LookupContext[0]));

    }

    @Override
    public void reset() {
        // Replacing both objects clears the name, value and numbers left by an earlier parse.
        namedValue = new NamedValue();
        numberStack = new NodeStack<Double>();

        ((TokenScanner) super.getChildren()[0]).setEnabled(true);
        super.reset();
    }

    @Override
    protected void advanceCounter(int counterValue) {
        super.advanceCounter(counterValue);
    }

    @Override
    public void perform(Object scanner) {

        TokenScanner eexec;

        // Exactly one branch applies per call, chosen by handler type; a handler of an unlisted
        // type leaves namedValue unchanged.
        if ((eexec = TypeUtil.cast(scanner, TokenScanner.class)) != null) {
            namedValue.setName(eexec.getTokenValue());

        } else {
            SlashTokenParser slash;
            if ((slash = TypeUtil.cast(scanner, SlashTokenParser.class)) != null) {
                namedValue.setValue(slash.getToken());
                // Slash tokens, parenthesized text and letter tokens all use kind 0, brace and
                // bracket blocks use 5, dictionary numbers 2, definitions 4, dict-begin builders
                // 3, and eexec output 8.
                namedValue.setKind(0);
            } else {
                ParenthesizedContentParser paren;
                if ((paren = TypeUtil.cast(scanner, ParenthesizedContentParser.class)) != null) {
                    namedValue.setValue(paren.getContent());
                    namedValue.setKind(0);
                } else {
                    LetterTokenizer letter;
                    if ((letter = TypeUtil.cast(scanner, LetterTokenizer.class)) != null) {
                        namedValue.setValue(letter.getText());
                        namedValue.setKind(0);
                    } else {
                        BraceBlockReader braces;
                        if ((braces = TypeUtil.cast(scanner, BraceBlockReader.class)) != null) {
                            namedValue.setValue(braces.getContent());
                            namedValue.setKind(5);
                        } else {
                            BracketedTextParser brackets;
                            if ((brackets = TypeUtil.cast(scanner, BracketedTextParser.class)) != null) {
                                namedValue.setValue(brackets.getContent());
                                namedValue.setKind(5);
                            } else {
                                Type1DictionaryTable dict;
                                if ((dict = TypeUtil.cast(scanner, Type1DictionaryTable.class)) != null) {
                                    namedValue.setValue(dict.getValue());
                                    namedValue.setKind(2);
                                    // Each numeric value is pushed, whatever its name; when the
                                    // current name is lenIV, the same number also sets the
                                    // content's offset size.
                                    getNumberStack().push(dict.getValue());
                                    if ("lenIV".equals(namedValue.getName())) {
                                        getContent().setOffsetSize(TypeUtil.toInt(dict.getValue(), 14));
                                    }
                                } else {
                                    DefinitionParser def;
                                    if ((def = TypeUtil.cast(scanner, DefinitionParser.class)) != null) {
                                        namedValue.setValue(def.getDefinition());
                                        namedValue.setKind(4);
                                    } else {
                                        DictBeginParser dictParser;
                                        if ((dictParser = TypeUtil.cast(scanner, DictBeginParser.class)) != null) {
                                            namedValue.setValue(dictParser.getBuilder());
                                            namedValue.setKind(3);
                                        } else {
                                            EexecEncoder eexecEncoder;
                                            if ((eexecEncoder = TypeUtil.cast(scanner, EexecEncoder.class)) != null) {
                                                namedValue.setValue(eexecEncoder.getEncoded());
                                                namedValue.setKind(8);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The base perform runs for every handler, after namedValue has been updated.
        super.perform(scanner);
    }
}
