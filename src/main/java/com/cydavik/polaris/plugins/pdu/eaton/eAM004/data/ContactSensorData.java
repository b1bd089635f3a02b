/*
 * Holds one contact sensor's readings: a name plus status, state and index, kept as Integer values
 * that stay null until their setters run. It also carries a list of other ContactSensorData
 * objects, so a single instance can serve as the collection for many sensors. Entries go in
 * through addToAllContactSensorsData and come back, in the order added, through
 * iterateAllContactSensorsData. That list is separate from the instance's own fields.
 */
package com.cydavik.polaris.plugins.pdu.eaton.eAM004.data;

import java.util.ArrayList;
import java.util.Iterator;

public class ContactSensorData {
    private String contactSensorName;
    private Integer contactSensorStatus;
    private Integer contactSensorState;
    private Integer contactIndex;
    /**
     * Starts empty for each instance; the add method accepts null, duplicates and even this object
     * itself, with no checks.
     */
    private ArrayList<ContactSensorData> allContactSensorsData = new ArrayList<ContactSensorData>();
    

    public void addToAllContactSensorsData(ContactSensorData sensorData) {
    	allContactSensorsData.add(sensorData);
    }
    
    public Iterator<ContactSensorData> iterateAllContactSensorsData() {
    	// Returns the iterator of the live list, so remove() deletes from the list itself, and
    	// adding an entry mid-iteration makes the next call to next() throw
    	// ConcurrentModificationException.
    	return allContactSensorsData.iterator();
    }
    
    /**
     * @return the contactSensorName
     */
    public String getContactSensorName() {
        return contactSensorName;
    }

    /**
     * @param contactSensorName the contactSensorName to set
     */
    public void setContactSensorName(String contactSensorName) {
        this.contactSensorName = contactSensorName;
    }

    /**
     * @return the contactSensorStatus
     */
    public Integer getContactSensorStatus() {
        return contactSensorStatus;
    }

    /**
     * @param contactSensorStatus the contactSensorStatus to set
     */
    public void setContactSensorStatus(Integer contactSensorStatus) {
        this.contactSensorStatus = contactSensorStatus;
    }

    /**
     * @return the contactSensorState
     */
    public Integer getContactSensorState() {
        return contactSensorState;
    }

    /**
     * @param contactSensorState the contactSensorState to set
     */
    public void setContactSensorState(Integer contactSensorState) {
        this.contactSensorState = contactSensorState;
    }

    /**
     * @return the contactIndex
     */
    public Integer getContactIndex() {
        return contactIndex;
    }

    /**
     * @param contactIndex the contactIndex to set
     */
    public void setContactIndex(Integer contactIndex) {
        this.contactIndex = contactIndex;
    }	
}
