package com.belvovio.viewer.internal.c.a.n.internal.util;

public class RenderSettings
{
    public static void reset()
    {
        bufferSize = 48;
        strictMode = true;
        threadDepth.set(0);
    }

    public static int getBufferLimit()
    {
        if (bufferSize == 128 && !strictMode)
            return 256;

        return 4096;
    }

    public static int getThreadDepth()
    {
        return threadDepth.get();
    }

    public static void setBufferSize(int value)
    {
        bufferSize = value;
    }

    public static void setStrictMode(boolean value)
    {
        strictMode = value;
    }

    private static final ThreadLocal<Integer> threadDepth =
        new ThreadLocal<Integer>()
        {
            protected Integer initialDepth()
            {
                return 0;
            }

            @Override
            protected Integer initialValue()
            {
                return initialDepth();
            }
        };

    private static int bufferSize;
    private static boolean strictMode;

    static
    {
        RenderSettings.reset();
    }
}
