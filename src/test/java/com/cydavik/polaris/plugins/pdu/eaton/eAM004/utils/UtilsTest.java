/*
 * Checks parsing of the comma-separated units-present list: a trailing separator is tolerated, but
 * an empty field, an empty string or a leading space makes the whole list null.
 */
package com.cydavik.polaris.plugins.pdu.eaton.eAM004.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class UtilsTest {

	@Test
	void parsesTheUnitsPresentListOrRefusesItWhole() {
		assertArrayEquals(new int[] { 1, 2 }, Utils.getArrayFromString("1,2,", ","));
		assertNull(Utils.getArrayFromString("1,,2", ","));
		assertNull(Utils.getArrayFromString("", ","));
		assertNull(Utils.getArrayFromString(" 2", ","));
	}
}
