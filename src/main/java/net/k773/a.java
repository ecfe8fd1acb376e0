package net.k773;

import java.lang.reflect.Method;

/**
 * The table of hidden method calls that GameStarter$1 goes through. The table itself is not part
 * of this code, so no id resolves to a method.
 */
class a {

	static Object[] a(Object... args) {
		return args;
	}

	static Object[] b() {
		return new Object[0];
	}

	static Method e(long id) {
		throw new UnsupportedOperationException("no method table");
	}
}
