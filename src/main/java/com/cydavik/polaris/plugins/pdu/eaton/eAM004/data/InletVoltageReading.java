/*
 * Holds one inlet voltage reading, a measurement type plus a voltage value; both are Integer and
 * stay null until their setters are called.
 */
package com.cydavik.polaris.plugins.pdu.eaton.eAM004.data;

public class InletVoltageReading {

	private Integer inputVoltageMeasurementType;
	private Integer inputVoltage;
		
	public Integer getInputVoltageMeasurementType() {
		return inputVoltageMeasurementType;
	}

	public void setInputVoltageMeasurementType(Integer inputVoltageMeasurementType) {
		this.inputVoltageMeasurementType = inputVoltageMeasurementType;
	}

	public Integer getInputVoltage() {
		return inputVoltage;
	}

	public void setInputVoltage(Integer inputVoltage) {
		this.inputVoltage = inputVoltage;
	}	
}
