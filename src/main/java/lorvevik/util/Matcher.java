package lorvevik.util;

/**
 * A yes-or-no filter over targets; PathMatcher implements it for path strings.
 */
public interface Matcher<T> {

	/**
	 * Is the object acceptable?
	 * @param target
	 * @return [true] : acceptable, [false] : non acceptable
	 */
	boolean accept(T target);
}
