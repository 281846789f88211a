/*
 * Builds a greeting from name parts plus optional text before and after it. When the formatted
 * name is empty or its shape is not recognised, it falls back to the value of the \e switch.
 * resolve is the callback side: it stores the BEFORE and AFTER texts, and for each name part that
 * resolves to text it records a marker in collected. createOwnerNode clears collected, formats the
 * name, then checks collected against knownPatterns before putting prefix, name and suffix
 * together.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.Shading3;
import com.belvovio.viewer.internal.core.model.words.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

public class GreetingLineField extends Field2 implements StyleResolver2, NameResolver2 {

    /**
     * Display label for each name-part key, returned by getResults.
     */
    private static Shading3<String> placeholderLabels = new Shading3<>(false);

    private String prefix;

    private String suffix;

    /**
     * Markers of resolved name parts in the order resolve added them, e.g.
     * "<<_FIRST0_>><<_LAST0_>>". The builder is reused between builds.
     */
    private StringBuilder collected;

    /**
     * Accepted marker sequences. A collected string passes if it contains any of them as a
     * substring, so extra markers around a match are allowed.
     */
    private static String[] knownPatterns = new String[] { "<<_TITLE0_>><<_LAST0_>>", "<<_TITLE0_>><<and _TITLE1_>><<_LAST0_>>", "<<_TITLE0_>><<_FIRST0_>><<_LAST0_>><<_SUFFIX0_>>", "<<_TITLE0_>><<_NICK0_>><<_LAST0_>><<_SUFFIX0_>>", "<<_FIRST0_>><<_LAST0_>><<_SUFFIX0_>>", "<<_NICK0_>><<_LAST0_>><<_SUFFIX0_>>", "<<_FIRST0_>><<and _FIRST1_>><<_LAST0_>>", "<<_NICK0_>><<and _FIRST1_>><<_LAST0_>>", "<<_FIRST0_>>", "<<_NICK0_>>", "<<_FIRST0_>><<and _FIRST1_>>", "<<_NICK0_>><<and _FIRST1_>>", "<<Mr. and Mrs. _LAST0_>>" };

    static {
        placeholderLabels.put("TITLE0", "Courtesy Title");
        placeholderLabels.put("NICK0", "Nickname");
        placeholderLabels.put("FIRST0", "First Name");
        placeholderLabels.put("LAST0", "Last Name");
        placeholderLabels.put("SUFFIX0", "Suffix");
        placeholderLabels.put("TITLE1", "Spouse Courtesy Title");
        placeholderLabels.put("NICK1", "Spouse Nickname");
        placeholderLabels.put("FIRST1", "Spouse First Name");
        placeholderLabels.put("LAST1", "Spouse Last Name");
    }

    @Override
    final ChildHandler createOwnerNode() throws Exception {
        OptionReader definition;
        // Without a registered definition the field shows a fixed placeholder instead of a name.
        if ((definition = (OptionReader)getDocumentNodes().getRegistry().find(this)) == null)
            return NodeHelper.placeholder(this, "\u00abGreetingLine\u00bb");
        // Cleared before formatting so that only markers recorded from this point on are checked.
        if (this.collected == null) {
            this.collected = new StringBuilder();
        } else {
            this.collected.setLength(0);
        }
        NameFormatter nameFormatter = new NameFormatter(this, definition);
        String str;
        if (!StringUtils.hasText(str = nameFormatter.format()) || !containsKnownPattern())
            str = getLastName();
        NodeHelper.finish(this);
        // Example: prefix "Dear", name "Ann Lee" and suffix "," give "Dear Ann Lee,"; the format
        // puts a space only after the prefix.
        return new DefaultField(this, StringUtil.format("{0} {1}{2}", new Object[] { this.prefix, str, this.suffix }));
    }

    private boolean containsKnownPattern() {
        String str = this.collected.toString();
        String[] arrayOfString;
        int i = (arrayOfString = knownPatterns).length;
        for (int j = 0; j < i; j++) {
            if (StringUtils.contains(str, arrayOfString[j]))
                return true;
        }
        return false;
    }

    public String getLastName() {
        return getResultInfo().getSwitch("\\e", false);
    }

    public String getFirstName() {
        return getResultInfo().getSwitch("\\f", false);
    }

    @Override
    @Deprecated
    public int resolveId(String id) {
        // \e, \f and \l map to 2; any other key, BEFORE and AFTER included, maps to 0.
        switch (ARGUMENT_KEYS.indexOf(id)) {
            case 0:
            case 1:
            case 2:
                return 2;
        }
        return 0;
    }

    @Override
    @Deprecated
    public Document2 getContext() {
        return getTableFormat().getDocument();
    }

    @Override
    @Deprecated
    public String resolve(StringResolver resolver, NameTriplet reference) throws Exception {
        String str;
        // Family names are upper-cased before lookup, so "before" is handled like BEFORE. These
        // two cases return empty text and record no marker.
        switch (ARGUMENT_KEYS.indexOf(reference.getFamily().toUpperCase())) {
            case 3:
                this.prefix = StringUtil.normalize(reference.getVariant());
                return "";
            case 4:
                this.suffix = StringUtil.normalize(reference.getVariant());
                return "";
        }
        // A part the resolver has no text for yields empty text and adds no marker, so it cannot
        // help match a known pattern.
        if (!StringUtils.hasText(str = resolver.resolve(reference.getFamily())))
            return "";
        switch (ARGUMENT_KEYS.indexOf(reference.getFamily().toUpperCase())) {
            case 5:
            case 6:
                // TITLE1 and FIRST1 get an "and " lead, e.g. "and Ann", and an "<<and _NAME_>>"
                // marker. Other names record "<<_NAME_>>", e.g. "<<_FIRST0_>>".
                ArchiveUtil.appendFormat(this.collected, "<<and _{0}_>>", new Object[] { reference.getFamily() });
                return StringUtil.format("and {0}", new Object[] { str });
        }
        ArchiveUtil.appendFormat(this.collected, "<<_{0}_>>", new Object[] { reference.getFamily() });
        return str;
    }

    @Override
    @Deprecated
    public String readText() {
        return getFirstName();
    }

    private static final NameIndex ARGUMENT_KEYS = new NameIndex(new String[] { "\\e", "\\f", "\\l", "BEFORE", "AFTER", "TITLE1", "FIRST1" });

    @Override
    @Deprecated
    public Shading3<String> getResults() {
        return placeholderLabels;
    }
}
