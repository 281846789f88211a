package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.util.strings.NameIndex;

class HelpTopicSection extends StyleValueSerializer {
    private HelpFormat header;

    /**
     * Indexes 0 and 1 here match cases 0 and 1 in afterRead; any other name falls through the
     * switch unhandled.
     */
    private static final NameIndex KEYS = new NameIndex("HelpTopic", "Copyright");

    public HelpTopicSection(HelpFormat header, WriteContext context) throws Exception {
        super(header.getNode(), context);
        this.header = header;
    }

    @Override
    protected void afterRead() throws Exception {
        ValueHolder4 type = new ValueHolder4();

        while (getElement().next(type, "Help")) {
            switch (KEYS.indexOf(type.getValue())) {
                case 0:
                    processHelpTopic();
                    break;
                case 1:
                    processCopyright();
                    break;
            }
        }
    }

    @Override
    protected void afterWrite() throws Exception {
        writeHelpTopic("HelpTopic");
        writeCopyright("Copyright");
    }


    @Override
    protected void readAttributes() {
        // Passing the current Del value lets an absent attribute keep it.
        header.setDel(getElement().readFlag("Del", header.getDel()));
    }


    @Override
    protected void writeAttributes() throws Exception {
        getWriter().writeFlag("Del", header.getDel());
    }


    public void processHelpTopic() throws Exception {
        readValue(header.getHelpTopic());
    }


    public void processCopyright() throws Exception {
        readValue(header.getCopyright());
    }


    public void writeHelpTopic(String name) throws Exception {
        writeAttribute(name, header.getHelpTopic());
    }


    public void writeCopyright(String name) throws Exception {
        writeAttribute(name, header.getCopyright());
    }
}
