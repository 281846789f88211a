package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.lib.engine.shared.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

/**
 * Collects candidate characters in nine slots and appends them to text on request. outIndexes and
 * outValues record the index and value for each emitted position. Slots 1–5 share pendingValue,
 * slots 6–7 share pendingIndex6 and pendingValue2, and slots 8–9 share pendingIndex7 and
 * pendingValue3.
 */
public class GlyphState
{
    private int writeIndex;
    private final MutableString text = new MutableString();
    private char pendingChar;
    private int pendingIndex;
    private char pendingChar2;
    private int pendingIndex2;
    private char pendingChar3;
    private int pendingIndex3;
    private char pendingChar4;
    private int pendingIndex4;
    private char pendingChar5;
    private int pendingIndex5;
    private long pendingValue;
    private int lastIndex;
    private RangeList sink;
    private char pendingChar6;
    private char pendingChar7;
    private int pendingIndex6;
    private long pendingValue2;
    private char pendingChar8;
    private char pendingChar9;
    private int pendingIndex7;
    private long pendingValue3;
    private final ItemList<Long> outValues = new ItemList<Long>();
    private final ItemList<Integer> outIndexes = new ItemList<Integer>();

    public GlyphState(RangeList sink, int count)
    {
        this.sink = sink;
        this.writeIndex = 0;
        this.pendingChar = 0;  //将第一组候选存储的字符重置为空
        this.pendingIndex = 0;  //将第一组候选存储的字符对应的索引重置为 0
        this.pendingChar2 = 0; //将第二组候选存储的字符重置为空
        this.pendingIndex2 = 0; // 将第二组候选存储的字符对应的索引重置为 0
        this.pendingChar3 = 0; //将第三组候选存储的字符重置为空
        this.pendingIndex3 = 0; //将第三组候选存储的字符对应的索引重置为 0
        this.pendingChar4 = 0; //将第四组候选存储的字符重置为空
        this.pendingIndex4 = 0; //将第四组候选存储的字符对应的索引重置为 0
        this.pendingChar5 = 0; //将第五组候选存储的字符重置为空
        this.pendingIndex5 = 0; //将第五组候选存储的字符对应的索引重置为 0
        this.pendingValue = 0; //将第一至第五组候选共用的值重置为 0
        this.lastIndex = -1; //将记录的字符索引重置为 -1，表示尚未记录
        this.pendingIndex6 = 0; //将第六、七组候选共用的索引重置为 0
        this.pendingValue2 = 0; //将第六、七组候选共用的值重置为 0
        this.pendingChar8 = 0; //将第八组候选存储的字符重置为空
        this.pendingChar9 = 0; //将第九组候选存储的字符重置为空
        this.pendingIndex7 = 0; //将第八、九组候选共用的索引重置为 0
        this.pendingValue3 = 0; //将第八、九组候选共用的值重置为 0

        // Positions that were never written keep -1 as index and 0 as value. emit may still grow
        // the lists beyond count.
        for (int index = 0; index < count; index++)
        {
            this.outIndexes.addItem(-1); //向 outIndexes 预先填充 count 个 -1
            this.outValues.addItem(TypeUtil.toBoxedLong(0, 9)); //向 outValues 预先填充 count 个 0
        }
    }

    /**
     * Negative positions throw. A position past the end pads with -1 first, e.g. size 2 and
     * position 4 adds entries for 2, 3 and 4.
     */
    private void setOutIndex(int index, int value)
    {
        if (index < 0)
        {
            throw new ArgumentOutOfRangeException2(StringUtil.format("parameter outIndexParam = {0} must be greater than 0", index));
        }
        if (index > this.outIndexes.size() - 1)
        {
            int missing = index + 1 - this.outIndexes.size();
            for (int k = 0; k < missing; k++)
            {
                this.outIndexes.addItem(-1);
            }
        }
        this.outIndexes.set_Item(index, value);
    }

    /**
     * Same rule as setOutIndex, but padding uses 0.
     */
    private void setOutValue(int index, long value)
    {
        if (index < 0)
        {
            throw new ArgumentOutOfRangeException2(StringUtil.format("parameter outIndexParam = {0} must be greater than 0", index));
        }
        if (index > this.outValues.size() - 1)
        {
            int missing = index + 1 - this.outValues.size();
            for (int k = 0; k < missing; k++)
            {
                this.outValues.addItem(TypeUtil.toBoxedLong(0, 9));
            }
        }
        this.outValues.set_Item(index, TypeUtil.toBoxedLong(value, 10));
    }

