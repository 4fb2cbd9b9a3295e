/*
 * Generic single-method listener that receives a response value of type E.
 */
package com.zalvodex.callback;

public interface CallBack<E> {

	void callback(E responseValue);

}
