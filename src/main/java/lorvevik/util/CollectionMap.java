/*
 * A multimap that keeps keys in insertion order through a LinkedHashMap and gives each key a
 * collection made by createValues, an ArrayList by default, so duplicates are kept. Every public
 * method synchronizes on the instance. get hands back the stored collection itself, so changes to
 * it change the map. Subclasses may override createValues and getEmptyValues to change the
 * collection type and what a missing key yields.
 */
package lorvevik.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class CollectionMap<K, V> implements Cloneable {

	protected HashMap<K, Collection<V>> map = new LinkedHashMap<K, Collection<V>>();

	/**
	 * A missing key makes get return this, which is null here; remove(key, value) depends on that
	 * null to stop early.
	 */
	protected Collection<V> getEmptyValues() {
		return null;
	}
	protected Collection<V> createValues() {
		return new ArrayList<V>();
	}

	/**
	 * Calling with no values still creates an empty collection for the key.
	 */
	public synchronized void put(K key, @SuppressWarnings("unchecked") V... valuesToPut) {
		Collection<V> values = map.get(key);
		if (null == values) {
			values = createValues();
			map.put(key, values);
		}
		values.addAll(Arrays.asList(valuesToPut));
	}
	public synchronized Collection<K> keySet() { return map.keySet(); }
	public synchronized Collection<V> get(K key) {
		Collection<V> values = map.get(key);
		if (null == values)
			return getEmptyValues();
		return values;
	}
	public synchronized Collection<V> set(K key, Collection<V> values) {
		return map.put(key, values);
	}
	public synchronized Collection<V> remove(K key) {
		Collection<V> ret = get(key);
		map.remove(key);
		return ret;
	}
	/**
	 * A null value removes the whole key. Removing the last value drops the key, so no empty
	 * collections are left behind.
	 */
	public synchronized void remove(K key, V value) {
		if (null == value) {
			remove(key);
			return;
		}
		Collection<V> values = get(key);
		if (null == values)
			return;
		values.remove(value);
		if (values.isEmpty()) {
			map.remove(key);
			return;
		}		
	}
	public synchronized void clear() {
		map.clear();
	}
	public synchronized String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("CollectionMap[");
		boolean bInit = false;
		for (K key : map.keySet()) {
			if (bInit)
				buffer.append(", ");
			bInit = true;
			buffer.append(key);
			buffer.append('=');
			buffer.append(map.get(key));
		}
		buffer.append("]");
		return buffer.toString();
	}
	@SuppressWarnings("unchecked")
	public synchronized Object clone() throws CloneNotSupportedException {
		CollectionMap<K, V> clones = (CollectionMap<K, V>)super.clone();
		// super.clone copies the field by reference, so the map must be replaced before clear, or
		// clear would empty the original's map.
		clones.map = new LinkedHashMap<K, Collection<V>>();
		clones.clear();
		for (K key : keySet()) {
			Collection<V> values = createValues();
			values.addAll(get(key));
			clones.set(key, values);
		}
		return clones;
	}
}
