/*
 * Argument check that rejects null with IllegalArgumentException and otherwise returns.
 */
package lorvevik.util;

public class ValidationUtils {

	/**
	 * Throws IllegalArgumentException for null.
	 */
	public static void assertNotNull(Object value) {
		if (null == value)
			throw new IllegalArgumentException("null is not allowed");
	}
}