    /**
     * A control flag sends the character to slot 5 whatever its plane bits. Otherwise bits 20–21
     * (mask 0x300000) choose the slot: 0 gives slot 4, 0x100000 slot 3, 0x200000 slot 2 and
     * 0x300000 slot 1. A second call for the same slot overwrites it.
     */
    private void applyPending(char ch, int index, long value)
    {
        if (CharMapTable.isControlFlag(value))
        {
            this.pendingChar5 = ch;
            this.pendingIndex5 = index;
        }
        else
        {
            switch ((int) (value & 3145728L & 0xffffffffL))
            {
                case 0:
                    this.pendingChar4 = ch;
                    this.pendingIndex4 = index;
                    break;

                case 1048576:
                    this.pendingChar3 = ch;
                    this.pendingIndex3 = index;
                    break;

                case 2097152:
                    this.pendingChar2 = ch;
                    this.pendingIndex2 = index;
                    break;

                case 3145728:
                    this.pendingChar = ch;
                    this.pendingIndex = index;
                    break;
            }
        }
    }

    /// <summary>
    ///     重置所有的待处理候选字符以及 lastIndex
    /// </summary>
    public final void resetPending()
    {
        // Only characters and lastIndex are cleared. Stale indexes and values stay, but every
        // emitPending method checks just the character, so they are not emitted until a new
        // character is stored.
        this.pendingChar5 = 0;
        this.pendingChar4 = 0;
        this.pendingChar3 = 0;
        this.pendingChar2 = 0;
        this.pendingChar = 0;
        this.lastIndex = -1;

        this.pendingChar7 = 0;
        this.pendingChar6 = 0;

        this.pendingChar9 = 0;
        this.pendingChar8 = 0;
    }

    /// <summary>
    ///     检测 ch 字符是否为范围字符
    ///     如果为范围字符 会将 字符写入相应的候选字符
    ///     否则 不做处理
    /// </summary>
    /// <param name="charMap">字符映射表</param>
    /// <param name="ch">字符，需要检查的字符代码</param>
    /// <param name="index">int字符参数，与字符相关联的索引</param>
    /// <param name="value">long值，与字符相关联的value</param>
    /// <returns>
    ///     返回一个布尔值，表示字符是否已被成功应用
    /// </returns>
    public final boolean applyFirst(CharMapTable charMap, char ch, int index, long value)
    {
        long code = charMap.getGlyphId(ch); //获取字符 ch 在字符映射表 charMap 中的映射值
        // The shared value is replaced even when the method returns false.
        this.pendingValue = value;
        if (CharMapTable.isRangeFlag(code)) //检定字符ch是否是 Range 字符
        {
            if (CharMapTable.hasPlaneBits(code))
            {
                long[] ranges = charMap.getRange(code); //获取Range字符的值
                // Takes at most three range characters and stops at the first zero. The returned
                // array must therefore hold three values unless a zero ends it earlier.
                for (int k = 0; k < 3 && (ranges[k] & 0xffffffffL) != 0L; k++)
                {
                    // The cast keeps only the low 16 bits of the range value.
                    char ch1 = (char) ranges[k];
                    applyPending(ch1, index, charMap.getGlyphId(ch1));  //按字符ch1自身的映射值写入候选
                }
            }
            else
            {
                applyPending(ch, index, code); //将字符和索引写入对应的候选
            }
            return true;
        }
        return false;
    }

    /// <summary>
    ///     检测 ch 字符是否为空格控制字符
    ///     如果为空格控制字符 会将 字符写入相应平面的候选字符
    /// </summary>
    /// <param name="charMap">字符映射表</param>
    /// <param name="ch">字符，需要检查的字符代码</param>
    /// <param name="index">int字符参数，与字符相关联的索引</param>
    /// <param name="value">long值，与字符相关联的value</param>
    public final void applySecond(CharMapTable charMap, char ch, int index, long value)
    {
        long code = charMap.getGlyphId(ch); //获取字符 ch 在字符映射表 charMap 中的映射值
        // Index and value are recorded before the check, so they change even when ch is not a
        // space. Planes other than 0 and 0x100000 store nothing.
        this.pendingIndex6 = index;
        this.pendingValue2 = value;
        if (CharMapTable.isSpace(code)) //检定字符ch是否是 空白控制 字符
        {
            switch ((int) (code & 3145728L & 0xffffffffL))
            {
                case 0:
                    this.pendingChar7 = ch;
                    return;

                case 1048576:
                    this.pendingChar6 = ch;
                    return;
            }
        }
    }

    /// <summary>
    ///     检测 ch 字符是否为连接字符
    ///     如果为连接字符 会将 字符写入相应平面的候选字符
    /// </summary>
    /// <param name="charMap">字符映射表</param>
    /// <param name="ch">字符，需要检查的字符代码</param>
    /// <param name="index">int字符参数，与字符相关联的索引</param>
    /// <param name="value">long值，与字符相关联的value</param>
    public final void applyThird(CharMapTable charMap, char ch, int index, long value)
    {
        long code = charMap.getGlyphId(ch); //获取字符 ch 在字符映射表 charMap 中的映射值
        // As in applySecond, index and value are recorded even when ch is not stored. Only planes
        // 0x100000 and 0x200000 fill a slot.
        this.pendingIndex7 = index;
        this.pendingValue3 = value;
        if (CharMapTable.isJoiner(code)) //检定字符ch是否是 连接 字符
        {
            switch ((int) (code & 3145728L & 0xffffffffL))
            {
                case 1048576:
                    this.pendingChar8 = ch;
                    return;

                case 2097152:
                    this.pendingChar9 = ch;
                    return;
            }
        }
    }

