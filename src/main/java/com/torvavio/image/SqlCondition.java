/*
 * Common supertype letting SqlWhereBuilder hold assignments and IN clauses alike.
 */
package com.torvavio.image;

public class SqlCondition {
}
