/*
 * Picks the first, last or a random element of a collection, returning null for a null or empty
 * collection. Lists are read by index; other collections are walked with an iterator.
 */
package lorvevik.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class CollectionUtils {
	
	/**
	 * One Random shared by all callers, seeded with the current time.
	 */
	protected static final Random r = new Random(System.currentTimeMillis());

	public static <T> T pickUpFirst(Collection<T> collection) {
		if (null == collection || 0 == collection.size())
			return null;
		return collection.iterator().next();
	}

	public static <T> T pickUpLast(Collection<T> collection) {
		if (null == collection || 0 == collection.size())
			return null;
		if (collection instanceof List) {
			List<T> list = (List<T>)collection;
			return list.get(list.size() - 1);
		}
		Iterator<T> iter = collection.iterator();
		T pre = null;
		while (iter.hasNext()) {
			pre = iter.next();
		}
		return pre;
	}

	public static <T> T pickUpRandomly(Collection<T> collection) {
		if (null == collection || 0 == collection.size())
			return null;
		// index lies in [0, size). For a non-list of size 3 with index 2, the loop skips two
		// elements and next returns the third.
		int index = r.nextInt(collection.size());
		if (collection instanceof List) {
			List<T> list = (List<T>)collection;
			return list.get(index);
		}
		Iterator<T> iter = collection.iterator();
		int count = 0;
		while(iter.hasNext() && count < index) {
			count = count + 1;
			iter.next();
		}
		return iter.next();
	}
}
