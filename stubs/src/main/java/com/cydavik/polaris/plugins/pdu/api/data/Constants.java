// Stand-in for the host's plug-in API (the host is not in this repo).
package com.cydavik.polaris.plugins.pdu.api.data;

public final class Constants {

	private Constants() {
	}

	public enum DiscoverStatusEnum { Success, Failed, Failed_NoCredentials }

	public enum PollStatusEnum { Unknown, Success, Failed, Failed_NoCredentials }
}
