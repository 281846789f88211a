// Stand-in for an absent class of the bundled engine: a DISPLAYBARCODE field, drawn through the barcode generator set on the field options.
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;
import java.util.List;

/**
 * A barcode field: DISPLAYBARCODE "value" TYPE [switches].
 */
public class BarcodeField extends WordsField
{
    BarcodeField(final String code, final String result)
    {
        super(0, code, result);
    }

    /**
     * Builds the barcode parameters from the field instruction.
     */
    BarcodeParameters toParameters()
    {
        final List<String> parts = new ArrayList<>();
        final java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(this.code);
        while (m.find())
        {
            parts.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        final BarcodeParameters parameters = new BarcodeParameters();
        if (parts.size() > 2)
        {
            parameters.value = parts.get(1);
            parameters.type = parts.get(2);
        }
        for (int i = 3; i < parts.size(); i++)
        {
            final String sw = parts.get(i).toLowerCase(java.util.Locale.ROOT);
            final String arg = i + 1 < parts.size() ? parts.get(i + 1) : null;
            switch (sw)
            {
                case "\\f":
                    parameters.foreground = arg;
                    i++;
                    break;
                case "\\b":
                    parameters.background = arg;
                    i++;
                    break;
                case "\\h":
                    parameters.height = arg;
                    i++;
                    break;
                case "\\s":
                    parameters.scale = arg;
                    i++;
                    break;
                case "\\t":
                    parameters.displayText = true;
                    break;
                default:
                    break;
            }
        }
        return parameters;
    }
}
