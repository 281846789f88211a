package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.support.collections.specialized.NameIndex;

class HelpLoader extends ElementLoader
{
    private HelpFormat format;

    public HelpLoader(HelpFormat format, ReadContext lc)
    {
        super(format.getNode(), lc);
        this.format = format;
    }

    public void load(String name)
    {
        // Case numbers are positions in topicIndex, so reordering the names there changes which
        // loader runs. Any other result runs nothing.
        switch (HelpLoader.topicIndex.indexOf(name))
        {
            case 0:
                this.loadHelpTopic();
                break;
            case 1:
                this.loadCopyright();
                break;
        }
    }

    private static final NameIndex topicIndex = new NameIndex
            (
                    "HelpTopic",
                    "Copyright"
            );

    @Override
    protected void registerHandlers() throws Exception
    {
        this.getHandlers().register("HelpTopic", new ElementHandler[]{new ElementHandler(this, "LoadHelpTopic")});
        this.getHandlers().register("Copyright", new ElementHandler[]{new ElementHandler(this, "LoadCopyright")});
    }

    public void loadHelpTopic()
    {
        this.loadValue(this.format.getHelpTopic());
    }

    public void loadCopyright()
    {
        this.loadValue(this.format.getCopyright());
    }
}
