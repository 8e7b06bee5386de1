/*
 * Renders column = value text; the value goes through String.valueOf unquoted, so null becomes the
 * word null.
 */
package com.torvavio.image;

public final class SqlAssignment extends SqlCondition {
    private StringBuilder text = null;

    public SqlAssignment(String columnName, Object value) {
        this.text = new StringBuilder(columnName);
        this.text.append(" = ");
        this.text.append(String.valueOf(value));
    }

    @Override
    public final String toString() {
        return this.text.toString();
    }
}
