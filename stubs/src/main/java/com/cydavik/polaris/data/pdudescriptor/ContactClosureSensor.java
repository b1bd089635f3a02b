// Stand-in for the host's PDU descriptor model (the host is not in this repo): a plain JAXB bean.
package com.cydavik.polaris.data.pdudescriptor;

import com.cydavik.polaris.data.pdudescriptor.types.SensorStateType;

public class ContactClosureSensor {

	private boolean available;
	private SensorStateType state;

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public SensorStateType getState() {
		return state;
	}

	public void setState(SensorStateType state) {
		this.state = state;
	}
}
