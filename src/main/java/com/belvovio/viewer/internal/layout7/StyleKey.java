package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

/**
 * Группировка стиля
 */
final class StyleKey {

	
		/**
		 * Свойство 1
		 */
		private ListLayout primary;
		/**
		 * Свойство 2
		 */
		private SizeKey secondary;
		/**
		 * Свойство 3
		 */
		private StyleOption tertiary;
		
		/**
		 * Инициализирует новый экземпляр класса 
		 * 
		 * @param primary Свойство 1
		 * @param secondary Свойство 2
		 * @param tertiary Свойство 3
		 */
		public StyleKey(ListLayout primary, SizeKey secondary, StyleOption tertiary)
			
		{
				this.primary = primary;
				this.secondary = secondary;
				this.tertiary = tertiary;
		}
		
		/**
		 * Сравнение объектов
		 * 
		 * @param other Объект для сравнеия
		 * @return Результат сравнения
		 */
		private boolean equalsFields(StyleKey other)
			
		{
				return ArchiveUtil.objectEquals(this.primary, other.primary)
							&& ArchiveUtil.objectEquals(this.secondary, other.secondary)
							&& ArchiveUtil.objectEquals(this.tertiary, other.tertiary);
		}
		
		/**
		 * Сравнение объектов
		 * 
		 * @param obj Объект для сравнения
		 * @return Результат сравнения
		 */
		@Override
		public final boolean equals(Object obj)
			
		{
				if (ArchiveUtil.referenceEquals(null, obj))
				{
						return false;
				}
				
				if (ArchiveUtil.referenceEquals(this, obj))
				{
						return true;
				}
				
				// Exact class check, so instances of different classes are never equal.
				if (obj.getClass() != this.getClass())
				{
						return false;
				}
				return equalsFields((StyleKey) obj);
		}
		
		/**
		 * Возвращает хеш код
		 * 
		 * @return Результат
		 */
		@Override
		public final int hashCode()
		{
				// Any field may be null and then contributes 0.
				int result = (this.primary != null) ? this.primary.hashCode() : 0;
				// Multiplying by 397 before each XOR makes field order matter, so swapped values
				// usually hash differently.
				result = (result * 397) ^ ((this.secondary != null) ? this.secondary.hashCode() : 0);
				result = (result * 397) ^ ((this.tertiary != null) ? this.tertiary.hashCode() : 0);
				return result;
		}
}
