package lorvevik.util;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * True for both null and "".
	 */
	public static boolean isEmpty(String value) {
		return null == value || value.isEmpty();
	}

	/**
	 * Returns value, or other when value is null.
	 */
	public static String nvl(String value, String other) {
		return null == value ? other : value;
	}

	/**
	 * The pieces of value between occurrences of delimiter, in order; the delimiter is taken
	 * literally, not as a regular expression, and empty pieces are kept.
	 */
	public static List<String> split(String value, String delimiter) {
		return Arrays.asList(value.split(Pattern.quote(delimiter), -1));
	}
}
