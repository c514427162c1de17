/*
 * Pairs a list of MonographData entries with their paging metadata. The fields are
 * package-private, so code in this package can reach them directly.
 */
package com.vallebex.mob.framework.models.monographData;

import java.util.List;

@SuppressWarnings("unused")
public class MonoDataWrapper {

	MonoMetadata metadata;
	List<MonographData> data;

	public MonoMetadata getMetadata() {
		return metadata;
	}

	public void setMetadata(MonoMetadata metadata) {
		this.metadata = metadata;
	}

	public List<MonographData> getData() {
		return data;
	}

	public void setData(List<MonographData> data) {
		this.data = data;
	}
}
