// Stand-in for the host's plug-in API (the host is not in this repo).
package com.cydavik.polaris.plugins.pdu.core;

import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.data.PollResults;

public abstract class AbstractPduPoller {

	public abstract PollResults doPoll(Identity identity);
}
