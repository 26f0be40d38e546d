package com.brarivel.publisher.log;

/**
 * Log levels of the Publisher SDK: Debug writes every message, OFF writes none.
 */
public enum LogLevel {
    Debug,
    OFF
}
