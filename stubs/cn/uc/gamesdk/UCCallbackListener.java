// Stand-in for UC's game SDK: a call's result.
package cn.uc.gamesdk;

public interface UCCallbackListener<T> {
	void callback(int code, T data);
}