    /// <summary>
    ///     若已记录 lastIndex 则将 writeIndex 与 lastIndex 作为范围提交给 sink
    /// </summary>
    public final void flushLast()
    {
        if (this.sink != null && this.lastIndex >= 0)
        {
            // The current writeIndex is passed first and lastIndex second. Nothing is sent until
            // emitPendingA has emitted at least once since the last reset.
            this.sink.addRange(this.writeIndex, this.lastIndex);
        }
    }

    /// <summary>
    ///     将第一个候选字符添加到 最终结果 text 中
    ///     和与之匹配的 outIndexes 与 outValues 索引处
    /// </summary>
    public final void emitPendingA()
    {
        if (this.pendingChar != 0)
        {
            // Captured before emit increments writeIndex, so lastIndex is the position the slot 1
            // character lands at. No other slot sets lastIndex.
            this.lastIndex = this.writeIndex;
            emit(this.pendingChar, this.pendingIndex, this.pendingValue);
        }
    }

    /// <summary>
    ///     将第二个候选字符添加到 最终结果 text 中
    ///     和与之匹配的 outIndexes 与 outValues 索引处
    /// </summary>
    public final void emitPendingB()
    {
        if (this.pendingChar2 != 0)
        {
            emit(this.pendingChar2, this.pendingIndex2, this.pendingValue);
        }
    }

    /// <summary>
    ///     将第三个候选字符添加到 最终结果 text 中
    ///     和与之匹配的 outIndexes 与 outValues 索引处
    /// </summary>
    public final void emitPendingC()
    {
        if (this.pendingChar3 != 0)
        {
            emit(this.pendingChar3, this.pendingIndex3, this.pendingValue);
        }
    }

    /// <summary>
    ///     将第四个候选字符添加到 最终结果 text 中
    ///     和与之匹配的 outIndexes 与 outValues 索引处
    /// </summary>
    public final void emitPendingD()
    {
        if (this.pendingChar4 != 0)
        {
            emit(this.pendingChar4, this.pendingIndex4, this.pendingValue);
        }
    }

    /// <summary>
    ///     将第五个候选字符添加到 最终结果 text 中
    ///     和与之匹配的 outIndexes 与 outValues 索引处
    /// </summary>
    public final void emitPendingE()
    {
        if (this.pendingChar5 != 0)
        {
            emit(this.pendingChar5, this.pendingIndex5, this.pendingValue);
        }
    }

    /// <summary>
    ///     将第六个候选字符添加到 最终结果 text 中
    ///     和与之匹配的 outIndexes 与 outValues 索引处
    /// </summary>
    public final void emitPendingF()
    {
        if (this.pendingChar6 != 0)
        {
            emit(this.pendingChar6, this.pendingIndex6, this.pendingValue2);
        }
    }

    /// <summary>
    ///     将第七个候选字符添加到 最终结果 text 中
    ///     和与之匹配的 outIndexes 与 outValues 索引处
    /// </summary>
    public final void emitPendingG()
    {
        if (this.pendingChar7 != 0)
        {
            // Slots 6 and 7 share the same index and value, so both emit with whatever the last
            // applySecond call recorded.
            emit(this.pendingChar7, this.pendingIndex6, this.pendingValue2);
        }
    }

    /// <summary>
    ///     将第八个候选字符添加到 最终结果 text 中
    /// </summary>
    public final void emitPendingH()
    {
        if (this.pendingChar8 != 0)
        {
            emit(this.pendingChar8, this.pendingIndex7, this.pendingValue3);
        }
    }

    /// <summary>
    ///     将第九个候选字符添加到 最终结果 text 中
    /// </summary>
    public final void emitPendingI()
    {
        if (this.pendingChar9 != 0)
        {
            emit(this.pendingChar9, this.pendingIndex7, this.pendingValue3);
        }
    }

    /// <summary>
    ///     添加字符到 text 中并与之匹配的 outIndexes 与 outValues 索引处
    ///     移动 writeIndex 指针到下一个位置
    /// </summary>
    /// <param name="ch">字符，需要添加的字符代码</param>
    /// <param name="index">int参数，与字符相关联的索引</param>
    /// <param name="value">long值，与字符相关联的value</param>
    public final void emit(char ch, int index, long value)
    {
        // text, outIndexes and outValues stay aligned at writeIndex only as long as every write
        // goes through emit.
        this.text.appendChar(ch);
        setOutIndex(this.writeIndex, index);
        // Stored as unsigned 32-bit, e.g. -1 becomes 4294967295.
        setOutValue(this.writeIndex, value & 0xffffffffL);
        this.writeIndex++;
    }

    /**
     * Returns the live list, not a copy, so caller changes affect this state.
     */
    public final ItemList<Long> getOutValues()
    {
        return outValues;
    }

    public final ItemList<Integer> getOutIndexes()
    {
        return outIndexes;
    }

    public final String getText()
    {
        return text.toString();
    }
}
