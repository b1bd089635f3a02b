/*
 * Holds one inlet power reading: a measurement type with VA, watt and watt-hour values, all
 * Integer and null until set. A caller that unboxes a getter result to int gets a
 * NullPointerException for any value never set.
 */
package com.cydavik.polaris.plugins.pdu.eaton.eAM004.data;

public class InletPowerReading {

	private Integer inputPowerMeasurementType;
	private Integer inputVA;
	private Integer inputWatts;
	private Integer inputWattHours;
	
	public Integer getInputPowerMeasurementType() {
		return inputPowerMeasurementType;
	}
	public void setInputPowerMeasurementType(Integer inputPowerMeasurementType) {
		this.inputPowerMeasurementType = inputPowerMeasurementType;
	}
	public Integer getInputVA() {
		return inputVA;
	}
	public void setInputVA(Integer inputVA) {
		this.inputVA = inputVA;
	}
	public Integer getInputWatts() {
		return inputWatts;
	}
	public void setInputWatts(Integer inputWatts) {
		this.inputWatts = inputWatts;
	}
	public Integer getInputWattHours() {
		return inputWattHours;
	}
	public void setInputWattHours(Integer inputWattHours) {
		this.inputWattHours = inputWattHours;
	}	
	
}
