/*
 * Parses transform text such as "rotate(45deg) scale(2,3)" into an ImageRenderer list with one
 * converted value per axis operation. The factory splits the text on spaces, takes the name before
 * each "(" and the comma-separated arguments after it, and maps the name through a fixed name
 * table to one or two source indices. appendOperation looks up the converter registered for each
 * index, requires it to be an AngleValue.AngleConverter, and adds its result to the list. Null or
 * empty text, or text starting with "none", yields a renderer with no operations added.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.formatting.BorderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.FormatContext;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class TransformValue extends ImageRenderer {
    /**
     * A name's position in this table selects the switch case in create, so inserting or
     * reordering names shifts every case after it.
     */
    private static final NameIndex TRANSFORM_NAMES = new NameIndex("skew", "skewx", "skewy", "rotate",
            "scale", "scalex", "scaley",
            "translate", "translatex", "translatey");

    public static class Factory extends ImageRenderer.Factory {
        public Factory(int sourceIndex) {
            super(sourceIndex);
        }

        @Override
        public CssValue create(FormatContext formatContext, String text, BorderStyle style) {
            ImageRenderer res = new ImageRenderer();
            // Returns early with the renderer still holding no operations.
            if (StringHelper.isNullOrEmpty(text) || StringHelper.startsWith(text, "none", (short) 5)) {
                return res;
            }

            {
                // Tokens are split on spaces and each token is handled alone; a token holding no
                // "(" adds nothing.
                String[] tokens = StringHelper.split(text, new char[]{' '}, (short) 1);

                for (String token : tokens) {
                    int index = StringHelper.indexOf(token, "(", (short) 3);
                    if (index >= 0) {
                        String key = StringHelper.substring(token, 0, index);
                        // The substring keeps the text from the "(" onward; the two replace calls
                        // then act on "(" and ")" before the arguments are trimmed and split on
                        // commas.
                        String paramString = StringHelper.substring(token, index);
                        paramString = StringHelper.replace(paramString, "(", StringHelper.DEFAULT_MODE);
                        paramString = StringHelper.replace(paramString, ")", StringHelper.DEFAULT_MODE);
                        paramString = StringHelper.trim(paramString);
                        String[] parameters = StringHelper.split(paramString, new char[]{','}, (short) 1);

                        // Only one or two arguments are accepted; with none or with more than two,
                        // the token adds nothing.
                        if (parameters.length <= 2) {
                            if (parameters.length != 0) {
                                boolean two = parameters.length == 2;
                                String param1;
                                String param2;
                                // Names are lowercased before lookup, so matching ignores case; an
                                // index outside 0 to 9 matches no case and nothing is added.
                                switch (TRANSFORM_NAMES.indexOf(StringHelper.toLowerCase(key))) {
                                    // skew: the first argument goes to index 318 and an optional
                                    // second one to 319.
                                    case 0:
                                        param1 = parameters[0];
                                        param2 = two ? parameters[1] : null;
                                        this.appendOperation(res, 318, formatContext, style, param1);
                                        if (two) {
                                            this.appendOperation(res, 319, formatContext, style, param2);
                                        }
                                        break;
                                    case 1:
                                        // skewx and skewy each use one of those indices and ignore
                                        // a second argument if given.
                                        this.appendOperation(res, 318, formatContext, style, parameters[0]);
                                        break;
                                    case 2:
                                        this.appendOperation(res, 319, formatContext, style, parameters[0]);
                                        break;
                                    case 3:
                                        // rotate uses index 315 with its first argument only.
                                        this.appendOperation(res, 315, formatContext, style, parameters[0]);
                                        break;
                                    // scale: indices 316 and 317 for the two axes; with one
                                    // argument only 316 is added, so the list then holds a single
                                    // value for this operation.
                                    case 4:
                                        param1 = parameters[0];
                                        param2 = two ? parameters[1] : null;
                                        this.appendOperation(res, 316, formatContext, style, param1);
                                        if (two) {
                                            this.appendOperation(res, 317, formatContext, style, param2);
                                        }
                                        break;
                                    case 5:
                                        this.appendOperation(res, 316, formatContext, style, parameters[0]);
                                        break;
                                    case 6:
                                        this.appendOperation(res, 317, formatContext, style, parameters[0]);
                                        break;
                                    // translate follows the same pattern with indices 320 and 321.
                                    case 7:
                                        param1 = parameters[0];
                                        param2 = two ? parameters[1] : null;
                                        this.appendOperation(res, 320, formatContext, style, param1);
                                        if (two) {
                                            this.appendOperation(res, 321, formatContext, style, param2);
                                        }
                                        break;
                                    case 8:
                                        this.appendOperation(res, 320, formatContext, style, parameters[0]);
                                        break;
                                    case 9:
                                        this.appendOperation(res, 321, formatContext, style, parameters[0]);
                                }
                            }
                        }
                    }
                }

                return res;
            }
        }

        private void appendOperation(CssValue list, int sourceIndex, FormatContext formatContext, BorderStyle style, String value) {
            // The converter for the index must be an AngleValue.AngleConverter; when the cast
            // yields null, the operation is dropped without any error.
            AngleValue.AngleConverter converter = TypeHelper.cast(BorderStyle.converterFor(sourceIndex), AngleValue.AngleConverter.class);
            if (converter != null) {
                // setSource receives the argument text before create is called with the same text.
                converter.setSource(value);
                list.asValueList().addItem(converter.create(formatContext, value, style));
            }
        }
    }
}
