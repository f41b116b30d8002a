/*
 * Maps keys to values held only through soft references, so the garbage collector may reclaim a
 * value under memory pressure while its key stays in the table.
 */
package com.galtafen.imagecache;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class SoftReferenceHashTable<K, V> {
    Hashtable<K, SoftReference<V>> mTable = new Hashtable<K, SoftReference<V>>();
    public V put(K key, V value) {
        SoftReference<V> old = mTable.put(key, new SoftReference<V>(value));
        return old == null ? null : old.get();
    }

    public V get(K key) {
        SoftReference<V> val = mTable.get(key);
        Object ret;
        if (val == null)
            ret = null;
        else {
            ret = val.get();
            // A cleared reference means the value was collected, so the stale entry is dropped and
            // null is returned.
            if (ret == null)
                mTable.remove(key);
        }
        return (V)ret;
    }

    public V remove(K key) {
        SoftReference<V> v = mTable.remove(key);
        return v == null ? null : v.get();
    }
}
