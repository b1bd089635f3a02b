// Stand-in for the host's plug-in API (the host is not in this repo): lets one poll at a time reach an address.
package com.cydavik.polaris.plugins.pdu.api;

import java.util.HashSet;
import java.util.Set;

public class ProxyPluginPollThrottler {

	private final Set<String> m_polling = new HashSet<>();

	/** Waits while another poll of the same address runs. */
	public synchronized void startPoll(String ipAddress) {
		while (m_polling.contains(ipAddress)) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		m_polling.add(ipAddress);
	}

	public synchronized void endPoll(String ipAddress) {
		if (m_polling.remove(ipAddress)) {
			notifyAll();
		}
	}
}
