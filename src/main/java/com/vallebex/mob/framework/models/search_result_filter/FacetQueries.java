/*
 * An empty class; FacetCount holds one, but nothing in it is read.
 */
package com.vallebex.mob.framework.models.search_result_filter;

public class FacetQueries {
}
