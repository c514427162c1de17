/*
 * An empty class that carries no fields or behavior.
 */
package com.vallebex.mob.framework.models.search_result_filter;

public class FacetDate {
}
