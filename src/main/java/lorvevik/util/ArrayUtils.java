/*
 * Null-tolerant length helpers for each primitive array type and for object arrays, where a null
 * array counts as length zero, plus an emptiness test built on them.
 */
package lorvevik.util;

public class ArrayUtils {

	public static int length(byte[] objs) { if (null == objs) return 0; return objs.length; }
	public static int length(char[] objs) { if (null == objs) return 0; return objs.length; }
	public static int length(short[] objs) { if (null == objs) return 0; return objs.length; }
	public static int length(int[] objs) { if (null == objs) return 0; return objs.length; }
	public static int length(long[] objs) { if (null == objs) return 0; return objs.length; }
	public static int length(float[] objs) { if (null == objs) return 0; return objs.length; }
	public static int length(double[] objs) { if (null == objs) return 0; return objs.length; }
	public static <T> int length(T[] objs) { if (null == objs) return 0; return objs.length; }

	/**
	 * Resolves to the generic T[] overload, so both null and zero-length arrays count as empty;
	 * primitive arrays cannot be passed here.
	 */
	public static boolean isEmpty(Object[] objs) { if (0 == length(objs)) return true; else return false; }
}
