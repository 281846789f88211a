package com.belvovio.viewer.internal.layout6;

class ViewerFactory extends FrameContentBuilder {
    ViewerFactory(Context context) {
        super(context);
    }

    @Override
    protected RecordParser4 createEncoder() {
        return new SheetContentParser(getBufferTable());
    }

    @Override
    protected RecordReader3 createSerializer() {
        return new RecordReader();
    }

    @Override
    protected TextFrameFormat createHelper() {
        return new SizedRecord();
    }

    @Override
    protected void initialize() {
        super.initialize();
        setElementSink(new ViewSettingsLoader());
    }

}
