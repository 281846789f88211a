/*
 * Parses, checks and applies a quoted filter syntax in which each condition is written as 'field'
 * operator 'value', conditions are grouped with parentheses and joined with & or |. The
 * constructors can run isValidExpression and then normalize on the main and fallback text before
 * storing it. applyTo turns the stored expression into an element tree through buildTree: each
 * parenthesised group becomes a child element, and addValues splits that group's text into field,
 * operator, option and value attributes. The root element's attributes and content are then copied
 * onto a ShapeFill. Each scanner here treats a doubled quote as one escaped quote character.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.engine.formats.mime.common.collections.generic.BoundedMap;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.collections4.MapEntry;
import com.belvovio.viewer.internal.engine.formats.mime.common.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.engine.formats.mime.common.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.e.a.core.CharCategory;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.engine.formats.mime.system.nodes.ContactItem;
import com.belvovio.viewer.internal.engine.formats.mime.system.nodes.PropertyBag;
import com.belvovio.viewer.internal.engine.formats.mime.system.nodes.PropertyValue;
import com.belvovio.viewer.internal.engine.formats.mime.system.nodes.ShapeFill;
import com.belvovio.viewer.internal.regex2.Pattern2;
import com.belvovio.viewer.internal.engine.formats.mime.system.runtime.ChoiceMap;
import com.belvovio.viewer.internal.engine.formats.mime.system.runtime.TypeHelper;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

import java.util.Map;

/**
 * Equality between instances covers only the expression and fallback texts, not the properties
 * map.
 */
public class FilterExpression {
    /**
     * Normalized when the constructor validates, stored raw otherwise, and left null when
     * validation is requested with an empty expression.
     */
    private String expression;
    /**
     * Kept and compared by isSameAs, but applyTo does not read it.
     */
    private String fallback;
    /**
     * Stored as given; a non-empty map on its own is enough for construction to succeed with both
     * texts empty.
     */
    private Map<String, Object> properties;

