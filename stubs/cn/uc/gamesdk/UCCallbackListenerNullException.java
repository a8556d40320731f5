// Stand-in for UC's game SDK.
package cn.uc.gamesdk;

public class UCCallbackListenerNullException extends Exception {
}
