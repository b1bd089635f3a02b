// Stand-in for the host's plug-in API (the host is not in this repo).
package com.cydavik.polaris.plugins.utils;

public final class PluginUtils {

	private PluginUtils() {
	}

	public static double convertFahrenheitToCelsius(double fahrenheit) {
		return (fahrenheit - 32.0D) * 5.0D / 9.0D;
	}
}
