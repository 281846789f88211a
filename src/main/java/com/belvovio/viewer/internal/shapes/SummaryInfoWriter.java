package com.belvovio.viewer.internal.shapes;

class SummaryInfoWriter {
    static void writeSummaryStreams(DocumentStorage storage, PointValues info, ChannelPlanes channels) throws Exception {
        if (storage != null) {
            new SummaryPropertyWriter().write(storage.getRootStorage(), info, channels);
            storage.getRootStorage().updateStream("\u0005SummaryInformation");
            storage.getRootStorage().updateStream("\u0005DocumentSummaryInformation");
        }
    }
}
