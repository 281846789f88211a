package com.belvovio.viewer.internal.layout6;

class ExtendedTagLoader extends ContentRenderer {
    public ExtendedTagLoader(Context context) {
        super(context);
    }

    @Override
    protected void initTable() {
        setTagTable(new ExtendedTagOffsets());
    }
}
