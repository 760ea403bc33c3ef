/*
 * Stand-in for afinal's net.tsz.afinal.core.Arrays (the afinal library is not served by any
 * registry): the one member the app calls, a fixed-size list view of an array.
 */
package net.tsz.afinal.core;

import java.util.List;

public class Arrays {
	public static <T> List<T> asList(T... array) {
		return java.util.Arrays.asList(array);
	}
}
