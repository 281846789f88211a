/*
 * Base for readers that build a record of type T from stream data, given an argument of type A.
 * Each reader holds a ReaderState, which does the byte-level decoding, and a ReaderFactory. The
 * protected helpers read one header through the state, then verify checks its Java class and its
 * type value against what was expected. On a mismatch it throws a stream error with a descriptive
 * message. Passing null as the expected type skips both checks.
 */
package com.belvovio.viewer.internal.c.a.n.internal.dispatch;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.EnumNames;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.records2.ExceptionFactory;
import com.belvovio.viewer.internal.layout4.internal.streamobjects.ArcTo;
import com.belvovio.viewer.internal.layout4.internal.streamobjects.AutoShape2;
import com.belvovio.viewer.internal.layout4.internal.streamobjects.BaseRecord;
import com.belvovio.viewer.internal.layout4.internal.streamobjects.ConditionalOperand;
import com.belvovio.viewer.internal.layout4.internal.streamobjects.Countable;
import com.belvovio.viewer.internal.layout4.internal.streamobjects.ItemCollection3;
import com.belvovio.viewer.internal.layout4.internal.streamobjects.PairOperands;
import com.belvovio.viewer.internal.layout4.internal.streamobjects.PairOperandsB;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;

/**
 * 读取器基类
 * 根据参数A读取类型为T的对象
 * 提供读取并校验流对象头的通用方法
 *
 * @param <T> 读取结果的类型
 * @param <A> 读取参数的类型
 */
public abstract class ReaderBase<T extends BaseRecord, A extends EmptyToken> {

	private final ReaderState state;

	private final ReaderFactory factory;

	/**
	 * 构造函数
	 */
	public ReaderBase(ReaderState state, ReaderFactory factory) {
		this.state = state;
		this.factory = factory;
	}

	public final ReaderState getState() {
		return this.state;
	}

	public final ReaderFactory getFactory() {
		return this.factory;
	}

	// 使用给定参数读取对象
	public abstract T read(A arg);
	

	// 生成期望的流对象头描述，用于错误信息
	private <T extends ArcTo> String describeExpected(ArcTo obj, int expectedType) {
		// The actual class name is trimmed by the length of ArcTo's name. The remainder is split
		// into a Start or End prefix, and the rest is printed as the bit size. Example: a
		// remainder of "Start16" produces "16-bit Stream Object Header Start with Type '...' is
		// expected".
		String actualTypeName = StringUtils.substring(ObjectUtils.getType(obj).getName(), TypeCast.typeOf(ArcTo.class).getName().length());

		String detail = StringUtils.EMPTY;

		if (StringUtils.startsWith(actualTypeName, "Start")) {
			detail = "Start";
		} else if (StringUtils.startsWith(actualTypeName, "End")) {
			detail = "End";
		}

		String bitSize = StringUtils.substring(actualTypeName, detail.length());

		MessageBuilder expected = new MessageBuilder();

		if (!StringUtils.isNullOrEmpty(bitSize)) {
			expected.appendFormat("{0}-bit ", bitSize);
		}

		expected.append("Stream Object Header ");

		if (!StringUtils.isNullOrEmpty(detail)) {
			expected.append(detail);
			expected.append(' ');
		}

		// The expected type is printed through the enum names of ConditionalOperand.
		expected.appendFormat("with Type '{0}' is expected", EnumNames.getName(ConditionalOperand.class, expectedType));
		return expected.toString();
	}

	public final <T extends ArcTo> void verify(Class<T> type, ArcTo header, Integer expectedType) {
		if (expectedType != null) {
			// The check passes only if the header's type equals the expected value and the header
			// is an instance of the requested class.
			if (header.getHeaderType() != expectedType || !TypeCast.isInstance(header, type)) {
				throw ExceptionFactory.createStreamError(describeExpected(header, expectedType));
			}
		}
	}

	public final <T extends ArcTo> void verify(Class<T> type, ArcTo header) {
		this.verify(type, header, null);
	}

	protected final AutoShape2 readAutoShape(Integer expectedType) {
		// Each helper reads exactly one header through the shared state before checking it. On a
		// mismatch those bytes have already been consumed.
		AutoShape2 header = this.getState().readHeaderStart16();
		this.verify(AutoShape2.class, header, expectedType);
		return header;
	}

	protected final AutoShape2 readAutoShape() {
		return this.readAutoShape(null);
	}

	protected final PairOperandsB readPairOperandsB(Integer expectedType) {
		PairOperandsB header = this.getState().readHeaderStart32();
		this.verify(PairOperandsB.class, header, expectedType);
		return header;
	}

	protected final ItemCollection3 readItemCollection3(Integer expectedType) {
		// readHeaderStart can return either start width, and both are ItemCollection3. So the
		// instance check accepts either width, and only the type value narrows the result.
		ItemCollection3 header = this.getState().readHeaderStart();
		this.verify(ItemCollection3.class, header, expectedType);
		return header;
	}

	protected final Countable readCountable(Integer expectedType) {
		Countable header = this.getState().readHeaderEnd8();
		this.verify(Countable.class, header, expectedType);
		return header;
	}

	protected final PairOperands readPairOperands(Integer expectedType) {
		PairOperands header = this.getState().readHeaderEnd16();
		this.verify(PairOperands.class, header, expectedType);
		return header;
	}

	protected final ArcTo readArcTo(Integer expectedType) {
		// readHeader can return any of the four header forms, and all of them are ArcTo. So only
		// the type value is checked here.
		ArcTo header = this.getState().readHeader();
		this.verify(ArcTo.class, header, expectedType);
		return header;
	}

	protected final ArcTo readArcTo() {
		return this.readArcTo(null);
	}

}
