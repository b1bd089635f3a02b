/*
 * Holds one humidity sensor's readings: a name plus status, value and index, all Integer values
 * that stay null until set. It also carries a list of other HumiditySensorData objects, so one
 * instance can act as the container for every humidity sensor. Entries are appended with
 * addToAllHumiditySensorsData and read back, in insertion order, through
 * iterateAllHumiditySensorsData. That list is independent of this instance's own fields.
 */
package com.cydavik.polaris.plugins.pdu.eaton.eAM004.data;

import java.util.ArrayList;
import java.util.Iterator;

public class HumiditySensorData {
    private String humiditySensorName;
    private Integer humiditySensorStatus;
    private Integer humiditySensorValue;
    private Integer humidityIndex;
    /**
     * Starts empty for each instance; the add method stores null, duplicates or this object itself
     * without any check.
     */
    private ArrayList<HumiditySensorData> allHumiditySensorsData = new ArrayList<HumiditySensorData>();

    public void addToAllHumiditySensorsData(HumiditySensorData sensorData) {
    	allHumiditySensorsData.add(sensorData);
    }
    
    public Iterator<HumiditySensorData> iterateAllHumiditySensorsData() {
    	// Hands out the iterator of the live list, so remove() changes the list, and adding
    	// entries during iteration makes the next call to next() throw
    	// ConcurrentModificationException.
    	return allHumiditySensorsData.iterator();
    }
    
    /**
     * @return the humiditySensorName
     */
    public String getHumiditySensorName() {
        return humiditySensorName;
    }

    /**
     * @param humiditySensorName the humiditySensorName to set
     */
    public void setHumiditySensorName(String humiditySensorName) {
        this.humiditySensorName = humiditySensorName;
    }

    /**
     * @return the humiditySensorStatus
     */
    public Integer getHumiditySensorStatus() {
        return humiditySensorStatus;
    }

    /**
     * @param humiditySensorStatus the humiditySensorStatus to set
     */
    public void setHumiditySensorStatus(Integer humiditySensorStatus) {
        this.humiditySensorStatus = humiditySensorStatus;
    }

    /**
     * @return the humiditySensorValue
     */
    public Integer getHumiditySensorValue() {
        return humiditySensorValue;
    }

    /**
     * @param humiditySensorValue the humiditySensorValue to set
     */
    public void setHumiditySensorValue(Integer humiditySensorValue) {
        this.humiditySensorValue = humiditySensorValue;
    }

    /**
     * @return the humidityIndex
     */
    public Integer getHumidityIndex() {
        return humidityIndex;
    }

    /**
     * @param humidityIndex the humidityIndex to set
     */
    public void setHumidityIndex(Integer humidityIndex) {
        this.humidityIndex = humidityIndex;
    }	
}
