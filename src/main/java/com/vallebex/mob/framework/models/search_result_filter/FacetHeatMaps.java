/*
 * An empty class that holds no data and has no methods.
 */
package com.vallebex.mob.framework.models.search_result_filter;

public class FacetHeatMaps {
}
