/*
 * Base for trees in which each node also serves as its own list of children. add appends a child
 * and returns it with the type it was given. find collects every descendant whose runtime class is
 * exactly the one asked for.
 */
package com.drarevik.telrevo.utils;

import java.util.ArrayList;
import java.util.List;

public abstract class IntrusiveTree<Impl extends IntrusiveTree<Impl>> {

	public final List<Impl> subtrees = new ArrayList<Impl>();

	public <T extends Impl> T add(T e) {
		subtrees.add(e);
		return e;
	}

	public <T> List<T> find(Class<T> klass) {
		List<T> found = new ArrayList<T>();
		find(klass, found);
		return found;
	}

	@SuppressWarnings("unchecked")
	private <T> void find(Class<T> klass, List<T> found) {
		for (IntrusiveTree<Impl> subtree : subtrees) {
			if (subtree != null) {
				// The class must match exactly, so subclasses of klass are not collected; each
				// node is added before its own subtree is searched, and the node find is called on
				// is never included.
				if (klass == subtree.getClass()) {
					found.add((T)subtree);
				}

				subtree.find(klass, found);
			}
		}
	}
}
