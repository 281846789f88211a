package com.belvovio.viewer.internal.visio;

/** 
 <p class="aioken_classdescription">Especifica el modo de selección</p>*/
public final class SelectModeValue
{
    /** 
     <p class="aioken_value">Grupo de formas únicamente</p>*/
    public static final int GROUP_SHAPE_ONLY = 0;
    /** 
     <p class="aioken_value">Grupo de formas primero</p>*/
    public static final int GROUP_SHAPE_FIRST = 1;
    /**
     * Defined modes are 0 to 2. UNDEFINED below is Integer.MIN_VALUE, so it cannot clash with
     * them.
     */
    public static final int MEMBERS_GROUP_FIRST = 2;
    /** 
     <p class="aioken_value">Sin definir</p>*/
    public static final int UNDEFINED = -2147483648;

    private SelectModeValue()
    {
    }
}
