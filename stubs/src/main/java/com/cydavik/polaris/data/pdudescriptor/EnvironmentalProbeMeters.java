// Stand-in for the host's PDU descriptor model (the host is not in this repo): a plain JAXB bean.
package com.cydavik.polaris.data.pdudescriptor;

public class EnvironmentalProbeMeters {

	private TemperatureMeter temperatureMeter;
	private HumidityMeter humidityMeter;

	public TemperatureMeter getTemperatureMeter() {
		return temperatureMeter;
	}

	public void setTemperatureMeter(TemperatureMeter temperatureMeter) {
		this.temperatureMeter = temperatureMeter;
	}

	public HumidityMeter getHumidityMeter() {
		return humidityMeter;
	}

	public void setHumidityMeter(HumidityMeter humidityMeter) {
		this.humidityMeter = humidityMeter;
	}
}
