/*
 * Builds CSS text and hands out class names for lists of declarations. addStylesheet appends a
 * formatted rule block to the stylesheets buffer, and getText wraps everything appended so far in
 * a style element. getClassSelector uses the formatted declaration text as its key in the classes
 * map, so equal declaration lists share one generated name, numbered from lastClassId. initialize
 * puts five border rules in the buffer before any caller adds more. The field and invoke overrides
 * expose these members by name, with "getClass" and "propertiesToString" mapped to
 * getClassSelector and formatRules.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.htmlexport;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.core.HtmlBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.core.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.maps.StringMap;

public class StylesheetBuilder extends BaseProcessor
{
    /**
     * Keys are formatRules output; values are selectors that begin with a dot.
     */
    public StringMap<String> classes;
    public HtmlBuffer stylesheets;
    /**
     * Next numeric suffix for getClassSelector; it grows by one only when a new declaration set is
     * seen.
     */
    public int lastClassId;
    public int lastCellStyleId;

    public StylesheetBuilder()
    {
        initialize(this);
    }

    public StylesheetBuilder(EmptyOptions options)
    {
    }

    /**
     * Resets the counter and replaces the map and the buffer before adding the border rules, so
     * once this runs those rules open the buffer's text.
     */
    protected static void initialize(StylesheetBuilder sb)
    {
        sb.lastClassId = 0;
        sb.classes = new StringMap<>();
        sb.stylesheets = new HtmlBuffer();
        sb.addStylesheet(".border", new ObjectList<>(new String[]{"border: 1px solid #dee2e6"}));
        sb.addStylesheet(".border-top", new ObjectList<>(new String[]{"border-top: 1px solid #dee2e6"}));
        sb.addStylesheet(".border-right", new ObjectList<>(new String[]{"border-right: 1px solid #dee2e6"}));
        sb.addStylesheet(".border-bottom", new ObjectList<>(new String[]{"border-bottom: 1px solid #dee2e6"}));
        sb.addStylesheet(".border-left", new ObjectList<>(new String[]{"border-left: 1px solid #dee2e6"}));

    }

    /**
     * Each declaration becomes a tab, the text and ";\n": for ["color: red", "margin: 0"] the
     * result is "\tcolor: red;\n\tmargin: 0;\n".
     */
    public String formatRules(ObjectList<String> rules)
    {
        HtmlBuffer buffer = new HtmlBuffer();

        for(int index = 0; index < rules.length; index++)
        {
            String r = rules.get(index);
            buffer.append(ValueConverter.asString("\t"));
            buffer.append(ValueConverter.asString(r));
            buffer.append(ValueConverter.asString(";\n"));
        }

        return buffer.toString();
    }

    /**
     * Names are not checked, so calling this twice with one name appends two blocks; ".border"
     * yields ".border {\n\tborder: 1px solid #dee2e6;\n}\n\n".
     */
    public void addStylesheet(String name, ObjectList<String> rules)
    {
        stylesheets.append(ValueConverter.asString(name));
        stylesheets.append(ValueConverter.asString(" {\n"));
        stylesheets.append(ValueConverter.asString(formatRules(rules)));
        stylesheets.append(ValueConverter.asString("}\n\n"));
    }

    /**
     * On a miss it stores and returns "." + prefix + the current id, then raises the id. With
     * prefix "c", lastClassId 3 and ["color: red"], the first call returns ".c3" and leaves
     * lastClassId at 4. A later call with the same list returns ".c3" again, even with another
     * prefix, because the prefix is not part of the key. No rule is appended to stylesheets.
     */
    public String getClassSelector(String prefix, ObjectList<String> rules)
    {
        String actualClassName = classes.get(formatRules(rules));

        if(actualClassName == null)
        {
            classes.put(formatRules(rules), "." + prefix + lastClassId);
            return "." + prefix + lastClassId++;
        }
        else return actualClassName;
    }

    /**
     * The buffer is not cleared, so repeated calls return the same text plus anything appended in
     * between.
     */
    public String getText()
    {
        return "\n<style>\n\n"+ stylesheets.toString() +"</style>\n";
    }

    // Dynamic field and method access by name
    @Override
    public double setFieldDouble(String field, double value, boolean viaProperty)
    {
        if(field != null)
        {
            switch(field)
            {
                // The cast truncates toward zero, so 2.9 stores 2, while the double passed in is
                // returned.
                case "lastClassId":
                    lastClassId = (int) value;
                    return value;
                case "lastCellStyleId":
                    lastCellStyleId = (int) value;
                    return value;
                default:
                    break;
            }
        }
        return super.setFieldDouble(field, value, viaProperty);
    }

    @Override
    public Object setField(String field, Object value, boolean viaProperty)
    {
        if(field != null)
        {
            switch(field)
            {
                case "lastClassId":
                    lastClassId = ValueConverter.asInt(value);
                    return value;
                case "lastCellStyleId":
                    lastCellStyleId = ValueConverter.asInt(value);
                    return value;
                case "stylesheets":
                    stylesheets = (HtmlBuffer) value;
                    return value;
                case "classes":
                    classes = (StringMap<String>) value;
                    return value;
                default:
                    break;
            }
        }
        return super.setField(field, value, viaProperty);
    }

    @Override
    public Object getField(String field, boolean strict, boolean checkOnly, boolean viaProperty)
    {
        if(field != null)
        {
            switch(field)
            {
                // The dynamic names differ from the Java names: "propertiesToString" runs
                // formatRules and "getClass" runs getClassSelector, as invokeField shows.
                case "propertiesToString":
                    return new MethodReference(this, "propertiesToString");
                case "lastClassId":
                    return lastClassId;
                case "lastCellStyleId":
                    return lastCellStyleId;
                case "getText":
                    return new MethodReference(this, "getText");
                case "addStylesheet":
                    return new MethodReference(this, "addStylesheet");
                case "stylesheets":
                    return stylesheets;
                case "classes":
                    return classes;
                case "getClass":
                    return new MethodReference(this, "getClass");
                default:
                    break;
            }
        }
        return super.getField(field, strict, checkOnly, viaProperty);
    }

    @Override
    public double getFieldDouble(String field, boolean strict, boolean viaProperty)
    {
        if(field != null)
        {
            switch(field)
            {
                case "lastClassId":
                    return lastClassId;
                case "lastCellStyleId":
                    return lastCellStyleId;
                default:
                    break;
            }
        }
        return super.getFieldDouble(field, strict, viaProperty);
    }

    @Override
    public Object invokeField(String field, Object[] args)
    {
        if(field != null)
        {
            switch(field)
            {
                case "propertiesToString":
                    return formatRules((ObjectList<String>) args[0]);
                case "getText":
                    return getText();
                case "addStylesheet":
                    addStylesheet(ValueConverter.asString(args[0]), (ObjectList<String>) args[1]);
                    return null;
                case "getClass":
                    return getClassSelector(ValueConverter.asString(args[0]), (ObjectList<String>) args[1]);
                default:
                    break;
            }
        }
        return super.invokeField(field, args);
    }

    @Override
    public void collectFieldNames(ObjectList<String> names)
    {
        names.add("lastCellStyleId");
        names.add("lastClassId");
        names.add("classes");
        names.add("stylesheets");
        super.collectFieldNames(names);
    }
}
