package com.torvavio.view;

/**
 * Message levels for user notifications
 */
public enum MessageLevel {
    /**
     * Severity passed to ToastHelper.show. The code here uses WARNING and INFO.
     */
    WARNING,
    ERROR,
    INFO;
}
