/*
 * Holds a single inlet current reading as three Integer values: measurement type, capacity and
 * current. Each one stays null until its setter is called, so unboxing an unset getter result to
 * int throws NullPointerException.
 */
package com.cydavik.polaris.plugins.pdu.eaton.eAM004.data;

public class InletCurrentReading {
	
    private Integer inputCurrentMeasurementType;
    private Integer inputCurrentCapacity;
    private Integer inputCurrent;

    public Integer getInputCurrentMeasurementType() {
		return inputCurrentMeasurementType;
	}

	public void setInputCurrentMeasurementType(Integer inputCurrentMeasurementType) {
		this.inputCurrentMeasurementType = inputCurrentMeasurementType;
	}

	public Integer getInputCurrentCapacity() {
		return inputCurrentCapacity;
	}

	public void setInputCurrentCapacity(Integer inputCurrentCapacity) {
		this.inputCurrentCapacity = inputCurrentCapacity;
	}

	public Integer getInputCurrent() {
		return inputCurrent;
	}

	public void setInputCurrent(Integer inputCurrent) {
		this.inputCurrent = inputCurrent;
	}	
	
}
