/*
 * Tiny wrappers so string checks read as $(s).isEmpty() and split(s).by(","), each delegating to
 * StringUtils.
 */
package lorvevik.util;

import java.util.List;

public class DSL {

	public static class ObjectContainer {}
	public static class StringContainer extends ObjectContainer {
		protected String value;
		public StringContainer(String value) {
			this.value = value;
		}
		public boolean isEmpty() { return StringUtils.isEmpty(value); }
	}
	public static class SplitString extends StringContainer {
		public SplitString(String value) {
			super(value);
		}
		/**
		 * Splits the wrapped value by the delimiter through StringUtils.split.
		 */
		public List<String> by(String delimiter) { return StringUtils.split(value, delimiter); }
	}
	public static SplitString split(String value) { return new SplitString(value); } 
	public static StringContainer $(String value) { return new StringContainer(value); }

}
