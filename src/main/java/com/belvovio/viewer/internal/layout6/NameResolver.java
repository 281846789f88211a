/*
 * Turns name text from a formula into an IndexedToken that pairs a numeric code with a display
 * name. resolve treats input equal to the marker as a numeric code. Otherwise the descriptor kind
 * picks a lookup chain: kind 1 uses the fallback table, kind 2 the alias table, and both then try
 * the string code table. After that it searches the document definitions. lookupName builds
 * display names from the code-name table, then from document definitions, and last from enum
 * formatting. createToken asks resolve to be strict and wraps any null result as a code-0 token
 * that keeps the raw input.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.exceptions.FormulaException;
import com.belvovio.viewer.internal.layout6.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.layout6.runtime.system.StringHelper;

class NameResolver extends FormulaParser {

    /**
     * The marker that resolve compares input against and that resolveIdOf strips before parsing.
     */
    private static final String codeMarker = StringDecoder.decode(new byte[]{});

    /**
     * Removes every occurrence of the marker and parses what remains with IntFormatter.
     */
    private static int resolveIdOf(String input) {
        String cleanedInput = StringHelper.replaceString(input, codeMarker, StringHelper.EMPTY);
        return IntFormatter.parse(cleanedInput);
    }

    /**
     * The code-name table wins over the document definitions, and the enum-formatted default is
     * used only when both miss, although it is computed first.
     */
    private static String lookupName(Context context, int code) {
        String defResult = EnumFormatter.formatEnumWith(FontResource.class, code, StringDecoder.decode(new byte[]{}));
        String[] ref = {null};
        boolean found = CodeRangeTable.getCodeNames().tryGetValue(code, ref);
        String result = ref[0];

        if (found)
            return result;

        ItemDescriptor definition = context.getDefinitions().getDefinition(code);

        if (definition != null)
            return definition.getDescription();

        return defResult;
    }

    @Override
    protected IndexedToken createToken(Formula formula, String input) {
        // Because required is true, a null result can only come from a pending descriptor whose
        // name matched nothing.
        IndexedToken token = resolve(formula.getContext(), input, true);
        if (token == null)
            token = new IndexedToken(0, input);
        return token;
    }

    static IndexedToken resolve(ItemDescriptor context, String input, boolean required) {
        // On this path the parsed code is normalized by CodeRangeTable before being named through
        // the descriptor's document.
        if (StringHelper.areEqualObject(input, codeMarker)) {
            int resolvedCode = CodeRangeTable.normalizeCode(resolveIdOf(input));
            return new IndexedToken(resolvedCode, lookupName(context.getDocument(), resolvedCode));
        }

        IndexedToken result = null;

        // For kinds 1 and 2 a table hit returns at once and a miss falls through to the definition
        // search; any other kind throws NotSupportedException when required, or returns null
        // without searching definitions.
        switch (context.getKind()) {
            case 1: {
                IndexedToken[] tokenRef = {result};
                boolean success = tryResolveExtended(context.getDocument(), input, tokenRef);
                IndexedToken token = tokenRef[0];
                if (success)
                    return token;

                break;
            }
            case 2: {
                IndexedToken[] tokenRef = {result};
                boolean success = tryResolveStandard(context.getDocument(), input, tokenRef);
                IndexedToken token = tokenRef[0];
                if (success)
                    return token;

                break;
            }
            default: {
                if (required)
                    throw new NotSupportedException(StringDecoder.decode(new byte[]{}) + context);

                return null;
            }
        }

        // The search with false runs first and the search with true only if it finds nothing; a
        // match yields the normalized type id and keeps the raw input as its name, not the
        // definition's description.
        ItemDescriptor definition = context.getDocument().getDefinitions().findDefinition(false, context.getKind(), input);

        if (definition == null)
            definition = context.getDocument().getDefinitions().findDefinition(true, context.getKind(), input);

        if (definition != null)
            return new IndexedToken(CodeRangeTable.normalizeCode(definition.getTypeId()), input);

        // A pending descriptor returns null even when required, so createToken's code-0 fallback
        // covers names that are not yet defined.
        if (!context.isPending()) {
            if (required)
                throw new FormulaException(errorMessage);
        }

        return null;
    }

    /**
     * Example: version 12 with format 2 is legacy only while tagKeyInteger1 is below 14, so 13
     * gives true and 14 gives false; version 12 with any other format gives true, and any version
     * above 12 gives false.
     */
    private static boolean usesLegacyFormat(Context document) {
        if (document.getSettings().getVersion() > 12)
            return false;

        if (document.getSettings().getFormat() == 2)
            return document.getValue(KeyTags.tagKeyInteger1.getKey()) < 14;

        return true;
    }

    /**
     * Tries the alias table first and then the string code table, and the first hit wins; on a
     * miss tokenRef[0] is set to null and false is returned.
     */
    private static boolean tryResolveStandard(Context context, String input, IndexedToken[] tokenRef) {
        Integer[] temp = {0};
        boolean success = CodeRangeTable.getAliasCodes().tryGetValue(input, temp);
        int code = temp[0];

        if (success) {
            tokenRef[0] = new IndexedToken(code, lookupName(context, code));
            return true;
        }

        // The out slot is reset to the current code before the second lookup reuses it.
        temp[0] = code;
        success = CodeRangeTable.getStringCodes().tryGetValue(input, temp);
        code = temp[0];

        if (success) {
            tokenRef[0] = new IndexedToken(code, lookupName(context, code));
            return true;
        }

        tokenRef[0] = null;
        return false;
    }

    /**
     * Same as the standard chain but starts from the fallback table. A fallback hit on 188744967
     * gets code 188743709 when usesLegacyFormat is true, while its name is still looked up with
     * 188744967.
     */
    private static boolean tryResolveExtended(Context context, String input, IndexedToken[] tokenRef) {
        Integer[] temp = {0};
        boolean success = CodeRangeTable.getFallbackCodes().tryGetValue(input, temp);
        int code = temp[0];

        if (success) {
            if (code != 188744967) {
                tokenRef[0] = new IndexedToken(code, lookupName(context, code));
                return true;
            }

            if (usesLegacyFormat(context)) {
                tokenRef[0] = new IndexedToken(188743709, lookupName(context, code));
                return true;
            }

            tokenRef[0] = new IndexedToken(code, lookupName(context, code));
            return true;
        }

        temp[0] = code;
        success = CodeRangeTable.getStringCodes().tryGetValue(input, temp);
        code = temp[0];

        if (success) {
            tokenRef[0] = new IndexedToken(code, lookupName(context, code));
            return true;
        }

        tokenRef[0] = null;
        return false;
    }
}
