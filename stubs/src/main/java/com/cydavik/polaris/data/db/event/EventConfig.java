// Stand-in for the host's event model (the host is not in this repo): the configuration of an event kind.
package com.cydavik.polaris.data.db.event;

public class EventConfig {
}
