/*
 * Holds five integer settings and a DateTime state for a CalendarComponent, and moves them to and
 * from a MailMessage. The default constructor sets defaults and adds the base properties. The
 * message constructor reads the settings from params 35584 and 35586 to 35589. buildRequest writes
 * them back under the same ids, along with the state under three date keys.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.array.DateTime;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.mime.array.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.mime.array.exceptions.InvalidOperationException2;

public final class TextureState extends CalendarComponent
{
    
    private static final String NAME = XorStrings.decode(new byte[] {});
    private int mode;
    private DateTime state = new DateTime();
    private int width;
    private int stride;
    private int height;
    private int offset;
    
    /**
     * Initializes a new instance of the <see cref="TextureState"/> class.
     */
    public TextureState()
    {
        // Defaults are mode 3, width 200, stride 166, height 500 and offset 300. Width goes
        // through its setter's range check, while stride is assigned directly.
        DateTime.getDefault().copyTo(state);
        mode = 3;
        setWidth(200);
        stride = 166;
        setHeight(500);
        setOffset(300);
        addProperty(PropertyValue2.createInt32(873267203L, 265849L));
        addProperty(PropertyValue2.createInt32(235339779L, 9L));
        addProperty(PropertyValue2.createDateTime(805765184L, DateTime.getDefault().getValue()));
        addProperty(PropertyValue2.createDateTime(805830720L, DateTime.getDefault().getValue()));
        setStringProperty(NAME, StringHelper.empty, StringHelper.empty);
        if (FeatureFlags.isEnabled())
        {
            MemoryUsage.reportUsage();
        }
    }
    
    TextureState(MailMessage message)
    {
        // super runs before the null check, so a null message passes null properties up before
        // requireNonNull rejects it.
        super(message == null ? null : message.getProperties());
        Preconditions.requireNonNull(message, XorStrings.decode(new byte[] {}));
        
        // A message whose header value fails the prefix check throws InvalidOperationException2
        // before any field is read.
        if (!StringHelper.startsWith(message.getHeaderValue(), XorStrings.decode(new byte[] {})))
        {
            throw new InvalidOperationException2(XorStrings.decode(new byte[] {}));
        }
        
        setMarker(message.getDuration());
        message.getOrCreateStorage().copyTo(state);
        mode = readIntParam(35584, message);
        width = readIntParam(35586, message);
        stride = readIntParam(35587, message);
        height = readIntParam(35588, message);
        offset = readIntParam(35589, message);
        setOptions(message.getOptions());
    }
    
    public final void setWidth(int value)
    {
        // Only width is range-checked; height and offset accept any value, negatives included.
        if (value < 0)
        {
            throw new ArgumentOutOfRangeException2(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}));
        }
        
        width = value;
    }
    
    public final void setHeight(int value)
    {
        height = value;
    }
    
    public final void setOffset(int value)
    {
        offset = value;
    }

    private int readIntParam(int paramId, MailMessage message)
    {
        int defaultValue = 0;
        // readParam reports through this one-element array, and whatever it holds afterwards is
        // returned, starting from 0.
        int[] result = {0};
        message.readParam(message.toParamId(paramId), result);
        return result[0];
    }
    
    @Override
    MailMessage buildRequest()
    {
        MailMessage message = super.buildRequest();
        // The same state value goes under all three date keys, two of which the default
        // constructor also adds.
        message.setProperty(3735616L, state.getValue());
        message.setProperty(805765184L, state.getValue());
        message.setProperty(805830720L, state.getValue());
        message.setIntProperty(mode, 35584, ByteOrderFlags.DEFAULT.getValue());
        message.setIntProperty(width, 35586, ByteOrderFlags.DEFAULT.getValue());
        message.setIntProperty(stride, 35587, ByteOrderFlags.DEFAULT.getValue());
        message.setIntProperty(height, 35588, ByteOrderFlags.DEFAULT.getValue());
        message.setIntProperty(offset, 35589, ByteOrderFlags.DEFAULT.getValue());
        return message;
    }
    
}
