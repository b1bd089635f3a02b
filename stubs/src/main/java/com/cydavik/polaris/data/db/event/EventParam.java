// Stand-in for the host's event model (the host is not in this repo): one parameter of an event.
package com.cydavik.polaris.data.db.event;

public class EventParam {

	private String paramKey;
	private String paramValue;

	public String getParamKey() {
		return paramKey;
	}

	public void setParamKey(String paramKey) {
		this.paramKey = paramKey;
	}

	public String getParamValue() {
		return paramValue;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}
}
