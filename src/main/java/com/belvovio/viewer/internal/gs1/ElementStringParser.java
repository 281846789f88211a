/*
 * Turns a bracketed string of the form "(id)value(id)value" into ApplicationElement objects. Each
 * element is checked against the first matching AiSpec in BasicAllocator.specs, and a flat output
 * of identifiers and values is built, joined by a chosen group separator. tryParseElements does
 * all the work and reports back through one-slot arrays. The other methods wrap it and throw
 * BarcodeException when it returns false.
 */
package com.belvovio.viewer.internal.gs1;

import com.belvovio.viewer.internal.thirdparty.barcode.api.BarcodeException;
import com.belvovio.viewer.internal.thirdparty.barcode.api.impl.collections.List;
import com.belvovio.viewer.internal.c.a.a.c.misc.CharHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.lib.net.runtime.core.text.StringHelper;

import java.util.Iterator;

public class ElementStringParser {

    /**
     * Parses the input data string and converts it to list of GS1 Elements.
     *
     * @param inputData The input data to be converted
     * @return List of {@link ApplicationElement} values
     */
    public static List<ApplicationElement> parseElements(String inputData, String errorMessage) {
        String[] formattedOutput = new String[]{null};
        List<ApplicationElement>[] outElements = new List[]{null};
        String[] error = new String[]{errorMessage};

        // The exception carries whatever tryParseElements left in error[0]. For unbalanced
        // parentheses, a failed split or an unknown identifier, that is the caller's errorMessage
        // unchanged.
        if (!tryParseElements(inputData, '\u00ff', formattedOutput, outElements, error)) {
            throw new BarcodeException(error[0]);
        }

        return (List<ApplicationElement>) ((outElements[0] instanceof List) ? outElements[0] : null);
    }

    public static String formatElementString(String s, char groupSeparator, String errorMsg) {
        List<ApplicationElement> elements = null;
        // The parsed list lands in a throwaway one-slot array and is discarded.
        return formatElementString(s, groupSeparator, new List[]{elements}, errorMsg);
    }

    /**
     * Formats the GS1 element string and performs validation.
     *
     * @param inputData      The element string
     * @param groupSeparator the group seperator on generated output
     * @param outElements    List of application identifiers
     * @param errorMsg       the error message returned on validation
     * @return The formatted element string
     */
    public static String formatElementString(String inputData, char groupSeparator,
                                             List<ApplicationElement>[] outElements, String errorMsg) {
        String[] output = new String[]{null};
        String[] errorMessage = new String[]{errorMsg};

        if (tryParseElements(inputData, groupSeparator, output, outElements, errorMessage)) {
            return output[0];
        }

        throw new BarcodeException(errorMessage[0]);
    }

    public static AdaptiveResampler describeElements(String inputData, char groupSeparator, String errorMessage) {
        AdaptiveResampler description = new AdaptiveResampler();
        List<ApplicationElement>[] outElements = null;

        outElements = new List[1];

        // formatElementString fills outElements[0] before returning, so the loop below can read
        // it; if parsing fails it throws and no description is built.
        description.setValue(formatElementString(inputData, groupSeparator, outElements, errorMessage));

        List<ApplicationElement> elements = outElements[0];
        for (int i = 0; i < elements.size(); i++) {
            // Appends "(identifier)value" for each element, using the value after any transform,
            // e.g. elements 01/123 and 10/AB give "(01)123(10)AB". The null check treats an unset
            // description as empty.
            description.setDescription((description.getDescription() == null ? "" : description.getDescription()) + "(" + elements.get(i).getIdentifier() + ")" + elements.get(i).getValue());
        }

        return description;
    }

    public static boolean tryParseElements(String inputData, char groupSeparator, String[] formattedOutput,
                                           List<ApplicationElement>[] outElements, String[] errorMessage) {
        // Both outputs are reset first. After a false return they hold whatever was parsed or
        // appended before the failure.
        outElements[0] = new List<>();
        formattedOutput[0] = StringUtils.EMPTY;

        // Try to split input to pairs
        try {
            int openBracesCount = 0, closeBracesCount = 0;

            char[] chars = StringUtils.toCharArray(inputData);
            for (int i = 0; i < inputData.length(); i++) {
                if (chars[i] == '(') {
                    openBracesCount++;
                }

                if (chars[i] == ')') {
                    closeBracesCount++;
                }
            }

            // unbalanced parameter string - return immediately
            if (closeBracesCount != openBracesCount) {
                // Only the counts are compared, not the order of the parentheses, and errorMessage
                // is left untouched.
                return false;
            }

            List<String> pairs = StringHelper.split(inputData, '(');
            for (String pair : pairs) {
                List<String> element = StringHelper.split(pair, ')');
                // Item 0 becomes the identifier and item 1 the value. Any RuntimeException raised
                // while splitting or building elements becomes a false return in the catch below.
                outElements[0].addItem(new ApplicationElement(element.getItem(0), element.getItem(1)));
            }
        } catch (RuntimeException ex) {
            return false;
        }

        int index = 0;
        for (ApplicationElement element : outElements[0]) {
            // Identify the AI.
            AiSpec spec = null;
            Iterator iterator = BasicAllocator.specs.getEnumerator();
            while (iterator.hasNext()) {
                AiSpec aiSpec = (AiSpec) iterator.next();
                // Specs are tried in collection order and the first match wins, so the order of
                // BasicAllocator.specs decides between overlapping identifiers.
                if (aiSpec.matchesPrefix(element.getIdentifier())) {
                    spec = aiSpec;
                    break;
                }
            }

            // Unknown AI
            if (spec == null) {
                return false;
            }
            element.setSpec(spec);

            // validate and applyTransform run outside the try block, so an exception from either
            // one reaches the caller instead of becoming false.
            if (!spec.validate(element, errorMessage)) {
                return false;
            }

            spec.applyTransform(element);

            // Argument separator
            if (index == 0) {
                // A separator is written once, before the first element.
                formattedOutput[0] += CharHelper.charToString(groupSeparator);
            }

            // Actual argument
            formattedOutput[0] += StringUtils.join(new String[]{element.getApplicationId(), element.getApplicationValue()});

            // Non-last argument
            if (index < (outElements[0].size() - 1)) {
                // Separator is forced optional case and filled
                // Or separator is needed
                if (spec.forceSeparator || !spec.isFixedLength()) {
                    // A separator follows every element except the last when its spec is
                    // variable-length or forces one. A fixed-length element needs none, because
                    // its length already marks where the next identifier begins.
                    formattedOutput[0] += CharHelper.charToString(groupSeparator);
                }
            }

            index++;
        }

        return true;
    }
}
