package com.belvovio.viewer.internal.layout6;

class BaseTagLoader extends FrameWalker {
    public BaseTagLoader(Context context) {
        super(context);
    }

    @Override
    protected void initDefaults() {
        setTagTable(new BaseTagOffsets());
    }
}
