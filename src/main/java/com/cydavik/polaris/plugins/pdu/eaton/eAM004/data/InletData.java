package com.cydavik.polaris.plugins.pdu.eaton.eAM004.data;

import java.util.ArrayList;

public class InletData {
	private Integer inletIndex;
	private Integer inputType;
	/**
	 * These counts are stored on their own and are never checked against, or updated from, the
	 * sizes of the reading lists.
	 */
	private Integer inputVoltageCount;
	private Integer inputCurrentCount;
	private Integer inputPowerCount;
	private ArrayList<InletCurrentReading> currentReadings;
	private ArrayList<InletVoltageReading> voltageReadings;
	private ArrayList<InletPowerReading> powerReadings;
	
	/**
	 * The lists are created here so the getters and add methods never meet a null list. The
	 * Integer fields, by contrast, stay null until set.
	 */
	public InletData() {
		currentReadings = new ArrayList<InletCurrentReading>();
		voltageReadings = new ArrayList<InletVoltageReading>();
		powerReadings = new ArrayList<InletPowerReading>();
	}
	
	/**
	 * @return the inletIndex
	 */
	public Integer getInletIndex() {
		return inletIndex;
	}
	/**
	 * @param inletIndex the inletIndex to set
	 */
	public void setInletIndex(Integer inletIndex) {
		this.inletIndex = inletIndex;
	}
	/**
	 * @return the currentReadings
	 */
	public ArrayList<InletCurrentReading> getCurrentReadings() {
		// Returns the live list, not a copy, so changes the caller makes show up in this object.
		return currentReadings;
	}
	/**
	 * @param currentReading the reading to add to the existing array
	 */
	public void addCurrentReading(InletCurrentReading currentReading) {
		// Null and duplicate readings are accepted, and readings keep the order they were added
		// in.
		currentReadings.add(currentReading);
	}
	/**
	 * @return the voltageReadings
	 */
	public ArrayList<InletVoltageReading> getVoltageReadings() {
		return voltageReadings;
	}
	/**
	 * @param voltageReading the reading to add to existing array
	 */
	public void addVoltageReading(InletVoltageReading voltageReading) {
		voltageReadings.add(voltageReading);
	}
	/**
	 * @return the powerReadings
	 */
	public ArrayList<InletPowerReading> getPowerReadings() {
		return powerReadings;
	}
	/**
	 * @param powerReading the reading to add to existing array
	 */
	public void addPowerReading(InletPowerReading powerReading) {
		powerReadings.add(powerReading);
	}

	/**
	 * @return the inputType
	 */
	public Integer getInputType() {
		return inputType;
	}

	/**
	 * @param inputType the inputType to set
	 */
	public void setInputType(Integer inputType) {
		this.inputType = inputType;
	}

	/**
	 * @return the inputVoltageCount
	 */
	public Integer getInputVoltageCount() {
		return inputVoltageCount;
	}

	/**
	 * @param inputVoltageCount the inputVoltageCount to set
	 */
	public void setInputVoltageCount(Integer inputVoltageCount) {
		this.inputVoltageCount = inputVoltageCount;
	}

	/**
	 * @return the inputCurrentCount
	 */
	public Integer getInputCurrentCount() {
		return inputCurrentCount;
	}

	/**
	 * @param inputCurrentCount the inputCurrentCount to set
	 */
	public void setInputCurrentCount(Integer inputCurrentCount) {
		this.inputCurrentCount = inputCurrentCount;
	}

	/**
	 * @return the inputPowerCount
	 */
	public Integer getInputPowerCount() {
		return inputPowerCount;
	}

	/**
	 * @param inputPowerCount the inputPowerCount to set
	 */
	public void setInputPowerCount(Integer inputPowerCount) {
		this.inputPowerCount = inputPowerCount;
	}
	
}
