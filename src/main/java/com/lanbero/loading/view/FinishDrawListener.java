/*
 * Single-method callback interface that hands a View to dispatchFinishEvent.
 */
package com.lanbero.loading.view;

import android.view.View;

public interface FinishDrawListener {
	void dispatchFinishEvent(View view);
}
