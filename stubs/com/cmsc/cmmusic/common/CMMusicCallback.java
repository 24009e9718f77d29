// Stand-in for the music SDK's callback: receives an order's answer on the main thread.
package com.cmsc.cmmusic.common;

public interface CMMusicCallback<T> {

	void operationResult(T result);
}
