/*
 * Parses the site's configuration text into a sorted map from section name to a sorted key-value
 * map. The parsed map is shared statically by the launcher's static getters. load builds a new map
 * and swaps it in at the end. Lookups of a missing section or key fall back to a default.
 */
package net.k773;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * The launcher's configuration as the site serves it: "[section]" lines, then "key=value" lines
 * whose value is everything after the first "=".
 */
public class MapConfig {

	public static boolean a_2;
	/**
	 * Replaced whole by load rather than changed in place, so readers see either the old or the
	 * new configuration.
	 */
	private static Map<String, TreeMap<String, String>> map = new TreeMap<>();

	public static void load(String text) {
		Map<String, TreeMap<String, String>> sections = new TreeMap<>();
		TreeMap<String, String> section = null;
		// Splitting on an optional "\r" before "\n" accepts both Windows and Unix line ends.
		for (String line : text.split("\r?\n")) {
			line = line.trim();
			// Lines before the first section, and lines without "=", are dropped. A section that
			// appears twice keeps only its later lines.
			if (line.startsWith("[") && line.endsWith("]")) {
				section = new TreeMap<>();
				sections.put(line.substring(1, line.length() - 1), section);
			} else if (section != null && line.contains("=")) {
				// Only the line ends are trimmed, so "a = b" gives key "a " and value " b".
				// "title=A=B" gives key "title" and value "A=B".
				section.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
			}
		}
		map = sections;
	}

	public static Map<String, TreeMap<String, String>> get() {
		return map;
	}

	/**
	 * A missing key goes through String.valueOf(Object), so the caller gets the text "null", not a
	 * null reference.
	 */
	public static String get(String section, String key) {
		return String.valueOf(get(section, key, null));
	}

	public static String get(String section, String key, String def) {
		TreeMap<String, String> values = map.get(section);
		return values != null && values.containsKey(key) ? values.get(key) : def;
	}

	public static boolean getBoolean(String section, String key) {
		// A missing key reads as the text "null", which parses as false.
		return Boolean.parseBoolean(get(section, key));
	}

	public static int getSize(String section) {
		return getValues(section).size();
	}

	/**
	 * Values come in key order as strings, so key "10" sorts before "2".
	 */
	public static Collection<String> getValues(String section) {
		return map.containsKey(section) ? map.get(section).values() : Collections.emptyList();
	}
}
