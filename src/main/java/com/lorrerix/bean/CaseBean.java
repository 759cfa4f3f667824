/*
 * Wraps the list of RecordBean cases; getCases returns null when the list was never set.
 */
package com.lorrerix.bean;

import java.util.List;

public class CaseBean {
	private List<RecordBean> cases;

	public List<RecordBean> getCases() {
		return cases;
	}
}
