package com.cydavik.polaris.plugins.pdu.eaton.eAM004.utils;

public class Utils {
	public static final String LOG4J_CATEGORY = "Polaris.Eaton.eAM004.Plugin";
	public static final String EATONeAM004_SYSOID = "1.3.6.1.4.1.534.6.6.7";
	public static final String DEFAULT_MODEL_NAME = "Eaton eAM004-Default";
	
	public static final String UNITS_PRESENT_DELIMITER = ",";
	/**Given a string of integers separated by the given delimiter, parse them out and create
	 * an array of integers
	 * 
	 * @param input the delimited string of integers
	 * @param delimitor the regular expression the parts are separated by
	 * @return the parsed integers, or null if input is null or empty or a part is not an integer
	 */
	public static int[] getArrayFromString(String input, String delimitor) {
		
		if (input == null || input.length() == 0) {
			return null;
		}
		
		// The delimiter is a regular expression and trailing empty parts are dropped, so "1,2,"
		// gives {1, 2} while "1,,2" returns null.
		String[] integersAsString = input.split(delimitor);
		if (integersAsString == null) {
			return null;
		}
		
		int[] result = new int[integersAsString.length];
		for (int i = 0; i < integersAsString.length; i++) {
			try {
				result[i] = Integer.parseInt(integersAsString[i]);
			} catch (NumberFormatException nfe) {
				// A single bad part, such as " 2" with a space, discards the whole result.
				return null;
			}
		}
		return result;		
	}
}
