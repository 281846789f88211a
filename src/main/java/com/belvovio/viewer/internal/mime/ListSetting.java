/*
 * A ContentLine whose value is a comma-separated list held in a StringList. Parsing splits the
 * text on commas, and getValue joins the items back with commas.
 */
package com.belvovio.viewer.internal.mime;

class ListSetting extends ContentLine {
    private StringList list;

    public ListSetting() {
        super(LIST_SETTING_NAME);
        // Only this constructor starts from an empty list; the parsing constructor gets its list
        // from setValue.
        list = new StringList();
    }

    public ListSetting(final HeaderList transform, final String list) {
        super(LIST_SETTING_NAME, transform);
        setValue(list);
    }

    public final StringList getList() {
        return list;
    }

    @Override
    protected void setValue(String list) {
        // Replaces the whole list rather than adding to it.
        this.list = new StringList(list);
    }

    @Override
    protected String getValue() {
        return getList().toString();
    }
}
