// Stand-in for the host's API (not in this repo): a logger with a per-thread prefix stack over java.util.logging.
package com.cydavik.ccnoc.common.java;

import java.text.MessageFormat;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class ThreadLogger {

	private static final ThreadLocal<Deque<String>> s_prefixes = ThreadLocal.withInitial(ArrayDeque::new);

	private final Logger m_logger;

	private ThreadLogger(Logger logger) {
		m_logger = logger;
	}

	public static void pushPrefix(String prefix) {
		s_prefixes.get().push(prefix);
	}

	public static void popPrefix() {
		s_prefixes.get().poll();
	}

	public static ThreadLogger getLogger(Class<?> clazz) {
		return new ThreadLogger(Logger.getLogger(clazz.getName()));
	}

	public boolean isTraceEnabled() {
		return m_logger.isLoggable(Level.FINEST);
	}

	public boolean isDebugEnabled() {
		return m_logger.isLoggable(Level.FINE);
	}

	public boolean isInfoEnabled() {
		return m_logger.isLoggable(Level.INFO);
	}

	public void trace(String message) {
		log(Level.FINEST, message, null, null);
	}

	public void trace(String message, Object[] args) {
		log(Level.FINEST, message, args, null);
	}

	public void trace(String message, Throwable thrown) {
		log(Level.FINEST, message, null, thrown);
	}

	public void debug(String message) {
		log(Level.FINE, message, null, null);
	}

	public void debug(String message, Object[] args) {
		log(Level.FINE, message, args, null);
	}

	public void info(String message) {
		log(Level.INFO, message, null, null);
	}

	public void info(String message, Object[] args) {
		log(Level.INFO, message, args, null);
	}

	public void warn(String message) {
		log(Level.WARNING, message, null, null);
	}

	public void warn(String message, Object[] args) {
		log(Level.WARNING, message, args, null);
	}

	public void error(String message) {
		log(Level.SEVERE, message, null, null);
	}

	public void error(String message, Object[] args) {
		log(Level.SEVERE, message, args, null);
	}

	public void error(String message, Throwable thrown) {
		log(Level.SEVERE, message, null, thrown);
	}

	/** Formats the message with its arguments, if any, only when the level is logged. */
	private void log(Level level, String message, Object[] args, Throwable thrown) {
		if (m_logger.isLoggable(level)) {
			String text = args == null ? message : MessageFormat.format(message, args);
			String prefix = s_prefixes.get().peek();
			m_logger.logp(level, m_logger.getName(), null, prefix == null ? text : "[" + prefix + "] " + text, thrown);
		}
	}
}
