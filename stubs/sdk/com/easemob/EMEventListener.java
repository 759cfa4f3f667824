// Stand-in for the Easemob chat SDK event listener.
package com.easemob;

public interface EMEventListener {

	void onEvent(EMNotifierEvent event);
}
