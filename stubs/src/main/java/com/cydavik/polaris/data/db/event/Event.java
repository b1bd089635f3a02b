// Stand-in for the host's event model (the host is not in this repo): an event that the host files under a PDU.
package com.cydavik.polaris.data.db.event;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Event {

	private Integer pduId;
	private Date createdAt;
	private String trapOid;
	private int source;
	private Integer eventConfigId;
	private final List<EventParam> eventParams = new ArrayList<>();

	public Integer getPduId() {
		return pduId;
	}

	public void setPduId(Integer pduId) {
		this.pduId = pduId;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public String getTrapOid() {
		return trapOid;
	}

	public void setTrapOid(String trapOid) {
		this.trapOid = trapOid;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public Integer getEventConfigId() {
		return eventConfigId;
	}

	public void setEventConfigId(Integer eventConfigId) {
		this.eventConfigId = eventConfigId;
	}

	public List<EventParam> getEventParams() {
		return eventParams;
	}

	public void addEventParam(EventParam param) {
		eventParams.add(param);
	}
}
