/*
 * Collects conditions in order and renders them after a WHERE keyword, or as empty text when none
 * were added.
 */
package com.torvavio.image;

import java.util.ArrayList;
import java.util.Iterator;

public final class SqlWhereBuilder {
    private ArrayList conditions = new ArrayList();

    public final SqlWhereBuilder addCondition(SqlCondition condition) {
        this.conditions.add(condition);
        return this;
    }

    @Override
    public final String toString() {
        if (this.conditions == null || this.conditions.size() == 0) {
            return "";
        }
        // The leading space lets the clause follow earlier SQL text directly; conditions are
        // appended back to back with no separator added here.
        StringBuilder whereClause = new StringBuilder(" WHERE ");
        Iterator iterator = this.conditions.iterator();
        while (iterator.hasNext()) {
            whereClause.append(((SqlCondition) iterator.next()).toString());
        }
        return whereClause.toString();
    }
}