    /**
     * Prefix that buildTree looks for at the start of the text; when present, the next
     * space-separated word is stored as an attribute named after the prefix.
     */
    private static final String keywordPrefix = XorStrings.decode(new byte[]{});
    /**
     * Template filled by the three-string constructor.
     */
    private static final String twoArgTemplate = XorStrings.decode(new byte[]{});
    /**
     * Template filled by the four-string constructor.
     */
    private static final String threeArgTemplate = XorStrings.decode(new byte[]{});
    /**
     * Parameter names recognised by addValues: index 0 maps to the option attribute, index 1 to
     * the second option attribute, and any other name is dropped.
     */
    private static final ChoiceMap keyCodes = new ChoiceMap(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));

    /**
     * Leaves every field null, so getExpression and toString return null and applyTo works on an
     * empty text.
     */
    FilterExpression() {

    }

    /// <summary>
    /// Initializes a new instance of the <see cref="FilterExpression"/> class.
    /// </summary>
    /// <param name="expression">The filter expression.</param>
    /// <param name="validate"><b>true</b> to validate the <paramref name="expression"/>; <b>false</b> otherwise.</param>
    /// <exception cref="T:System.ArgumentNullException"><paramref name="expression"/> cannot be <b>null</b> or empty.</exception>
    /// <exception cref="T:System.InvalidOperationException"><paramref name="expression"/> is invalid.</exception>
    FilterExpression(String expression, boolean validate) {
        // With no fallback and no properties, an empty expression here always ends in
        // ArgumentNullException2.
        this(expression, null, validate);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="FilterExpression"/> class.
    /// </summary>
    /// <param name="expression">The filter expression.</param>
    /// <param name="fallback">The fallback filter expression.</param>
    /// <param name="validate"><b>true</b> to validate the <paramref name="expression"/> and <paramref name="fallback"/>; <b>false</b> otherwise.</param>
    /// <exception cref="T:System.ArgumentNullException"><paramref name="expression"/> and <paramref name="fallback"/> cannot be both <b>null</b> or empty.</exception>
    /// <exception cref="T:System.InvalidOperationException"><paramref name="expression"/> or <paramref name="fallback"/> is invalid.</exception>
    FilterExpression(String expression, String fallback, boolean validate) {
        // Passing null properties means at least one of the two texts must be non-empty.
        this(expression, fallback, null, validate);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="FilterExpression"/> class.
    /// </summary>
    /// <param name="expr">The filter expression.</param>
    /// <param name="fallbackExpr">The fallback filter expression.</param>
    /// <param name="props">The dictionary of other less frequent properties.</param>
    /// <param name="validate"><b>true</b> to validate the <paramref name="expr" /> and <paramref name="fallbackExpr" />; <b>false</b> otherwise.</param>
    /// <exception cref="T:System.ArgumentNullException"><paramref name="expr" /> and <paramref name="fallbackExpr" /> cannot be both <b>null</b> or empty.</exception>
    /// <exception cref="T:System.InvalidOperationException"><paramref name="expr" /> or <paramref name="fallbackExpr" /> is invalid.</exception>
    FilterExpression(String expr, String fallbackExpr,
            Map<String, Object> props,
            boolean validate) {
        // Construction fails only when all three inputs are empty; for example a null expression,
        // an empty fallback and an empty map throw, while an empty expression with a non-empty
        // fallback does not.
        if (StringHelper.isNullOrEmpty(expr) && StringHelper.isNullOrEmpty(fallbackExpr) && (props == null || props.size() == 0)) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        }

        // The map reference is kept before validation, so it is set even though validation may
        // still throw afterwards.
        this.properties = props;

        // Each non-empty text is validated and then normalized; an invalid text throws before
        // later fields are set, and an empty text leaves its field null rather than empty.
        if (validate) {
            if (!StringHelper.isNullOrEmpty(expr)) {
                if (!isValidExpression(expr)) {
                    throw new InvalidOperationException2(XorStrings.decode(new byte[]{}));
                }
                this.expression = normalize(expr);
            }
            if (!StringHelper.isNullOrEmpty(fallbackExpr)) {
                if (!isValidExpression(fallbackExpr)) {
                    throw new InvalidOperationException2(XorStrings.decode(new byte[]{}));
                }
                this.fallback = normalize(fallbackExpr);
            }
        } else {
            // Without validation both texts are stored exactly as given, including null or empty
            // values.
            this.expression = expr;
            this.fallback = fallbackExpr;
        }
    }

    /**
     * Builds the expression from parts without validation or normalization; the fallback stays
     * null.
     */
    FilterExpression(String first, String second, String third) {
        if (StringHelper.isNullOrEmpty(first)) {
            // The first and third parts are required, while the second may be empty.
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        }
        if (StringHelper.isNullOrEmpty(third)) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        }

        // The argument order passes third before second, so the template's first three slots
        // receive first, third and second in that order.
        this.expression = StringHelper.format(twoArgTemplate, new Object[]{first, third, second});
    }

    /**
     * Same as the three-string form, with fourth handed to the template as its fourth argument.
     */
    FilterExpression(String first, String second, String third, String fourth) {
        if (StringHelper.isNullOrEmpty(first)) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        }
        if (StringHelper.isNullOrEmpty(third)) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        }

        this.expression = StringHelper.format(threeArgTemplate, new Object[]{first, third, second, fourth});
    }

    /// <summary>
    /// Applies this instance to the <paramref name="fill" />.
    /// </summary>
    /// <param name="fill">The fill.</param>
    /// <exception cref="T:System.ArgumentNullException"><paramref name="fill" /> cannot be <b>null</b>.</exception>
    void applyTo(ShapeFill fill) {
        // Only the main expression is applied here.
        applyExpression(fill, expression);
    }

    private void applyExpression(ShapeFill fill, String filter) {
        // A null fill throws before any parsing happens.
        if (fill == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        }

        PropertyBag document = buildTree(filter);

        //Applying all parsed properties from expression
        if (document != null) {
            // Attributes set directly on the root, such as the keyword attribute and joins between
            // top-level groups, are copied one by one; the rest of the root is handed over through
            // setContent.
            PropertyBag root = document.getChild(FieldNames.ROOT_ELEMENT);
            for (PropertyValue attribute : (Iterable<PropertyValue>) root.getAttributes()) {
                fill.setAttribute(attribute.getName(), attribute.getValue());
            }
            fill.setContent(root.getContent());
        }
    }

    String getExpression() {
        return this.expression;
    }

    /// <summary>
    /// Gets the fallback filter expression.
    /// <b>null</b> if not set at the moment.
    /// </summary>

    public final String getFallback() {
        return this.fallback;
    }

    /// <summary>
    /// Determines whether this instance is same to the other instance.
    /// </summary>
    /// <param name="other">The other instance.</param>
    /// <returns>
    ///   <b>true</b> if this instance is same to the other instance; otherwise, <b>false</b>.
    /// </returns>

    public final boolean isSameAs(FilterExpression other) {
        if (ObjectHelper.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, other)) {
            return true;
        }

        // Texts are compared by value, so two separately built instances with the same expression
        // and fallback are the same even if their property maps differ.
        return StringHelper.valueEquals(getExpression(), other.getExpression()) && StringHelper.valueEquals(getFallback(), other.getFallback());
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with equals, since any two equal instances get the same
        // value whatever fields equals compares.
        return 1;
    }

    @Override
    public String toString() {
        // Returns null when no expression was stored, for example after validated construction
        // with only a fallback.
        return this.expression;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }

        FilterExpression other = TypeHelper.safeCast(obj, FilterExpression.class);
        // Only when the cast yields a FilterExpression are the texts compared through isSameAs.
        return (other != null) && isSameAs (other);
    }

    /**
     * Checks the syntax by counting unescaped quotes in cycles of four: quote 1 opens the field, 2
     * closes it, 3 opens the value and 4 closes it, so the operator lies between quotes 2 and 3
     * and a join lies between quote 4 and the next quote 5.
     */
    static boolean isValidExpression(String text) {
        Preconditions.requireNonNull(text, XorStrings.decode(new byte[]{}));

        // depth tracks open parentheses, quoteCount counts unescaped quotes, and buffer collects
        // every other character since its last reset.
        int depth = 0;
        int quoteCount = 0;
        StringBuilderWrapper buffer = new StringBuilderWrapper();
        String key;
        String args;

        int index = 0;
        while (index < text.length()) {
            char ch = text.charAt(index);

            switch (ch) {
                case '\'':
                    // A doubled quote adds one literal quote to the buffer and consumes both
                    // characters without changing quoteCount.
                    if (index + 1 < text.length() && text.charAt(index + 1) == '\'') {
                        index++;
                        buffer.appendChar(ch);
                        break;
                    }

                    quoteCount++;

                    // On an even count the field or value has just closed; its text is discarded
                    // unchecked so the buffer starts empty for the operator or join that follows.
                    if ((quoteCount != 0) && ((quoteCount % 2 == 0) || (quoteCount % 4 == 0))) {
                        buffer = new StringBuilderWrapper(StringHelper.empty);
                    } else if ((quoteCount == 1) || ((quoteCount - 1) % 4 != 0)) {
                        // On counts 3, 7, 11 and so on the buffer holds the operator text between
                        // the field's closing quote and the value's opening quote.
                        if ((quoteCount != 1) && ((quoteCount - 1) % 2 == 0)) {
                            String [] keyParts  = Pattern2.split(StringHelper.trim(buffer.toString()), 
                            	XorStrings.decode(new byte[]{}));

                            // The split may give at most three parts, and a third part is accepted
                            // only when it is empty.
                            if (keyParts.length > 3) {
                                return false;
                            } else if (keyParts.length == 3 && !StringHelper.valueEquals(keyParts[2], StringHelper.empty)) {
                                return false;
                            }

                            key = StringHelper.trim(keyParts[0]);

                            // The key must be one of twelve accepted operators: the six comparison
                            // symbols =, >, >=, <, <= and != plus six FilterOperators constants.
                            if (!FilterOperators.PARAMETERIZED_OPERATOR.equals(key) && !FilterOperators.ALTERNATE_OPERATOR.equals(key) && !"=".equals(key) && !">".equals(key) && !">=".equals(key) && !"<".equals(key) && !"<=".equals(key) && !FilterOperators.SECOND_PARAMETERIZED_OPERATOR.equals(key) && !FilterOperators.SECOND_ALTERNATE_OPERATOR.equals(key) && !"!=".equals(key) && !FilterOperators.EXTRA_OPERATOR.equals(key) && !FilterOperators.SECOND_EXTRA_OPERATOR.equals(key)) {
                                return false;
                            }

                            // Arguments are the trimmed second part, or empty when the operator
                            // text had no second part.
                            args = keyParts.length > 1 ? StringHelper.trim(StringHelper.trimEndChars(StringHelper.trimStartChars(keyParts[1], new char[] {}) , new char [] {})) : StringHelper.empty;

                            //if we have more than just a key
                            if (!StringHelper.isNullOrEmpty(args) && ("=".equals(key) || FilterOperators.PARAMETERIZED_OPERATOR.equals(key)
                                    || FilterOperators.SECOND_PARAMETERIZED_OPERATOR.equals(key) || "!=".equals(key))) {

                                //Checking if parameters look correct
                                BoundedMap parameters = new BoundedMap<String, String>();
                                // Arguments must parse fully into key and value pairs.
                                if (!parseParameters(args, parameters)) {
                                    return false;
                                }

                                //Checking if parameter value is of valid form
                                if (!parameters.containsKey(FieldNames.OPTION_ATTRIBUTE)) {
                                    return false;
                                }

                                String option = (String) parameters.get_Item(FieldNames.OPTION_ATTRIBUTE);

                                // A null option value is compared as an empty string.
                                if (option == null) {
                                    option = StringHelper.empty;
                                }

                                String str = option;

                                if (!StringHelper.equalsWithComparison(str, XorStrings.decode(new byte[]{}), RecordFactory.getThree()) &&
                                        !StringHelper.equalsWithComparison(str, XorStrings.decode(new byte[]{}), RecordFactory.getThree())) {
                                    return false;
                                }
                            } else if (!StringHelper.valueEquals(args, StringHelper.empty)) {
                                return false;
                            }

                            // Clearing here makes the buffer start fresh for the value text.
                            buffer = new StringBuilderWrapper();
                        }

                        break;
                    } else {
                        // On counts 5, 9, 13 and so on the buffer holds the text between one
                        // condition's closing quote and the next opening quote; for ") & (" it
                        // holds " & ", which trims to "&".
                        buffer.replace("(", StringHelper.empty);
                        buffer.replace(")", StringHelper.empty);

                        key = StringHelper.trim(buffer.toString());

                        // Anything other than a single & or | fails, so two conditions written
                        // without a join are rejected.
                        if (!"&".equals(key) && !"|".equals(key)) {
                            return false;
                        }

                        buffer = new StringBuilderWrapper();
                    }
                    break;
                case '(':
                    depth++;
                    break;
                case ')':
                    depth--;
                    // A closing parenthesis before its opener rejects the expression immediately.
                    if (depth < 0) {
                        return false;
                    }
                    break;
                default:
                    buffer.appendChar(ch);
                    break;
            }

            index++;
        }

        // Requires balanced parentheses, at least one condition and only complete conditions;
        // "('A' = 'B') & ('C' > '1')" has depth 0 and 8 quotes and passes, while "'A' = 'B" has 3
        // quotes and fails.
        return depth == 0 && quoteCount != 0 && quoteCount % 4 == 0;
    }

    /// <summary>
    /// Parses and checks expression arguments 
    /// </summary>
    /// <param name="text"> argument list </param>
    /// <param name="parameters"> out arguments parsed </param>
    /// <returns> is parsing going fine </returns>
    private static boolean parseParameters(String text, BoundedMap<String, String> parameters) {
        // Empty text succeeds and adds no pairs.
        if (StringHelper.isNullOrEmpty(text)) {
            return true;
        }

        // The text is split into parameters, and each parameter is split again into a key and a
        // value.
        String[] tmpParameters = StringHelper.splitCharsWithComparison(text, new char[]{}, (short) 1);
        for (String parameter : tmpParameters) {
            String[] keyValuePair = StringHelper.splitCharsWithComparison(StringHelper.trim(parameter), new char[] {}, (short) 1);

            // Anything but exactly two pieces fails the whole parse; pairs added before the
            // failing one remain in the map.
            if (keyValuePair.length != 2) {
                return false;
            }

            parameters.addItem(StringHelper.trim(keyValuePair[0]), StringHelper.trim(keyValuePair[1]));
        }

        return true;
    }

    /// <summary>
    /// Normalizes the filter expression, keeping its quoted conditions, parentheses and join operators.
    /// </summary>
    static String normalize(String filter) {
        // result receives the rebuilt text, while condition collects one quoted condition at a
        // time.
        StringBuilderWrapper result = new StringBuilderWrapper(StringHelper.empty);
        StringBuilderWrapper condition = new StringBuilderWrapper(StringHelper.empty);
        int quoteCount = 0;
        // inCondition is true from a condition's first quote to its fourth; conditionPending is
        // true once a whole condition is collected but not yet written.
        boolean inCondition = false;
        boolean conditionPending = false;

        String text = StringHelper.trim(filter);
        // Text that does not both start with "(" and end with ")" is first passed through a
        // one-argument template.
        if (!StringHelper.startsWith(text, "(") || !StringHelper.endsWith(text, ")")) {
            text = StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{text});
        }

        int index = 0;
        while (index < text.length()) {
            char ch = text.charAt(index);

            switch (ch) {
                case '&':
                case '|':
                    // A pending condition is written through the template before the join
                    // character, which is always kept.
                    if (conditionPending && !inCondition) {
                        result.append(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{condition}));
                        conditionPending = false;
                    }
                    result.appendChar(ch);
                    break;
                case '\'':
                    // A doubled quote inside a condition is written as a single quote, both
                    // characters are consumed and quoteCount is unchanged.
                    if (index + 1 < text.length() && text.charAt(index + 1) == '\'') {
                        index++;
                        if (inCondition && !conditionPending) {
                            condition.appendChar(ch);
                        }
                        break;
                    }

                    quoteCount++;

                    // This append runs before a new condition starts below, so an opening quote is
                    // never added twice.
                    if (inCondition && !conditionPending) {
                        condition.appendChar(ch);
                    }

                    // Counts 1, 5, 9 and so on open a condition, seeded with the opening quote.
                    if (!inCondition && ((quoteCount - 1) % 4 == 0)) {
                        inCondition = true;
                        condition = new StringBuilderWrapper(CharCategory.toStringChar(ch));
                    }

                    // Counts 4, 8 and so on close the condition, which then waits until a join, a
                    // closing parenthesis or the end of the text writes it.
                    if ((quoteCount != 0) && (quoteCount % 4 == 0)) {
                        if (inCondition) {
                            inCondition = false;
                            conditionPending = true;
                        }
                    }

                    break;
                case '(':
                    result.appendChar(ch);
                    break;
                case ')':
                    if (conditionPending && !inCondition) {
                        // After a join the condition goes through the template, otherwise it is
                        // appended as is; "('A' = 'B')" gives "(", then "'A' = 'B'", then ")",
                        // rebuilding the same text.
                        if (StringHelper.endsWith(result.toString(), "&") || StringHelper.endsWith(result.toString(), "|")) {
                            result.append(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{condition}));

                        } else {
                            result.appendObject(condition);
                        }
                        conditionPending = false;
                    }
                    result.appendChar(ch);
                    break;
                default:
                    // Characters outside quotes are dropped, so spaces around joins and
                    // parentheses disappear while spaces inside a condition stay.
                    if (inCondition && !conditionPending) {
                        condition.appendChar(ch);
                    }
                    break;
            }

            index++;
        }

        // At the end a pending condition is written only when the result is empty or ends with a
        // join.
        if (conditionPending && !inCondition) {
            if (StringHelper.valueEquals(result.toString(), StringHelper.empty) || StringHelper.endsWith(result.toString(), "&") ||
                    StringHelper.endsWith(result.toString(), "|")) {
                result.append(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{condition}));
            }
        }

        return result.toString();
    }

    private PropertyBag buildTree(String filter) {
        // Each call builds a new document whose root element becomes the current node.
        ContactItem document = new ContactItem();
        document.createDeclaration(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}), StringHelper.empty);
        PropertyBag node = document.appendChild(document.createElement(FieldNames.ROOT_ELEMENT));
        StringBuilderWrapper buffer = new StringBuilderWrapper(StringHelper.empty);
        int skip = 0;

        String value = filter;
        // A null filter is treated as an empty text.
        if (value == null) {
            value = "";
        }
        String text = value;

        if (StringHelper.startsWith(text, keywordPrefix)) {
            // Takes the second space-separated word as the keyword value.
            String keywordValue = StringHelper.split(text, ' ')[1];
            PropertyValue attribute = document.createAttribute(keywordPrefix);
            attribute.setValue(keywordValue);
            node.getAttributes().append(attribute);
            // Skips the prefix, a character after it, the value and one more character; a prefix
            // of length 4 with value "abc" skips 4 + 3 + 2 = 9 characters.
            skip = keywordPrefix.length() + keywordValue.length() + 2;
        }

        int position = 0;
        boolean inQuotes = false;
        int quoteCount = 0;

        int index = 0;
        while (index < text.length()) {
            char ch = text.charAt(index);

            // position counts every character, so the first skip characters are passed over
            // unread.
            if (position++ < skip) {
                index++;
                continue;
            }

            switch (ch) {
                case '&':
                case '|':
                    // Outside quotes a join becomes an attribute on the current element, with
                    // AND_VALUE for & and an empty string for |; inside quotes it stays text.
                    if (!inQuotes) {
                        if (node != null) {
                            if (node.getAttributes() != null) {
                                node.getAttributes().append(document.createAttribute(FieldNames.JOIN_ATTRIBUTE)).setValue(ch == '&' ? FieldNames.AND_VALUE : "");
                            }
                        }

                    } else {
                        buffer.appendChar(ch);
                    }
                    break;

                case '(':
                    if (!inQuotes) {
                        if (node != null) {
                            // Opening a group adds a child element and makes it current until the
                            // matching ")" moves back to its parent.
                            node = node.appendChild(document.createElement(FieldNames.GROUP_ELEMENT));
                        }
                    } else {
                        buffer.appendChar(ch);
                    }
                    break;
                case ')':
                    if (!inQuotes) {
                        if (node != null) {
                            // Values must be attached before moving up, so the condition lands on
                            // the group being closed; the buffer is then cleared for the next
                            // group.
                            addValues(node, document, StringHelper.trim(buffer.toString()));
                            node = node.getParent();

                        }
                        buffer = new StringBuilderWrapper(StringHelper.empty);
                    } else {
                        buffer.appendChar(ch);
                    }
                    break;
                case '\'':
                    // Counts quotes since the last closing quote, which gives isClosingQuote its
                    // parity.
                    quoteCount++;

                    // Outside quotes any quote that is not the last character opens; inside quotes
                    // only a quote accepted by isClosingQuote closes; any other quote is kept as a
                    // literal character.
                    if (!((!inQuotes && (index + 1 < text.length())) ||
                            (inQuotes && isClosingQuote(text, index, quoteCount)))) {
                        buffer.appendChar(ch);
                        break;
                    }

                    // Toggling quotes still keeps the quote in the buffer, because addValues
                    // splits on it.
                    inQuotes = !inQuotes;

                    if (!inQuotes) {
                        // Resetting on close makes the next opening quote count as 1.
                        quoteCount = 0;
                    }
                    // falls through to append the quote
                default:
                    buffer.appendChar(ch);
                    break;
            }

            index++;
        }

        return document;
    }

    /**
     * Expects index of at least 1, which holds because it is only called inside quotes, after an
     * opening quote.
     */
    private boolean isClosingQuote(String str, int index, int number) {
        if (index + 1 >= str.length()) {
            return true;
        }

        // A quote followed by another quote starts an escaped pair and does not close.
        if ((index + 1 < str.length()) && (str.charAt(index + 1) == '\'')) {
            return false;
        }

        // A quote after an ordinary character closes.
        if (str.charAt(index - 1) != '\'') {
            return true;
        }

        // After another quote it closes only on an even count: in '' the second quote has count 2
        // and closes an empty value, while in 'it''s' the second quote of the pair has count 3 and
        // stays inside.
        if ((index - 1 >= 0) && (str.charAt(index - 1) == '\'') &&
                ((number % 2) == 0)) {
            return true;
        }

        return false;
    }

    private void addValues(PropertyBag node, ContactItem document, String text) {
        if (node == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        }
        if (document == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        }

        // Empty text adds nothing, so a group holding only other groups gets only join attributes.
        if (StringHelper.isNullOrEmpty(text)) {
            return;
        }

        ItemList parts = new ItemList<String>();
        StringBuilderWrapper buffer = new StringBuilderWrapper();
        boolean inQuotes = false;

        int i = 0;
        while (i < text.length()) {
            char ch = text.charAt(i);

            if (ch == '\'') {
                // Inside quotes a doubled quote keeps one quote and skips the other, so "'it''s'"
                // yields it's; outside quotes every quote toggles.
                if (i + 1 >= text.length() || text.charAt(i + 1) != '\'' || inQuotes == false) {
                    inQuotes = !inQuotes;
                    String part = StringHelper.trim(buffer.toString());
                    // Pieces that are empty after trimming are dropped, so an empty value ''
                    // produces no part.
                    if (!StringHelper.isNullOrEmpty(part)) {
                        parts.addItem(part);
                    }
                    buffer.setLength(0);
                    i++;
                    continue;
                } else {
                    i++;
                }
            }
            buffer.appendChar(ch);
            i++;
        }

        // The parts are expected in the order field, operator text, value.
        String[] strings = (String[]) parts.toArray(new String[0]);
        if (node.getAttributes() == null) {

            return;
        }
        // Indexing here expects at least a field and an operator text.
        node.getAttributes().append(document.createAttribute(FieldNames.FIELD_ATTRIBUTE)).setValue(strings[0]);

        PropertyValue operatorAttribute = node.getAttributes().append(document.createAttribute(FieldNames.OPERATOR_ATTRIBUTE));
        // The operator text is split once more: its first piece is the operator, the second holds
        // the parameters.
        String[] tmpParams = StringHelper.splitCharsWithComparison(StringHelper.trim(strings[1]), new char[]{}, (short) 1);

        operatorAttribute.setValue(StringHelper.trim(tmpParams[0]));
        if (tmpParams.length > 1) {
            BoundedMap parameters = new BoundedMap<String, String>();
            // The parse result is not checked, so pairs read before a malformed one are still
            // applied.
            parseParameters(StringHelper.trim(tmpParams[1]), parameters);

            for (MapEntry entry : (Iterable<MapEntry>) parameters) {
                // Parameter names are mapped through keyCodes; unrecognised names add nothing.
                switch (keyCodes.indexOf((String) entry.getKey())) {
                    case 0:
                        node.getAttributes().append(document.createAttribute(FieldNames.OPTION_ATTRIBUTE)).setValue((String) entry.getValue());
                        break;
                    case 1:
                        node.getAttributes().append(document.createAttribute(FieldNames.SECOND_OPTION_ATTRIBUTE)).setValue((String) entry.getValue());
                        break;
                    default:
                        break;
                }
            }
        }
        // With exactly two parts the value is empty; for "'A' = ''" the parts are A and =, so the
        // value attribute is empty.
        node.getAttributes().append(document.createAttribute(FieldNames.VALUE_ATTRIBUTE)).setValue((strings.length != 2) ? strings[2] : StringHelper.empty);
    }
}
