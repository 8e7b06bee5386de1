/*
 * Builds a column IN condition from each list item's String.valueOf text, unquoted; a null list
 * yields empty text.
 */
package com.torvavio.image;

import java.util.List;

public final class SqlInClause extends SqlCondition {
    private final int maxInClauseSize = 1000;
    private StringBuilder text = new StringBuilder();

    public SqlInClause(String columnName, List items) {
        int inClauseSize;
        if (items != null) {
            this.text.append(columnName);
            this.text.append(" IN (");
            inClauseSize = 0;
            int itemsSize = items.size();
            for (int i = 0; i < itemsSize; i++) {
                this.text.append(String.valueOf(items.get(i)));
                inClauseSize++;
                // long lists are split into several IN clauses joined by OR
                if (inClauseSize == maxInClauseSize) {
                    // With 2500 items this gives groups of 1000, 1000 and 500 items, each closed
                    // by a parenthesis before the next opens.
                    this.text.append(") OR ");
                    this.text.append(columnName);
                    this.text.append(" IN (");
                    inClauseSize = 0;
                } else if (i != itemsSize - 1) {
                    this.text.append(",");
                }
            }
            this.text.append(")");
        }
    }

    @Override
    public final String toString() {
        return this.text.toString();
    }
}
