/*
 * Checks CollectionMap, a map from keys to lists that keeps its keys in insertion order. Also
 * checks the pick helpers of CollectionUtils and the null-tolerant length and emptiness checks of
 * ArrayUtils.
 */
package lorvevik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class CollectionsTest {

	@Test
	public void multimapKeepsInsertionOrderAndClonesItsLists() throws Exception {
		CollectionMap<String, Integer> map = new CollectionMap<String, Integer>();
		// put with several values appends them all to the key's list, and put with none still adds
		// the key with an empty list.
		map.put("b", 1, 2);
		map.put("a");
		map.put("b", 3);
		assertEquals(Arrays.asList("b", "a"), Arrays.asList(map.keySet().toArray()));
		assertEquals(Arrays.asList(1, 2, 3), map.get("b"));
		assertTrue(map.get("a").isEmpty());
		// A key that was never put gives null, not an empty list.
		assertNull(map.get("z"));

		@SuppressWarnings("unchecked")
		CollectionMap<String, Integer> clone = (CollectionMap<String, Integer>) map.clone();
		// Putting into and removing from the clone leave the original's list and keys as they
		// were, so the clone holds lists of its own.
		clone.put("b", 4);
		clone.remove("a");
		assertEquals(Arrays.asList(1, 2, 3), map.get("b"));
		assertEquals(Arrays.asList("b", "a"), Arrays.asList(map.keySet().toArray()));
	}

	@Test
	public void multimapRemoval() {
		CollectionMap<String, Integer> map = new CollectionMap<String, Integer>();
		map.put("a", 1);
		map.put("b", 1, 2);
		map.remove("a", 1);
		map.remove("b", 1);
		assertEquals(Arrays.asList("b"), Arrays.asList(map.keySet().toArray()));
		// With null as the value the whole key goes, even though its list still held 2.
		map.remove("b", (Integer) null);
		assertTrue(map.keySet().isEmpty());
	}

	@Test
	public void picksFirstLastAndRandomly() {
		List<Integer> list = Arrays.asList(1, 2, 3);
		Set<Integer> set = new LinkedHashSet<Integer>(list);
		assertEquals(Integer.valueOf(1), CollectionUtils.pickUpFirst(set));
		assertEquals(Integer.valueOf(3), CollectionUtils.pickUpLast(list));
		assertEquals(Integer.valueOf(3), CollectionUtils.pickUpLast(set));
		// Null and empty collections give null rather than throwing.
		assertNull(CollectionUtils.pickUpFirst(null));
		assertNull(CollectionUtils.pickUpLast(Collections.emptyList()));
		assertNull(CollectionUtils.pickUpRandomly(Collections.emptySet()));
		Set<Integer> fromList = new HashSet<Integer>(), fromSet = new HashSet<Integer>();
		// Two hundred draws from three elements make missing one all but impossible, so the sets
		// show that picks from a List and from a Set each reach every element.
		for (int i = 0; i < 200; i++) {
			fromList.add(CollectionUtils.pickUpRandomly(list));
			fromSet.add(CollectionUtils.pickUpRandomly(set));
		}
		assertEquals(set, fromList);
		assertEquals(set, fromSet);
	}

	@Test
	public void arrayLengthToleratesNull() {
		assertEquals(0, ArrayUtils.length((int[]) null));
		assertEquals(2, ArrayUtils.length(new String[2]));
		assertTrue(ArrayUtils.isEmpty(null));
		assertTrue(ArrayUtils.isEmpty(new Object[0]));
	}
}
