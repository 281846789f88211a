/*
 * Renders an address-block field from a merge record and answers name and label lookups for it.
 * createOwnerNode asks the attached session's merge source for this field's record. If there is no
 * record it gives a placeholder result; otherwise it formats the record through
 * AddressBlockFormatter. A static table maps each address part key to a display label and is
 * shared by all instances through getResults, while a static switch index drives resolveId.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.model.words.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.Shading3;

public class AddressBlockField extends Field2
        implements StyleResolver2, NameResolver2
{
    @Override
    final FieldResult createOwnerNode() throws Exception
    {
        OptionReader fieldInfo;
        // A missing record yields the fixed placeholder text rather than an error;
        // getDocumentNodes needs an attached session here.
        if ((fieldInfo = (OptionReader) getDocumentNodes().getMergeSource().findRecord(this)) == null)
        {
            return NodeHelper.createPlaceholderResult(this, "\u00abAddressBlock\u00bb");
        }
		NodeHelper.prepareUpdate(this);
        AddressBlockFormatter formatter = new AddressBlockFormatter(this, fieldInfo);
        return new NodeFieldResult(this, formatter.format());
    }

    public String getAddressText()
    {
        // Reads the \f switch argument from the cached result info, rebuilding that info first if
        // it was cleared.
        return getResultInfo().getSwitchArgument("\\f", false);
    }

    @Override
    @Deprecated
    public int resolveId(String str)
    {
        // The position found in placeholderPattern picks the id: position 0 yields 1, positions 1
        // to 4 yield 2, and any other result yields 0.
        switch (placeholderPattern.indexOf(str))
        {
            case 0:
                return 1;

            case 1:
            case 2:
            case 3:
            case 4:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    @Deprecated
    public Document2 getContext()
    {
        return getTableFormat().getOwnerDocument();
    }

    @Override
    @Deprecated
    public String resolve(StringResolver func, NameTriplet name) throws Exception
    {
        String family;
        // Only a non-empty resolved family produces output: for style "a", family "b" and variant
        // "c" the result is "abc", and an empty family gives "" whatever the other parts hold.
        if (StringUtils.isNotEmpty(family = func.resolve(name.getFamily())))
        {
            return StringUtil.format("{0}{1}{2}", name.getStyle(), family,
                    name.getVariant());
        }
        return "";
    }

    @Override
    @Deprecated
    public String readText()
    {
        return getAddressText();
    }

    @Override
    @Deprecated
    public Shading3<String> getResults()
    {
        // Returns the shared static table itself, so every instance sees the same entries.
        return addressLabels;
    }

    private static Shading3<String> addressLabels;

    private static final NameIndex placeholderPattern;

    static
    {
        addressLabels = new Shading3<String>(false);
        addressLabels.add("TITLE0", "Courtesy Title");
        addressLabels.add("NICK0", "Nickname");
        addressLabels.add("FIRST0", "First Name");
        addressLabels.add("MIDDLE0", "Middle Name");
        addressLabels.add("LAST0", "Last Name");
        addressLabels.add("SUFFIX0", "Suffix");
        addressLabels.add("TITLE1", "Spouse Courtesy Title");
        addressLabels.add("NICK1", "Spouse Nickname");
        addressLabels.add("FIRST1", "Spouse First Name");
        addressLabels.add("MIDDLE1", "Spouse Middle Name");
        addressLabels.add("LAST1", "Spouse Last Name");
        addressLabels.add("SUFFIX1", "Spouse Suffix");
        addressLabels.add("COMPANY", "Company");
        addressLabels.add("STREET1", "Address 1");
        addressLabels.add("STREET2", "Address 2");
        addressLabels.add("CITY", "City");
        addressLabels.add("STATE", "State");
        addressLabels.add("POSTAL", "Postal Code");
        addressLabels.add("COUNTRY", "Country or Region");
        placeholderPattern = new NameIndex("\\d", "\\c", "\\e", "\\f", "\\l");
    }
}
