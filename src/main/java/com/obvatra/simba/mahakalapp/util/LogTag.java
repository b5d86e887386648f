/*
 * Shared tag strings for Android log calls, grouping messages by kind.
 */
package com.obvatra.simba.mahakalapp.util;

public interface LogTag {
    String EXCEPTION = "Log Exception";
    String CHECK_DEBUG = "DEBUG Code";
    String API_EXCEPTION = "Api Exception";
    String TMP_LOG = "Temp Log check";
}
