package com.belvovio.viewer.internal.c.a.n.internal.bytestream;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DecimalConverter;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Disposable;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectSink;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.port.dotnet.internal.crypto.ArcTo;
import com.belvovio.viewer.internal.core.port.dotnet.system.exceptions.Security.Cryptography.CryptographicException;

/**
 * Абстрактный класс содержит общие методы для всех алгоритмов асимметричной криптографии.
 * 
 */
public abstract class AsymmetricAlgorithmBase implements Disposable {
	/**
	 * Размер ключа шифрования в битах.
	 */
	protected int keySize;

	/**
	 * Диапазоны размеров ключей, поддерживаемые этим алгоритмом.
	 */
	protected KeySizes[] legalKeySizes;

	protected AsymmetricAlgorithmBase() {
	}

	/**
	 * Получает размер ключа шифрования в битах.
	 * 
	 * @return размер ключа шифрования в битах.
	 */
	public int getKeySize() {
		return this.keySize;
	}

	/**
	 * Задает размер ключа шифрования в битах.
	 *
	 * @param value Новый размер ключа шифрования в битах.
	 */
	public void setKeySize(int value) {
		// On rejection the exception is thrown and keySize keeps its previous value.
		if (!KeySizes.isLegalSize(this.legalKeySizes, value)) {
			throw new CryptographicException(ArcTo.getString("Key size not supported by algorithm."));
		}
		this.keySize = value;
	}

	/**
	 * Освобождает ресурсы, занятые текущим экземпляром.
	 */
	@Override
	public void dispose() {
		// Passes true, while release() passes false.
		this.disposeResources(true);
		ObjectSink.consume(this);
	}

	/**
	 * Освобождает ресурсы, занятые текущим экземпляром.
	 */
	public void release() {
		this.disposeResources(false);
	}

	protected abstract void disposeResources(boolean b);

	/**
	 * Returns the Base64-decoded text between the first opening and first closing tag, or null if
	 * either is missing or out of order. For "<Q>abcd</Q>": start 0 becomes 3, end 7 becomes
	 * length 4, substring(3, 7).
	 */
	static byte[] extractXmlElement(String xml, String name) {
		String startTag = "<" + name + ">";
		int startPos = xml.indexOf(startTag);
		if (startPos == -1) {
			return null;
		}
		int endPos = xml.indexOf("</" + name + ">");
		if (endPos == -1 || endPos <= startPos) {
			return null;
		}
		startPos += startTag.length();
		endPos -= startPos;
		return DecimalConverter.fromBase64String(xml.substring(startPos, startPos + endPos));
	}

	@Override
	public String toString() {
		// With no dot, lastIndexOf gives -1 and substring(0) keeps the whole name. For
		// "a.b.RsaCsp" the result is "System.Security.Cryptography.RsaCsp".
		String type = ObjectUtils.getType(this).getFullName();
		int lastDot = type.lastIndexOf('.');
		type = ObjectUtils.getType(this).getFullName().substring(lastDot + 1);
		return "System.Security.Cryptography." + type;
	}
}
