/*
 * Parses one definition entry, ending in def, end, ND or |-, into an AttributeEntry. The WordToken
 * child captures the key as the name, and whichever value child matches next passes itself to
 * accept. accept stores that child's value with a type code and pushes numbers onto the numbers
 * stack. A number under the name lenIV is also written to the shared CffIndexContext, so later
 * parsing of that source sees it. reset has to run for each entry: it creates a fresh entry and
 * stack and re-enables the WordToken.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

class PrivateDictParser2 extends AbstractParser implements IOperandStack {

    private ObjectList<Double> numbers;

    private AttributeEntry result;

    public PrivateDictParser2(CffIndexContext source, AbstractParser parent,
                              boolean processSubrs, boolean isGlobalSubrIndex) {
        super(source, parent);

        // e.g.
        // 9 OtherSubrs [
        // 11 12 3 {} bind def
        // /ND {noaccess def} executeonly def
        // /RD {string currentfile exch readstring pop} executeonly def
        // /|- {def} executeonly def
        // ] def
        endPatterns = new byte[][]{
                Encoding2.getDefault().getBytes("/")
        };

        // Any of these patterns ends an entry. ND and |- appear with both CR and LF, while the def
        // forms carry no line break.
        startPatterns = new byte[][]{
                Encoding2.getDefault().getBytes("end"),
                Encoding2.getDefault().getBytes("def"),
                Encoding2.getDefault().getBytes("readonly def"),
                Encoding2.getDefault().getBytes("executeonly def"),
                Encoding2.getDefault().getBytes("noaccess def"),
                Encoding2.getDefault().getBytes("ND\r"),
                Encoding2.getDefault().getBytes("ND\n"),
                Encoding2.getDefault().getBytes("|-\r"),
                Encoding2.getDefault().getBytes("|-\n"),
        };

        // WordToken must stay at index 0, because reset casts getChildren()[0] to WordToken.
        GenericList<TokenNode> nodes = new GenericList<>();
        nodes.addItem(new WordToken(this, source.getData()));

        nodes.addItem(new Type1DefinitionParser(source, this));
        nodes.addItem(new BraceBlockToken(this, source.getData()));
        nodes.addItem(new ArrayToken(this, source.getData()));
        nodes.addItem(new StringToken(this, source.getData()));
        nodes.addItem(new PostScriptArrayParser(source, this));
        nodes.addItem(new NameTokenParser(this, source.getData()));
        nodes.addItem(new NumberToken(this, source.getData()));

        // When processSubrs is set, a Type1Parser built with isGlobalSubrIndex sits between
        // NumberToken and LetterToken. Otherwise the children are the same without it.
        if (processSubrs) {
            nodes.addItem(new Type1Parser(source, this, isGlobalSubrIndex));
        }

        nodes.addItem(new LetterToken(this, source.getData()));

        super.setChildren(nodes.toArray(new TokenNode[0]));
    }

    public AttributeEntry attachChildren() {
        return result;
    }

    public void setResult(AttributeEntry value) {
        this.result = value;
    }

    @Override
    public ObjectList<Double> getNumbers() {
        return numbers;
    }

    @Override
    public void setNumbers(ObjectList<Double> value) {
        numbers = value;
    }

    @Override
    public void reset() {
        result = new AttributeEntry();
        numbers = new ObjectList<>();

        ((WordToken) super.getChildren()[0]).setEnabled(true);

        super.reset();
    }

    @Override
    protected void consume(int offset) {
        super.consume(offset);
    }

    @Override
    public void accept(Object value) {
        WordToken word;
        // Each value child overwrites value and type, so when several arrive for one entry the
        // last one wins. All numbers, however, stay on the stack.
        if ((word = TypeHelper.as(value, WordToken.class)) != null) {
            result.setName(word.attachChildren());
        } else {
            NameTokenParser nameToken;
            if ((nameToken = TypeHelper.as(value, NameTokenParser.class)) != null) {
                // Names, strings and single letters all give a string value with type 0.
                result.setValue((Object) nameToken.attachChildren());
                result.setType(0);
            } else {
                StringToken string;
                if ((string = TypeHelper.as(value, StringToken.class)) != null) {
                    result.setValue((Object) string.attachChildren());
                    result.setType(0);
                } else {
                    LetterToken letter;
                    if ((letter = TypeHelper.as(value, LetterToken.class)) != null) {
                        result.setValue((Object) letter.attachChildren());
                        result.setType(0);
                    } else {
                        BraceBlockToken block;
                        if ((block = TypeHelper.as(value, BraceBlockToken.class)) != null) {
                            // Brace blocks and ArrayToken results share type 5. A brace block is
                            // stored as its raw text, including any inner braces.
                            result.setValue((Object) block.attachChildren());
                            result.setType(5);
                        } else {
                            ArrayToken array;
                            if ((array = TypeHelper.as(value, ArrayToken.class)) != null) {
                                result.setValue((Object) array.attachChildren());
                                result.setType(5);
                            } else {
                                NumberToken number;
                                if ((number = TypeHelper.as(value, NumberToken.class)) != null) {
                                    // The number is boxed as a Double for value and also pushed
                                    // onto the stack. For example, the key lenIV followed by 4
                                    // gives value 4.0, type 2 and lenIV 4 on the source, and 4.7
                                    // would be truncated to 4.
                                    result.setValue(Double.valueOf(number.attachChildren()));
                                    result.setType(2);
                                    getNumbers().push(number.attachChildren());

                                    // The check reads the name already set from the WordToken, so
                                    // it fires only when the key was accepted before its number.
                                    if ("lenIV".equals(result.getName())) {
                                        getSource().setLenIV((int) number.attachChildren());
                                    }
                                } else {
                                    PostScriptArrayParser array3;
                                    if ((array3 = TypeHelper.as(value, PostScriptArrayParser.class)) != null) {
                                        result.setValue(array3.attachChildren());
                                        result.setType(4);
                                    } else {
                                        Type1Parser parser;
                                        if ((parser = TypeHelper.as(value, Type1Parser.class)) != null) {
                                            result.setValue(parser.attachChildren());
                                            result.setType(3);
                                        } else {
                                            Type1DefinitionParser definition;
                                            if ((definition = TypeHelper.as(value, Type1DefinitionParser.class)) != null) {
                                                // Type1DefinitionParser supplies its charstrings,
                                                // not its attachChildren result, with type 8. The
                                                // PostScriptArrayParser and Type1Parser branches
                                                // store attachChildren results with types 4 and 3.
                                                result.setValue(definition.getCharStrings());
                                                result.setType(8);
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

        // Values of any other type reach only super.accept and leave the entry unchanged.
        super.accept(value);
    }
}
