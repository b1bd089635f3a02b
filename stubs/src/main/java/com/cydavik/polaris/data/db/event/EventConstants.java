// Stand-in for the host's event model (the host is not in this repo): the event kinds and parameter keys.
package com.cydavik.polaris.data.db.event;

public final class EventConstants {

	private EventConstants() {
	}

	public enum Name {
		envOverTemperatureCritical, envOverTemperatureWarning, envUnderTemperatureCritical,
		envUnderTemperatureWarning, envOverTemperatureCriticalClear,
		envOverHumidityCritical, envOverHumidityWarning, envUnderHumidityCritical,
		envUnderHumidityWarning, envOverHumidityCriticalClear,
		outletOverCurrentCritical, outletOverCurrentWarning, outletUnderCurrentCritical,
		outletUnderCurrentWarning, outletOverCurrentCriticalClear,
		outletOverVoltageCritical, outletOverVoltageWarning, outletUnderVoltageCritical,
		outletUnderVoltageWarning, outletOverVoltageCriticalClear,
		inletOverCurrentCritical, inletOverCurrentWarning, inletUnderCurrentCritical,
		inletUnderCurrentWarning, inletOverCurrentCriticalClear,
		inletOverVoltageCritical, inletOverVoltageWarning, inletUnderVoltageCritical,
		inletUnderVoltageWarning, inletOverVoltageCriticalClear;

		/** The id of this kind's event configuration. */
		public int getConfigId() {
			return ordinal() + 1;
		}
	}

	public enum ParamKey {
		externalSensorNumber, temperature, humidity, outletLabel, inletLabel, inletPoleNumber, current, voltage
	}
}
