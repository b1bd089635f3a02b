package com.cydavik.polaris.plugins.pdu.eaton.eAM004.data;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds one temperature sensor's fields and, through the list below, a set of other instances of
 * this class. Fields stay null until set.
 */
public class TempSensorData {
	private String tempSensorName;
	private Integer tempSensorStatus;
	private Integer tempValue;
	private Integer tempIndex;
	
	private ArrayList<TempSensorData> allTempSensorsData = new ArrayList<TempSensorData>();

	public void addToAllTempSensorsData(TempSensorData sensorData) {
		allTempSensorsData.add(sensorData);
	}

	/**
	 * Iterates the live list, so adding while iterating makes next() throw
	 * ConcurrentModificationException.
	 */
	public Iterator<TempSensorData> iterateAllTempSensorData() {
		return allTempSensorsData.iterator();
	}

	/**
	 * @return the tempSensorName
	 */
	public String getTempSensorName() {
		return tempSensorName;
	}

	/**
	 * @param tempSensorName the tempSensorName to set
	 */
	public void setTempSensorName(String tempSensorName) {
		this.tempSensorName = tempSensorName;
	}

	/**
	 * @return the tempSensorStatus
	 */
	public Integer getTempSensorStatus() {
		return this.tempSensorStatus;
	}

	/**
	 * @param tempSensorStatus the tempSensorStatus to set
	 */
	public void setTempSensorStatus(Integer tempSensorStatus) {
		this.tempSensorStatus = tempSensorStatus;
	}

	/**
	 * @return the tempValue
	 */
	public Integer getTempValue() {
		return this.tempValue;
	}

	/**
	 * @param tempValue the tempValue to set
	 */
	public void setTempValue(Integer tempValue) {
		this.tempValue = tempValue;
	}

	/**
	 * @return the tempIndex
	 */
	public Integer getTempIndex() {
		return tempIndex;
	}

	/**
	 * @param tempIndex the tempIndex to set
	 */
	public void setTempIndex(Integer tempIndex) {
		this.tempIndex = tempIndex;
	}	
}
